package com.IxneRel.MediaPlayer;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.IxneRel.ESound.CESoundFuncTest;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** On the ESound screen a fling pages the sound list to the next sound: its info and thumbnail show, and its preview video is loaded through the video cache. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CRecyclerPlayerTest {
    @Test
    public void flingSelectsNextPage() throws Exception {
        String url = "http://esound.example/tsvr/ESoundFile?FileType=ESoundWav&FileName=v8.wav";
        StubServer.start();
        StubServer.table("ESound").getJSONArray("List").getJSONObject(1).put("VideoUrl", url);
        MainActivity main = CESoundFuncTest.Open("EngineSound");
        RecyclerView rv = main.findViewById(R.id.recyclerView0);
        TextView info = main.findViewById(R.id.baseinfo_tips);
        assertEquals("V8 大排量", info.getText().toString());

        Thread.sleep(1500); // the pager ignores page callbacks for 1.5 s after the list's own scroll
        rv.scrollBy(0, rv.getHeight() / 4); // the finger's drag, then its fling
        rv.fling(0, 8000);
        Until(() -> "V12 超跑".contentEquals(info.getText()));
        View page = rv.getChildAt(0);
        assertEquals(1, rv.getChildAdapterPosition(page));
        ImageView thumb = page.findViewById(R.id.thumb);
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertEquals(R.drawable.ic_music, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        assertEquals(url, shadowOf((VideoView) page.findViewById(R.id.videoView)).getVideoURIString());
        Until(() -> VideoCacheManager.getProxy(RuntimeEnvironment.getApplication()).isCached(url));
    }
}
