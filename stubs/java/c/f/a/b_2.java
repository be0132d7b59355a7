package c.f.a;

import com.otaliastudios.autocomplete.AutocompleteCallback;

/** otaliastudios' AutocompleteCallback under its shortened name: {@code a} = onPopupItemClicked, {@code b} = onPopupVisibilityChanged. */
public interface b_2<T> extends AutocompleteCallback<T> {
}
