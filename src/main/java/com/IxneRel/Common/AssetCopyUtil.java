package com.IxneRel.Common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopyUtil {
    /** Copies assets/assetDir with its subfolders to files/assetDir; existing files are kept unless overwrite. */
    public static void copyAssetDirectoryToFilesDir(Context context, String assetDir, boolean overwrite) {
        try {
            Copy(context.getAssets(), assetDir, new File(context.getFilesDir(), assetDir), overwrite);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void Copy(AssetManager am, String path, File dest, boolean overwrite) throws IOException {
        String[] list = am.list(path);
        if (list != null && list.length > 0) {
            dest.mkdirs();
            for (String n : list) Copy(am, path + "/" + n, new File(dest, n), overwrite);
            return;
        }
        if (dest.exists() && !overwrite) return;
        boolean opened = false;
        try (InputStream in = am.open(path); OutputStream out = new FileOutputStream(dest)) {
            opened = true;
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        } catch (IOException e) {
            // a folder with no files lists empty and cannot be opened
            if (opened) dest.delete();
        }
    }
}
