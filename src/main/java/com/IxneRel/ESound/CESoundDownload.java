/*
 * Fetches a list of files of one type from the server, then downloads them one after another into
 * a folder of that name under the app's files directory. A successful list request hands the body
 * to HdlData, which resets the position and starts Download. Each download callback, on success or
 * failure, calls Download again, so entries run in sequence until DownloadSeq passes the end of
 * the list. FileType, FileList and DownloadSeq are shared by the whole chain, so a new
 * DownloadWavFile call retargets any chain still running.
 */
package com.IxneRel.ESound;

import android.os.Build;

import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.CFuncBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class CESoundDownload {
    private JSONArray FileList = new JSONArray();
    int DownloadSeq = 0;
    String FileType = "";
    public void DownloadWavFile(String FileType)
    {
        this.FileType = FileType;
        RequestParams params = new RequestParams();
        params.setUseJsonStreamer(true);
        params.put("uid", CAutoApp.GenUinStr());
        params.put("phone", "And");
        params.put("Version", 232);

        params.put("NoWechat", !CFuncBase.Instance().wxapi.isWXAppInstalled()?true:false );
        params.put("MANUFACTURER", Build.MANUFACTURER);
        params.put("BRAND", Build.BRAND);
        params.put("IsWifi", CAutoApp.isWifiConnected()?true:false );
        params.put("CMD", "QueryFileList");
        params.put("FileType", FileType);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.setTimeout(6000);
        asyncHttpClient.post("https://api.sample.example/tsvr/NewESound", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onFailure(int s, Header[] headers, byte[] buf, Throwable throwable) {
            }

            @Override
            public void onSuccess(int s, Header[] headers, byte[] buf) {
                HdlData(buf);
            }
        });
    }
    void HdlData(byte[] buf)
    {
        // A null or unparsable body ends the work quietly; a reply without FileList becomes an
        // empty list, so Download stops at once.
        if( buf == null ) return ;
        JSONObject RspJson;
        try {
            RspJson = JSON.parseObject(new String(buf));
        } catch (JSONException e) {
            return;
        }
        if (RspJson == null) {
            return;
        }
        FileList = RspJson.getJSONArray("FileList");
        if( FileList == null ) FileList = new JSONArray();
        DownloadSeq = 0;
        Download();
    }
    void Download()
    {
        if(DownloadSeq >= FileList.size() ) return ;
        JSONObject jsonObj = FileList.getJSONObject(DownloadSeq);
        // The index advances before the request, so the callback's call to Download moves on to
        // the next entry.
        DownloadSeq ++;
        String FileName = Util.getString(jsonObj,"FileName");
        long FileSize = Util.getInt(jsonObj, "FileSize");
        String url = Util.getString(jsonObj, "url");
        File filesDir = CAutoApp.MyContext.getFilesDir(); // 获取应用程序的内部文件存储目录
        File DestFile = new File(filesDir, FileType);
        DestFile.mkdirs();
        // Only the last path part of FileName is used, so every file lands directly in the type
        // folder.
        DestFile = new File(DestFile, new File(FileName).getName());
        // A file whose local length already equals FileSize is skipped; a missing file has length
        // 0, so an entry with FileSize 0 also counts as present.
        if( FileSize == DestFile.length() )
        {
            Download();
            return ;
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(3000);
        AsyncHttpResponseHandler responseHandler = new FileAsyncHttpResponseHandler(DestFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // A failed download alerts the user but still goes on to the next file.
                CAutoApp.Alart("声浪资源下载失败，声浪可能异常，请重新打开APP");
                Download();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Download();
            }
        };
        asyncHttpClient.get(url, new RequestParams(), responseHandler);
    }
}
