/*
 * Drives a title bar that steps through records: a CSeekBase touch handler reports a direction,
 * the subclass answers through IsBegin and IsLast whether a step is possible, and a debounced
 * Runnable on a Handler then calls DoNext and Disp while a wait dialog shows. The two icon-font
 * arrows are hidden at either end, and NotifyDataChanged refreshes the title and phone model text.
 * Field initializers such as SeekTime run before the constructor body, so Init can already use
 * them.
 */
package com.IxneRel.FuncList;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.Proto1Che8.Proto1Che8;
import com.RaldaTo.CAutoApp;
import com.RaldaTo.CStorageDetail;
import com.IxneRel.Main.CSeekBase;
import com.IxneRel.Main.CTodayString;
import com.IxneRel.R;

import net.bravevel.app.ui.dialog.DialogHelper;
import net.bravevel.app.ui.dialog.WaitDialog;

public abstract class CFuncCommonTitle {
    WaitDialog _waitDialog = null;

    TextView phone = null;
    TextView title = null;
    TextView icon_font_1 = null;
    TextView icon_font_2 = null;

    void Init(Activity _activity, View view) {
        title = (TextView) view.findViewById(R.id.title);
        phone = (TextView) view.findViewById(R.id.phone);
        icon_font_1 = (TextView) view.findViewById(R.id.icon_font_1);
        icon_font_2 = (TextView) view.findViewById(R.id.icon_font_2);
        icon_font_1.setTypeface(CAutoApp.iconfont);
        icon_font_2.setTypeface(CAutoApp.iconfont);
        _waitDialog = DialogHelper.getWaitDialog(_activity, _activity.getString(R.string.loading));
        SeekTime.ViewSetOnTouchListener(view);
    }

    /**
     * Direction of the pending step, stored here because RunnableDisp reads it later.
     */
    int Next = 0;
    CSeekBase SeekTime = new CSeekBase() {
        @Override
        public void DispNext(int next) {
            // A negative value steps backward and a positive one forward; at either end a short
            // tip is shown and nothing is scheduled.
            if ((next < 0) && (IsBegin())) {
                CAutoApp.ShortTips("已经到第1条记录");
                return;
            }
            if ((next > 0) && (IsLast())) {
                CAutoApp.ShortTips("已经到最后1条记录");
                return;
            }
            Next = next;
            DelayDisp();
        }
    };

    abstract boolean DoNext(int dir);

    abstract String GetTitleStr();

    Runnable RunnableDisp = new Runnable() {
        @Override
        public void run() {
            // Disp runs only when DoNext reports a move; the dialog is hidden either way.
            if (DoNext(Next)) Disp();
            _waitDialog.hide();
        }
    };
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object.
     */
    Handler HdlDisp = new Handler();

    void DelayDisp() {
        // Cancelling first collapses rapid gestures: two swipes within 100 ms run DoNext only
        // once, using the direction stored last.
        HdlDisp.removeCallbacks(RunnableDisp);
        _waitDialog.show();
        HdlDisp.postDelayed(RunnableDisp, 100);
    }

    public void ViewSetOnTouchListener(View view) {
        SeekTime.ViewSetOnTouchListener(view);
    }

    public CFuncCommonTitle(Activity _activity, View view) {
        Init(_activity, view);
        SeekTime.ViewSetOnTouchListener(view);
    }

    void DispFinger() {
        if (IsBegin()) icon_font_1.setVisibility(View.INVISIBLE);
        else icon_font_1.setVisibility(View.VISIBLE);
        if (IsLast()) icon_font_2.setVisibility(View.INVISIBLE);
        else icon_font_2.setVisibility(View.VISIBLE);
    }

    void NotifyDataChanged(Proto1Che8.TRPMTestReport _TRPMTestReport) {
        DispFinger();
        title.setText(GetTitleStr());
        CStorageDetail detail = CTodayString.Instance().GetStorageDetail();
        // The phone field is optional in the layout, so a missing view just skips the model text.
        if (phone != null) {
            phone.setText(detail.GetPhoneModel());
        }
        DispFinger();
    }

    abstract boolean IsBegin();

    abstract boolean IsLast();

    abstract void Disp();
}
