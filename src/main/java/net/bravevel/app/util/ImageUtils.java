package net.bravevel.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Image file helpers. */
public class ImageUtils {
    /** The picture of a file, or null when it cannot be decoded. */
    public static Bitmap getBitmapByPath(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }
}
