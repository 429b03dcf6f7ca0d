/*
 * Drives a task-picker panel: it asks a server for a task list and a position list, shows the
 * tasks as a three-column grid of buttons and the positions as a list, and fills a description and
 * position field for the selected task. Init must run first; it keeps a weak reference to the
 * hosting activity, binds the views and shortly afterwards posts DoRefresh. The server reply flows
 * through HdlResult into HdlData, which rebuilds the grid and selects the first task, and into
 * UpdatePosList, which fills the position list once. One shared instance from Instance() holds the
 * selection state that the getters read.
 */
package com.IxneRel.Prof;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.CFuncCommon;
import com.IxneRel.Common.Util;
import com.IxneRel.Common.CSystemFunc;
import com.IxneRel.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.bravevel.app.GlideApp;

public class CFuncProfTask {

    private static CFuncProfTask instance;
    /**
     * Weak so the panel does not keep the activity alive; HdlData and hintKeyBoard return early
     * once it has been collected.
     */
    static WeakReference<Activity> that;
    /**
     * Replaced by each server reply and empty until the first reply arrives.
     */
    static String ProfUploadURL = "";

    /**
     * Created lazily on the first call and then shared, so all callers see the same views and
     * selection.
     */
    public static CFuncProfTask Instance() {
        if (instance == null) {
            instance = new CFuncProfTask();
        }
        return instance;
    }
    View vStartWorking;
    ViewGroup LayoutTaskList = null;
    EditText Position = null;
    ListView lvPostionList = null;
    TextView TaskDesc = null;

    /**
     * Set when the user picks a position from the list so that selecting a task keeps that choice
     * instead of the task's default; cleared when a task button is clicked.
     */
    boolean PositionIsModified = false;
    int OrigCurrIndex = 0;      //[原始]当前选中检测项目的索引
    int CurrIndex = 0;          //[当前选中的]当前选中检测项目的索引

    SharedPreferences pref = null;
    SharedPreferences.Editor prefEditor = null;

    /**
     * Name of the selected task with carriage-return/line-feed pairs removed; empty when no list
     * is loaded or the index is past its end.
     */
    public String GetTaskName() {
        if(ProfTaskList==null)return "";
        if (CurrIndex>= ProfTaskList.size())return "";
        return Util.getString( ProfTaskList.getJSONObject(CurrIndex),"Name").replace("\r\n","");
    }
    public String GetTaskName2() {
        if(ProfTaskList==null)return "";
        if (CurrIndex>= ProfTaskList.size())return "";
        return Util.getString( ProfTaskList.getJSONObject(CurrIndex),"Name2").replace("\r\n","");
    }
    public String GetTaskName(int idx) {
        if(ProfTaskList==null)return "";
        if (idx>= ProfTaskList.size())return "";
        return Util.getString( ProfTaskList.getJSONObject(idx),"Name").replace("\r\n","");
    }

    /**
     * Returns 0 when no list is loaded or the index is out of range.
     */
    public int GetTestTime() {
        if(ProfTaskList==null)return 0;
        if (CurrIndex>= ProfTaskList.size())return 0;
        return Util.getInt( ProfTaskList.getJSONObject(CurrIndex),"TestTime");

    }

    public String GetTaskPos() {
        // Needs Init to have bound Position; before that the field is null.
        return Position.getText().toString();
    }

    private JSONArray ProfTaskList = null;  //专业版任务列表
    private JSONArray PostionList = null;   //专业版位置列表  []

    /**
     * Re-selects the last clicked task rather than CurrIndex, which SelectTaskName may have moved.
     */
    public void RefreshSelectProfTask(){
        SelectProfTask(OrigCurrIndex);
    }

