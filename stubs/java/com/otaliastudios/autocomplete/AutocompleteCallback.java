package com.otaliastudios.autocomplete;

import android.text.Editable;

/**
 * Stand-in for otaliastudios' AutocompleteCallback: told of a tapped item (returning true closes the
 * popup) and of the popup showing or hiding. Callers implement the real names or the shortened ones
 * ({@code a} = onPopupItemClicked, {@code b} = onPopupVisibilityChanged); each real one hands on to
 * its shortened one.
 */
public interface AutocompleteCallback<T> {
    default boolean onPopupItemClicked(Editable editable, T item) {
        return a(editable, item);
    }

    default void onPopupVisibilityChanged(boolean shown) {
        b(shown);
    }

    default boolean a(Editable editable, T item) {
        return false;
    }

    default void b(boolean shown) {
    }
}
