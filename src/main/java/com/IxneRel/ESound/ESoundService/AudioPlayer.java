/*
 * Wraps one MediaPlayer in a process-wide singleton that tracks its own state (idle, preparing,
 * playing, paused) and sends playback events to registered listeners. init must run before any
 * other call, because it creates the player, the handlers and the audio-focus helper, and it
 * clears the listener list. play loads a path and marks the player as preparing; the prepared
 * callback then starts it only if it is still preparing. While playing, a main-looper runnable
 * publishes position and duration every 300 ms, and a becoming-noisy receiver is registered on the
 * first start and removed in Close.
 */
package com.IxneRel.ESound.ESoundService;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
    /**
     * Delay in milliseconds between position publications by mPublishRunnable.
     */
    private static final long TIME_UPDATE = 300L;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private Context context;
    private AudioFocusManager audioFocusManager;
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private NoisyAudioStreamReceiver noisyReceiver;
    private IntentFilter noisyFilter;
    private Handler handler;

    private int CurrIdx; //当前播放的歌曲编号
    private Handler Hdl;

    private AudioPlayer() {
    }

    public static AudioPlayer get() {
        return SingletonHolder.instance;
    }

    public void Close() {
        // Stops first so the player is reset before the receiver goes away; nulling the receiver
        // lets a later startPlayer register a new one.
        this.stopPlayer();

        if (noisyReceiver != null) {
            context.unregisterReceiver(noisyReceiver);
            noisyReceiver = null;
        }
    }

    public void init(Context context) {
        Hdl = new Handler();
        this.context = context;
        audioFocusManager = new AudioFocusManager(context);
        // Releasing the old player lets init run again without leaking a native player. Because
        // listeners are also cleared, every listener must register again after each init.
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        noisyReceiver = null;
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        listeners.clear();

        // On completion the player is paused first, which fires onPlayerPause, and then listeners
        // get onCompletion with the index of the finished track.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pausePlayer();
                for (OnPlayerEventListener listener : listeners) {
                    listener.onCompletion(CurrIdx);
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts only if no stop moved the state away from preparing in the meantime, so a
                // playPause press during preparation cancels the start.
                if (isPreparing()) {
                    startPlayer();
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    String LastPath = "";

    public void play(String path, int Idx) {
        // An empty path stops playback and clears LastPath, after which playPause returns at once.
        if (path.isEmpty()) {
            LastPath = path;
            stopPlayer();
            return;
        }
        // The same path is ignored only while playing; when paused or idle it is reloaded and
        // plays from the start.
        if (isPlaying() == true) {
            if (path.contentEquals(LastPath)) { //如果还是在播放同一首歌，则不要处理

                return;
            }
        }
        LastPath = path;

        CurrIdx = Idx;
        // Halts position publishing for the old track; startPlayer posts it again once the new
        // track plays.
        handler.removeCallbacks(mPublishRunnable);

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // If prepare throws IOException, the state becomes IDLE and listeners get onPlayerPause.
            // LastPath and CurrIdx are already updated at that point.
            mediaPlayer.prepare();
            // This state is what the prepared listener checks before calling startPlayer.
            state = STATE_PREPARING;

            // 给出切换歌曲的回调
            for (OnPlayerEventListener listener : listeners) {
                listener.onChange(CurrIdx);
            }
            MediaSessionManager.get().updatePlaybackState();

        } catch (IOException e) {
            e.printStackTrace();
            state = STATE_IDLE;
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerPause();
            }
        }
    }

    public void playPause() {
        if (LastPath.isEmpty()) return;

        // A press while preparing stops the player. From idle with a known path it reloads
        // LastPath at CurrIdx.
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();

        } else if (isPausing()) {
            startPlayer();
        } else {
            play(LastPath, CurrIdx);
        }
    }

    public void startPlayer() {
        if (!isPreparing() && !isPausing()) {
            return;
        }
        // If audio focus is refused nothing changes: the state stays preparing or paused and no
        // listener is notified.
        if (audioFocusManager.requestAudioFocus()) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            handler.post(mPublishRunnable);
            // Registered only once and kept through pauses; only Close unregisters it.
            if (noisyReceiver == null) {
                noisyReceiver = new NoisyAudioStreamReceiver();
                context.registerReceiver(noisyReceiver, noisyFilter);
            }
            for (OnPlayerEventListener listener : listeners) {
                listener.onPlayerStart();
            }

        }
    }

    public void pausePlayer() {
        pausePlayer(true);
    }

    public void pausePlayer(boolean abandonAudioFocus) {
        if (!isPlaying()) {
            return;
        }

        mediaPlayer.pause();
        state = STATE_PAUSE;
        // Ends the 300 ms position ticks until the next start.
        handler.removeCallbacks(mPublishRunnable);
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    public void stopPlayer() {
        if (isIdle()) {
            return;
        }

        // pausePlayer acts only when playing, so stopping from preparing or paused skips the pause
        // event and goes straight to the reset.
        pausePlayer();
        mediaPlayer.reset();
        state = STATE_IDLE;
    }

    public void next() {
    }

    public void prev() {
    }

    public void seekTo(int msec) {
        // Seeks only in the playing or paused state. Listeners get the target position at once
        // rather than at the next tick.
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(msec);
            for (OnPlayerEventListener listener : listeners) {
                listener.onPublish(msec, mediaPlayer.getDuration());
            }
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public long getAudioPosition() {
        // Returns 0 unless playing or paused, so the position of a reset or preparing player is
        // never queried.
        if (!isPlaying() && !isPausing()) {
            return 0;
        }
        return (long) mediaPlayer.getCurrentPosition();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every TIME_UPDATE ms whatever the state; only the removeCallbacks
            // calls in play and pausePlayer end the loop.
            if (isPlaying()) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onPublish(mediaPlayer.getCurrentPosition(),mediaPlayer.getDuration());

                }
            }
            handler.postDelayed(this, TIME_UPDATE);
        }
    };

    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, on the first get call; JVM class
         * initialization ensures there is one instance.
         */
        private static AudioPlayer instance = new AudioPlayer();
    }
}
