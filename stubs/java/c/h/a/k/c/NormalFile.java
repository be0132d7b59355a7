package c.h.a.k.c;

/** vincent's file picker NormalFile under its shortened package (see com.vincent.filepicker.filter.entity.NormalFile). */
public class NormalFile extends com.vincent.filepicker.filter.entity.NormalFile {
    public NormalFile(String path, String name) {
        super(path, name);
    }
}
