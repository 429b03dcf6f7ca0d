/*
 * Keeps persisted lists of car entries in a single JSON file under the app's storage directory,
 * one section per config type. CreateNew returns one cached manager per type. All managers share
 * one static JSON tree that is read from disk at most once, and every Add, Del, Next and
 * SaveCarData rewrites the whole file. A section holds a ConfigList array and a CurrIdx value that
 * Next and Del persist.
 */
package com.IxneRel.Garage;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Util;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.TreeMap;

public class LocalConfigMng {
    private static TreeMap<String, LocalConfigMng> s_ConfigList = new TreeMap<>();
    private static JSONObject AllConfigData = null;

    String ConfigType = "MyCar";
    public int CurrIdx = 0;
    JSONObject CurrConfigData;
    /**
     * Restores the saved index, raising a negative value to 0 but leaving one that is too large.
     * GetData then answers a too-large index with an empty object.
     */
    LocalConfigMng(String configType) {
        ReadFile();

        this.ConfigType = configType;

        CurrConfigData = Util.getJSONObjectNull(AllConfigData, configType);
        if(CurrConfigData == null) {
            CurrConfigData = new JSONObject();
            AllConfigData.put(configType, CurrConfigData);
        }

        CurrIdx = Util.getInt(CurrConfigData, "CurrIdx");
        if(CurrIdx < 0)
            CurrIdx = 0;
    }


    public static LocalConfigMng CreateNew(String configType) {
        LocalConfigMng obj = s_ConfigList.get(configType);
        if(obj == null) {
            obj = new LocalConfigMng(configType);
            obj.ConfigType = configType;
            s_ConfigList.put(configType, obj);
        }

        return obj;
    }

    static File GetDir() {
        File dir = new File(CAutoApp.GetBaseStorageDir(), "LocalConfig");
        dir.mkdirs();
        return dir;
    }

    static File GetFile() {
        return new  File(GetDir(), String.format("CarConfig.json"));
    }

    static void WriteFile() {
        File file = GetFile();
        CAutoApp.Str2File(JSONObject.toJSONString(AllConfigData), file);
    }

    static void ReadFile() {
        if(AllConfigData != null)
            return;

        AllConfigData = JSONObject.parseObject(CAutoApp.File2Str(GetFile()));
        if(AllConfigData == null)
            AllConfigData = new JSONObject();
    }

    JSONArray GetConfigList() {
        JSONArray ConfigList = Util.getJSONArrayNull(CurrConfigData, "ConfigList");
        if(ConfigList == null) {
            ConfigList = new JSONArray();
            CurrConfigData.put("ConfigList", ConfigList);
        }

        return ConfigList;
    }


    public int GetNum() {
        return GetConfigList().size();
    }

    /**
     * An index past the end yields a new JSONObject that is not in the list, so changes to it
     * persist only through SaveCarData.
     */
    private JSONObject GetData(int idx) {
        if(idx < 0)
            idx = 0;

        if(idx >= GetNum())
            return new JSONObject();
        return GetConfigList().getJSONObject(idx);
    }

    public JSONObject GetCurrData() {
        return GetData(CurrIdx);
    }

    /**
     * CurrIdx must point at an existing entry, because set replaces an element rather than
     * appending one.
     */
    public void SaveCarData(JSONObject jo) {
        GetConfigList().set(CurrIdx, jo);
        WriteFile();
    }

    public void Next(int direct) {
        int newIdx = CurrIdx + direct;
        if(newIdx < 0 || newIdx >= GetNum())
            return;

        CurrIdx = newIdx;
        CurrConfigData.put("CurrIdx", CurrIdx);
        WriteFile();
    }

    /**
     * Inserts at CurrIdx without moving it, so the new entry becomes current and the old one
     * shifts to CurrIdx+1. CurrIdx itself is not written.
     */
    public void Add() {
        JSONObject jo = new JSONObject();
        if(GetConfigList().isEmpty())
            GetConfigList().add(jo);
        else
            GetConfigList().add(CurrIdx, jo);

        WriteFile();
    }

    public void Del() {
            if (GetConfigList().size() <= 0)
                return;

            // After removal the index is clamped into the shrunken list. Deleting index 2 of 3
            // entries leaves it at 1, and emptying the list gives -1, which is raised to 0.
            GetConfigList().remove(CurrIdx);
            if (CurrIdx >= GetConfigList().size())
                CurrIdx = GetConfigList().size() - 1;

            if (CurrIdx < 0)
                CurrIdx = 0;

            CurrConfigData.put("CurrIdx", CurrIdx);
            WriteFile();
        }
    }
