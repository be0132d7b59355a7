package github.ankushsachdeva.emojicon.emoji;

/**
 * Stand-in for the emojicon library's Emojicon (not served by any registry): one emoji, kept as the
 * text it inserts. The popup hands out {@link github.ankushsachdeva.emojicon.j.a_2}, the deepest of the
 * names the callers use, so a listener typed with any of them receives it.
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
