/*
 * Uploads pending profile task directories from the report storage folder to a server, one
 * directory and one file at a time. A run starts from CreateNew, passes WiFi and busy checks and a
 * confirmation dialog, then walks DirList through Handler posts. For each file it first posts a
 * check request, and the server's reply decides whether to upload the file or skip it. The walk is
 * driven by the HTTP callbacks, which share the instance's index and current-directory fields. A
 * directory whose files all finish gets an uploadflag.txt marker, so later counts skip it, and
 * DoEnd reports the totals.
 */
package com.IxneRel.Prof;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.NorteTix.CAutoMgr;
import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.MainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zf.iosdialog.widget.iosAlertDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.bravevel.app.AppContext;

public class CProfUpload {
    /**
     * This is non-null while a run is active. StartUpload sets it, DoEnd clears it, and CreateNew
     * checks it so a second run cannot start on top of the first.
     */
    static CProfUpload s_instance;
    static MainActivity mainActivity;

    /**
     * TaskNum is the pending count taken at start. TaskSeq counts the tasks whose TaskInfo parsed,
     * and both feed the progress text.
     */
    int TaskNum = 0;
    int TaskSeq = 0;
    File[] DirList = null;
    File[] FileList = null;

    /**
     * DirSeq indexes DirList and FileSeq indexes FileList. FileSeq advances right after each check
     * request is posted, so it is one past the file being handled when responses arrive.
     */
    int DirSeq = 0;
    int FileSeq = 0;

    /**
     * These hold the state of the directory being processed. ParseTaskData sets them, and the
     * check, upload and flag-writing steps read them.
     */
    File UploadDir = null;
    String SubDirName = null;

    ProfTaskEntity Data = null;

    public static File GetReportSaveDir()
    {
        return CAutoApp.GetBaseStorageDir("IxneRelProf");
    }

    /**
     * Counts the directories whose flag file was written during this run.
     */
    int SuccessNum=0;

    /**
     * A directory counts as pending when it holds TaskInfo.json and lacks uploadflag.txt. Plain
     * files and null entries are not counted, and an unlistable base folder gives 0.
     */
    public static int GetUploadTaskNum()
    {
        File dir = GetReportSaveDir();
        File[] subfiles = dir.listFiles();
        if (subfiles == null) {
            return 0;
        }

        int ret=0;
        for (int i = 0; i < subfiles.length; i++) {
            File subdir = subfiles[i];

            if (subdir != null) {
                if (subdir.isDirectory()) {
                    File taskinfo = new File(subdir, "TaskInfo.json");
                    if (!taskinfo.exists()) {
                        continue;
                    }

                    File flag = new File(subdir, "uploadflag.txt");
                    if (flag.exists()) {
                        continue;
                    }

                    ret++;
                }
            }
        }

        return ret;
    }

