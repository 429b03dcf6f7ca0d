// Stand-in for Matisse's ImageEngine (not served by any registry here): the system picker draws its own thumbnails, so no member is called.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
