package net.bravevel.app.emoji;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Emoji in texts: the text keeps each emoji's code "[hex]", a span shows it as the emoji. */
public class InputHelper {
    static final Pattern CODE = Pattern.compile("\\[([0-9a-f]{5})\\]");

    static class EmojiSpan extends ReplacementSpan {
        final String glyph;

        EmojiSpan(int value) {
            glyph = new String(Character.toChars(value));
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) paint.getFontMetricsInt(fm);
            return (int) Math.ceil(paint.measureText(glyph));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.drawText(glyph, x, y, paint);
        }
    }

    /** Puts the emoji in place of the selection. */
    public static void input2OSC(EditText editText, Emojicon emojicon) {
        Editable t = editText.getText();
        int a = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int b = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        String code = emojicon.getRemote();
        t.replace(a, b, code);
        t.setSpan(new EmojiSpan(emojicon.value), a, a + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Deletes the selection, else the emoji or character before the cursor. */
    public static void backspace(EditText editText) {
        Editable t = editText.getText();
        int a = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int b = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (a == b && b > 0) {
            a = b - Character.charCount(Character.codePointBefore(t, b));
            for (EmojiSpan s : t.getSpans(b - 1, b, EmojiSpan.class))
                if (t.getSpanEnd(s) == b) a = t.getSpanStart(s);
        }
        if (a >= 0 && a < b) t.delete(a, b);
    }

    public static Spannable displayEmoji(Resources res, CharSequence text) {
        SpannableStringBuilder b = new SpannableStringBuilder(text);
        Matcher m = CODE.matcher(b);
        while (m.find()) {
            int v = Integer.parseInt(m.group(1), 16);
            if (v >= Emojicon.FIRST && v <= Emojicon.LAST)
                b.setSpan(new EmojiSpan(v), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return b;
    }
}
