package com.IxneRel.Common;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes each uncaught exception to files/crash/<time>.txt, then hands it to the previous handler. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    static final CrashHandler sInstance = new CrashHandler();
    Thread.UncaughtExceptionHandler mDefault;
    File mDir;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mDir = new File(context.getFilesDir(), "crash");
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefault = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            mDir.mkdirs();
            StringWriter s = new StringWriter();
            e.printStackTrace(new PrintWriter(s));
            String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".txt";
            java.nio.file.Files.write(new File(mDir, name).toPath(), s.toString().getBytes("UTF-8"));
        } catch (Exception ignored) {
        }
        if (mDefault != null) mDefault.uncaughtException(t, e);
    }
}
