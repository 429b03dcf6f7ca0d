package com.NorteTix;

import android.content.Context;
import android.media.MediaActionSound;

/** Sound effects. EnableBeep (preference Config/EnableBeep) allows the alert beeps of a test. */
public class CFuncBeepPlayer {
    static CFuncBeepPlayer Self;
    public boolean EnableBeep = true;
    final MediaActionSound Sound = new MediaActionSound();

    CFuncBeepPlayer() {
        Sound.load(MediaActionSound.SHUTTER_CLICK);
    }

    public static synchronized void Initialize(Context ctx) {
        Instance().EnableBeep = ctx.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("EnableBeep", true);
    }

    public static synchronized CFuncBeepPlayer Instance() {
        if (Self == null) Self = new CFuncBeepPlayer();
        return Self;
    }

    /** The shutter sound, for a screenshot. */
    public void PlayCamera() {
        Sound.play(MediaActionSound.SHUTTER_CLICK);
    }
}
