package g.f.c;

/** socket.io's Emitter under its shortened name; {@code a_2.a_3} is its Listener (see {@link Emitter.Listener}). */
public class a_2 extends Emitter {
    protected a_2() {
    }

    public interface a_3 extends Emitter.Listener {
    }
}
