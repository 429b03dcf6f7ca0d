package net.bravevel.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a message, shown while work is in progress. */
public class WaitDialog extends Dialog {
    private final TextView mMessage;

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setPadding(pad, 0, 0, 0);
        layout.addView(mMessage);
        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
