package mirivik.fintech.oorth.helper.listener;

import mirivik.fintech.oorth.helper.ListItem;

/**
 * Callback that receives the tapped ListItem itself; ImageListAdapter calls it.
 */
public interface ItemSelectListener {
    void onItemSelected(ListItem item);
}
