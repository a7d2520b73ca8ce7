// Stand-in for Boxing's picker (com.bilibili.boxing.Boxing): picks images with the system picker (ACTION_GET_CONTENT) and gives back local file paths.
package com.bilibili.boxing;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;

public class Boxing {
    private static Context context;

    public static void start(Activity activity, int requestCode, boolean multiple) {
        context = activity.getApplicationContext();
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple), requestCode);
    }

    /** File uris are used in place; other picks are copied into the cache directory. */
    public static ArrayList<String> getResult(Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        // A null data intent throws here in this stub, whereas Boxing's getResult returns null for
        // it.
        ClipData clip = data.getClipData();
        for (int i = 0; i < (clip != null ? clip.getItemCount() : 1); i++) {
            Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            try {
                File file = File.createTempFile("boxing", ".jpg", context.getCacheDir());
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    FileUtils.copy(in, out);
                }
                paths.add(file.getPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return paths;
    }
}
