package g.f.c;

/**
 * socket.io's io.socket.emitter.Emitter under its shortened package. Only its Listener is named:
 * a real emitter listener whose {@code call} hands the event's arguments to {@code a}, each JSON
 * object as the deepest org.json alias (the listeners cast it to m.a.JSONObject, m.a.c_2, ...).
 */
public class Emitter {
    protected Emitter() {
    }

    public interface Listener extends io.socket.emitter.Emitter.Listener {
        void a(Object... args);

        @Override
        default void call(Object... args) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof org.json.JSONObject && !(args[i] instanceof json.core.JsonObject)) {
                    try {
                        args[i] = new json.core.JsonObject(args[i].toString());
                    } catch (json.core.JsonException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            a(args);
        }
    }
}
