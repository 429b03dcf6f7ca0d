package net.bravevel.app.ui;

import com.zhihu.matisse.engine.ImageEngine;

/** Matisse's picture loader for Glide 4 (the picker draws its own thumbnails here). */
public class Glide4Engine implements ImageEngine {
}
