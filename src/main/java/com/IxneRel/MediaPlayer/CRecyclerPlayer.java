/*
 * Drives a vertically paged RecyclerView in which each page shows a thumbnail and plays one video,
 * with subclasses supplying the thumbnail, URL and play permission for each position. User swipes
 * reach startPlay through the layout manager's page listener, while ScrollTo smooth-scrolls in
 * code and starts playback when the scroll stops, ignoring page callbacks for 1500 ms afterwards.
 * startPlay swaps in the current page's VideoView, and a PlayVideo call delayed by 200 ms loads
 * the URL through a local caching proxy. Mute state is kept in IsMute so it can be reapplied to
 * each newly prepared MediaPlayer.
 */
package com.IxneRel.MediaPlayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.IxneRel.Common.ICallBackResult;
import com.IxneRel.R;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;

public abstract class CRecyclerPlayer {
    public RecyclerView mRecyclerView;
    ViewPagerLayoutManager layoutManager;

    public int mMediaIndex = -1;
    public int MediaType;

    VideoView mVideoView;
    ImageView thumb;

    private int mVolume = 0;
    boolean IsMute = false;
    boolean IsPause = false;

    /**
     * Fills a page's thumbnail and title for a position; called both by the adapter and by
     * ForceDispThumb just before playback.
     */
    public abstract void DispThumb(int position, ImageView videoPlayerThumb, TextView videoPlayerTitle);
    public abstract String GetVideoUrl(int position);
    /**
     * Returning false lets the video prepare but then pauses it, leaving the thumbnail in front.
     */
    public abstract boolean CanPlay(int position);

