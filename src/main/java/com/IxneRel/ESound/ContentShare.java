/*
 * Turns an incoming VIEW or SEND intent into a local file path. receiveActionSend takes the Uri
 * from the intent data or EXTRA_STREAM and passes it to getFileFromUri. Non-content Uris become an
 * absolute path directly. Content Uris are queried for the DATA column; when that column is
 * absent, the stream is copied into the app's Song storage directory and the copy's path is
 * returned. One shared instance is reached through get().
 */
package com.IxneRel.ESound;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.RaldaTo.CAutoApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部文件（音乐）分享给应用时，取得文件路径
 */

public class ContentShare {

    /**
     * The holder class defers creating the shared instance until get() is first called, relying on
     * class initialisation for one-time creation.
     */
    private static class SingletonHolder {
        private static ContentShare instance = new ContentShare();
    }

    public static ContentShare get() {
        return SingletonHolder.instance;
    }

    /**
     * 接收外部文件（音乐），取得其文件路径
     * @param intent
     */
    public String receiveActionSend(Intent intent, Context context) {

        String action = intent.getAction();
        String type = intent.getType();

        // 取得分享类型
        if (null == type) {
            Log.v("IxneRel", String.format("ContentShare invalid type[%s]", type));
            return null;
        }

        // 取得分享action
        if (!(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action))) {
            Log.v("IxneRel", String.format("ContentShare invalid action[%s]", action));
            return null;
        }

        // 取得Intent传上来的uri
        Log.v("IxneRel", String.format("ContentShare action[%s]", action));
        // Data is tried first, and EXTRA_STREAM only when data is null.
        Uri uri = intent.getData();
        if (null == uri) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }

        // 通过uri取得音乐文件的绝对路径
        Log.v("IxneRel", String.format("ContentShare uri[%s]", null == uri ? null : uri.getPath()));
        String result = getFileFromUri(context, uri);
        // An empty path is treated like no path, so callers only ever receive null or a non-empty
        // string.
        if(result == null || result.isEmpty()){
            return null;
        }
        Log.v("IxneRel", String.format("ContentShare filePath[%s]", result));
        return result;
    }

    public static String getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String uriScheme = uri.getScheme();
        String path = null;

        // A Uri with no scheme is treated as a file path. Every scheme other than content also
        // falls to the file branch, since default shares that case label.
        switch (uriScheme == null ? "file" : uriScheme) {
            case "file":
            default:
                // uri is local file path
                path = new File(uri.getPath()).getAbsolutePath();
                break;
            case "content":
                // uri is content path
                path = getFilePathFromContentUri(context, uri);
                break;
        }

        return path;
    }

    /**
     * @Description From Content uri to get absolute file path
     * @Params [context, uri]
     * @Return java.lang.String
     */
    private static String getFilePathFromContentUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String filePath = null;

        // DISPLAY_NAME is requested alongside DATA so the copy fallback has a file name when the
        // provider offers no DATA column.
        String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }

        // Only the first row is read, and an empty cursor leaves filePath null.
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (columnIndex > -1) {
                filePath = cursor.getString(columnIndex);
            } else {
                // 没有_data列时，把内容复制到本地文件
                filePath = getPathFromInputStreamUri(context, uri, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            }
        }

        cursor.close();

        return filePath;
    }

    /**
     * @Description From Content uri to get Absolute file path
     * @Params [context, uri, displayName]  File Content
     * @Return java.lang.String
     */
    private static String getPathFromInputStreamUri(Context context, Uri uri, String displayName) {
        InputStream inputStream = null;
        String filePath = null;

        // Without an authority nothing is opened and null is returned. Any exception while opening
        // or copying is swallowed and also leaves null. This includes a null stream, which makes
        // createTemporalFileFrom return null.
        if (uri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                File file = createTemporalFileFrom(context, inputStream, displayName);
                filePath = file.getPath();
            } catch (Exception e) {
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
        }

        return filePath;
    }

    /**
     * @Description copy from uri
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String displayName) throws IOException {
        if (inputStream == null) {
            return null;
        }

        // Copies in 8192-byte chunks until read returns -1. An existing file of the same name is
        // deleted first, so a later share with the same display name replaces the earlier copy.
        byte[] buffer = new byte[8192];
        int bytesRead;

        // 只取文件名，防止路径穿越
        File targetFile = new File(CAutoApp.GetBaseStorageDir("Song"), new File(displayName).getName());

        if (targetFile.exists()) {
            targetFile.delete();
        }

        // The output stream is closed in finally even when a write fails. The IOException from the
        // write still propagates to getPathFromInputStreamUri, where it is swallowed.
        OutputStream outputStream = new FileOutputStream(targetFile);

        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

}
