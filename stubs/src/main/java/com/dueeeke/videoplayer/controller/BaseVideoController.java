// Stand-in for DKVideoPlayer's BaseVideoController (not served by any registry here): only the members this app calls.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

/** Controller overlay: inflates getLayoutId() and drives the player it is given (e.g. an android.widget.VideoView). */
public abstract class BaseVideoController extends FrameLayout {
    protected View mControllerView;
    protected MediaController.MediaPlayerControl mMediaPlayer;
    protected int mCurrentPlayState;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(mControllerView);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mMediaPlayer = player;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    /** This stand-in draws no status (error/completion) view, so there is nothing to hide. */
    protected void hideStatusView() {
    }
}
