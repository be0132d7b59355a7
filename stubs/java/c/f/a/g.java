package c.f.a;

import android.content.Context;

/** otaliastudios' RecyclerViewPresenter under another shortened name (see {@link g_2}). */
public abstract class g<T> extends g_2<T> {
    public g(Context context) {
        super(context);
    }
}
