package c.c.a;

import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;

/** Glide 3's BitmapTypeRequest under its shortened name: {@code L} = placeholder, {@code q} = into. */
public class a_2 {
    private final BitmapTypeRequest<?> request;

    a_2(BitmapTypeRequest<?> request) {
        this.request = request;
    }

    public a_2 L(int placeholderRes) {
        request.placeholder(placeholderRes);
        return this;
    }

    public void q(ImageView view) {
        request.into(view);
    }
}
