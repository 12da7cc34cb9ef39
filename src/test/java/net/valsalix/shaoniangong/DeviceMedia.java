package net.valsalix.shaoniangong;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's part that tests play: the Pictures folder and the media provider, which names each
 * picture's file in its DATA column (shared pictures have none) and gives the camera a content Uri
 * for the app's file (Android does so for apps that target below 30).
 */
public class DeviceMedia extends ContentProvider {
    private static final Map<Uri, String> files = new HashMap<>();

    static File install() {
        files.clear();
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        return pictures;
    }

    /** A picture in the gallery, as the picker hands it back. */
    static Uri add(File file) {
        Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
        files.put(uri, file.getPath());
        return uri;
    }

    /** A picture that the picker hands back from a provider which names no file for it. */
    static Uri share(final String content) {
        Uri uri = Uri.parse("content://media/external/images/media/shared");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        return uri;
    }

    static File fileOf(Uri uri) {
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : new File(files.get(uri));
    }

    static void write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String path = files.get(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {path == null ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[] {path == null ? "shared.jpg" : path});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
