package com.otaliastudios.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * Stand-in for otaliastudios' Autocomplete (not served by any registry): a popup under an EditText.
 * As the user types, the policy decides whether it shows; the presenter is asked the query and fills
 * the popup; a tapped item goes to the callback, and the popup closes when the callback returns true.
 * {@code on(editText)} gives a {@link Builder}.
 */
public class Autocomplete<T> {
    /** Shows the popup whenever the field has text, and asks the presenter the whole text. */
    public static class SimplePolicy implements AutocompletePolicy {
        @Override
        public boolean shouldShowPopup(Spannable text, int cursorPos) {
            return text.length() > 0;
        }

        @Override
        public boolean shouldDismissPopup(Spannable text, int cursorPos) {
            return text.length() == 0;
        }

        @Override
        public CharSequence getQuery(Spannable text) {
            return text;
        }

        @Override
        public void onDismiss(Spannable text) {
        }
    }

    public static class Builder<T> {
        private final EditText source;
        private float elevation;
        private Drawable background;
        private AutocompletePolicy policy;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        protected Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder<T> with(AutocompletePolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            if (presenter == null) {
                throw new IllegalStateException("Autocomplete needs a presenter");
            }
            return new Autocomplete<>(this);
        }
    }

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    private final EditText source;
    private final AutocompletePolicy policy;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    private boolean blockWatcher;

    protected Autocomplete(Builder<T> builder) {
        source = builder.source;
        policy = builder.policy != null ? builder.policy : new SimplePolicy();
        presenter = builder.presenter;
        callback = builder.callback;
        popup = new PopupWindow(source.getContext());
        popup.setContentView(presenter.getView());
        if (builder.background != null) {
            popup.setBackgroundDrawable(builder.background);
        }
        popup.setElevation(builder.elevation);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            policy.onDismiss(source.getText());
            presenter.onViewHidden();
            if (callback != null) {
                callback.onPopupVisibilityChanged(false);
            }
        });
        presenter.registerClickProvider(item -> {
            Editable text = source.getText();
            blockWatcher = true;
            boolean close = callback != null && callback.onPopupItemClicked(text, item);
            blockWatcher = false;
            if (close) {
                dismissPopup();
            }
        });
        source.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!blockWatcher) {
                    check(s);
                }
            }
        });
    }

    private void check(Editable text) {
        int cursor = Selection.getSelectionEnd(text);
        if (popup.isShowing()) {
            if (policy.shouldDismissPopup(text, cursor)) {
                dismissPopup();
            } else {
                presenter.onQuery(policy.getQuery(text));
            }
        } else if (policy.shouldShowPopup(text, cursor)) {
            presenter.onQuery(policy.getQuery(text));
            showPopup();
        }
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    public void showPopup() {
        if (source.getWindowToken() == null) {
            return;
        }
        AutocompletePresenter.PopupDimensions dimensions = presenter.getPopupDimensions();
        popup.setWidth(dimensions.width == ViewGroup.LayoutParams.WRAP_CONTENT ? source.getWidth() : dimensions.width);
        popup.setHeight(dimensions.height);
        popup.showAsDropDown(source);
        presenter.onViewShown();
        if (callback != null) {
            callback.onPopupVisibilityChanged(true);
        }
    }

    public void dismissPopup() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
