package com.IxneRel.ESound.ESoundService;

import android.app.Service;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

/** Media session of the service: lock screen and headset/Bluetooth buttons control AudioPlayer. */
public class MediaSessionManager {
    private static final MediaSessionManager instance = new MediaSessionManager();
    private MediaSession mediaSession;

    public static MediaSessionManager get() {
        return instance;
    }

    public void init(Service service) {
        if (mediaSession != null) mediaSession.release();
        mediaSession = new MediaSession(service, "ESoundService");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                AudioPlayer.get().playPause();
            }

            @Override
            public void onPause() {
                AudioPlayer.get().playPause();
            }

            @Override
            public void onStop() {
                AudioPlayer.get().stopPlayer();
            }
        });
        mediaSession.setActive(true);
    }

    public void updatePlaybackState() {
        if (mediaSession == null) return;
        AudioPlayer p = AudioPlayer.get();
        int state = p.isPlaying() || p.isPreparing() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_STOP)
                .setState(state, p.getAudioPosition(), 1).build());
    }
}
