package g.f.b;

/** socket.io-client's Socket under its shortened name: the members of {@link Socket}. */
public class e_2 extends Socket {
    e_2(io.socket.client.Socket socket) {
        super(socket);
    }
}
