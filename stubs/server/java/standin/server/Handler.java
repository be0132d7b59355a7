package standin.server;

/** One endpoint. */
public interface Handler {
    Reply handle(Req req) throws Exception;
}
