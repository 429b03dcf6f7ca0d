package net.bravevel.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Full-screen pictures (URLs in the extra "urls"), one per page; a tap closes the screen. The two
 * buttons fetch the shown picture to a file and hand it to WechatShareListener.
 */
public class ImagePreviewActivity extends Activity {
    public static final String KEY_URLS = "urls";
    public static IWechatShareListener WechatShareListener;

    private ViewPager mPager;
    private String[] mUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrls = getIntent().getStringArrayExtra(KEY_URLS);
        if (mUrls == null) mUrls = new String[0];
        mPager = new ViewPager(this);
        mPager.setBackgroundColor(Color.BLACK);
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                Glide.with(image).load(mUrls[position]).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        LinearLayout bar = new LinearLayout(this);
        bar.addView(shareButton("微信好友", false), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(shareButton("朋友圈", true), new LinearLayout.LayoutParams(0, -2, 1));
        FrameLayout root = new FrameLayout(this);
        root.addView(mPager);
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView shareButton(String text, final boolean timeline) {
        TextView button = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(timeline);
            }
        });
        return button;
    }

    void share(final boolean timeline) {
        if (WechatShareListener == null || mUrls.length == 0) return;
        Glide.with(this).asFile().load(mUrls[mPager.getCurrentItem()]).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File file, Transition<? super File> transition) {
                WechatShareListener.ShareImg(file.getAbsolutePath(), timeline);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
