package net.bravevel.app.emoji;

/** One emoji of the keyboard (the Unicode emoticons U+1F600..U+1F64F); in a text it is written "[hex]". */
public class Emojicon {
    static final int FIRST = 0x1F600, LAST = 0x1F64F;
    final int value;

    public Emojicon(int value) {
        this.value = value;
    }

    public String getRemote() {
        return "[" + Integer.toHexString(value) + "]";
    }
}
