package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for otaliastudios' RecyclerViewPresenter: the popup is a vertical list whose adapter the
 * subclass makes ({@code instantiateAdapter}).
 */
public abstract class RecyclerViewPresenter<T> extends AutocompletePresenter<T> {
    private RecyclerView recycler;

    public RecyclerViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        if (recycler == null) {
            recycler = new RecyclerView(getContext());
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            recycler.setAdapter(instantiateAdapter());
        }
        return recycler;
    }

    protected final RecyclerView getRecyclerView() {
        return recycler;
    }

    protected abstract RecyclerView.Adapter instantiateAdapter();
}
