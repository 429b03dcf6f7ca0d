package net.bravevel.app.emoji;

import android.view.View;

public interface OnEmojiClickListener {
    void onEmojiClick(Emojicon emojicon);

    void onDeleteButtonClick(View backspace);
}
