/*
 * Shows a checklist of signup interest categories loaded from the server and keeps the shared list
 * SignupCategoryActivity.selectedCategories in step with the ticks. onCreate builds the list and
 * adapter and then calls loadCategories. That method posts the current language, rebuilds
 * categories from the "kategori" array, and marks an entry with value 1 when its id is already in
 * the shared selection. Tapping a row toggles its checkbox and either adds the row's object to the
 * shared list or removes entries with its key, so the selection outlives this screen. The save
 * button and the home action only finish the activity, and nothing is sent to the server here.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.model.NamedValue;
import mirivik.fintech.oorth.util.ApiRequest;

public class SignupLainnyaCategory extends AppCompatActivity {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    /**
     * The adapter holds this same list object, so loads clear and refill it in place. Replacing
     * the reference would leave the adapter drawing the old list.
     */
    private ArrayList<NamedValue> categories = new ArrayList<>();
    /**
     * Shown at the start of each load and hidden again in both the success and error callbacks.
     */
    private LoadingDialog activityHelper;
    private SwipeRefreshLayout swipeRefresh;
    private Button saveButton;

    @Override
    protected void attachBaseContext(Context base)
    {
        // Wraps the base context with ViewPump so that views inflated by this activity pass
        // through its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Needs activityHelper, swipeRefresh and adapter to be set already, so it can only run once
     * onCreate has built them.
     */
    private void loadCategories()
    {
        activityHelper.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/kategori.signup",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String output = response.toString();
                        if (response != null) {
                            try {
                                // An error flag of true or an empty array leaves the rows already
                                // on screen untouched. Only the dialog and the refresh spinner are
                                // cleared below.
                                if (!response.getBoolean("error")) {
                                    JSONArray jsonArray = response.getJSONArray("kategori");
                                    if (jsonArray.length() > 0)
                                    {
                                        categories.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = (JSONObject) jsonArray.get(i);
                                            // Missing fields fall back to empty strings instead of
                                            // throwing, so the NamedValue is still built and
                                            // added.
                                            String kategoriId = "", kategoriCaption = "";
                                            if (object.has("kategori_id"))
                                                kategoriId = object.getString("kategori_id");
                                            if (object.has("kategori_caption"))
                                                kategoriCaption = object.getString("kategori_caption");
                                            NamedValue value = new NamedValue(kategoriId,kategoriCaption);
                                            // Scans the shared selection to restore ticks. For
                                            // example, if it holds keys "3" and "7", an incoming
                                            // category "7" gets value 1 and shows ticked. Category
                                            // "5" keeps whatever value the constructor gave it.
                                            for (int xx = 0; xx < SignupCategoryActivity.selectedCategories.size(); xx++)
                                            {
                                                if (SignupCategoryActivity.selectedCategories.get(xx).getKey().equals(kategoriId)) {
                                                    value.setValue(1);
                                                    break;
                                                }
                                            }
                                            categories.add(value);
                                        }
                                        // Called once after the whole array is parsed rather than
                                        // once per item.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                output = e.toString();
                                // When parsing fails a toast is shown. The cleanup below still
                                // runs because it sits outside the try.
                                Toast.makeText(SignupLainnyaCategory.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs for every response that reaches this listener, whatever the JSON
                        // held, so the spinner and dialog never stay up after a reply.
                        swipeRefresh.setRefreshing(false);
                        activityHelper.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activityHelper.hideDialog();
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(SignupLainnyaCategory.this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                        // Pull-to-refresh starts disabled, and this line turns it on only after a
                        // failed load so the user can swipe to call loadCategories again.
                        swipeRefresh.setEnabled(true);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("language", App.getInstance().getLanguage());
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_lainnya_category);
        App.getInstance().trackScreen("In_Signup_InputMinatLainnya_Sc");
        activityHelper = new LoadingDialog(SignupLainnyaCategory.this);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        saveButton = findViewById(R.id.simpan);
        // Save only closes the screen, because each tap has already written its change to the
        // shared selection list.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SignupLainnyaCategory.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new CategoryAdapter(SignupLainnyaCategory.this, categories);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCategories();
            }
        });

        // Pull-to-refresh is wired up but disabled, so loading only happens once when the screen
        // is created, unless that load fails.
        swipeRefresh.setEnabled(false);

        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and simply closes the screen, like
        // the save button.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the very list the activity fills, so the activity's notifyDataSetChanged calls show
     * its in-place edits. The context argument is not kept.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        ArrayList<NamedValue> items;
        public CategoryAdapter(Context context, ArrayList<NamedValue> list) {
            items = list;
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, int position) {
           final NamedValue i = items.get(position);

            // The tick is set on every bind because holders are recycled. Setting it in both
            // branches clears a tick left over from the row the holder showed before.
            if (i.getValue() == 1)
                holder.checkBox.setChecked(true);
            else holder.checkBox.setChecked(false);

            holder.title.setText(i.getLabel());

            // The click listener is on the whole row container, not the checkbox. The toggle is
            // decided from the checkbox's current state and then mirrored into the item's value
            // and the shared list.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    App.getInstance().trackEvent(TrackingEvents.selectOtherInterestItem());
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        i.setValue(0);
                        // Matches on key, not object identity, so an entry with the same id added
                        // during an earlier load of this screen is removed too.
                        for (int x = 0 ; x < SignupCategoryActivity.selectedCategories.size(); x++)
                        {
                            NamedValue cx = SignupCategoryActivity.selectedCategories.get(x);
                            if (cx.getKey().equals(i.getKey()))
                            {
                                SignupCategoryActivity.selectedCategories.remove(x);
                            }
                        }
                    } else {
                        i.setValue(1);
                        holder.checkBox.setChecked(true);
                        // Adds the row's own object, so the shared list and this screen's list
                        // hold the same instance. A later setValue on it shows up in both.
                        SignupCategoryActivity.selectedCategories.add(i);
                    }
                }
            });
        }
        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kategori_signup_lainnya_layout, parent, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when no list was passed, instead of throwing.
            return items == null ? 0 : items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private CheckBox checkBox;
            private LinearLayout container;

            public CategoryViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.judul);
                checkBox = view.findViewById(R.id.ceklist);
                container = view.findViewById(R.id.linear);
            }
        }
    }
}
