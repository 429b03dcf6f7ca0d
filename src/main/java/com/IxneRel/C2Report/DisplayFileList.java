/*
 * Lists one directory's files, lets the user upload and share a single file, and deletes the
 * checked files. Open puts the directory in a static field before starting the activity, and
 * DispFiles reads that field, using external storage when it is null. The delete button asks for
 * confirmation, deletes the checked files, and then lists the directory again with a new adapter.
 */
package com.IxneRel.C2Report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.IxneRel.Common.CShareBase;
import com.IxneRel.R;
import com.zf.iosdialog.widget.iosAlertDialog;

import java.io.File;

import net.bravevel.app.base.BaseActivity;

public class DisplayFileList extends BaseActivity {
    /**
     * Static so that Open can hand the directory over without Intent extras; it keeps its value
     * for later openings.
     */
    static File FilePath = null;

    public static void Open(Context ctx, File File) {
        FilePath = File;
        ctx.startActivity(new Intent(ctx, DisplayFileList.class));
    }

    ListView listView = null;
    DirListFileAdapter fileAdapter = null;
    File data[] = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2report_dirlist_activity);
        init();
    }

    /**
     * A new adapter is built on each call, so all check marks are cleared after every refresh.
     */
    void DispFiles() {
        File file = FilePath;
        if (file == null)
            file = Environment.getExternalStorageDirectory();
        data = file.listFiles();
        // listFiles() gives null when the directory can't be read
        if (data == null)
            data = new File[0];
        fileAdapter = new DirListFileAdapter(this, data, file) {
            @Override
            void ActionFile(int idx) {
                // data is read at tap time; DispFiles replaces data and the adapter together, so
                // idx indexes the listing this adapter was built from.
                UploadFile(data[idx]);
            }
        };
        listView.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
    }

    void UploadFile(File f) {
        new C2ReportUpload(this, f) {
            @Override
            void DoSuccess(String uu) {
                CShareBase.ShareImage(DisplayFileList.this, fname);
            }
        };
    }

    void init() {
        listView = findViewById(R.id.dirlist_listView);
        DispFiles();
        findViewById(R.id.delselected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDel();
            }
        });
    }

    void TipsDel() {
        final iosAlertDialog Diag = new iosAlertDialog(this);
        Diag.builder();
        Diag.setTitle("删除报告");
        Diag.setMsg("删除选择的报告吗？");
        Diag.getTextView().setGravity(Gravity.LEFT);
        Diag.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Diag.dismiss();
            }
        });
        Diag.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean IsDel = false;
                // IsCheckedList has the same length as data, because the adapter was built from
                // this array. IsDel is set once any file is checked, whatever delete() returns,
                // and only then is the directory listed again.
                for (int ii = 0; ii < data.length; ii++) if (fileAdapter.IsCheckedList[ii]) {
                    data[ii].delete();
                    IsDel = true;
                }
                if (IsDel) DispFiles();
            }
        });
        Diag.setCancelable(false);
        Diag.show();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "二手车检测报告";
    }
}
