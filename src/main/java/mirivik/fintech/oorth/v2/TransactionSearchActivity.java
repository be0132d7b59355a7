/*
 * Search screen for transactions. It combines a horizontal row of popular categories fetched from
 * the server, a vertical search-history list fed by ItemListViewModel, a search box and four
 * shortcut tiles. A submitted query is saved to history and opens MarketplaceActivity with a
 * "search_query" extra. A popular category opens it with "id_kategori" instead, and a history row
 * reopens its query. Every navigation path starts the next screen and then finishes this one, so
 * it never stays on the back stack behind them. popularItems is shared by reference with
 * PopularAdapter and changed in place. History rows are instead swapped into HistoryAdapter
 * whenever the observed list changes.
 */
package mirivik.fintech.oorth.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.entity.SearchHistory;
import mirivik.fintech.oorth.db.room.viewmodel.ItemListViewModel;
import mirivik.fintech.oorth.dianwijayaputra.ActivityDompet;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.model.Category;
import mirivik.fintech.oorth.util.ApiRequest;

public class TransactionSearchActivity extends AppCompatActivity {

    private TextView cancelView;
    private TextView deleteAllView;
    private SearchView searchView;
    private RecyclerView popularRecyclerView;
    private RecyclerView historyRecyclerView;
    private PopularAdapter popularAdapter;
    private HistoryAdapter historyAdapter;
    /**
     * PopularAdapter holds this same list object, so loadCategories must clear and refill it
     * rather than reassign it, or the adapter would keep showing the old list.
     */
    private ArrayList<Category> popularItems = new ArrayList<>();
    private LinearLayout sellLayout,ppobLayout,solidaritasLayout, ticketLayout;
    /**
     * Replaced wholesale by the history observer each time the stored list changes.
     */
    private List<SearchHistory> historyItems = new ArrayList<>();

    /**
     * Created near the end of onCreate, after the delete-all listener is attached. That is safe
     * because the listener reads it only when clicked.
     */
    private ItemListViewModel viewModel;

