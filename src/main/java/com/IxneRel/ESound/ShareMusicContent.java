package com.IxneRel.ESound;

/** The audio share receiver under the name the start screens use; the work is ContentShare's. */
public class ShareMusicContent extends ContentShare {
}
