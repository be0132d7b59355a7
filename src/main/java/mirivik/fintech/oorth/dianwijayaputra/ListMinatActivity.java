/*
 * Lists interest categories with checkboxes and keeps the user's choices in the static
 * AccountSettingsFragment.minatList, which this screen both reads and edits. loadCategories posts
 * the App's language, turns the "kategori" array into NamedValue entries and marks with value 1
 * those whose key already appears in minatList. Each row tap flips its checkbox, the entry's value
 * and its presence in minatList together. Pull-to-refresh stays disabled until a load fails, after
 * which a swipe calls loadCategories again.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.AccountSettingsFragment;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.NamedValue;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

public class ListMinatActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private LoadingDialog loadingIndicator;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context with ViewPump so this activity's inflated views pass through its
        // interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(context));
    }

    /**
     * Shared by reference with the adapter; in this screen a NamedValue value of 1 marks a
     * selected category and the click handler sets 0 on deselect.
     */
    private ArrayList<NamedValue> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_list_minat);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_black);
        this.getSupportActionBar().setTitle(this.getString(R.string.pilihminatmu));
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));
        this.loadingIndicator = new LoadingDialog(this);
        this.swipeRefreshLayout = (SwipeRefreshLayout)this.findViewById(R.id.swipe_refresh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new CategoryAdapter(this, this.categories);
        this.recyclerView.setAdapter(this.adapter);
        // A swipe reloads the same list; it can only fire once a failed load has enabled the
        // layout.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ListMinatActivity.this.loadCategories();
            }
        });
        // Pull-to-refresh starts disabled and is enabled only after a failed load, so loading
        // happens once here unless it has to be retried.
        this.swipeRefreshLayout.setEnabled(false);
        this.loadCategories();
    }

    /**
     * Shows the dialog and posts the language; on success replaces categories with the parsed
     * entries, each marked against minatList.
     */
    private void loadCategories() {
        this.loadingIndicator.showDialog();
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/kategori.signup", null, new com.android.volley.Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                if(response != null) {
                    try {
                        if(!response.getBoolean("error")) {
                            JSONArray categoryArray = response.getJSONArray("kategori");
                            // An empty array leaves the current list and its checks untouched,
                            // since the clear happens only inside this branch.
                            if(categoryArray.length() > 0) {
                                // Cleared here so a reload after a retry replaces the rows instead
                                // of appending a second copy.
                                ListMinatActivity.this.categories.clear();
                                for(int index = 0; index < categoryArray.length(); ++index) {
                                    JSONObject entry = (JSONObject)categoryArray.get(index);
                                    // Missing keys fall back to empty strings, so an entry without
                                    // a caption still gets a row with blank text.
                                    String id = "";
                                    if(entry.has("kategori_id")) {
                                        id = entry.getString("kategori_id");
                                    }
                                    String caption = "";
                                    if(entry.has("kategori_caption")) {
                                        caption = entry.getString("kategori_caption");
                                    }
                                    NamedValue category = new NamedValue(id, caption);
                                    // mark categories the user has already picked
                                    for(int selectedIndex = 0; selectedIndex<AccountSettingsFragment.minatList.size();selectedIndex++) {
                                        // The first match is enough; with minatList keys "3" and
                                        // "7", the category with id "7" starts checked and one
                                        // with id "5" does not.
                                        if(AccountSettingsFragment.minatList.get(selectedIndex).getKey().equals(id)) {
                                            category.setValue(1);
                                            break;
                                        }
                                    }

                                    ListMinatActivity.this.categories.add(category);
                                }

                                ListMinatActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    } catch(JSONException exception) {
                        exception.printStackTrace();
                    }
                }

                // Both the swipe spinner and the dialog are cleared after any reply, parsed or
                // not; pull-to-refresh keeps whatever enabled state it had.
                ListMinatActivity.this.swipeRefreshLayout.setRefreshing(false);
                ListMinatActivity.this.loadingIndicator.hideDialog();
            }
        }, new com.android.volley.Response.ErrorListener() {
            public void onErrorResponse(com.android.volley.VolleyError error) {
                ListMinatActivity.this.loadingIndicator.hideDialog();
                ListMinatActivity.this.swipeRefreshLayout.setRefreshing(false);
                // Enabling pull-to-refresh after a failure lets the user retry; a later success
                // does not disable it again.
                ListMinatActivity.this.swipeRefreshLayout.setEnabled(true);
                // The failure is reported only by a short toast; the list keeps whatever rows it
                // already had.
                Toast.makeText(ListMinatActivity.this, ListMinatActivity.this.getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
            }
        }) {
            // The only parameter is the App's language.
            protected Map<String, String> getParams() {
                HashMap params = new HashMap();
                App app = App.getInstance();
                params.put("language", app.getLanguage());
                return params;
            }
        };
        App app = App.getInstance();
        app.addToRequestQueue(request);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        ArrayList<NamedValue> categories;

        public CategoryAdapter(Context context, ArrayList<NamedValue> categories) {
            this.categories = categories;
        }

        public void onBindViewHolder(final CategoryViewHolder holder, int position) {
            final NamedValue category = this.categories.get(position);
            // The box is set on every bind, checked or not, because rows are recycled and would
            // otherwise show another category's state.
            if(category.getValue() == 1) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // Direct taps on the checkbox are ignored, so the row's click handler below is the
            // only path that changes it, keeping box, value and minatList in step.
            holder.checkBox.setClickable(false);
            holder.title.setText(category.getLabel());
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Unchecking sets the value to 0 and removes from minatList the entries it
                    // finds with this category's key.
                    if(holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        category.setValue(0);
                        for(int index=0;index<AccountSettingsFragment.minatList.size();index++) {
                            if(AccountSettingsFragment.minatList.get(index).getKey().equals(category.getKey())) {
                                AccountSettingsFragment.minatList.remove(index);
                            }
                        }
                    } else {
                        // Checking adds this same NamedValue object to minatList, so both lists
                        // refer to one instance and its value of 1 is seen from either side.
                        category.setValue(1);
                        holder.checkBox.setChecked(true);
                        AccountSettingsFragment.minatList.add(category);
                    }
                }
            });
        }

        /**
         * Inflates the row with attachToRoot false because RecyclerView attaches it to the parent
         * itself.
         */
        public ListMinatActivity.CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kategori_signup_lainnya_layout, parent, false);
            return new CategoryViewHolder(view);
        }

        public int getItemCount() {
            // A null list counts as zero rows.
            return this.categories == null?0:this.categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private CheckBox checkBox;
            private LinearLayout container;

            /**
             * Looks up the row's text, checkbox and container once so each bind reuses them.
             */
            public CategoryViewHolder(View view) {
                super(view);
                this.title = (TextView)view.findViewById(R.id.judul);
                this.checkBox = (CheckBox)view.findViewById(R.id.ceklist);
                this.container = (LinearLayout)view.findViewById(R.id.linear);
            }
        }
    }
}
