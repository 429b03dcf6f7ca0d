// Stand-in for Matisse (not served by any registry here): only the members this app calls; picks through the system's picker (and camera).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private static Uri captured;
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> types) {
        return new SelectionCreator(activity, types);
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> r = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) r.add(clip.getItemAt(i).getUri());
        else if (data != null && data.getData() != null) r.add(data.getData());
        else if (captured != null) r.add(captured);
        captured = null;
        return r;
    }

    public static final class SelectionCreator {
        private final Activity activity;
        private final Set<MimeType> types;
        private int max = 1;
        private boolean capture;
        private CaptureStrategy strategy;

        SelectionCreator(Activity activity, Set<MimeType> types) {
            this.activity = activity;
            this.types = types;
        }

        public SelectionCreator countable(boolean b) { return this; }

        public SelectionCreator maxSelectable(int n) { max = n; return this; }

        public SelectionCreator gridExpectedSize(int px) { return this; }

        public SelectionCreator restrictOrientation(int o) { return this; }

        public SelectionCreator thumbnailScale(float s) { return this; }

        public SelectionCreator theme(int style) { return this; }

        public SelectionCreator capture(boolean b) { capture = b; return this; }

        public SelectionCreator captureStrategy(CaptureStrategy s) { strategy = s; return this; }

        public SelectionCreator imageEngine(ImageEngine e) { return this; }

        public void forResult(int requestCode) {
            String[] mimes = new String[types.size()];
            int i = 0;
            for (MimeType t : types) mimes[i++] = t.mime;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, mimes).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
            Intent chooser = Intent.createChooser(pick, null);
            captured = null;
            if (capture && strategy != null) {
                try {
                    File dir = strategy.isPublic ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    Uri out = FileProvider.getUriForFile(activity, strategy.authority, new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
                    Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cam});
                    captured = out;
                } catch (RuntimeException e) {
                    // no provider for this authority: picking only
                }
            }
            activity.startActivityForResult(chooser, requestCode);
        }
    }
}
