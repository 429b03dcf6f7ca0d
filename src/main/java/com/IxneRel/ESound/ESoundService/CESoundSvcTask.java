/*
 * Runs the engine-sound feature for the service. It reads a fastjson sound configuration, opens a
 * CAutoMgr task if none is working, adds segment settings from the JSON and from the sound file's
 * metadata, and starts the engine-sound thread. Results come back as messages to a main-looper
 * Handler created by Init, so Init must run before StartWorking. Each result is counted, put
 * through warm-up rules and forwarded to the result collector; from the 31st message on, GPS speed
 * is also sent to the UI.
 */
package com.IxneRel.ESound.ESoundService;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.AndKernel.CCalcResults;
import com.NorteTix.CAutoMgr;
import com.NorteTix.CCalcResultCollector;
import com.NorteTix.CFuncBeepPlayer;
import com.PrisaTro.CCalcResultMotion;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CTestInfo;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CPayManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileDescriptor;

public class CESoundSvcTask {
    /**
     * Asset URL prefix; PreFixName adds the trailing slash so IsAssetFile matches only paths under
     * the asset root.
     */
    static final String PreFixName2 = "file:///android_asset";
    static final String PreFixName = PreFixName2+"/";

    private ESoundService MyContext;

    private Handler SaveDataHandler = null;
    /**
     * Reset by StartWorking. TestNum and DataNum count every result message, and ZeroNum counts
     * consecutive results whose RPMPSD is 0.
     */
    int TestNum = 0;
    int DataNum = 0;
    int ZeroNum = 0;

    /**
     * Last file given to StartEngineSound; asking again for the same non-empty name skips
     * reloading.
     */
    String LastFileName="";
    public String ESId;

    CESoundSvcTask(ESoundService service) {
        MyContext = service;
        CPayManager.Initialize(service);
        // Read once at construction and copied to the collector's IsStorageData whenever a task is
        // opened.
        GrantToUseT = CPayManager.Instance().IsGrantToUse("GrantToUseT");

        }

    public void Close() {
        CAutoMgr.Instance().Close();
        Log.e("UQCheService", "乐行声浪service已经停止");
    }

    private boolean GrantToUseT = false;

    void StartWorking(JSONObject cfg,int DelayMS,boolean IsSimulate) {
        TestNum = 0;
        DataNum = 0;
        ZeroNum = 0;

        // EnableBeep defaults to true when never stored, and it is pushed into the beep player
        // before the sound starts.
        SharedPreferences config = MyContext.getSharedPreferences("Config", Context.MODE_PRIVATE);
        boolean Cur = config.getBoolean("EnableBeep", true);
        config.getBoolean("EnableLBSFlag", true);

        CFuncBeepPlayer.Instance().EnableBeep = Cur;

         DoEngineSound(cfg,DelayMS,IsSimulate);
    }

    void PlayWav(String Path){
        CAutoMgr.Instance().EngineSoundPlayWav(Path);
    }

    void NotifyGPS(int Speed) {
        Message msg = Message.obtain();
        msg.what = 11;
        msg.arg1 = Speed;
        Log.v("CGPSReader", "NotifyGPS:"+Speed);
        MyContext.PassbyMsg2UI(msg);
    }

