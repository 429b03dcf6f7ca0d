/*
 * Watches audio output devices being plugged in or removed. On each change it raises the music
 * stream to its maximum volume if Bluetooth A2DP output is on, then runs the refresh callback the
 * caller passed in. The constructor registers the device callback only on API 23 and later, so
 * older releases get no events. Close must be called to unregister it.
 */
package com.IxneRel.ESound.ESoundService;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class AudioDeviceMontitor {
    AudioManager audioManager;
    Context MyContext;
    AudioDeviceCallback audioDeviceCallback;

    public AudioDeviceMontitor(final Context context, final Runnable onRefresh) {
        MyContext = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // AudioDeviceCallback needs API 23; below that the field stays null and Close does
        // nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            audioDeviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) { //添加音频设备
                    RefreshDevice(onRefresh);
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) { //音频设备被移除
                    RefreshDevice(onRefresh);
                }
            };

            // A null Handler delivers the added and removed callbacks on the main looper's thread.
            audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
        }
    }

    public boolean IsBTEnable() {
        return audioManager.isBluetoothA2dpOn();
    }

    void SetBTMaxVolume() {
        if(IsBTEnable()==false){
            return;
        }

        int Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // FLAG_PLAY_SOUND asks the system to play a tone for the change. This runs on every device
        // change while A2DP is on, so a volume the user lowered is raised to maximum again at the
        // next plug event.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Max, AudioManager.FLAG_PLAY_SOUND);
    }

    public void RefreshDevice(Runnable onRefresh) {
        Log.v("IxneRel", String.format("RefreshDevice start"));

        SetBTMaxVolume();

        if (onRefresh != null) onRefresh.run();
    }

    public void Close() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Returns early on a second Close, after the callback was already unregistered and
            // cleared.
            if (audioDeviceCallback == null) {
                return;
            }

            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
            audioDeviceCallback = null;
        }
    }

    @Override
    protected void finalize() {
    }
}
