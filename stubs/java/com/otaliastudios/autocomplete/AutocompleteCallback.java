package com.otaliastudios.autocomplete;

import android.text.Editable;

/**
 * Stand-in for otaliastudios' AutocompleteCallback: told of a tapped item (returning true closes the
 * popup) and of the popup showing or hiding (by default nothing is done with that).
 */
public interface AutocompleteCallback<T> {
    boolean onPopupItemClicked(Editable editable, T item);

    default void onPopupVisibilityChanged(boolean shown) {
    }
}
