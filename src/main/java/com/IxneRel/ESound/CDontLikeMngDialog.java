/*
 * Shows the entries of DontLikeList as a full-screen list, newest first, and lets each be removed.
 * CreateNew stores the two arrays and a callback, then hands the object to
 * ActivityFullScreenCommon, which calls Init to bind the list view and back button. The list
 * adapter maps each row to the reversed position in DontLikeList. It resolves the stored path
 * against MusicList to build a "title-artist" label. A cell's remove button deletes that entry
 * from the array in place, rebuilds the list and overwrites DontLikeList.json with the whole
 * array. onDestroy then runs the callback so the caller can react to the edited array.
 */
package com.IxneRel.ESound;

import android.view.View;

import com.NorteTix.UQService.MusicUtils;
import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.CommonList.CCommonListBase;
import com.IxneRel.CommonList.CCommonListBaseCell;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 划歌管理
 */
public class CDontLikeMngDialog implements ActivityFullScreenCommonFunc {

    private WeakReference<ActivityFullScreenCommon> MyActivity;
    JSONArray DontLikeList;
    JSONArray MusicList;
    Runnable callback;

    public static void CreateNew(JSONArray musicList, JSONArray dontLikeList, Runnable callback) {
        CDontLikeMngDialog x = new CDontLikeMngDialog();
        x.callback = callback;
        x.MusicList = musicList;
        x.DontLikeList = dontLikeList;
        ActivityFullScreenCommon.CreateNew(x);
    }

    /**
     * Linear scan that returns the index of the first MusicList entry whose path, taken through
     * MusicUtils.getMusicPath, has the same characters as path, or -1 when none matches.
     */
    int findMusic(String path) {
        for (int i=0; i<MusicList.size(); i++) {
            JSONObject temp = (JSONObject)MusicList.get(i);
            String MusicPath = MusicUtils.getMusicPath(temp);
            if (path.contentEquals(MusicPath)) return i;
        }
        return -1;
    }

    public void Init(final ActivityFullScreenCommon activity2) {
        MyActivity = new WeakReference<>(activity2);

        ListBase.InitList(activity2.findViewById(R.id.v_dontlikelist));

        activity2.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity2.finish();
            }
        });

        ListBase.notifyDataSetChanged();
    }

    CCommonListBase ListBase = new CCommonListBase() {
        @Override
        public void OnItemClickListener(int idx, View v) {
            return;
        }
        @Override
        public int getCount() {
            if (DontLikeList == null)
                return 0;
            else
                return DontLikeList.size();
        }
        @Override
        public JSONObject GetData(int from) {
            if (DontLikeList == null) return null;
            else if (from<0 || from>DontLikeList.size())  return null;
            // Rows are read back to front: with 5 entries, row 0 reads element 4 and row 4 reads
            // element 0, so the last-appended path is shown first.
            int from2= DontLikeList.size() - 1 - from;
            String path = (String)DontLikeList.get(from2);
            int idxMusic = findMusic(path);
            // A path with no matching song yields an object without MusicName, so the cell gets no
            // name to show.
            if (idxMusic < 0) return new JSONObject();
            JSONObject dataItem = (JSONObject)MusicList.get(idxMusic);
            String MusicName=String.format("%s-%s",
                    Util.getString(dataItem,"title"),
                    Util.getString(dataItem,"artist"));
            JSONObject obj = new JSONObject();
            obj.put("MusicName", MusicName);
            return obj;
        }
        @Override
        public void Query() {
            // The data is already in memory, so the query is marked finished at once.
            ListBase.QueryEnd();
        }
        @Override
        public Class<?> GetCellClsType(int idx) {
            return null;
        }
        // Each cell is built by reflection and gets a remove listener that edits DontLikeList
        // through this dialog.
        public CCommonListBaseCell GetCellObj(int idx) {
            CellDontLikeMng c = null;
            try {
                c = CellDontLikeMng.class.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            c.SetOnRemoveItemListen(new CellDontLikeMng.OnRemoveItemListen() {
                @Override
                public void RemoveItem(int idx) {
                    if (DontLikeList == null)
                        return;
                    else if (idx<0 || idx>DontLikeList.size())
                        return;

                    // Uses the same reversal as GetData, so row 0 removes the last element of the
                    // array.
                    int from2= DontLikeList.size() - 1 - idx;
                    // The array is the one passed to CreateNew, so the caller's array loses this
                    // entry too.
                    DontLikeList.remove(from2);
                    // The list is re-initialised on the activity's view so that row indexes match
                    // the shortened array.
                    ListBase.InitList(MyActivity.get().findViewById(R.id.v_dontlikelist));
                    // 存储到文件去
                    File data2 = CAutoApp.GetBaseStorageDir("uqchecom");
                    File file = new File(data2, "DontLikeList.json");
                    // The whole remaining array is serialised and written over the file after each
                    // removal.
                    CAutoApp.Str2File(DontLikeList.toJSONString(), file);
                }
            });
            return c;
        }
    };


    public int GetLayoutId() {
        return R.layout.dontlike_mng2;
    }
    public void onDestroy() {
        if (callback != null) {
            // Runs when the page is torn down, after any removals have been saved.
            callback.run();
        }
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
