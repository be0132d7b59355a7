/*
 * Shows the sub-communities of one group in a paged list with a loading shimmer, a count label and
 * a join button per row. onCreateView resolves the group id from the hosting activity's intent,
 * the current group or the account id, wires the list and starts the first load.
 * loadSubCommunities posts a paged request; its reply fills communities, and onLoadFinished
 * chooses between the list and the empty layout. The loading flag tells a reply whether to append
 * a scroll-requested page or replace the list. followGroup posts a follow request and records the
 * id in followedIds so bound rows hide their join button.
 */
package mirivik.fintech.oorth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.DaftarSubKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class SubCommunityFragment extends Fragment
{
    private RecyclerView recycler;
    private TextView countText, searchText;
    private ShimmerFrameLayout shimmerView;
    private LinearLayout contentLayout, emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * loading is true only during a scroll-requested page load, so its reply appends;
     * onLoadFinished resets it. hasMore is set from the size of the last page.
     */
    private Boolean loading = false, hasMore = false;
    int visibleCount = 0, firstVisible = 0, totalItems = 0;
    private Button viewAllButton;
    private View rootView;

    private SubCommunityAdapter adapter;

    private LoadingDialog communityHelper;

    /**
     * Shared by reference with the adapter, so changes here show after a notify call.
     */
    private ArrayList<UserAccount> communities = new ArrayList<UserAccount>();

    /**
     * Ids, as strings, of groups followed from this fragment. Rows compare them with
     * community.getId() + "".
     */
    private HashSet<String> followedIds = new HashSet<String>();

    /**
     * Paging cursor sent as itemId. It is reset to 0 before the first load and on every refresh.
     */
    private int lastItemId = 0;
    /**
     * Item count of the last parsed page. Exactly 20 means another page may follow.
     */
    private int totalCount = 0;

    private long groupId = 0;

    public SubCommunityFragment()
    {

    }

    /**
     * Shows the shimmer, hides the content and queues a POST for the next page. getParams reads
     * groupId and lastItemId when the request is sent.
     */
    private void loadSubCommunities()
    {

        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
        contentLayout.setVisibility(View.GONE);

        refreshLayout.setRefreshing(true);

        ApiRequest communityGetRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/group.subkomunitas", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // A reply arriving after the page was left is dropped: the count's label needs its context.
                if (!isAdded() || getActivity() == null)
                {
                    return;
                }

                if (response != null)
                {
                    // A first load or refresh replaces the list. The clear happens before the
                    // error flag is checked, so an error reply leaves the list empty.
                    if (!loading)
                    {
                        communities.clear();
                    }

                    try
                    {

                        totalCount = 0;

                        if (!response.getBoolean("error"))
                        {

                            // A missing itemId or data array throws. The catch skips every row,
                            // and onLoadFinished still runs below.
                            lastItemId = response.getInt("itemId");

                            if (response.has("subcommunities_count"))
                            {

                                // The label shows the server's total, not the size of this page.
                                countText.setText(response.getString("subcommunities_count") + " " + getString(R.string.cabang2));

                            }

                            JSONArray items = response.getJSONArray("data");

                            totalCount = items.length();

                            if (totalCount > 0)
                            {
                                for (int i = 0; i < items.length(); i++)
                                {

                                    JSONObject item = (JSONObject) items.get(i);

                                    UserAccount community = new UserAccount(item);

                                    communities.add(community);

                                }

                                adapter.notifyDataSetChanged();

                            }

                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();

                    }

                }

                // Reached for every reply that passes the attached check, including a null reply,
                // so the shimmer always stops.
                onLoadFinished();

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // totalCount keeps the previous page's value on this path.
                onLoadFinished();

            }
        })
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", String.valueOf(groupId));
                params.put("itemId", String.valueOf(lastItemId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(communityGetRequest);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    )
    {
        rootView = inflater.inflate(R.layout.profile_cabang_komunitas_fragment, container, false);

        countText = rootView.findViewById(R.id.jumlahcabang);
        viewAllButton = rootView.findViewById(R.id.lihatsemua);
        searchText = rootView.findViewById(R.id.caricabang);
        viewAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(
                    View view
            )
            {

                // Both this button and the search text open the same list activity with the group
                // id and the current group's author.
                Intent intent = new Intent(getActivity(), DaftarSubKomunitasActivity.class);
                intent.putExtra("profileId", groupId);
                intent.putExtra("AuthorIdGroupUtama", App.getInstance().getCurrentGroup().getAccountAuthor());
                startActivity(intent);


            }

        });
        searchText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(
                    View view
            )
            {

                Intent intent = new Intent(getActivity(), DaftarSubKomunitasActivity.class);
                intent.putExtra("profileId", groupId);
                intent.putExtra("AuthorIdGroupUtama", App.getInstance().getCurrentGroup().getAccountAuthor());
                startActivity(intent);


            }

        });
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        // Shows and hides the progress dialog around follow requests.
        communityHelper = new LoadingDialog(getActivity());

        Intent callingIntent = getActivity().getIntent();

        // 0 is the default when the intent has no "groupId" extra. Example: with no extra and a
        // current group with id 15, groupId becomes 15.
        groupId = callingIntent.getLongExtra("groupId", 0);

        // without a group in the intent, fall back to the current group or the own account
        if (groupId == 0)
        {
            if (App.getInstance().getCurrentGroup() != null && App.getInstance().getCurrentGroup().getId() > 0)
            {
                groupId = App.getInstance().getCurrentGroup().getId();
            }
            else
            {
                groupId = App.getInstance().getId();
            }
        }

        shimmerView = rootView.findViewById(R.id.shimmer_view_container);

        contentLayout = rootView.findViewById(R.id.layout_isi);

        emptyLayout = rootView.findViewById(R.id.layout_nodata);
        // Both layouts stay hidden until the first reply; loadSubCommunities shows the shimmer
        // meanwhile.
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        recycler = rootView.findViewById(R.id.myRecycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());

        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(
                    RecyclerView recyclerView,
                    int dx,
                    int dy
            )
            {

                if (dy > 0)
                {

                    // Same threshold as the sum below. Example: 6 children, first visible position
                    // 14 and 20 items gives 20 >= 20, so the next page loads if hasMore is set.
                    firstVisible = layoutManager.getChildCount();
                    totalItems = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();

                    if (!loading)
                    {

                        if ((firstVisible + visibleCount >= totalItems) && hasMore && !refreshLayout.isRefreshing())
                        {

                            // Set before the call so the reply appends and repeated scroll events
                            // skip.
                            loading = true;

                            loadSubCommunities();

                        }

                    }

                }

            }
        });

        adapter = new SubCommunityAdapter(getActivity(), communities);

        recycler.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh restarts from the first page; loading stays false, so the reply
                // replaces the list.
                lastItemId = 0;

                loadSubCommunities();

            }
        });

        lastItemId = 0;
        loadSubCommunities();

        return rootView;

    }

    /**
     * Sends a follow request for groupId, a string of the group id. On success the group id is
     * recorded and the list is rebound, which hides its join button. The position and layout
     * arguments are not used.
     */
    public void followGroup(
            final String groupId,
            final int position,
            final LinearLayout layout
    )
    {

        // The dialog is hidden in the reply listener after parsing, whether or not the reply
        // reports an error.
        communityHelper.showDialog();

        ApiRequest friendRequest = new ApiRequest(Request.Method.POST, "https://oorth.id/api/v2/method/group.follow", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {

                try
                {

                    if (!response.getBoolean("error"))
                    {
                        // The toast needs the fragment attached; recording the id and rebinding
                        // run either way.
                        if (isAdded())
                        {
                            Toast.makeText(getActivity(), getString(R.string.label_permintaan_komunitas), Toast.LENGTH_SHORT).show();
                        }

                        followedIds.add(groupId);
                        adapter.notifyDataSetChanged();
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();

                }

                communityHelper.hideDialog();

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {

                // A reply arriving after the fragment is detached returns without touching the
                // dialog.
                if (!isAdded() || getActivity() == null)
                {

                    return;

                }

                try
                {
                    communityHelper.hideDialog();
                }
                catch (Exception e)
                {
                    // the dialog may already be gone
                }

            }
        })
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The method argument, which shadows the field of the same name, so the followed
                // group can differ from the one whose list is shown.
                params.put("groupId", groupId);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(friendRequest);


    }

    /**
     * Treats exactly 20 items as a full page. Example: 20 rows sets hasMore true, and 3 rows sets
     * it false. It then rebinds, stops the shimmer and shows the empty layout only when the
     * adapter has no rows at all.
     */
    public void onLoadFinished()
    {
        // a full page means more items may follow
        if (totalCount == 20)
        {
            hasMore = true;
        }
        else
        {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();

        shimmerView.clearAnimation();
        shimmerView.stopShimmer();
        shimmerView.setVisibility(View.GONE);
        if (adapter.getItemCount() == 0)
        {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        else
        {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

        // Clearing the flag lets the scroll listener request again, and makes the next refresh
        // replace the list.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    public class SubCommunityAdapter extends RecyclerView.Adapter<SubCommunityAdapter.SubCommunityViewHolder>
    {


        private ArrayList<UserAccount> items;

        public SubCommunityAdapter(
                final Context context,
                final ArrayList<UserAccount> list
        )
        {

            items = list;

        }

        @Override
        public void onBindViewHolder(final SubCommunityViewHolder holder, final int position)
        {
            final UserAccount community = items.get(position);

            // Names longer than 40 characters show their first 20 plus "...". A 45-character name
            // becomes 23 characters, while a 30-character name is shown whole.
            if (community.getFullname().length() > 40)
            {
                holder.titleView.setText(community.getFullname().substring(0, 20) + "...");
            }
            else
            {
                holder.titleView.setText(community.getFullname());
            }

            holder.usernameView.setText(community.getUsername());
            holder.memberCountView.setText(String.valueOf(community.getFollowersCount()));
            holder.mutualText.setText(community.getMutualFriend() + " " + getString(R.string.temanmu));
            // A photo URL containing "http" (any case) loads through Picasso. Other values and
            // null show the default community drawable.
            if (community.getLowPhotoUrl() != null)
            {
                if (community.getLowPhotoUrl().toLowerCase().contains("http"))
                {
                    Picasso.get().load(community.getLowPhotoUrl()).into(holder.photoView);
                }
                else
                {
                    holder.photoView.setImageResource(R.drawable.avatar_komunitas);

                }
            }
            else
            {

                holder.photoView.setImageResource(R.drawable.avatar_komunitas);

            }


            holder.rowLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    Intent intent = new Intent(getActivity(), GroupActivity.class);
                    intent.putExtra("groupId", community.getId());
                    startActivity(intent);

                }
            });
            holder.joinButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the id as a string so it matches the entries stored in followedIds.
                    followGroup(community.getId() + "", position, holder.joinButton);

                }
            });

            // Groups already followed hide the join button. A successful follow is recorded in
            // followedIds, so a later rebind keeps it hidden.
            if (community.getFollow() || followedIds.contains(community.getId() + ""))
            {
                holder.joinButton.setVisibility(View.GONE);
            }
            else
            {
                holder.joinButton.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public SubCommunityViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {

            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_cabang_komunitas_layout, parent, false);
            return new SubCommunityViewHolder(itemView);

        }

        @Override
        public int getItemCount()
        {
            return (items == null ? 0 : items.size());

        }

        /**
         * Looks up each row view by id once, when the row is inflated.
         */
        public class SubCommunityViewHolder extends RecyclerView.ViewHolder
        {


            private ImageView dropdownView;
            private CircularImageView photoView;
            private TextView titleView, usernameView, memberCountView, mutualText;
            private LinearLayout joinButton, rowLayout;


            public SubCommunityViewHolder(final View itemView)
            {

                super(itemView);

                titleView = itemView.findViewById(R.id.judul);
                memberCountView = itemView.findViewById(R.id.jumlahteman);
                usernameView = itemView.findViewById(R.id.username);
                joinButton = itemView.findViewById(R.id.buttongabung);
                mutualText = itemView.findViewById(R.id.mutual_friend);
                photoView = itemView.findViewById(R.id.foto);
                dropdownView = itemView.findViewById(R.id.dropdown);
                rowLayout = itemView.findViewById(R.id.linear);

            }
        }
    }


}
