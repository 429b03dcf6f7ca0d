package com.NorteTix.UQService;

/** The service package's name for the music helpers of ESound.MusicUtils. */
public class MusicUtils extends com.IxneRel.ESound.MusicUtils {
}
