package net.bravevel.app.base;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import net.bravevel.app.AppContext;

/** Watches the picture store and reports each new screenshot with its file path. */
public abstract class ScreenshotListener {
    private ContentObserver mObserver;

    public abstract void onScreenshotDetected(String path);

    public void startListening() {
        if (mObserver != null) return;
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                String path = lastImagePath();
                if (path != null && path.toLowerCase().contains("screenshot")) onScreenshotDetected(path);
            }
        };
        resolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListening() {
        if (mObserver == null) return;
        resolver().unregisterContentObserver(mObserver);
        mObserver = null;
    }

    static ContentResolver resolver() {
        return AppContext.context().getContentResolver();
    }

    static String lastImagePath() {
        try (Cursor c = resolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
