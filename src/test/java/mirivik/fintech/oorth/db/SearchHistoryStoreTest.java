/*
 * Checks the transaction search history. ItemListViewModel stores each search of type 1 and lists
 * the five newest, newest first. Deleting one lets an older stored search show again, and clear
 * empties the list.
 */
package mirivik.fintech.oorth.db;

import static mirivik.fintech.oorth.db.DbTestSupport.await;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mirivik.fintech.oorth.db.room.entity.SearchHistory;
import mirivik.fintech.oorth.db.room.viewmodel.ItemListViewModel;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryStoreTest {

    @Before
    public void freshDatabases() throws Exception {
        DbTestSupport.reset();
    }

    /** The transaction search keeps the last five searches, newest first; one can go, or all. */
    @Test
    public void recentSearchesAreKeptRemovedAndCleared() throws Exception {
        ItemListViewModel history = new ItemListViewModel(RuntimeEnvironment.getApplication());
        for (String query : new String[]{"pulsa", "listrik", "zakat", "emas", "tiket", "donasi"}) {
            SearchHistory search = new SearchHistory();
            search.setQuery(query);
            search.setType(1);
            history.insert(search);
        }
        // Six searches are stored but only five are shown, with "donasi" first. "pulsa", the
        // oldest, is left out.
        List<SearchHistory> shown = await(history.getItems(), l -> l.size() == 5 && l.get(0).getQuery().equals("donasi"));

        history.delete(shown.get(0));
        // With "donasi" gone, "pulsa" returns at index 4. So all six were stored and only the
        // listing is capped at five.
        await(history.getItems(), l -> l.size() == 5 && l.get(0).getQuery().equals("tiket") && l.get(4).getQuery().equals("pulsa"));

        history.clear();
        // clear removes every stored search, not just the five shown.
        await(history.getItems(), List::isEmpty);
    }
}
