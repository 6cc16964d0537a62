package com.ixtavia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The device's media store: it scans the file a camera intent names (as Android 11+ does for an
 * app targeting API 28) into a content URI, and resolves a content URI to the file last scanned
 * or picked. Install it before a screen asks for a picture; for the camera, write the photo to
 * file, for the gallery, set file and answer with IMAGE.
 */
public class DeviceMedia extends ContentProvider {
    public static final Uri IMAGE = Uri.parse("content://media/external/images/media/1");
    public File file;

    public static DeviceMedia install() {
        return Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        file = new File(arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, IMAGE);
        return out;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{file.getPath()});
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
