package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for otaliastudios' AutocompletePresenter: gives the popup's view and size and is asked
 * the query as the user types; {@link #dispatchClick} reports a chosen item.
 */
public abstract class AutocompletePresenter<T> {
    /** The popup's size; WRAP_CONTENT (the default) fits the content, and the width then follows the field. */
    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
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

    protected abstract android.view.View getView();

    protected PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    protected abstract void onQuery(CharSequence query);

    protected void onViewShown() {
    }

    protected void onViewHidden() {
    }

    protected final void dispatchClick(T item) {
        if (clickProvider != null) {
            clickProvider.click(item);
        }
    }

    void registerClickProvider(ClickProvider<T> provider) {
        clickProvider = provider;
    }
}
