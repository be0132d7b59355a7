package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for vincent's MultiTypeFilePicker NormalFile (not served by any registry): a picked file,
 * its path and name. It travels back to the caller in the result intent; the files are made (and
 * read back from a parcel) as {@link c.h.a.k.c.e_2}, the deepest of the names the callers use.
 */
public class NormalFile implements Parcelable {
    private final String path;
    private final String name;

    public NormalFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /** The shortened name some callers use for getPath. */
    public String n() {
        return getPath();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel source) {
            return new c.h.a.k.c.e_2(source.readString(), source.readString());
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };
}
