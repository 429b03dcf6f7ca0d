package com.IxneRel.Main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.IxneRel.Common.PermissionReqDialog;
import com.RaldaTo.CAutoApp;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/** Microphone test: the level the microphone hears, in dB, while the screen is open. */
public class CActivityMicTest extends AppCompatActivity {
    TextView Level;
    AudioRecord Rec;
    volatile boolean Running;

    public static void CreateNew() {
        Context c = MainActivity.Instance();
        c.startActivity(new Intent(c, CActivityMicTest.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("麦克风测试");
        Level = new TextView(this);
        Level.setTextSize(24);
        Level.setGravity(Gravity.CENTER);
        Level.setText("请对着手机说话");
        setContentView(Level);
        PermissionReqDialog.with(this).SetPermissionMsg("应用将申请【麦克风】权限，以用于测试麦克风")
                .permission(Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Start();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        CAutoApp.Tips("没有麦克风权限");
                    }
                });
    }

    void Start() {
        int n = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        Rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(n, 1600));
        Rec.startRecording();
        Running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buf = new short[800];
                while (Running) {
                    int len = Rec.read(buf, 0, buf.length);
                    double sum = 0;
                    for (int i = 0; i < len; i++) sum += buf[i] * (double) buf[i];
                    final double db = len > 0 && sum > 0 ? 10 * Math.log10(sum / len) : 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Level.setText(String.format("麦克风音量：%.0f dB", db));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Running = false;
        if (Rec != null) {
            Rec.stop();
            Rec.release();
        }
    }
}
