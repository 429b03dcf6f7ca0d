package net.bravevel.app.ui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Covers a list while it loads, when loading failed (a tap retries) or when it is empty. */
public class EmptyLayout extends LinearLayout {
    public static final int NETWORK_ERROR = 1, NETWORK_LOADING = 2, NODATA = 3, HIDE_LAYOUT = 4, NODATA_ENABLE_CLICK = 5, NO_LOGIN = 6;
    final ProgressBar mLoading;
    final TextView mText;
    int mErrorState;
    OnClickListener listener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFFFFF);
        addView(mLoading = new ProgressBar(context));
        addView(mText = new TextView(context));
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && mErrorState != NETWORK_LOADING && mErrorState != NODATA) listener.onClick(v);
            }
        });
    }

    public void setErrorType(int i) {
        mErrorState = i;
        setVisibility(i == HIDE_LAYOUT ? GONE : VISIBLE);
        mLoading.setVisibility(i == NETWORK_LOADING ? VISIBLE : GONE);
        mText.setText(i == NETWORK_LOADING ? "加载中…" : i == NETWORK_ERROR ? "网络错误，点击重新加载"
                : i == NO_LOGIN ? "请先登录" : "暂无数据");
    }

    public void setOnLayoutClickListener(OnClickListener l) {
        listener = l;
    }
}
