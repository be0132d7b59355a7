package c.f.a;

import android.content.Context;

import com.otaliastudios.autocomplete.RecyclerViewPresenter;

/**
 * otaliastudios' RecyclerViewPresenter under its shortened name: subclasses override {@code l} =
 * instantiateAdapter, {@code b} = getPopupDimensions, {@code e} = onQuery, and call {@code a} =
 * getContext, {@code k} = dispatchClick.
 */
public abstract class g_2<T> extends RecyclerViewPresenter<T> {
    public g_2(Context context) {
        super(context);
    }
}
