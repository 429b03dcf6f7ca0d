package com.IxneRel.VDCommon;

import android.media.SoundPool;
import android.os.Message;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.AssetCopyUtil;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Driving events from the measuring service (message 19, JSON in "Msg": Type, EventShortTips …):
 * each one is announced with the sound of its Type (ESoundWav/Type.wav, the bundled one until one is downloaded) and its tip,
 * unless the server listed its Type in DisableNotifyVDList; yaw events only in straighten tasks.
 */
public class CVehicleDynamicEvent {
    static CVehicleDynamicEvent sInstance = new CVehicleDynamicEvent();
    public static CVehicleDynamicEvent Instance() {
        return sInstance;
    }

    public HashSet<String> DisableNotifyVDList = new HashSet<String>();
    boolean StraightenTips = false;
    SoundPool Pool;
    HashMap<String, Integer> SoundIds = new HashMap<String, Integer>();

    public void InitSoundPool() {
        if (Pool != null) return;
        Pool = new SoundPool.Builder().setMaxStreams(2).build();
        Pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int id, int status) {
                if (status == 0) pool.play(id, 1, 1, 1, 0, 1);
            }
        });
    }

    public void EnableStraightenTips(boolean enable) {
        StraightenTips = enable;
    }

    public interface OnNewEventListener {
        void NewEvent(JSONObject event);
    }
    OnNewEventListener Listener;

    /** The listener gets every event from now on; bEnable false removes it. */
    public void SetOnNewEventListener(OnNewEventListener l, boolean bEnable) {
        Listener = bEnable ? l : null;
    }

    /** Said in a road test when the phone's location is off. */
    public void NotifyNoGSP() {
        CFuncCommon.SimPlayMedia("请打开手机卫星定位");
    }

    public void PassbyMsg(Message msg) {
        JSONObject e = CFuncCommon.Message2JSONObject(msg);
        if (Listener != null && !e.isEmpty()) Listener.NewEvent(e);
        String type = Util.getString(e, "Type");
        if (type.isEmpty() || DisableNotifyVDList.contains(type)) return;
        if (type.contains("Yaw") && !StraightenTips) return;
        PlaySound(type);
        String tips = Util.getString(e, "EventShortTips");
        if (!tips.isEmpty()) CAutoApp.ShortTips(tips);
    }

    void PlaySound(String type) {
        InitSoundPool();
        Integer id = SoundIds.get(type);
        if (id != null) {
            if (id != 0) Pool.play(id, 1, 1, 1, 0, 1);
            return;
        }
        File f = new File(CAutoApp.MyContext.getFilesDir(), "ESoundWav/" + type + ".wav");
        if (!f.exists()) // not yet copied: the bundled sounds, downloaded ones kept
            AssetCopyUtil.copyAssetDirectoryToFilesDir(CAutoApp.MyContext, "ESoundWav", false);
        SoundIds.put(type, f.exists() ? Pool.load(f.getAbsolutePath(), 1) : 0);
    }
}
