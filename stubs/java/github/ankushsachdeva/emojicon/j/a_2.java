package github.ankushsachdeva.emojicon.j;

/** The emojicon library's Emojicon under its shortened name: the members of {@link Emojicon}. */
public class a_2 extends Emojicon {
    public a_2(String emoji) {
        super(emoji);
    }
}
