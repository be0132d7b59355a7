package standin.server;

/** A file part of a multipart request. */
public final class Upload {
    public final String field;
    public final String filename;
    public final String contentType;
    public final byte[] bytes;

    public Upload(String field, String filename, String contentType, byte[] bytes) {
        this.field = field;
        this.filename = filename;
        this.contentType = contentType;
        this.bytes = bytes;
    }
}
