package com.NorteTix.UQService;

import android.content.Context;

/** The service package's name for ESound.ESoundService.AudioDeviceMontitor. */
public class AudioDeviceMontitor extends com.IxneRel.ESound.ESoundService.AudioDeviceMontitor {
    public AudioDeviceMontitor(Context context, Runnable onRefresh) {
        super(context, onRefresh);
    }
}
