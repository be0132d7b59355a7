package mirivik.fintech.oorth.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.feedchat.FeedChatSupport;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * The device's gallery for a screen whose picker asks for a crop: the crop screen gives back the
 * picture it was handed, and the media store keeps a row for each file the app adds to it and
 * answers that file's path, as a device does.
 */
public final class DeviceGallery extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    /** Picks a photo from the gallery for the picker the screen just started, and crops it as asked. */
    public static void pickAndCrop(Activity screen) throws IOException {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceGallery());
        FeedChatSupport.pickFromGallery(screen);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
    }

    /** The rows asked for: by path (a selection argument), else the one the URI names. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (int id = 1; id <= paths.size(); id++) {
            String path = paths.get(id - 1);
            if (args != null ? path.equals(args[0]) : String.valueOf(id).equals(uri.getLastPathSegment())) {
                rows.addRow(new Object[]{id, path});
            }
        }
        return rows;
    }

    // what a provider must answer besides, unused here
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
