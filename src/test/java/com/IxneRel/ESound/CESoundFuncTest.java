package com.IxneRel.ESound;

import static com.IxneRel.VehicleDynamicResult.CPageReportsTest.Until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.RaldaTo.CAutoApp;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import stubserver.StubServer;

/** A server Func "EngineSound" opens the ESound screen: the server's list, the info panel of the current sound, the bundled sounds copied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CESoundFuncTest {
    public static MainActivity Open(String func) {
        StubServer.start();
        CAutoApp.SetContext(RuntimeEnvironment.getApplication());
        CAutoApp.Initialized = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CSystemFunc.NewSystemFunc(new JSONObject().fluentPut("FuncCmd", func));
        Until(() -> CESoundFunc.Instance().ESoundList.size() > 0 && ((TextView) main.findViewById(R.id.baseinfo_tips)).length() > 0);
        return main;
    }

    @Test
    public void listFromServerShown() {
        MainActivity main = Open("SelectEngineSound");
        assertEquals(2, CESoundFunc.Instance().ESoundList.size());
        assertEquals("V8 大排量", ((TextView) main.findViewById(R.id.baseinfo_tips)).getText().toString());
        File wav = new File(main.getFilesDir(), "ESoundWav/v8.wav");
        assertTrue(wav.length() > 44);
    }
}
