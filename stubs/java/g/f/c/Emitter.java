package g.f.c;

/**
 * socket.io's io.socket.emitter.Emitter under its shortened package. Only its Listener is named:
 * a real emitter listener whose {@code call} hands the event's arguments to {@code a}.
 */
public class Emitter {
    protected Emitter() {
    }

    public interface Listener extends io.socket.emitter.Emitter.Listener {
        void a(Object... args);

        @Override
        default void call(Object... args) {
            a(args);
        }
    }
}
