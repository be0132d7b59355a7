package c.c.a.n.i;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Glide 3's DiskCacheStrategy under its shortened name: the constant used is {@code ALL}. */
public final class b_2 {
    private b_2() {
    }

    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;
}