    //在多行按钮中选择一个
    void SelectProfTask(int idx){

        // An empty name covers no list, an index past its end, or a task whose name is itself
        // empty, and such a call changes nothing.
        if(GetTaskName(idx).isEmpty())return ;

        CurrIndex =idx;
        hintKeyBoard();

        int ChildSize = LayoutTaskList.getChildCount();
        // CurrIndex is already updated when the grid has fewer buttons than idx and the rest of
        // the method is skipped.
        if(idx>= ChildSize)return;
        //所有的全部设置为默认的背景颜色，选中的设置为特殊的 背景颜色
        for (int i = 0; i < ChildSize; i++) {
            View v = LayoutTaskList.getChildAt(i);
            if(v==null)continue;
            if (i == idx) v.setBackgroundResource(R.drawable.inputbutton_background);
            else v.setBackground(null);
        }


        if (ProfTaskList==null) return;
        if(idx>= ProfTaskList.size())return;
        JSONObject Prof = ProfTaskList.getJSONObject(idx);

        if (Prof==null)return;
        String Desc = Util.getString(Prof, "Usage");
        String Content = Util.getString(Prof, "Content");
        String FuncLabel = Util.getString(Prof, "FuncLabel");
        String DefaultPos = Util.getString(Prof,"Pos");
        // The label prefix is stripped because it is written again in front of the red FuncLabel
        // below, and only when a label exists.
        Content = Content.replace("应用场景：","");

        SpannableStringBuilder spannableString = new SpannableStringBuilder("");
        if(!FuncLabel.isEmpty()){
            spannableString.append("应用场景：");
            spannableString.append(CAutoApp.PackColorText(null, FuncLabel, Color.RED));
            spannableString.append("\n");
        }
        // Resulting text: an optional label line, then Usage in blue, then Content in the default
        // colour.
        spannableString.append(CAutoApp.PackColorText(null, Desc,  Color.parseColor("#0F68B4")));
        spannableString.append(Content);
        TaskDesc.setText( spannableString );

        // The task's default position is applied only when it is non-empty and the user has not
        // picked one from the list.
        if(!DefaultPos.isEmpty() && !PositionIsModified) Position.setText(DefaultPos);

        CFuncCommon.DoFadeAlphaAnimation(vStartWorking,1000,0.2f, 1.0f,null);
    }

    /**
     * Only moves CurrIndex to the first task whose Name equals the text; the highlight and
     * description stay unchanged, and an unknown name changes nothing.
     */
    public void SelectTaskName(String Name){
        if(ProfTaskList ==null)return;
        int i=0;
        for(;i< ProfTaskList.size();i++) {
            if (Util.getString(ProfTaskList.getJSONObject(i), "Name").contentEquals(Name)){
                CurrIndex = i;
                return;
            }
        }
    }

