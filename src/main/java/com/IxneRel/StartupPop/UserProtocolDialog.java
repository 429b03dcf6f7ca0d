package com.IxneRel.StartupPop;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.IxneRel.Common.CWebDialog;
import com.zf.iosdialog.widget.iosAlertDialog;

/** The user agreement asked for at the first start: the two pages open from their links; 同意 runs onAccept, 不同意 leaves the app. */
public class UserProtocolDialog {
    public static void CreateNew(final Activity activity, final Runnable onAccept) {
        iosAlertDialog dialog = new iosAlertDialog(activity).builder();
        dialog.setTitle("用户协议和隐私政策")
                .setMsg("欢迎使用！请您仔细阅读")
                .setCancelable(false)
                .setNegativeButton("不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();
                    }
                })
                .setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAccept.run();
                    }
                });
        TextView tv = dialog.getTextView();
        SpannableStringBuilder sb = new SpannableStringBuilder(tv.getText());
        Link(sb, activity, "《用户协议》", "agreement.html");
        sb.append("和");
        Link(sb, activity, "《隐私政策》", "privage.html");
        sb.append("，点击【同意】即表示您已阅读并同意全部条款。");
        tv.setText(sb);
        tv.setGravity(Gravity.START);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();
    }

    static void Link(SpannableStringBuilder sb, final Activity activity, final String name, final String page) {
        int start = sb.length();
        sb.append(name);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CWebDialog.Show(activity, "file:///android_asset/" + page, name.substring(1, name.length() - 1));
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
