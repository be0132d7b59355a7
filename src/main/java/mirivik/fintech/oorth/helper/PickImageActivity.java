package mirivik.fintech.oorth.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import mirivik.fintech.oorth.R;

/**
 * Lets the user choose photos from the device's gallery and hands back their paths: the system
 * picker (several at once where allowed) is opened for at most "KEY_LIMIT_MAX_IMAGE" and at least
 * "KEY_LIMIT_MIN_IMAGE" photos; each chosen photo is copied into the app's cache and the copies'
 * paths come back as the string list "KEY_DATA_RESULT". Fewer photos than the minimum, or none,
 * cancel.
 */
public class PickImageActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    private int maxImages = 1, minImages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxImages = Math.max(1, getIntent().getIntExtra("KEY_LIMIT_MAX_IMAGE", 1));
        minImages = Math.max(1, getIntent().getIntExtra("KEY_LIMIT_MIN_IMAGE", 1));
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxImages > 1);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.action_gallery)), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.size() > maxImages) {
            Toast.makeText(this, getString(R.string.konfirmasi_maksimum_upload_photo), Toast.LENGTH_SHORT).show();
            while (uris.size() > maxImages) uris.remove(uris.size() - 1);
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = copyToCache(uri, paths.size());
            if (path != null) paths.add(path);
        }
        if (paths.size() < minImages) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra("KEY_DATA_RESULT", paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** Copies the picked photo into the cache folder and returns the copy's path, or null. */
    private String copyToCache(Uri uri, int index) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
