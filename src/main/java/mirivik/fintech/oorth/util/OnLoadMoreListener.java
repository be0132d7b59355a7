package mirivik.fintech.oorth.util;

/**
 * Told by a list adapter when its list is scrolled to the end, so the screen can fetch the next
 * page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
