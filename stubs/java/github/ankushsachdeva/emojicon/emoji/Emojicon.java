package github.ankushsachdeva.emojicon.emoji;

/**
 * Stand-in for the emojicon library's Emojicon (not served by any registry): one emoji, kept as the
 * text it inserts.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
