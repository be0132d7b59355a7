package c.c.a;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;

/**
 * Glide 3's DrawableTypeRequest (a DrawableRequestBuilder) under its shortened name:
 * {@code O} = placeholder, {@code I} = error, {@code F} = crossFade, {@code U} = thumbnail,
 * {@code H} = diskCacheStrategy, {@code q} = into, {@code W} = asBitmap.
 */
public class c_2 {
    private final DrawableTypeRequest<?> request;

    c_2(DrawableTypeRequest<?> request) {
        this.request = request;
    }

    public c_2 O(int placeholderRes) {
        request.placeholder(placeholderRes);
        return this;
    }

    public c_2 I(int errorRes) {
        request.error(errorRes);
        return this;
    }

    public c_2 F() {
        request.crossFade();
        return this;
    }

    public c_2 U(float sizeMultiplier) {
        request.thumbnail(sizeMultiplier);
        return this;
    }

    public c_2 H(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        request.diskCacheStrategy(strategy);
        return this;
    }

    public void q(ImageView view) {
        request.into(view);
    }

    public void into(ImageView view) {
        request.into(view);
    }

    public a_2 W() {
        return new a_2(request.asBitmap());
    }
}
