package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for otaliastudios' AutocompletePresenter: gives the popup's view and size and is asked
 * the query as the user types; {@link #dispatchClick} reports a chosen item. Callers override the
 * real names or the shortened ones ({@code b} = getPopupDimensions, {@code e} = onQuery) and call
 * {@code a} = getContext, {@code k} = dispatchClick.
 */
public abstract class AutocompletePresenter<T> {
    /** The popup's size; WRAP_CONTENT (the default) fits the content, and the width then follows the field. */
    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        protected int popupWidth() {
            return width;
        }

        protected int popupHeight() {
            return height;
        }
    }

    interface ClickProvider<T> {
        void click(T item);
    }

    private final Context context;
    private ClickProvider<T> clickProvider;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    protected Context a() {
        return getContext();
    }

    protected abstract android.view.View getView();

    protected PopupDimensions getPopupDimensions() {
        return b();
    }

    protected PopupDimensions b() {
        return new PopupDimensions();
    }

    protected void onQuery(CharSequence query) {
        e(query);
    }

    protected void e(CharSequence query) {
    }

    protected void onViewShown() {
    }

    protected void onViewHidden() {
    }

    protected final void dispatchClick(T item) {
        if (clickProvider != null) {
            clickProvider.click(item);
        }
    }

    protected void k(T item) {
        dispatchClick(item);
    }

    void registerClickProvider(ClickProvider<T> provider) {
        clickProvider = provider;
    }

    static int width(PopupDimensions dimensions) {
        return dimensions.popupWidth();
    }

    static int height(PopupDimensions dimensions) {
        return dimensions.popupHeight();
    }
}
