/*
 * Android bound service that takes commands from a client through a Messenger, drives audio
 * playback and the native-backed CESoundSvcTask, and relays events back to whichever client last
 * sent a message. Native events arrive on CPrisaTroJni.UIHandlerRPC and are mostly forwarded
 * unchanged. AudioPlayer progress and completion go out as codes 5 and 4. A one-minute timer sends
 * code 10 summaries. onCreate sets everything up in a fixed sequence, and MainTask must exist
 * before any handler or player callback runs. MsgReplyTo is shared state: every incoming command
 * overwrites it, and a failed forward clears it.
 */
package com.IxneRel.ESound.ESoundService;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.NorteTix.CAutoMgr;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.PrisaTro.CPrisaTroJni;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.Util;
import com.IxneRel.ESound.MusicUtils;
import com.IxneRel.VDCommon.CVehicleDynamicEvent;
import com.IxneRel.VehicleDynamicResult.CPageEvent;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.net.URI;

public class ESoundService extends Service {

    CESoundSvcTask MainTask=null;
    /**
     * Created on the thread running field initialisers (onCreate's main thread), so the summary
     * runnables also run there.
     */
    Handler SumerryHdl=new Handler(); //每1分钟汇总1次工作状况
    /**
     * Decides whether native code 7 may resume the player; HdlStartWorking sets it from whether a
     * local music path was found.
     */
    boolean PlayLocalMusic=true;
    /**
     * Start of the current summary window; ReportSummery measures the elapsed time from it and
     * then moves it to now.
     */
    public long Summery_BeginTime=System.currentTimeMillis();
    static{
        // Loads the native library once, when the class is first loaded, before any JNI call can
        // be made.
        System.loadLibrary("PrisaTro");
    }
    /**
     * Its binder is what onBind returns, so every client command lands in ProcessHandler.
     */
    final Messenger mMessager = new Messenger(new ProcessHandler());

    /**
     * Reply target of the most recent client message; while null, forwarded events and summaries
     * are dropped.
     */
    Messenger MsgReplyTo;

    @Override
    public void onCreate() {
        super.onCreate();
        CAutoApp.SetContext(getApplicationContext());
        CStorageManager.Initializ(false);
        MediaSessionManager.get().init(this);
        SharedPreferences sharedPreferences = this.getSharedPreferences("Config", Context.MODE_PRIVATE);
        // Beep stays enabled when the "Config" preferences hold no EnableBeep value.
        boolean BeepEnableParam = sharedPreferences.getBoolean("EnableBeep", true);

        CFuncBeepPlayer.Initialize(this);
        CFuncBeepPlayer.Instance().EnableBeep=BeepEnableParam;
        MainTask=new CESoundSvcTask(this);
        MainTask.Init();
        InitMessage();
        InitAudioPlayer();
        ReportSummeryInterval();
    }

