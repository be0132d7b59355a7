package g.b.b.a;

/** ViewPump's context wrapper under another shortened name: the same {@code b} as {@link g_2}. */
public class g extends g_2 {
    protected g() {
    }
}
