package g.f.b;

import g.f.c.Emitter;

/**
 * socket.io-client's io.socket.client.Socket under its shortened package, handing each call on to
 * the real socket: {@code y} = connect, {@code z} = connected, {@code B} = disconnect,
 * {@code e(event, listener)} = on, {@code d(event, listener)} = off, {@code a(event, args)} = emit.
 */
public class Socket {
    private final io.socket.client.Socket socket;

    Socket(io.socket.client.Socket socket) {
        this.socket = socket;
    }

    public Socket y() {
        socket.connect();
        return this;
    }

    public boolean z() {
        return socket.connected();
    }

    public boolean connected() {
        return socket.connected();
    }

    public Socket B() {
        socket.disconnect();
        return this;
    }

    public Socket e(String event, Emitter.Listener listener) {
        socket.on(event, listener);
        return this;
    }

    public Socket d(String event, Emitter.Listener listener) {
        socket.off(event, listener);
        return this;
    }

    public Socket a(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }

    public Socket emit(String event, Object... args) {
        socket.emit(event, args);
        return this;
    }
}
