package net.bravevel.app.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.bravevel.app.util.TDevice;

/** A grid of the emoji with a delete key at the end, shown in place of the soft keyboard. */
public class EmojiKeyboardFragment extends Fragment {
    private OnEmojiClickListener mListener;
    private boolean mShow;
    private View mView;

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> keys = new ArrayList<>();
        for (int v = Emojicon.FIRST; v <= Emojicon.LAST; v++) keys.add(new String(Character.toChars(v)));
        keys.add("删除");
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, keys));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) return;
                if (position == keys.size() - 1) mListener.onDeleteButtonClick(view);
                else mListener.onEmojiClick(new Emojicon(Emojicon.FIRST + position));
            }
        });
        mView = grid;
        show(mShow);
        return grid;
    }

    public boolean isShow() {
        return mShow;
    }

    public void showEmojiKeyBoard() {
        show(true);
    }

    public void hideEmojiKeyBoard() {
        show(false);
    }

    private void show(boolean show) {
        mShow = show;
        if (mView != null) mView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideSoftKeyboard() {
        if (getActivity() != null) TDevice.hideSoftKeyboard(getActivity().getCurrentFocus());
    }

    public void showSoftKeyboard(EditText editText) {
        TDevice.showSoftKeyboard(editText);
    }
}
