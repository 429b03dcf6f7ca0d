/*
 * Holds four string constants, implicitly public static final, referenced by name.
 */
package com.IxneRel.ESound.ESoundService;

public interface Extras {

    String MUSIC_LIST_TYPE = "music_list_type";
    String MUSIC = "music";
    String EXTRA_NOTIFICATION = "me.example.music.notification";
    String TING_UID = "ting_uid";
}
