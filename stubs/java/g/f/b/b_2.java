package g.f.b;

/** socket.io-client's IO under its shortened name: the same {@code a(uri)} as {@link IO}. */
public class b_2 extends IO {
    protected b_2() {
    }
}