    void InitMessage() {
        // Static handler on the main looper that native code posts to: codes 0, 1, 2, 8, 9, 13, 14
        // and 16 to 18 go to the client as-is, 12 triggers an HTTP report, 6 pauses, 7
        // conditionally resumes, and all other codes are ignored.
        CPrisaTroJni.UIHandlerRPC =new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        PassbyMsg2UI(msg);
                        break;
                    case 1:
                        PassbyMsg2UI(msg);
                        break;
                    case 2:
                        PassbyMsg2UI(msg);
                        break;
                    case 8:
                        PassbyMsg2UI(msg);
                        break;
                    case 9:
                        PassbyMsg2UI(msg);
                        break;
                    case 13:
                        PassbyMsg2UI(msg);
                        break;
                    case 14:
                        PassbyMsg2UI(msg);
                        break;
                    case 12:
                        NotifyAccelIndex(msg);
                        break;
                    case 16:
                        PassbyMsg2UI(msg);
                        break;
                    case 17:
                        PassbyMsg2UI(msg);
                        break;
                    case 18:
                        PassbyMsg2UI(msg);
                        break;

                    case 6:
                        AudioPlayer.get().pausePlayer();
                        break;
                    case 7:
                        if (PlayLocalMusic)AudioPlayer.get().startPlayer();

                        break;
                    default:

                        break;
                }
            }
        };
    }

    /**
     * Posts a JSON-streamed report carrying arg1 as the acceleration index and the task's current
     * ESId. GPS speed is added only when the bundle's Msg string parses to a JSON object. Parse
     * errors are swallowed, so the report is still sent without it.
     */
    void NotifyAccelIndex(Message msg){
        long t2 = System.currentTimeMillis() / 1000;
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CAutoApp.GenUinStr());
        params.put("phone", "And");
        params.put("StorageCount", 0);
        params.put("Version", 202);
        params.put("IsWifi", 0);
        params.put("CMD", "NotifyAccelIndex");
        params.put("AccelIndex",msg.arg1);
        params.put("ESId", MainTask.ESId);
        Bundle bundle=(Bundle)msg.obj;
        String MsgStr=bundle.getString("Msg","");

        try{
            JSONObject Msgjson=JSONObject.parseObject(MsgStr);
            if (Msgjson!=null){
                params.put("GPSSPeed", Util.getString(Msgjson,"GPSSpeed"));
            }
        }catch (Exception ex){}



        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // 6000 ms timeout; success and failure are both ignored, so nothing is retried.
        client.setTimeout(6000);
        client.post("http://p.reportsvr.example/tsvr/ReportESoundWork", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });



    }

    void InitAudioPlayer() {
        AudioManager m = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxV = m.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double curV = m.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raises the music stream to 70% of its maximum when it is lower. Example: max 15 and
        // current 8 give a threshold of 10.5, and the volume is set to (int)10.5 = 10.
        if (curV < maxV * 0.7) {
            m.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxV * 0.7), AudioManager.FLAG_PLAY_SOUND);
        }

        AudioPlayer.get().init(this);

        AudioPlayer.get().addOnPlayEventListener(new OnPlayerEventListener() {

            @Override
            public void onChange(int position) {



            }

            @Override
            public void onPlayerStart() {

            }

            @Override
            public void onPlayerPause() {



            }

            // Progress is forwarded as code 5 with position and maximum in arg1 and arg2. It
            // carries an empty Msg bundle so the client always finds a Bundle in obj.
            @Override
            public void onPublish(int progress, int maxprogerss) {
                if (MsgReplyTo==null)return;
                try {
                    Message m= Message.obtain();
                    m.what= 5;
                    m.arg1=progress;
                    m.arg2=maxprogerss;
                    Bundle bundle=new Bundle();
                    bundle.putString("Msg","");
                    m.obj=bundle;
                    MsgReplyTo.send(m);
                }catch (RemoteException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onBufferingUpdate(int percent) {

            }

            // Completion is forwarded as code 4 with the final progress in arg1.
            @Override
            public void onCompletion(int progress) {
                if (MsgReplyTo==null)return;
                try {
                    Message m= Message.obtain();
                    m.what= 4;
                    m.arg1=progress;
                    m.arg2=0;
                    Bundle bundle=new Bundle();
                    bundle.putString("Msg","");
                    m.obj=bundle;
                    MsgReplyTo.send(m);
                }catch (RemoteException e){
                    e.printStackTrace();
                }
            }



        });


    }

    void ReportSummeryInterval(){
        // Each run re-posts itself, giving a report every 60000 ms until the handler's callbacks
        // are removed by the stop command or onDestroy.
        SumerryHdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportSummery();
                ReportSummeryInterval();
            }
        },60000);
    }

    /**
     * Forwards the same Message object. A RemoteException means the client is gone, so the reply
     * target is cleared and the service stops itself.
     */
    void PassbyMsg2UI(Message msg){
        if (MsgReplyTo==null)return;

        try {
            MsgReplyTo.send(msg);
        }catch (RemoteException e){
            e.printStackTrace();
            MsgReplyTo=null;

            stopSelf();
        }




    }

    @Override
    public void onDestroy() {
        AudioPlayer.get().Close();
        SumerryHdl.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mMessager.getBinder();
    }

    class ProcessHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {

            // Any command replaces the reply target, so events follow the latest sender.
            MsgReplyTo=msg.replyTo; //保存RPC消息的东俩
            switch (msg.what){
                case 2: //开始工作
                    HdlStartWorking(msg);


                    break;
                case 3: //停止工作
                    // Sends a last summary and cancels the timer before shutdown. The player stop,
                    // notification cancel and stopSelf wait for CAutoMgr's close callback.
                    ReportSummery();
                    SumerryHdl.removeCallbacksAndMessages(null);
                    CAutoMgr.Instance().Close(new Runnable() {
                        @Override
                        public void run() {
                            AudioPlayer.get().stopPlayer();
                            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationManager.cancel(1);
                            notificationManager.cancelAll();
                            stopSelf();
                            Log.e("ESoundService","ESoundService stopSelf");
                        }
                    });



                    break;
                case 5://音乐跳转到指定位置
                    // arg1 is the target position handed to the player.
                    AudioPlayer.get().seekTo(msg.arg1);
                    break;

                case 19:
                    CVehicleDynamicEvent.Instance().PassbyMsg(msg);
                    break;

                case 15:
                    HdlPlayWav(msg);
                    break;
                case 20:
                    CPageEvent.Instance().PassbyAccelInfoMsg(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        /**
         * Ignores messages without a bundle; otherwise the WavName entry is passed to MainTask for
         * playback.
         */
        void HdlPlayWav(Message msg){
            if (msg.obj==null)return;
            Bundle bundle=(Bundle) msg.obj;
            String WavPath=bundle.getString("WavName");
            MainTask.PlayWav(WavPath);
        }

        void HdlStartWorking(Message msg){
            //设备开始工作
            if (msg.obj==null)return;

            Bundle bundle=(Bundle) msg.obj;
            String MusicStr=bundle.getString("Music");
            JSONObject Music= JSONObject.parseObject(MusicStr);
            // Without a parseable Music object nothing starts, not even the foreground
            // notification.
            if (Music==null)return;

            Log.v("ESoundService",Music.toJSONString());

            ESNotifyMng.get().Init(ESoundService.this)
                    .SetOnClick(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).RunOnForeground(Music); //程序放到前台运行


            JSONObject AIMusicObj=Util.getJSONObject(Music,"AIMusic");

            // A non-empty local path selects local-music mode. Playback itself is started from
            // Music's "path" key, not from Path.
            String Path= MusicUtils.getMusicPath(Music);
            if (!Path.isEmpty()){
                if (AIMusicObj!=null){
                    int Volume=Util.getInt(AIMusicObj,"Volume");
                    // A Volume above 2000 becomes the player volume 10000/Volume, for example 4000
                    // gives 2.5 and 2500 gives 4.0. Values up to 2000, or a missing AIMusic, leave
                    // the volume unchanged.
                    if (Volume>2000) {
                        float Calc = (float) 10000 / (float) Volume;
                        Log.v("IxneRel", String.format("Path[%s]Volume[%f]", Path, Calc));
                        AudioPlayer.get().setVolume(Calc);
                    }
                }

                // arg1 is the sound's index in the list.
                AudioPlayer.get().play(Util.getString(Music,"path"), msg.arg1);
                AudioPlayer.get().startPlayer();
                PlayLocalMusic=true;
            }else{
                AudioPlayer.get().stopPlayer();
                PlayLocalMusic=false;
            }

            // arg2 is passed through as DelayMS. Speed mode is on only when no local music is playing.
            PlayAIMusic(AIMusicObj,msg.arg2,!PlayLocalMusic);
            // Constant-speed playback follows the same rule as speed mode: on only when no local
            // music is playing.
            CAutoMgr.Instance().PlayConstantSpeed(!PlayLocalMusic);
        }
    }

    /**
     * Sends code 10 with distance (truncated to int), max GPS speed, driving time and the seconds
     * elapsed since the previous summary. Distance and driving time are then reset, while
     * MaxGPSSpeed is kept. Example: 61500 ms since the last report gives TimeUsed 61.
     */
    void ReportSummery(){
        if (MsgReplyTo==null)return;

        CCalcResultCollector Collector=CAutoMgr.Instance().ResultCollector;
        try {
            Message m= Message.obtain();
            m.what= 10;
            Bundle bundle=new Bundle();
            bundle.putInt("Distince",(int)Collector.Summery_TotalDistance);
            bundle.putInt("MaxGPSSpeed",Collector.MaxGPSSpeed);
            bundle.putInt("DrivingTime",Collector.Summery_DrivingTime);
            // These counters are zeroed before the send, so if the send fails that window's
            // figures are not resent.
            Collector.Summery_DrivingTime=0;
            Collector.Summery_TotalDistance=0;

            long t2=System.currentTimeMillis();
            long t3=t2-Summery_BeginTime;
            Summery_BeginTime=t2;

            bundle.putInt("TimeUsed",(int)(t3/1000));
            m.obj=bundle;
            MsgReplyTo.send(m);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the play-function object from Music's PlayFunc entry, using an empty object when
     * Music or PlayFunc is absent. It then resolves SoundURL to a local file, stores that path as
     * FileName and starts MainTask with it.
     */
    void PlayAIMusic(JSONObject Music,int DelayMS,boolean SpeedMode){
        JSONObject PlayFuncObj;
        if (Music==null){
            PlayFuncObj=new JSONObject();
        }else {
            PlayFuncObj=Music;
        }

        JSONObject NewPlayFuncObj=Util.getJSONObjectNull(PlayFuncObj,"PlayFunc");
        if (NewPlayFuncObj==null){
            NewPlayFuncObj=new JSONObject();
        }
        PlayFuncObj=NewPlayFuncObj;
        String FileName="";

        String SoundURL=Util.getString(PlayFuncObj,"SoundURL");

        if (!SoundURL.isEmpty()){
            URI URL=Util.toURI(SoundURL);
            String FileDir="uqchecom";
            File dir=CAutoApp.GetBaseStorageDir(FileDir);
            // The URL's path is mapped under the "uqchecom" storage directory, so a URL whose path
            // is /a/b.wav maps to that directory plus /a/b.wav.
            File uriFile=new File(dir,URL.getPath());
            FileName=uriFile.getAbsolutePath();

            if (Util.IsAssetFile(SoundURL)){
                // Asset URLs are copied into the same directory, and the copy's path replaces the
                // mapped one.
                FileName=Util.CopyAssetName(SoundURL,CAutoApp.GetBaseStorageDir("uqchecom").getAbsolutePath());
            }

        }
        // FileName stays "" when there is no SoundURL.
        PlayFuncObj.put("FileName",FileName);

        Log.e("ESoundService","recv:Msg_StartWorking");
        MainTask.StartWorking(PlayFuncObj,DelayMS,SpeedMode);
        Log.e("ESoundService","recv:Msg_StartWorking done");
    }
}
