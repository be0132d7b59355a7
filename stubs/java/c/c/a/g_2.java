package c.c.a;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 3's com.bumptech.glide.Glide under its shortened name. The static {@code u(activity)},
 * {@code v(context)} and {@code w(fragmentActivity)} are Glide.with; the object they give stands for
 * the RequestManager: {@code w(String)} and {@code v(Integer)} are its load.
 */
public class g_2 {
    final RequestManager manager;

    protected g_2(RequestManager manager) {
        this.manager = manager;
    }

    public static g_2 u(Activity activity) {
        return new g_2(Glide.with(activity));
    }

    public static g_2 v(Context context) {
        return new g_2(Glide.with(context));
    }

    public static g_2 w(FragmentActivity activity) {
        return new g_2(Glide.with(activity));
    }

    public c_2 w(String url) {
        return new c_2(manager.load(url));
    }

    public c_2 v(Integer resourceId) {
        return new c_2(manager.load(resourceId));
    }
}
