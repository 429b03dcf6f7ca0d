/*
 * CreateNew opens no page: it reads AIMusicType from the given data and passes it straight to
 * MainActivity.SelectVersionEngineSound. Init, used when the class runs as a full-screen page,
 * wires two buttons. Each finishes the page and then selects by a value read from FuncData:
 * AIMusicType for one button, SeekESId through SelectVersionEngineSoundSeek for the other.
 */
package com.IxneRel.ESound;

import android.view.View;

import com.IxneRel.Common.ActivityFullScreenCommon;
import com.IxneRel.Common.ActivityFullScreenCommonFunc;
import com.IxneRel.Common.Util;
import com.IxneRel.Main.MainActivity;
import com.IxneRel.R;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class CYunChe51SelectDialog implements ActivityFullScreenCommonFunc {
    JSONObject FuncData;
    WeakReference<ActivityFullScreenCommon> that;

    public static void CreateNew(JSONObject functionData) {
        String AIMusicType = Util.getString(functionData,"AIMusicType");
        MainActivity.Instance().SelectVersionEngineSound(AIMusicType);
    }

    public void Init(final ActivityFullScreenCommon activity) {
        activity.findViewById(R.id.btnOK3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is finished before the selection call, so the selection runs after this
                // page has been asked to close.
                activity.finish();
                String AIMusicType = Util.getString(FuncData,"AIMusicType");
                MainActivity.Instance().SelectVersionEngineSound(AIMusicType);
            }
        });
        activity.findViewById(R.id.btnOK8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                String SeekESId = Util.getString(FuncData,"SeekESId");
                MainActivity.Instance().SelectVersionEngineSoundSeek(SeekESId);
            }
        });
    }

    public int GetLayoutId() {
        return R.layout.yunche51_select;
    }
    public void onDestroy() {
    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
