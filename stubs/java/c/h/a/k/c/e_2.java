package c.h.a.k.c;

/** vincent's file picker NormalFile under its shortened name (see {@link NormalFile}); picked files are made as this. */
public class e_2 extends NormalFile {
    public e_2(String path, String name) {
        super(path, name);
    }
}
