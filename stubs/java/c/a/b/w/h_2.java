// Stands in for Volley's com.android.volley.toolbox.ImageLoader under the shortened name c.a.b.w.h_2:
// callers use d(url, listener) for get() and the static h(view, default, error) for getImageListener().
package c.a.b.w;

import android.widget.ImageView;

import com.android.volley.RequestQueue;

public class h_2 extends com.android.volley.toolbox.ImageLoader {

    public h_2(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public static ImageListener h(ImageView view, int defaultImageResId, int errorImageResId) {
        return getImageListener(view, defaultImageResId, errorImageResId);
    }

    public ImageContainer d(String requestUrl, ImageListener imageListener) {
        return get(requestUrl, imageListener);
    }
}
