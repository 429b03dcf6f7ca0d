/*
 * Provides a video controller overlay that shows a thumbnail until playback starts and toggles
 * play and pause when the controller view is tapped. initView binds the thumbnail and play icon
 * from the inflated layout. The click handler changes the player state and the play icon together.
 * setPlayState hides the thumbnail once playing and shows it again on idle.
 */
package com.IxneRel.MediaPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.IxneRel.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.L;

public class RecyleMediaController extends BaseVideoController {

    private ImageView thumb;
    private View iv_play;

    public RecyleMediaController(Context context) {
        super(context);
    }

    public RecyleMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyleMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mediaplayer_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        thumb = mControllerView.findViewById(R.id.iv_thumb);
        iv_play=mControllerView.findViewById(R.id.iv_play);

        mControllerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play icon changes only here, not in setPlayState, so it follows taps rather
                // than playback changes made elsewhere.
                if(mMediaPlayer.isPlaying()){
                    mMediaPlayer.pause();
                    iv_play.setVisibility(VISIBLE);
                }else{
                    mMediaPlayer.start();
                    iv_play.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        hideStatusView();
        // 0: idle, 2: prepared, 3: playing
        switch (playState) {
            case 0:
                L.e("STATE_IDLE");
                thumb.setVisibility(VISIBLE);
                break;
            case 3:
                L.e("STATE_PLAYING");
                thumb.setVisibility(GONE);
                break;
            case 2:
                L.e("STATE_PREPARED");
                break;
        }
    }

    /**
     * Exposed so callers can load an image into the thumbnail; it is null until initView has run.
     */
    public ImageView getThumb() {
        return thumb;
    }
}