    /**
     * Posts the account id and access token, and on a reply whose "error" flag is false rebuilds
     * popularItems from the "kategori" array, keeping at most five entries. For example, eight
     * entries give five rows and three entries give three. A missing "error" key throws
     * JSONException, which is caught, and the list is left as it was.
     */
    private void loadCategories() {
        // 1 = POST
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/subkategori.sell.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // Clearing first keeps a repeated load from appending
                                    // duplicates to the earlier rows.
                                    popularItems.clear();
                                    JSONArray kategori = response.getJSONArray("kategori");
                                    // show at most five popular categories
                                    int items = kategori.length() > 5 ? 5 : kategori.length();
                                    for (int i = 0; i < items; i++) {
                                        JSONObject object = (JSONObject) kategori.get(i);
                                        // Missing fields fall back to id 0 and empty names rather
                                        // than failing the whole list.
                                        Long id = object.has("id") ? object.getLong("id") : 0L;
                                        String nama_kategori = object.has("nama_kategori") ? object.getString("nama_kategori") : "";
                                        String nama_parent = object.has("nama_parent") ? object.getString("nama_parent") : "";
                                        // Every popular category is created at level 0.
                                        int level = 0;
                                        Category category = new Category();
                                        category.setId(id);
                                        category.setName(nama_kategori);
                                        category.setParentName(nama_parent);
                                        category.setLevel(level);
                                        popularItems.add(category);
                                    }

                                    // The adapter shares this list, so one full refresh after the
                                    // loop shows all the new rows.
                                    popularAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<>();
                maps.put("accountId", Long.toString(App.getInstance().getId()));
                maps.put("accessToken", App.getInstance().getAccessToken());
                return maps;
            }
        };

        // The request only runs once it is queued, and the listeners above fire later when the
        // reply arrives.
        App.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView installs the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transaction_search);

        cancelView = (TextView) findViewById(R.id.tvBatal);
        searchView = (SearchView) findViewById(R.id.svTransaksi);
        sellLayout = (LinearLayout) findViewById(R.id.layoutJualan);
        ticketLayout = (LinearLayout) findViewById(R.id.layoutTiket);
        solidaritasLayout = (LinearLayout) findViewById(R.id.layoutSolidaritas);
        ppobLayout = (LinearLayout) findViewById(R.id.layoutPpob);
        deleteAllView = (TextView) findViewById(R.id.tvDeleteAll);
        // The popular categories scroll sideways, while the history list below uses a vertical
        // manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        popularRecyclerView = (RecyclerView) findViewById(R.id.rvPencarianPopuler);
        popularRecyclerView.setLayoutManager(layoutManager);
        popularRecyclerView.setItemAnimator(new DefaultItemAnimator());
        popularAdapter = new PopularAdapter(this, popularItems);
        popularRecyclerView.setAdapter(popularAdapter);

        LinearLayoutManager layoutHistoryManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        historyRecyclerView = (RecyclerView) findViewById(R.id.rvHistory);
        historyRecyclerView.setLayoutManager(layoutHistoryManager);
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyAdapter = new HistoryAdapter(this, historyItems);
        historyRecyclerView.setAdapter(historyAdapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored history is cleared here. The visible list empties when the
                // observer below receives the new, empty list.
                viewModel.clear();
            }
        });

        // A provider scoped to this activity returns the same view model across configuration
        // changes, so the history source survives rotation.
        viewModel = new ViewModelProvider(this).get(ItemListViewModel.class);
        viewModel.getItems().observe(this, new Observer<List<SearchHistory>>() {
            @Override
            public void onChanged(List<SearchHistory> items) {
                    String log = "Feed SIZE : " + items.size();
                    // The field and the adapter both move to the new list, unlike the popular
                    // list, which is kept and refilled.
                    historyItems = items;
                    historyAdapter.setItems(historyItems);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // A null or empty query does nothing and keeps the screen open.
                if (newText != null && newText.length() > 0) {
                    Intent intent = new Intent(TransactionSearchActivity.this, MarketplaceActivity.class);
                    intent.putExtra("search_query", newText);
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setQuery(newText);
                    searchHistory.setType(1);
                    // Only typed searches are saved to history. Taps on popular categories or on
                    // existing history rows are not added again.
                    viewModel.insert(searchHistory);
                    startActivity(intent);
                    TransactionSearchActivity.this.finish();
                }

                // Returning false tells SearchView that the listener did not fully handle the
                // submit, so its default action can still run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        sellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionSearchActivity.this, MarketplaceActivity.class);
                startActivity(intent);
                TransactionSearchActivity.this.finish();
            }
        });

        ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a static field on CalendarEventDetailFragment on this path only, before the
                // ticket list opens.
                CalendarEventDetailFragment.openedFrom = "beranda";
                Intent intent = new Intent(TransactionSearchActivity.this, ListTiketReservasiActivity.class);
                startActivity(intent);
                TransactionSearchActivity.this.finish();
            }
        });

        ppobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionSearchActivity.this, ActivityDompet.class);
                startActivity(intent);
                TransactionSearchActivity.this.finish();
            }
        });

        solidaritasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionSearchActivity.this, SolidaritasActivity.class);
                startActivity(intent);
                TransactionSearchActivity.this.finish();
            }
        });

        loadCategories();
    }


    /**
     * Shows each popular category name and opens MarketplaceActivity filtered by that category
     * when tapped. It reads directly from the list passed in, so changes to popularItems show up
     * after notifyDataSetChanged.
     */
    public class PopularAdapter extends RecyclerView.Adapter<PopularAdapter.PopularViewHolder> {
        ArrayList<Category> items;

        public PopularAdapter(Context context, ArrayList<Category> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(PopularViewHolder holder, int position) {
            final Category item = items.get(position);
            holder.titleText.setText(item.getName());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TransactionSearchActivity.this, MarketplaceActivity.class);
                    // The id goes out as text, so category 42 becomes "42", and a category that
                    // had no id becomes "0".
                    intent.putExtra("id_kategori", String.valueOf(item.getId()));
                    startActivity(intent);
                    TransactionSearchActivity.this.finish();
                }
            });
        }

        @Override
        public PopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.populer_search_transaction, parent, false);
            return new PopularViewHolder(row);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return items == null ? 0 : items.size();
        }


        /**
         * Looks up the title and clickable row once per inflated row, so binding only sets text
         * and a listener.
         */
        public class PopularViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private LinearLayout itemLayout;

            public PopularViewHolder(View itemView) {
                super(itemView);

                titleText = (TextView) itemView.findViewById(R.id.judul);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Shows saved queries with a delete icon, and tapping a row repeats that search. Its list is
     * swapped through setItems by the activity's observer.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        List<SearchHistory> items;

        public HistoryAdapter(Context context, List<SearchHistory> items) {
            this.items = items;
        }


        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            final SearchHistory item = items.get(position);
            holder.queryText.setText(item.getQuery());
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes through the view model, and the row disappears when the observer
                    // delivers the updated list.
                    viewModel.delete(item);
                }
            });

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TransactionSearchActivity.this, MarketplaceActivity.class);
                    // Reopens the marketplace with the saved text without writing a new history
                    // entry.
                    intent.putExtra("search_query", item.getQuery());
                    startActivity(intent);
                    TransactionSearchActivity.this.finish();
                }
            });
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history_layout, parent, false);
            return new HistoryViewHolder(row);
        }

        /**
         * Takes the new list as is and redraws every row, since no diff against the old list is
         * made.
         */
        public void setItems(List<SearchHistory> data) {
            items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Finds the query text, delete icon and row layout once for each inflated history row.
         */
        public class HistoryViewHolder extends RecyclerView.ViewHolder {

            private TextView queryText;
            private ImageView deleteButton;
            private LinearLayout rowLayout;

            public HistoryViewHolder(View itemView) {
                super(itemView);

                queryText = (TextView) itemView.findViewById(R.id.tvQuery);
                deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }
    }
}
