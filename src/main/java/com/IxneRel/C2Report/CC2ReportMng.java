/*
 * Keeps, as one shared instance, the state of the used-car report: the chosen storage record, a
 * label per test run, which runs the user selected, the car details, and the best analyzer for
 * each task id 3001 to 3008. ReadPref restores car details from shared preferences and then from a
 * JSON file, which also names the storage record and the selected runs; InitData must run before
 * the selection is restored because it clears it. Calc then fills the analyzer fields that report
 * pages such as CC2ReportFan read, and WritePref saves the same state back to both places.
 */
package com.IxneRel.C2Report;

import android.content.Context;
import android.content.SharedPreferences;

import com.PrisaTro.MathFunc;
import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CRPMTestReportAnylizer;
import com.RaldaTo.CStorageDetail;
import com.RaldaTo.CStorageManager;
import com.IxneRel.Common.Utility;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class CC2ReportMng {

    private static CC2ReportMng sInstance = new CC2ReportMng();

    /**
     * One label per run in storage order; adjacent records with the same start-working sequence
     * collapse into one label.
     */
    LinkedList<String> DataList = new LinkedList<>();
    /**
     * Keyed by start-working sequence; only entries whose value is true are written out by
     * WritePref.
     */
    TreeMap<Integer, Boolean> SelectedList = new TreeMap<>(); // 选中的项
    CStorageDetail StorageDetail = null;
    // 配置设置
    String cartype=null, mileage=null, carage=null, carmodel=null, price2=null, price=null;

    /**
     * These hold the best analyzer per task id, filled by Calc. Each Calc clears them first; within
     * a Calc one is replaced only when IsBetterSensorThen on the new one returns true.
     */
    public CRPMTestReportAnylizer Anylizer3001 = null;
    public CRPMTestReportAnylizer Anylizer3002 = null;
    public CRPMTestReportAnylizer Anylizer3003 = null;
    public CRPMTestReportAnylizer Anylizer3004 = null;
    public CRPMTestReportAnylizer Anylizer3005 = null;
    public CRPMTestReportAnylizer Anylizer3006 = null;
    public CRPMTestReportAnylizer Anylizer3007 = null;
    public CRPMTestReportAnylizer Anylizer3008 = null;
    int FinishNum = 14;
    int AbNormalNum = 0;

    private CC2ReportMng(){

    }

    public static CC2ReportMng Instance(){
        return sInstance;
    }

    /**
     * A sequence never put in the map counts as not selected.
     */
    boolean GetChecked(int ID){
        Boolean checked = SelectedList.get(ID);
        if (checked == null)
            return false;
        else
            return checked;
    }

    /**
     * Without a storage record the previous analyzers stay untouched; otherwise all eight are
     * cleared and rebuilt from records whose task id starts with "3" and whose start-working
     * sequence is selected.
     */
    public void Calc(){
        if (StorageDetail == null)
            return;
        Anylizer3001 = Anylizer3002 = Anylizer3003 = Anylizer3004 = null;
        Anylizer3005 = Anylizer3006 = Anylizer3007 = Anylizer3008 = null;
        int len = StorageDetail.getRaldaToCount();
        for (int i=0; i<len; i++){
            Proto1Che8.TRPMTestReport dat = StorageDetail.getRaldaTo(i);
            if (!dat.hasProfTaskId())
                continue;
            String id = dat.getProfTaskId();
            // Utility.SubString(id,0,1) must equal "3"; ids that pass but match none of 3001 to
            // 3008 still build an analyzer, which no field then keeps.
            if (!Utility.SubString(id,0,1).equals("3"))
                continue;
            if (!dat.hasStartworkingSeq())
                continue;
            if (!GetChecked(dat.getStartworkingSeq()))
                continue;
            CRPMTestReportAnylizer Anylizer = new CRPMTestReportAnylizer(dat, i);
            if (id.equalsIgnoreCase("3001")){
                if (Anylizer.IsBetterSensorThen(Anylizer3001))
                    Anylizer3001 = Anylizer;
            }else if (id.equalsIgnoreCase("3002")){
                if (Anylizer.IsBetterSensorThen(Anylizer3002))
                    Anylizer3002 = Anylizer;
            }else if (id.equalsIgnoreCase("3003")){
                if (Anylizer.IsBetterSensorThen(Anylizer3003))
                    Anylizer3003 = Anylizer;
            }else if (id.equalsIgnoreCase("3004")){
                if (Anylizer.IsBetterSensorThen(Anylizer3004))
                    Anylizer3004 = Anylizer;
            }else if (id.equalsIgnoreCase("3005")){
                if (Anylizer.IsBetterSensorThen(Anylizer3005))
                    Anylizer3005 = Anylizer;
            }else if (id.equalsIgnoreCase("3006")){
                if (Anylizer.IsBetterSensorThen(Anylizer3006))
                    Anylizer3006 = Anylizer;
            }else if (id.equalsIgnoreCase("3007")){
                if (Anylizer.IsBetterSensorThen(Anylizer3007))
                    Anylizer3007 = Anylizer;
            }else if (id.equalsIgnoreCase("3008")){
                if (Anylizer.IsBetterSensorThen(Anylizer3008))
                    Anylizer3008 = Anylizer;
            }
        }
    }

    /**
     * A null storage leaves the current record, labels and selection as they were. Otherwise both
     * lists are replaced, so any selection is lost and must be put back afterwards, as ReadPref
     * does.
     */
    void InitData(CStorageDetail Storage){
        if (Storage == null){
            return;
        }
        StorageDetail = Storage;
        DataList = new LinkedList<>();
        SelectedList = new TreeMap<>();
        int len = StorageDetail.getRaldaToCount(), lastseq=-1;
        for (int i=0; i<len; i++){
            Proto1Che8.TRPMTestReport dat =  StorageDetail.getRaldaTo(i);
            if (!dat.hasStartworkingSeq())
                continue;
            int Seq = dat.getStartworkingSeq();
            // Only a repeat of the immediately preceding sequence is skipped: sequences 1,1,2,1
            // yield three labels.
            if (Seq == lastseq)
                continue;
            String str = MathFunc.LongTime2Str(dat.getTimeStamp(), "HH:mm");
            String desc = dat.getDesc();
            // An empty description is shown as the default test name, e.g. "09:30-常规测试".
            if (!desc.isEmpty())
                str += "-" + desc;
            else
                str += "-常规测试";
            DataList.add(str);
            lastseq = Seq;
        }

    }

    /**
     * Preference values load first with empty-string defaults, and the JSON file then overrides
     * them. Any exception inside the try is swallowed, so a failure part way leaves the fields
     * assigned before it and skips the rest.
     */
    public void ReadPref(Context context){
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        mileage = pref.getString("C2Report.mileage", "");
        carage = pref.getString("C2Report.carage", "");
        carmodel = pref.getString("C2Report.carmodel", "");
        cartype = pref.getString("C2Report.cartype", "");
        price = pref.getString("C2Report.price", "");
        price2 = pref.getString("C2Report.price2", "");
        String oStr = CAutoApp.File2Str(CAutoApp.GetC2ReportMngStorageFile());

        try {
            JSONObject State = JSONObject.parseObject(oStr);
            mileage = State.getString("mileage");
            carage = State.getString("carage");
            carmodel = State.getString("carmodel");
            cartype = State.getString("cartype");
            price = State.getString("price");
            price2 = State.getString("price2");
            // getInteger yields an Integer; if the key is absent the null cannot unbox into the
            // long, which throws and ends the restore.
            long DateNum = State.getInteger("datenum");
            int idx = CStorageManager.Instance().GetStorageSeq(DateNum);
            CStorageDetail Storage = CStorageManager.Instance().GetStorage(idx);
            // An unknown record stops here, before InitData, so the previous storage and selection
            // remain.
            if (Storage == null)
                return;
            InitData(Storage);
            // Selection is restored only after InitData, which would otherwise wipe it.
            JSONArray arr = State.getJSONArray("SelectedList");
            for (int i=0; i<arr.size(); i++){
                int idd = arr.getInteger(i);
                SelectedList.put(idd, true);
            }
        }catch (Exception e){}
    }

    /**
     * commit writes the preferences synchronously. The JSON file gets the same car details plus,
     * when a storage record is set, its DateNum and the keys of the selected runs, which ReadPref
     * reads back.
     */
    public void WritePref(Context context){
        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString("C2Report.mileage", mileage);
        e.putString("C2Report.carage", carage);
        e.putString("C2Report.carmodel",carmodel);
        e.putString("C2Report.cartype", cartype);
        e.putString("C2Report.price", price);
        e.putString("C2Report.price2", price2);
        e.commit();

        JSONObject State = new JSONObject();
        State.put("mileage", mileage);
        State.put("carage", carage);
        State.put("carmodel", carmodel);
        State.put("cartype", cartype);
        State.put("price", price);
        State.put("price2", price2);
        if (StorageDetail != null){
            State.put("datenum", StorageDetail.DateNum);
            JSONArray selected = new JSONArray();
            for (Map.Entry<Integer, Boolean> item: SelectedList.entrySet()){
                boolean Selected = item.getValue();
                if (Selected){
                    selected.add(item.getKey());
                }
            }
            State.put("SelectedList", selected);
        }
        File f = CAutoApp.GetC2ReportMngStorageFile();
        CAutoApp.Str2File(JSON.toJSONString(State), f);
    }
}
