package github.ankushsachdeva.emojicon;

import android.content.Context;

/** The emojicon library's EmojiconGridView under its shortened name; {@code c_2.b_2} is its click listener. */
public class c_2 extends EmojiconGridView {
    public c_2(Context context) {
        super(context);
    }

    /** OnEmojiconClickedListener under its shortened name: {@code a(j.a_2)} receives the tapped emoji. */
    public interface b_2 extends OnEmojiconClickedListener {
        void a(github.ankushsachdeva.emojicon.j.a_2 emojicon);

        @Override
        default void onEmojiconClicked(github.ankushsachdeva.emojicon.j.a_2 emojicon) {
            a(emojicon);
        }
    }
}
