package github.ankushsachdeva.emojicon.j;

/**
 * The emojicon library's Emojicon under its shortened package (see
 * {@link github.ankushsachdeva.emojicon.emoji.Emojicon}): {@code d()} = getEmoji.
 */
public class Emojicon extends github.ankushsachdeva.emojicon.emoji.Emojicon {
    public Emojicon(String emoji) {
        super(emoji);
    }

    public String d() {
        return getEmoji();
    }
}
