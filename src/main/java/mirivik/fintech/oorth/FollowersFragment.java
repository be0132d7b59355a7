/*
 * Shows a group's followers in a three-column grid, filled by a POST request sent through the
 * app's request queue. onCreate builds the shared list and adapter, restores the paging state and
 * picks the group id. onCreateView wires the views and starts the first load. loadFollowers sends
 * the group id and paging cursor; its reply refills the list, then showContent sets hasMore and
 * swaps the shimmer for the content. Swipe-to-refresh resets the cursor and reloads, scrolling to
 * the end loads more while hasMore holds, and both the search field and the view-all button open
 * the member screen for the same group.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.dianwijayaputra.MemberActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.FollowerAdapter;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class FollowersFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * The adapter holds this same list, so changes here only show after notifyDataSetChanged in
	 * showContent.
	 */
	private ArrayList<UserProfile4> items;
	private FollowerAdapter adapter;
	private ShimmerFrameLayout shimmerLayout;
	private LinearLayout contentLayout;
	private TextView countView;
	private TextView searchView;
	private Button viewAllButton;

	private long groupId = 0;
	/**
	 * Paging cursor sent as itemId and replaced by the reply's itemId; refresh and the first load
	 * reset it to 0.
	 */
	private int itemId = 0;
	/**
	 * Length of the reply's friends array, not the number of rows kept, which is capped at 6.
	 */
	private int totalFriends = 0;

	/**
	 * Set by the scroll listener before a load so the reply appends instead of clearing;
	 * showContent clears it.
	 */
	private Boolean loadingMore = false;
	private Boolean hasMore = false;
	private Boolean restoring = false;

	int visibleItems = 0, firstVisibleItem = 0, totalItems = 0;
	TextView messageView;
	ImageView splashView;
	RecyclerView recyclerView;
	SwipeRefreshLayout refreshLayout;

	private String searchText = "";
	@Override
	public void onRefresh() {
		if (App.getInstance().isConnected()) {
			itemId = 0;
			loadFollowers();
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().setCurrentFragment(FollowersFragment.class);

		setHasOptionsMenu(true);
		// Only paging state survives recreation; the list itself starts empty and is refilled by
		// the first load in onCreateView.
		if (savedInstanceState != null) {
			items = new ArrayList<>();
			adapter = new FollowerAdapter(getActivity(), items);
			hasMore = savedInstanceState.getBoolean("viewMore");
			restoring = savedInstanceState.getBoolean("restore");
			itemId = savedInstanceState.getInt("itemId");
		} else {
			items = new ArrayList<>();
			adapter = new FollowerAdapter(getActivity(), items);
			restoring = false;
			itemId = 0;
		}

		// get group id
		groupId = getActivity().getIntent().getLongExtra("groupId", 0);
		// The intent extra wins; a missing or zero extra falls back to the app's current group,
		// and groupId stays 0 if neither gives a positive id.
		if (groupId == 0 && App.getInstance().getCurrentGroup() != null &&
				App.getInstance().getCurrentGroup().getId() > 0) {
			groupId = App.getInstance().getCurrentGroup().getId();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_profile_friends, parent, false);

		// find views
		countView = root.findViewById(R.id.jumlahteman);
		viewAllButton = root.findViewById(R.id.lihatsemua);
		viewAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// open the member list
				Intent i = new Intent(
						getActivity(), MemberActivity.class);
				i.putExtra("groupId", groupId);
				startActivity(i);
			}
		});

		searchView = root.findViewById(R.id.cariteman);
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// open the member list
				Intent i = new Intent(
						getActivity(), MemberActivity.class);
				i.putExtra("groupId", groupId);
				startActivity(i);
			}
		});

		shimmerLayout = root.findViewById(R.id.shimmer_view_container);
		contentLayout = root.findViewById(R.id.layout_isi);
		contentLayout.setVisibility(View.GONE);

		LoadingDialog progressDialog = new LoadingDialog(getActivity());

		refreshLayout = root.findViewById(R.id.container_items);
		refreshLayout.setOnRefreshListener(this);

		messageView = root.findViewById(R.id.message);
		splashView = root.findViewById(R.id.splash);
		recyclerView = root.findViewById(R.id.recycler_view);
		// GridLayoutManager extends LinearLayoutManager, so the listener below can use
		// findFirstVisibleItemPosition.
		LinearLayoutManager layoutManager =
				new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (dy > 0) {
					// firstVisibleItem receives the child count and visibleItems the first visible
					// position. With 9 children shown from position 3 and 12 items, 9 + 3 >= 12
					// means the last row is on screen.
					firstVisibleItem = layoutManager.getChildCount();
					totalItems = layoutManager.getItemCount();
					visibleItems = layoutManager.findFirstVisibleItemPosition();
					if (!loadingMore) {
						// An active refresh already owns the request, so no second load starts
						// while it runs.
						if ((firstVisibleItem + visibleItems >= totalItems) && hasMore && !refreshLayout.isRefreshing()) {
							loadingMore = true;
							loadFollowers();
						}
					}
				}
			}
		});

		if (adapter.getItemCount() == 0) {
			showMessage(getText(R.string.label_empty_list).toString());
		} else {
			hideMessage();
		}

		// Saved state always sets restore to true; a recreated fragment skips the first load only
		// while its list still holds rows.
		if (!restoring || items.isEmpty()) {
			// Both this line and the empty label use the same message view, so this text replaces
			// it until showContent runs.
			showMessage(getText(R.string.msg_loading_2).toString());
			itemId = 0;
			loadFollowers();
		}
		return root;

	}
	/**
	 * restore is always stored as true, so any recreated fragment takes the restore branch in
	 * onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("viewMore", hasMore);
		outState.putBoolean("restore", true);

		outState.putInt("itemId", itemId);
	}

	public void loadFollowers() {
		// Shimmer and spinner stay on until showContent, which both the success and error
		// listeners reach.
		shimmerLayout.setVisibility(View.VISIBLE);
		shimmerLayout.startShimmer();
		contentLayout.setVisibility(View.GONE);
		refreshLayout.setRefreshing(true);

		ApiRequest request = new ApiRequest(
				1, // POST
				"https://api.example/api/v2/method/profile.followers",
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A reply arriving after the fragment was detached is dropped: the count's
						// label and the empty message need its context.
						if (!isAdded()) return;

						// A refresh or first load starts from an empty list. A load-more appends
						// to what is already there.
						if (!loadingMore) {
							items.clear();
						}

						try {
							totalFriends = 0;
							// When error is true, nothing is added and totalFriends stays 0, so a
							// non-appending load ends with an empty list and the empty label.
							if (!response.getBoolean("error")) {
								itemId = response.getInt("itemId");

								countView.setText(response.getString("followers_count") + " " +
										getString(R.string.anggota2));

								if (response.has("friends")) {
									JSONArray listView =
											response.getJSONArray("friends");
									totalFriends = listView.length();
									// baca member
									if (totalFriends > 0) {
										// hanya munculkan 6 item
										int items2 = totalFriends > 6 ? 6 : totalFriends;
										// Only the first min(totalFriends, 6) entries become rows.
										// A reply of 20 gives 6 rows, yet totalFriends stays 20
										// and hasMore turns on.
										for (int i = 0; i < items2; i++) {
											JSONObject localObject =
													(JSONObject) listView.get(i);
											localObject.toString();
											UserProfile4 item =
													new UserProfile4(localObject);
											items.add(item);
										}
									}
								}
							}
						}
						catch (JSONException e) {
							// Rows parsed before the failure stay in the list, and showContent
							// still runs.
							e.printStackTrace();
						}
						showContent();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure, totalFriends keeps the previous reply's value, so hasMore
						// repeats that outcome.
						if (!isAdded()) return;
						showContent();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("profileId", Long.toString(groupId));
				String.valueOf(groupId);
				params.put("itemId", String.valueOf(itemId));
				// searchText is private and only set where it is declared, so this parameter is
				// always empty.
				params.put("search", searchText);
				String.valueOf(itemId);
				params.put("language", "en");
				return params;
			}
		};
		App.getInstance().addToRequestQueue(request);
	}

	public void hideMessage() {
		messageView.setVisibility(View.GONE);
		splashView.setVisibility(View.GONE);
	}

	public void showContent() {
		// Another page is assumed only when the reply held exactly 20 entries. Any other count,
		// including 0, ends paging.
		if (totalFriends == 20) {
			hasMore = true;
		} else {
			hasMore = false;
		}
		adapter.notifyDataSetChanged();
		if (adapter.getItemCount() == 0) {
			showMessage(getText(R.string.label_empty_list).toString());
		} else {
			hideMessage();
		}
		// Clearing this lets the next downward scroll trigger another load.
		loadingMore = false;
		refreshLayout.setRefreshing(false);
		shimmerLayout.clearAnimation();
		shimmerLayout.stopShimmer();
		shimmerLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The message and splash image are shown together. hideMessage hides both.
	 */
	public void showMessage(String text) {
		messageView.setText(text);
		messageView.setVisibility(View.VISIBLE);
		splashView.setVisibility(View.VISIBLE);
	}

}
