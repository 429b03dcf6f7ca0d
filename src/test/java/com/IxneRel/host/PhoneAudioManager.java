package com.IxneRel.host;

import android.media.AudioDeviceCallback;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * The host's AudioManager as on a phone: the devices present are reported through the handler after registering,
 * not inside the call. Registered for every run in robolectric.properties.
 */
@Implements(AudioManager.class)
public class PhoneAudioManager extends ShadowAudioManager {
    @Implementation
    protected void registerAudioDeviceCallback(AudioDeviceCallback cb, Handler h) {
        new Handler(h == null ? Looper.getMainLooper() : h.getLooper()).post(() -> super.registerAudioDeviceCallback(cb, h));
    }
}