    void handleCalcDataMessage(Message msg) {
        // The counters move before the null checks, so the warm-up thresholds count every message,
        // including dropped ones.
        TestNum++;
        DataNum++;

        CCalcResultCollector collector = CAutoMgr.Instance().ResultCollector;
        if (collector == null) return;

        CCalcResults rst = (CCalcResults) msg.obj;
        if (rst == null) return;

        // From the 31st message on, every message sends the collector's GPS speed to the UI as
        // message what 11.
        if(TestNum > 30) {
            NotifyGPS(collector.GPSSpeed);
        }

        if(rst.ResultSensor.RPMPSD==0){
            this.ZeroNum++;
        }
        else {
            ZeroNum = 0;
        }

        // Runs only on the 8th message and discards the RPM data gathered so far. The tip is not
        // shown for this feature's own task name, which StartEngineSound sets.
        if (TestNum == 8) {
            collector.ClearRPMTest(); //跳过前8秒的数据

            if(!collector.TestInfo.ProfTaskId.contentEquals("安驾音乐"))
               CAutoApp.ShortTips("忽略前8秒数据");
        }

        // For messages 1 to 59 the motion result is replaced by a fresh one with g set to 9.8.
        if (TestNum < 60) {
            rst.ResultMotion = new CCalcResultMotion();
            rst.ResultMotion.g = 9.8;
        }

        // Results without a positive RPMPSD are counted but never reach the collector.
        if (rst.ResultSensor.RPMPSD <= 0) return;

        collector.RecvData(rst, false);

    }

