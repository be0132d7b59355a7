package g.f.b;

import java.net.URISyntaxException;

/** socket.io-client's io.socket.client.IO under its shortened package: {@code a(uri)} = IO.socket. */
public class IO {
    protected IO() {
    }

    public static e_2 a(String uri) throws URISyntaxException {
        return new e_2(io.socket.client.IO.socket(uri));
    }
}
