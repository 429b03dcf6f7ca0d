package net.bravevel.app.emoji;

import android.text.Editable;

public interface OnSendClickListener {
    void onClickSendButton(Editable input);

    void onClickFlagButton();
}
