package lib.font.context.wrapper;

/** ViewPump's context wrapper under the name lib.font.context.wrapper.FontContextWrapper: the same {@code wrap} as g.b.b.a.FontContextWrapper. */
public class FontContextWrapper extends g.b.b.a.FontContextWrapper {
    protected FontContextWrapper() {
    }
}
