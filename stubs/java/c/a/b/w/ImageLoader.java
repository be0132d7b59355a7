// Stands in for Volley's com.android.volley.toolbox.ImageLoader under the name c.a.b.w.ImageLoader:
// the deepest ImageLoader alias, so the one App makes fits every caller's declared type.
package c.a.b.w;

import com.android.volley.RequestQueue;

public class ImageLoader extends h_2 {

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