    void Init() {
        // Bound to the main looper, so handleCalcDataMessage runs on the main thread. The catch
        // keeps one bad message from throwing out of the handler.
        SaveDataHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                try {
                    handleCalcDataMessage(msg);
                }catch (Exception e){
                    e.printStackTrace();;
                }
            }
        };
    }

    public void DoEngineSound(JSONObject cfg,int DelayMS,boolean IsSimulate) {
         // fastjson getString returns null for a missing key, so each field is passed through
         // Util.CheckNull.
         String SoundFile = cfg.getString("SoundURL");
        SoundFile = Util.CheckNull(SoundFile);
        String FileName = cfg.getString("FileName");
        FileName = Util.CheckNull(FileName);
        ESId= cfg.getString("ESId");
        ESId= Util.CheckNull(ESId);
        String ESName= cfg.getString("ESName");
        ESName= Util.CheckNull(ESName);

        // Null when the key is absent; StartEngineSound then skips its config loop.
        JSONArray EngineSoundCfg = cfg.getJSONArray("EngineSoundCfg");

        StartEngineSound(ESId,ESName,EngineSoundCfg,FileName,DelayMS,IsSimulate);
       }

    static boolean IsAssetFile(String SoundFile){
       return SoundFile.startsWith(PreFixName);
    }

    void StartEngineSound(String ESId,String ESName,JSONArray EngineSoundCfg,String FileName,int DelayMS,boolean IsSimulate) {
        // Opens a task only when none is running, so repeated calls reuse the open task and only
        // switch the sound file.
        if (CAutoMgr.Instance().IsWorking() == false) {
            CTestInfo testInfo = new CTestInfo();
            testInfo.TaskName = "安驾音乐";
            testInfo.ProfTaskId = "安驾音乐";

            CAutoMgr.Instance().SetEnableWav(true);
            CAutoMgr.Instance().Open(MyContext, SaveDataHandler, testInfo, DelayMS, false); //打开任务
            CAutoMgr.Instance().ResultCollector.IsStorageData = GrantToUseT;
        }

        File f = new File(FileName);
        if(f.exists()==false){
            Log.v("ESoundService",String.format("ESound file [%s] not found， Disable ESound!",FileName));
        }

        // An empty name never counts as unchanged, so it always goes through the reload path. An
        // unchanged non-empty name returns before any config is added.
        if(FileName.contentEquals(LastFileName)&&FileName.isEmpty()==false){
            Log.v("ESoundService", String.format("ESound file [%s][%s] not changed!",FileName,LastFileName));
            return;
        }
        LastFileName=FileName;

        // Runs before both config sources below add their entries for the new file.
        CAutoMgr.Instance().EngineSoundInitNewFile();

        if (EngineSoundCfg != null) {
            for (int i = 0; i < EngineSoundCfg.size(); i++) {
                JSONObject cfg = EngineSoundCfg.getJSONObject(i);
                if (cfg == null) {
                    Log.v("ESoundService", "cfg is null=======");
                    continue;
                }

                String Name = cfg.getString("Name");
                // getInteger returns an Integer, so a missing key unboxes null and throws out of
                // StartEngineSound before the file is opened.
                int b = cfg.getInteger("b");
                int e = cfg.getInteger("e");
                boolean CanInterrupted = cfg.getBoolean("CanInterrupted");

                CAutoMgr.Instance().EngineSoundAddCfg(Name, b, e, CanInterrupted);
            }
        }

        // Metadata entries are added after the JSON entries and before the file is opened.
        ReadMetaInfo(FileName);

        CAutoMgr.Instance().OpenEngineSoundFile(MyContext, FileName, IsSimulate);

        CAutoMgr.Instance().StartEngineSoundThread(true);
    }

    String extractMetadata(MediaMetadataRetriever retriever, int key){
        try {
            String me = retriever.extractMetadata(key);
            // A missing key and any retriever exception both give an empty string, which
            // ReadWavCfg ignores.
            return (me!=null)?me:"";
       }catch (Exception e)
           {
              return "";
           }
    }

     void ReadMetaInfo(String FileName) {
           if(FileName.isEmpty())
               return;

         Log.v("ESoundService", "ReadMetaInfo:"+FileName);

        {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                //获取资源管理器
                if(IsAssetFile(FileName)) {
                    try {
                        String showFile = FileName.substring(PreFixName2.length() + 1);
                        // openFd throws for compressed assets; the catch below then logs and
                        // returns without reading metadata.
                        AssetFileDescriptor assetFileDescriptor = MyContext.getAssets().openFd(showFile);
                        try {
                            FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
                            retriever.setDataSource(fileDescriptor, assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        } finally {
                            // Closed in finally, so the descriptor is released even when
                            // setDataSource throws.
                            assetFileDescriptor.close();
                        }
                    } catch (Exception e) {
                       Log.v("ESoundService", "No asset meta file:" + FileName);
                        return;
                    }
                }
                else
                {
                    File f = new File(FileName);
                    if(f.exists()==false){
                        Log.v("ESoundService", "No meta file:" + FileName);
                        return;
                    }
                    retriever.setDataSource(FileName);
                }

                ReadWavCfg("METADATA_KEY_ARTIST", extractMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_ARTIST));//艺术家
                ReadWavCfg("METADATA_KEY_ALBUM", extractMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_ALBUM));//专辑
                // Tries every metadata key from 0 to 99, so a config string stored in any field is
                // picked up.
                for (int Idx = 0; Idx < 100; Idx++) {
                    String me = extractMetadata(retriever, Idx);
                    ReadWavCfg(String.valueOf(Idx), me);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // release has its own try so that an exception there does not escape
                    // ReadMetaInfo.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void ReadWavCfg(String Name,String ObjString) {
        if (ObjString==null)
            return;

        if(ObjString.isEmpty())
            return;

        Log.v("ESoundService",String.format("%s:%s",Name,ObjString));

        // Expects entries separated by ';', each with four comma-separated fields: type name,
        // begin time, end time and an interrupt flag. Example: "Idle,0,5000,1" adds Idle with
        // times 0 and 5000, marked interruptible.
        String[] objCfgList = ObjString.split("\\;");
        if (objCfgList == null) {
            return;
        }
        for (int i = 0; i < objCfgList.length; i++) {
            String CfgStr = objCfgList[i];

            String[] sparams = CfgStr.split("\\,");
            if (sparams == null)
                continue;

            // Entries with any other field count are skipped; any nonzero fourth field counts as
            // interruptible.
            if (sparams.length != 4)
                continue;

            String TypeName = sparams[0];
            int BeginTime = Util.valueOfInt(sparams[1]);
            int EndTime = Util.valueOfInt(sparams[2]);
            int CanInterrupted = Util.valueOfInt(sparams[3]);

            CAutoMgr.Instance().EngineSoundAddCfg(TypeName, BeginTime, EndTime, CanInterrupted != 0);
        }
    }
}