    /**
     * The activity is recorded even when a run is already active, and then the method returns.
     * Otherwise the checks are deferred by 10 ms through a Handler on the calling thread.
     */
    public static void CreateNew(MainActivity main, final boolean OnlyWifi)
    {
        mainActivity = main;

        if(s_instance!=null) {
            return ;
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                DelayCreateNew(OnlyWifi);
            }
        }, 10);
    }

    /**
     * Refuses to start while detection is working or when nothing is pending. On WiFi it asks for
     * confirmation. Off WiFi it returns silently if OnlyWifi is set, and otherwise asks with a
     * data-usage warning. Only the negative button starts the upload.
     */
    public static void DelayCreateNew(final boolean OnlyWifi)
    {
        if(CAutoMgr.Instance().IsWorking())
        {
            CAutoApp.Tips("正在检测中，请在停止检测后上传");
            return ;
        }

        if(GetUploadTaskNum()<=0)
        {
            CAutoApp.Tips("所有文件已经成功上传");
            return ;
        }

        if( CAutoApp.isWifiConnected() )
        {
            iosAlertDialog dlg = new iosAlertDialog(mainActivity);
            dlg.builder();

            dlg.setTitle("上传数据");
            dlg.getTextView().setGravity(Gravity.LEFT);
            dlg.setMsg("当前有WiFi，免流量，需要一点点时间。");
            dlg.setNegativeButton("继续",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StartUpload();
                }

            });

            dlg.setPositiveButton("稍后再传",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }

            });

            dlg.setCancelable(false);
            dlg.show();
        }
        else
        {
            if(OnlyWifi)
            {
                return ;
            }

            iosAlertDialog dlg = new iosAlertDialog(mainActivity);
            dlg.builder();

            dlg.setTitle("上传数据");
            dlg.getTextView().setGravity(Gravity.LEFT);
            dlg.setMsg("当前没有WiFi，继续上传需要消耗一些流量。");
            dlg.setNegativeButton("急用，继续",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StartUpload();
                }

            });

            dlg.setPositiveButton("嗯，稍后",new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }

            });

            dlg.setCancelable(false);
            dlg.show();
        }
    }

    static void StartUpload()
    {
        s_instance = new CProfUpload();
        s_instance.Open();
    }

    CProfUpload()
    {
    }

    /**
     * Snapshots the pending count and the directory list before walking. SuccessNum starts at zero
     * because each run creates a new instance.
     */
    void Open()
    {
        DirSeq = 0;
        TaskSeq = 0;

        TaskNum = GetUploadTaskNum();
        DirList = GetReportSaveDir().listFiles();

        NextDir();
    }

    /**
     * Posts DoNextDir to the message queue instead of calling it. This way, skips and failures do
     * not nest calls, and each HTTP callback returns before the next directory starts.
     */
    void NextDir()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                DoNextDir();
            }
        });
    }

    /**
     * Clearing the singleton first lets CreateNew start a new run. The summary then reads, for
     * example, 3 tasks with 2 uploaded.
     */
    void DoEnd()
    {
        s_instance = null;
        mainActivity.hideWaitDialog();

        iosAlertDialog dlg = new iosAlertDialog(mainActivity);
        dlg.builder();

        dlg.setTitle("上传数据");
        dlg.getTextView().setGravity(Gravity.LEFT);
        dlg.setMsg(String.format("一共%d个任务，成功上传%d个", TaskNum, SuccessNum));
        dlg.setNegativeButton("确定",new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        });

        dlg.setCancelable(true);
        dlg.show();
    }

    /**
     * Skips entries that are null, are not directories, or already carry the flag. Any other entry
     * goes to ParseTaskData, which continues the chain.
     */
    void DoNextDir()
    {
        if(DirSeq>=DirList.length)
        {
            DoEnd();
            return;
        }

        File subdir = DirList[DirSeq];
        DirSeq++;

        if(subdir==null)
        {
            NextDir();
            return;
        }
        if(!subdir.isDirectory())
        {
            NextDir();
            return;
        }

        File flag = new File(subdir, "uploadflag.txt");
        if(flag.exists())
        {
            NextDir();
            return;
        }

        ParseTaskData(subdir);
    }

    /**
     * Resolves a name against the current directory; both the upload body and the size comparison
     * use it.
     */
    File ToFile(String FileName)
    {
        return new File(UploadDir, FileName);
    }

    /**
     * This runs only after every file in the directory was checked or uploaded. The flag it writes
     * makes GetUploadTaskNum and DoNextDir skip the directory later, and SuccessNum grows only if
     * the write and close both succeed.
     */
    void DoEndDir()
    {
        if(UploadDir!=null)
        {
            // 生成上传成功标记
            File doneflag = new File(UploadDir, "uploadflag.txt");
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(doneflag);
                fs.write("uploadflag".getBytes());
                fs.close();

                SuccessNum++;
            }
            catch (Exception e) {
            }
            finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * A directory whose TaskInfo.json reads as null or does not parse is skipped. It gets no flag
     * and does not advance TaskSeq, so it stays pending for a later run.
     */
    void ParseTaskData(File subdir)
    {
        UploadDir = subdir;
        SubDirName = subdir.getName();

        // 任务数据
        File taskinfo = new File(subdir, "TaskInfo.json");
        byte[] buffer = Util.readFromFile(taskinfo.getAbsolutePath(), 0, -1);
        if (buffer == null) {
            NextDir();
            return ;
        }

        Data = null;
        try {
            Data = JSON.parseObject(buffer, ProfTaskEntity.class);
        }
        catch (JSONException ex) {
        }
        if (Data==null) {
            NextDir();
            return ;
        }

        TaskSeq++;
        mainActivity.showWaitDialog(String.format("正在上传%d/%d项任务，当前任务是【%s-%s】", TaskSeq, TaskNum, Data.Name, subdir.getName()));

        FileList = subdir.listFiles();
        if(FileList==null)
        {
            NextDir();
            return;
        }

        // A directory listing with zero files reaches DoEndDir at once through CheckNextFile and
        // is flagged.
        FileSeq = 0;
        CheckNextFile();
    }

    /**
     * When the index passes the end of the list, the directory is finished. Otherwise the server
     * is asked about the file, and CheckHandler decides whether to upload it or move to the next
     * one.
     */
    void CheckNextFile()
    {
        if(FileSeq>=FileList.length)
        {
            DoEndDir();
            NextDir();
            return ;
        }

        String url = CFuncProfTask.ProfUploadURL;

        String uid2 = AppContext.getInstance().getLoginUid2();
        RequestParams params = new RequestParams();
        params.put("uid2", uid2);
        params.put("SubDirName", SubDirName);
        params.put("FileName", FileList[FileSeq].getName());

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60*1000);
        client.post(url, params, CheckHandler);

        // This is incremented after the post because the response arrives asynchronously; the
        // handlers therefore see the next index.
        FileSeq++;
    }


    /**
     * The server-supplied name and url pick the local file and the destination. If the file cannot
     * be opened, the rest of the directory is abandoned without a flag. Progress shows FileSeq,
     * already advanced, as a 1-based number: the first file, at index 0, shows 1/N.
     */
    void UploadFile(String FileName, String url)
    {
        String uid2 = AppContext.getInstance().getLoginUid2();
        RequestParams params = new RequestParams();
        params.put("uid2", uid2);
        params.put("SubDirName", SubDirName);

        File zipfile = ToFile(FileName);
        try {
            params.put("userfile", zipfile);
        } catch(FileNotFoundException e) {
            NextDir();
            return ;
        }

        mainActivity.showWaitDialog(String.format("正在上传%d/%d项任务，当前任务是【%s-%s】，文件【%d/%d】",
                TaskSeq, TaskNum, Data.Name,
                SubDirName, FileSeq, FileList.length));

        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(60*1000);
        client.post(url, params, UploadHandler);
    }

    /**
     * A successful upload goes on to check the next file. A failure drops the rest of the
     * directory and leaves it unflagged.
     */
    AsyncHttpResponseHandler UploadHandler =new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){

            CheckNextFile();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {

            NextDir();
        }

    };


    /**
     * The check reply must parse as JSON with errorCode 0, a FileName and a ProfUploadURL;
     * otherwise the walk moves to the next directory.
     */
    AsyncHttpResponseHandler CheckHandler =new AsyncHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){

            JSONObject obj = null;
            try{
                obj = JSON.parseObject(new String(responseBody));
            } catch(JSONException ex) {
            }

            if(obj==null)
            {
                NextDir();
                return ;
            }

            int errc = obj.getInteger("errorCode");
            if(errc!=0)
            {
                NextDir();
                return;
            }

            String filename = obj.getString("FileName");
            if(filename==null)
            {
                NextDir();
                return ;
            }

            String url = obj.getString("ProfUploadURL");
            if(url==null)
            {
                NextDir();
                return ;
            }

            // 检查文件大小
            int filesize = obj.getInteger("FileSize");
            if(filesize<0)
            {
                UploadFile(filename, url);
                return;
            }
            long localfilesize = ToFile(filename).length();
            if(localfilesize!=filesize)
            {
                UploadFile(filename, url);
                return;
            }
            CheckNextFile();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {

            NextDir();
        }

    };
}
