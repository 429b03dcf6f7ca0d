package net.bravevel.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.bravevel.app.AppContext;

/** Names of the app's temporary picture files (portrait, crop, upload). */
public class FileUtil {
    /** The file prefix.jpg in the app's picture folder; null when the folder cannot be made. */
    public static File getFilePrefix(String prefix) {
        Context ctx = AppContext.context();
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(ctx.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        return new File(dir, prefix + ".jpg");
    }

    /** As getFilePrefix, with the time added so that each call names a new file. */
    public static File getFilePrefixTimestamp(String prefix) {
        return getFilePrefix(prefix + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()));
    }
}
