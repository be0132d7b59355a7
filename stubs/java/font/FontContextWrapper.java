package font;

/** ViewPump's context wrapper under the name font.FontContextWrapper: the same {@code wrap} as g.b.b.a.FontContextWrapper. */
public class FontContextWrapper extends g.b.b.a.FontContextWrapper {
    protected FontContextWrapper() {
    }
}
