package c.f.a;

import android.content.Context;

/** otaliastudios' AutocompletePresenter under another shortened name; {@code e.b} is its PopupDimensions (see {@link e_2}). */
public abstract class e<T> extends e_2<T> {
    public e(Context context) {
        super(context);
    }

    public static class b extends e_2.b_2 {
    }
}
