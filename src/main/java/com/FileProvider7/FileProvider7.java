package com.FileProvider7;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

/** Hands a file to another app through the content:// uri of the manifest's provider. */
public class FileProvider7 {
    public static final String AUTHORITY = "com.FileProvider7.fileprovider";

    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
