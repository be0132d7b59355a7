/*
 * Files are found by walking external storage from its root, not through the media store that the
 * library's picker queries. Directories up to depth 4 are listed, so a file at most five folders
 * below the root is reached. Any "MaxNumber" extra is never read.
 */
package com.vincent.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vincent.filepicker.filter.entity.NormalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for vincent's MultiTypeFilePicker NormalFilePickActivity (not served by any registry): a
 * list of the files on the device's storage whose suffix is one of the "Suffix" extra; tapping one
 * returns it (up to "MaxNumber", here one tap) under "ResultPickFILE" as a list of
 * {@link NormalFile}.
 */
public class NormalFilePickActivity extends Activity {
    private static final int MAX_DEPTH = 4;

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pilih berkas");
        String[] suffixes = getIntent().getStringArrayExtra("Suffix");
        collect(Environment.getExternalStorageDirectory(), suffixes, 0);
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            ArrayList<NormalFile> picked = new ArrayList<>();
            picked.add(new NormalFile(file.getPath(), file.getName()));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
            finish();
        });
        setContentView(list);
    }

    private void collect(File dir, String[] suffixes, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, suffixes, depth + 1);
            } else if (matches(child.getName(), suffixes)) {
                files.add(child);
            }
        }
    }

    private static boolean matches(String name, String[] suffixes) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            String s = suffix.toLowerCase(Locale.ROOT);
            if (lower.endsWith(s.startsWith(".") ? s : "." + s)) {
                return true;
            }
        }
        return false;
    }
}
