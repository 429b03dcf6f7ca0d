package com.IxneRel.ESound.ESoundService;

import android.content.Context;
import android.media.AudioManager;

/** Audio focus for AudioPlayer: a lost focus pauses the music, a short loss resumes it on return. */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;
    private boolean isPausedByFocusLossTransient;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioPlayer p = AudioPlayer.get();
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (isPausedByFocusLossTransient) p.startPlayer();
            isPausedByFocusLossTransient = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            p.pausePlayer();
        } else if (p.isPlaying()) {
            isPausedByFocusLossTransient = true;
            p.pausePlayer(false);
        }
    }
}
