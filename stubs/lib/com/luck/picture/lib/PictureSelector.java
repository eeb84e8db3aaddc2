// Stand-in for PictureSelector (not served on Maven Central): not the real library.
// Picks pictures through the system picker, turns the answer into local files, previews one with the system viewer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /** Where obtainMultipleResult, which gets only the Intent, copies picked pictures from. */
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Only pictures can be asked for. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /** The system viewer has its own look, so the style is not used. */
    public PictureSelector themeStyle(int styleId) {
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        // Only the picture at position is shown, while the library opens its own preview screen
        // that pages through all of medias from there.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(medias.get(position).getPath())), "image/*");
        activity.startActivity(intent);
    }

    /** The pictures in the picker's answer (one data Uri or several in ClipData), each as a readable local file. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> medias = new ArrayList<>();
        if (data == null) {
            return medias;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                medias.add(new LocalMedia(localPath(clip.getItemAt(i).getUri())));
            }
        } else if (data.getData() != null) {
            medias.add(new LocalMedia(localPath(data.getData())));
        }
        return medias;
    }

    private static String localPath(Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = appContext.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy picked picture " + uri, e);
        }
        return file.getAbsolutePath();
    }
}
