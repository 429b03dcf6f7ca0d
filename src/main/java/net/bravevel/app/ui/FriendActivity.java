package net.bravevel.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.bravevel.app.base.BaseActivity;

/** Names the friend to mention: the name comes back as the extra "friendname". */
public class FriendActivity extends BaseActivity {
    @Override
    public void initView() {
        setActionBarTitle("@好友");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint("好友的名字");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = name.getText().toString().trim();
                if (s.isEmpty()) return;
                setResult(RESULT_OK, new Intent().putExtra("friendname", s));
                finish();
            }
        });
        root.addView(name);
        root.addView(ok);
        setContentView(root);
    }

    @Override
    public void initData() {
    }
}