    /**
     * Only the first call takes effect; a later call with another RecyclerView is ignored.
     */
    public void Init(RecyclerView recyclerView)
    {
        if(mRecyclerView != null) return;
        mRecyclerView = recyclerView;

        RecyclerPlayerAdapter adapter = new RecyclerPlayerAdapter(mRecyclerView.getContext()) {
            @Override
            public void DispThumb(int position, ImageView videoPlayerThumb, TextView videoPlayerTitle) {
                CRecyclerPlayer.this.DispThumb(position, videoPlayerThumb, videoPlayerTitle);
            }
        };

        layoutManager = new ViewPagerLayoutManager(mRecyclerView.getContext(), OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.v("CRecyclerPlayer", String.format("onPageSelected1:%d_%d", MediaType, position));

                // 刚执行过ScrollTo时忽略翻页回调
                long time = System.currentTimeMillis() - ForceScrollToTime;
                if(time < 1500) return;

                // While a ScrollTo animation runs, intermediate pages are skipped so only the
                // target page plays.
                if(IsScrolling) return;

                Log.v("CRecyclerPlayer", String.format("onPageSelected2:%d_%d", MediaType, position));
                startPlay(position);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
            }

            @Override
            public void onInitComplete() {
            }
        });
    }

    /**
     * Stores the current music-stream volume in mVolume; muting itself sets per-player volume and
     * leaves the stream alone.
     */
    void GetVolume()
    {
        AudioManager am = (AudioManager) mRecyclerView.getContext().getSystemService(Context.AUDIO_SERVICE);
        mVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    ICallBackResult scroll_cackback;
    /**
     * The jump and the smooth scroll target the same position so the snap-to-start scroller still
     * reaches onStop; IsScrolling is raised before the scroll starts so page callbacks during the
     * move are ignored.
     */
    public void ScrollTo(int position, ICallBackResult scroll_cackback) {
        this.scroll_cackback = scroll_cackback;
        layoutManager.scrollToPosition(position);
        layoutManager.setSmoothScrollbarEnabled(true);

        Log.v("CRecyclerPlayer", String.format("ScrollTo:%d_%d", MediaType, position));

        IsScrolling = true;
        TopSmoothScroller linearSmoothScroller = new TopSmoothScroller(mRecyclerView.getContext()) {
            @Override
            void onStopImpl() {
                // This stamp is what onPageSelected measures its 1500 ms window from.
                ForceScrollToTime = System.currentTimeMillis();
                IsScrolling = false;

                Log.v("CRecyclerPlayer", String.format("TopSmoothScroller:%d_%d", MediaType, position));
                startPlay(position);

                // The callback is read from the field, so a newer ScrollTo call replaces the
                // callback of an earlier scroll that is still running.
                if(CRecyclerPlayer.this.scroll_cackback != null) CRecyclerPlayer.this.scroll_cackback.onCallback(0);
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(linearSmoothScroller);
    }

    Handler hdl = new Handler();
    boolean IsScrolling=false;

    /**
     * Snaps the target item to the top or start edge and forwards onStop to onStopImpl, which
     * ScrollTo uses to begin playback.
     */
    abstract class TopSmoothScroller extends LinearSmoothScroller
    {
        TopSmoothScroller(Context context) {
            super(context);
        }

        abstract void onStopImpl();

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected void onStop() {
            super.onStop();
            onStopImpl();
        }
    }

    /**
     * Takes child 0 as the current page and keeps its thumb view in the field that PlayVideo and
     * the click handler later hide.
     */
    void ForceDispThumb(int position)
    {
        FrameLayout container = mRecyclerView.getChildAt(0).findViewById(R.id.container);
        thumb = container.findViewById(R.id.thumb);
        TextView title = container.findViewById(R.id.PlayTitle);

        thumb.setVisibility(View.VISIBLE);
        DispThumb(position, thumb, title);
    }

    private long ForceScrollToTime=0;

    private void startPlay(int position) {
        View itemView = mRecyclerView.getChildAt(0);
        FrameLayout container = itemView.findViewById(R.id.container);

        ForceDispThumb(position);

        // The previous page's video is stopped and mMediaPlayer cleared, so setMute cannot act on
        // the old player.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        mMediaPlayer = null;

        mVideoView = container.findViewById(R.id.videoView);
        // The thumbnail stays above the video until onPrepared brings the video forward.
        thumb.bringToFront();

        // Clearing pending runnables first means rapid page changes play only the last page; for
        // example, three flips within 200 ms leave a single PlayVideo call.
        hdl.removeCallbacksAndMessages(null);
        hdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayVideo(itemView, position);
            }
        }, 200);
    }

    void PlayVideo(View itemView, int position)
    {
        String VideoUrl = GetVideoUrl(position);
        if (VideoUrl != null && !VideoUrl.isEmpty()) {
            GetVolume();
            mVideoView.setVideoURI(getCacheUri(VideoUrl));
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    itemView.findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
                }
            });
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The prepared player is kept for setMute, and a mute requested before
                    // preparation is applied now.
                    mMediaPlayer = mp;
                    if(IsMute) setMute(true);

                    if (CanPlay(position) == false) {
                        mVideoView.pause();
                        return;
                    }

                    mVideoView.bringToFront();
                    thumb.setVisibility(View.INVISIBLE);
                }
            });

            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call the completion listener.
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });

            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });

            mVideoView.start();
        }

        // A tap pauses a playing video and shows the play button; otherwise, if a URL exists, it
        // resumes playback and hides the thumbnail and button.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View play_button = itemView.findViewById(R.id.btn_play);

                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    play_button.setVisibility(View.VISIBLE);
                    play_button.bringToFront();
                    return;
                }

                if (VideoUrl == null || VideoUrl.isEmpty()) return;
                mVideoView.start();
                play_button.setVisibility(View.INVISIBLE);
                thumb.setVisibility(View.INVISIBLE);

                mVideoView.bringToFront();
            }
        });
    }

    private CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        }
    };

    public HttpProxyCacheServer getCacheServer()
    {
        HttpProxyCacheServer proxy = VideoCacheManager.getProxy(mRecyclerView.getContext().getApplicationContext());
        return proxy;
    }

    protected Uri getCacheUri(String url)
    {
        if( ! url.startsWith("file://"))
        {
            String proxyUrl = getCacheServer().getProxyUrl(url);

            getCacheServer().registerCacheListener(cacheListener, url);
            getCacheServer().isCached(url);
            url = proxyUrl;
        }

        return Uri.parse(url);
    }

    MediaPlayer mMediaPlayer;

    /**
     * IsPause is recorded even when no video exists yet.
     */
    public void Pause()
    {
        IsPause = true;
        if(mVideoView == null) return;
        mVideoView.pause();
    }

    /**
     * IsMute is stored before the checks, so a call made with no prepared player still takes
     * effect in the next onPrepared; volume 0,0 silences both channels and 1f,1f restores full
     * player volume.
     */
    public void setMute(boolean mute)
    {
        IsMute = mute;
        if(mVideoView == null) return;
        if(mMediaPlayer == null) return;
        // Mute changes apply once a prepared player is captured.

        try {
            if (mute) {
                GetVolume();
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1f, 1f);
            }
        } catch (Exception ex) {
        }
    }

    public void onResume()
    {
    }

    /**
     * Drops any pending delayed PlayVideo so it cannot run after teardown, and unregisters the
     * cache listener only when Init has run, since getCacheServer needs mRecyclerView's context.
     */
    public void onDestroy()
    {
        hdl.removeCallbacksAndMessages(null);
        hdl.removeCallbacksAndMessages(null);
        if(mRecyclerView != null) getCacheServer().unregisterCacheListener(cacheListener);
    }

    public void onPause()
    {
    }
}
