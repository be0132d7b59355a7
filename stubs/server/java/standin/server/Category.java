package standin.server;

/** An interest category (kategori). */
public final class Category {
    public final String id;
    public final String captionIn;
    public final String captionEn;

    public Category(String id, String captionIn, String captionEn) {
        this.id = id;
        this.captionIn = captionIn;
        this.captionEn = captionEn;
    }

    public String caption(String language) {
        return "en".equalsIgnoreCase(language) ? captionEn : captionIn;
    }
}
