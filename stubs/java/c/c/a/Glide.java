package c.c.a;

import android.content.Context;

/**
 * Glide 3's com.bumptech.glide.Glide under the name c.c.a.Glide: the members of {@link g_2}, and
 * {@code with(context)} / {@code load(resourceId)} under their real names.
 */
public class Glide extends g_2 {
    protected Glide(com.bumptech.glide.RequestManager manager) {
        super(manager);
    }

    public static Glide with(Context context) {
        return new Glide(com.bumptech.glide.Glide.with(context));
    }

    public c_2 load(Integer resourceId) {
        return v(resourceId);
    }
}