    View.OnClickListener oncstask= new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Each grid button carries its task index as its tag, set in HdlData.
            int Idx = (int)v.getTag();
            OrigCurrIndex = Idx;
            PositionIsModified = false;
            SelectProfTask(Idx);
        }
    };

    void DoRefresh()    //发送服务器请求
    {
        // The grid and description are cleared before the request, so old tasks disappear even if
        // the request fails.
        ClearDisp();//清空显示
        //发送服务器请求

        RequestParams requestParams = new RequestParams();
        requestParams.setUseJsonStreamer(true);
        requestParams.put("phone",
                CFuncCommon.AppId);
        requestParams.put("Version", 232);
        requestParams.put("MANUFACTURER", Build.MANUFACTURER);
        requestParams.put("BRAND", Build.BRAND);
        requestParams.put("CMD", "QueryTask");

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // A failure only logs the body, and any exception while handling a successful reply is
        // swallowed, leaving the panel empty.
        client.post(CFuncCommon.BaseURL, requestParams,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    HdlResult(bytes);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (bytes != null) {
                    String recvbuf = new String(bytes);
                    Log.v("IxneRel", "onFailure Recv:" + recvbuf);
                }
            }
        });

        hintKeyBoard();//关闭输入法键盘

    }


    /**
     * Decodes the body with the platform default charset and reads ProfUploadURL, ProfTaskList,
     * PosList and JoinWXGFunc from one JSON object.
     */
    void HdlResult(byte[] bytes) {
        String recvbuf = new String(bytes);
        //解析报文
        JSONObject JsrBuf = JSON.parseObject(recvbuf);
        ProfUploadURL = Util.getString(JsrBuf, "ProfUploadURL");
        //ProfTaskList
        ProfTaskList = Util.getJSONArray(JsrBuf, "ProfTaskList");
        //PositionList
        PostionList = Util.getJSONArray(JsrBuf, "PosList");
        // The grid is built before the position list; both read the fields just replaced.
        HdlData();
        UpdatePosList();
        CSystemFunc.JoinWXGFunc = Util.getJSONObject(JsrBuf, "JoinWXGFunc");
    }

    //=================================================================ProfTask类型=================================================================================================

    void InitId(View view) {
        LayoutTaskList = view.findViewById(R.id.LayoutTaskList);     //多选按钮的容器
        Position = view.findViewById(R.id.Position);
        // Initial position text until a selected task supplies its own non-empty Pos.
        Position.setText("档把边");
        Position.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                                          final KeyEvent event) {
                // Returning false lets the editor action fall through to default handling.
                return false;
            }
        });
        lvPostionList = view.findViewById(R.id.PostionList);
        TaskDesc = view.findViewById(R.id.TaskDesc);
        pref = view.getContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
        prefEditor = pref.edit();
    }

    void ClearDisp(){
        LayoutTaskList.removeAllViews();
        TaskDesc.setText("");

    }

    void UpdatePosList() {

        if (PostionList == null) return;
        // The adapter is set only once, so a later reply with a different PosList leaves the first
        // list showing.
        if (lvPostionList.getAdapter() != null)return;      //已经设置好，不必再设置

        ArrayList<String> PostionList1 = new ArrayList<>(); //列表
        for (int i = 0; i < PostionList.size(); i++) {
            PostionList1.add(PostionList.getString(i));
        }

        // 1. 参数和布局等同 ArrayAdapter 构造方法
        final ArrayAdapter<String> PostionAdapter = new ArrayAdapter<String>(lvPostionList.getContext(), R.layout.cell_prof_position);

        // 2.设置 Adapter
        lvPostionList.setAdapter(PostionAdapter);

        // 3 , addAll
        PostionAdapter.addAll(PostionList1);

        // 4, 通知更新
        PostionAdapter.notifyDataSetChanged();
        lvPostionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // 5. 获取 item结果
                String itemResult = PostionAdapter.getItem(position);
                // Marks the position as user-chosen so later task selections keep it.
                PositionIsModified = true;
                Position.setText(itemResult);
            }
        });
    }

    void HdlData() {    //充满LayoutTaskList
        Activity that = CFuncProfTask.that.get();
        if(that == null)return;
        // Stops before inflating views into an activity that has already been destroyed.
        if(that.isDestroyed())return;

        LayoutTaskList.removeAllViews();    //先清空所有子控件

        // Worked layout: in a container 900 px wide, Item_Width is 300 and each button is 300 px
        // minus 8 dp wide; item 4 goes to column 4 % 3 = 1 and row 4 / 3 = 1, so left is 300 px
        // plus 3 dp and top is 88 dp.
        int Item_Width =(LayoutTaskList.getMeasuredWidth() / 3);
        int BtnWidth = Item_Width - CAutoApp.dip2px(8);
        final int BtnHeight = CAutoApp.dip2px(80);
        final int BtnDy = CAutoApp.dip2px(88);
        LayoutInflater inflater = that.getLayoutInflater();
        for (int i =0; i < ProfTaskList.size(); i++) {
            JSONObject prof = ProfTaskList.getJSONObject(i);
            int dx = (i % 3) * Item_Width+CAutoApp.dip2px(3);
            int dy = (i / 3) * BtnDy;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(BtnWidth, BtnHeight);
            lp.leftMargin = dx;
            lp.topMargin = dy;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Inflated without a parent; the FrameLayout params given to addView set its size and
            // position.
            View newView = inflater.inflate(R.layout.proftask_item, null, false);
            LayoutTaskList.addView(newView, lp);

            String image = Util.getString(prof, "Logo");
            String name = Util.getString(prof, "Name");

            ImageView pLogo = newView.findViewById(R.id.ProfLogo);
            TextView pName = newView.findViewById(R.id.ProfName);

            GlideApp.with(that).load(image).into(pLogo);
            pName.setText(name);

            // The tag links a click back to this task's index in oncstask.
            newView.setTag(i);
            newView.setOnClickListener(oncstask);
        }

        // Selects the first task after every rebuild, refreshing the description and applying its
        // default position unless the user picked one; OrigCurrIndex keeps its old value.
        SelectProfTask(0);
    }

    protected void hintKeyBoard() {
        //拿到InputMethodManager
        Activity that = CFuncProfTask.that.get();
        if(that == null)return;
        InputMethodManager imm = (InputMethodManager) that.getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (!imm.isActive())
            return;
        View v = that.getCurrentFocus();
        // With nothing focused, a fresh unattached view stands in; its window token is null, and
        // the hide call sits in a try block.
        if(v==null)v = new View(that);
        //拿到view的token 不为空
        try{
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        catch (Exception e){}
    }


    public void Init(View view_FunctionProfTask, View StartWorking){
        vStartWorking = StartWorking;
        // The activity found from the view is what HdlData and hintKeyBoard later fetch through
        // the weak reference.
        CFuncProfTask.that = new WeakReference<Activity>(CAutoApp.getActivityFromView(view_FunctionProfTask));
        InitId(view_FunctionProfTask);
        // Touch focus is held back until the posted runnable has started the refresh, where it is
        // turned on again.
        Position.setFocusableInTouchMode(false);

        // This Handler binds to the calling thread's looper, so Init has to be called on a thread
        // that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //execute the task
                DoRefresh();
                Position.setEnabled(true);
                Position.setFocusableInTouchMode(true);

            }
        }, 10);
    }
}
