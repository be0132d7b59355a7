package b.h.e;

/** androidx.core's ContextCompat under another shortened name: the same members as {@link ContextCompat}. */
public class b_2 extends ContextCompat {
    protected b_2() {
    }
}
