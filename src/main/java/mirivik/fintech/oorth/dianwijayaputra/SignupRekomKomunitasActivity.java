/*
 * Shows recommended groups after signup and lets the user join them or go on to the main screen.
 * loadRecommendations posts the account id, access token and a limit, parses each entry of "data"
 * into a UserProfile2 and refills communities. followGroup posts a follow for one group and, on
 * success, removes that group's row by id. CommunityAdapter reads communities directly, so both
 * requests change what it draws by editing that list in place. The next button records signup
 * state 1 and restarts the task at MainActivity, which clears this screen from the back stack.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;

public class SignupRekomKomunitasActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private CommunityAdapter adapter;
    /**
     * The same list object is handed to the adapter. Both requests mutate it in place and then
     * notify the adapter.
     */
    private ArrayList<UserProfile2> communities = new ArrayList<>();
    private Button nextButton;
    private LoadingDialog activityHelper;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Called once from onCreate and again on every pull-to-refresh, because refresh is left
     * enabled on this screen.
     */
    private void loadRecommendations()
    {
        activityHelper.showDialog();
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.recomendedgroup",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String output = response.toString();
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    // An error flag or an empty array keeps the current rows. A
                                    // refresh that returns nothing does not empty the list.
                                    if (jsonArray.length() > 0)
                                    {
                                        communities.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = (JSONObject) jsonArray.get(i);
                                            UserProfile2 userProfile2 = new UserProfile2();
                                            // If a JSONException is thrown here, it ends the loop.
                                            // The entries parsed so far stay in communities, but
                                            // the adapter is not notified of them.
                                            userProfile2.fromJson(object);
                                            communities.add(userProfile2);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                output = e.toString();
                            }
                        }
                        // Dismissing is wrapped so that any exception thrown while hiding the
                        // dialog or spinner is only logged and does not escape the callback.
                        // Unlike the category screen, no toast is shown here.
                        try {
                            activityHelper.hideDialog();
                            swipeRefresh.setRefreshing(false);
                        }catch (Exception e)
                        {e.printStackTrace();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            activityHelper.hideDialog();
                            swipeRefresh.setRefreshing(false);
                        }catch (Exception e)
                        {e.printStackTrace();}
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Asks for four recommendations. The client shows whatever array comes back and
                // does not trim it.
                params.put("limit", "4");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }


    /**
     * Follows the group and, on success, removes the row with the given group id. The position is
     * the one captured when the row was bound and may be stale, so the row is looked up by id.
     */
    public void followGroup(final String id, final int position)
    {
        // Any exception from showing the dialog is swallowed, so the follow request is still sent.
        try {
            activityHelper.showDialog();
        }catch (Exception e)
        {}
        final ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.follow",null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                Toast.makeText(SignupRekomKomunitasActivity.this, getString(R.string.label_permintaan_komunitas), Toast.LENGTH_SHORT).show();
                                // Ids are compared as strings because the id argument is built as
                                // "" + getId(). For example, group 42 matches "42". If no row
                                // matches, for example because a refresh replaced the list,
                                // nothing is removed and the list is just redrawn.
                                for (int i = 0; i < communities.size(); i++) {
                                    if (("" + communities.get(i).getId()).equals(id)) {
                                        communities.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                activityHelper.hideDialog();
                            }catch (Exception e)
                            {}
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            activityHelper.hideDialog();
                        }catch (Exception e)
                        {}
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", id);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_rekom_komunitas);
        activityHelper = new LoadingDialog(SignupRekomKomunitasActivity.this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SignupRekomKomunitasActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new CommunityAdapter(SignupRekomKomunitasActivity.this, communities);
        recyclerView.setAdapter(adapter);

        swipeRefresh = findViewById(R.id.swipe_refresh);

        nextButton = findViewById(R.id.selanjutnya);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Records signup state 1 in App before leaving this flow.
                App.getInstance().setSignupState(1);
                Intent intent = new Intent(SignupRekomKomunitasActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from
                // MainActivity does not return to the signup screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommendations();
            }
        });

        loadRecommendations();
    }

    public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {
        ArrayList<UserProfile2> items;
        public CommunityAdapter(Context context, ArrayList<UserProfile2> list) {
            items = list;
        }



        @Override
        public void onBindViewHolder(final CommunityViewHolder holder, final int position) {
           final UserProfile2 userProfile2 = items.get(position);

            // Names longer than 40 characters are shown as their first 20 characters plus "...". A
            // 45-character name shows 20 characters and the ellipsis, while a 30-character name is
            // shown whole.
            if (userProfile2.getFullname().length() > 40)
                holder.title.setText(userProfile2.getFullname().substring(0, 20) + "...");
            else holder.title.setText(userProfile2.getFullname());


            // The second line shows the follower count followed by the localized member label.
            holder.username.setText(userProfile2.getFollowersCount()+ " " + getString(R.string.member));
            try {
                // Picasso loads the low-resolution photo, fitted into 800x800 with a center crop.
                // onlyScaleDown keeps smaller images from being enlarged. A null or empty URL
                // falls back to the default avatar, which also replaces the photo a recycled
                // holder showed for an earlier row.
                if (userProfile2.getLowPhotoUrl() != null && !userProfile2.getLowPhotoUrl().equals(""))
                    com.squareup.picasso.Picasso
                            .get().load(userProfile2.getLowPhotoUrl())
                            .resize(800, 800).centerCrop().onlyScaleDown().into(holder.photo);
                else
                    holder.photo.setImageResource(R.drawable.avatar_komunitas);
            }catch (Exception e)
            {e.printStackTrace();}

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SignupRekomKomunitasActivity.this, GroupActivity.class);
                    // The group id is put as a Long extra under "groupId".
                    intent.putExtra("groupId", Long.valueOf(userProfile2.getId()));
                    startActivity(intent);
                }
            });

            holder.joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followGroup("" + userProfile2.getId(),position);
                }
            });
        }
        @Override
        public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.komunitas_recommend_layout2, parent, false);
            return new CommunityViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when no list was passed, instead of throwing.
            return items == null ? 0 : items.size();
        }

        public class CommunityViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView username;
            private Button joinButton;
            private CircularImageView photo;
            private LinearLayout container;

            public CommunityViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.judul);
                photo = view.findViewById(R.id.foto);
                username = view.findViewById(R.id.username);
                container = view.findViewById(R.id.linear);
                joinButton = view.findViewById(R.id.buttongabung);
            }
        }
    }
}
