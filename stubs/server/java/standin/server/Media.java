package standin.server;

/** An uploaded file, served back under /media/{name}. */
public final class Media {
    public final String name;
    public final String contentType;
    public final byte[] bytes;
    public final long ownerId;

    public Media(String name, String contentType, byte[] bytes, long ownerId) {
        this.name = name;
        this.contentType = contentType;
        this.bytes = bytes;
        this.ownerId = ownerId;
    }
}
