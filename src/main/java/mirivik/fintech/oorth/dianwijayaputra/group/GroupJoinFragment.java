/*
 * Lists the groups the signed-in account has joined, fetched page by page from the
 * group.getjoingroups endpoint. onCreateView builds the list and requests the first page.
 * loadGroups posts the account, token, cursor and language, appends or replaces the parsed groups,
 * and hands each one to the view model. It then calls showContent, which sets hasMore, toggles the
 * empty view and swaps the shimmer for the content. The loading flag is shared by the scroll
 * listener, the refresh listener and the response handler, and decides whether a response appends
 * a next page or replaces the list.
 */
package mirivik.fintech.oorth.dianwijayaputra.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.MemberViewModel;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;

public class GroupJoinFragment extends Fragment {
	
	private View rootView;
	
	private RecyclerView recyclerView;
	private GroupAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
	private TextView emptyView;
	
	/**
	 * Backing list for the adapter; the response handler appends to it and the LiveData observer
	 * reassigns it.
	 */
	private List<UserProfile2> items = new ArrayList<UserProfile2>();
	
	/**
	 * Paging cursor sent as itemId; 0 asks for the first page, and each successful response sets
	 * it from the server's itemId.
	 */
	private int lastItemId = 0;
	/**
	 * Size of the last parsed page; showContent treats exactly 20 as a sign that another page may
	 * exist.
	 */
	private int itemCount = 0;
	private Boolean hasMore = false;
	/**
	 * True while a next-page request started by scrolling is pending; a response that arrives
	 * while it is true appends instead of clearing the list.
	 */
	private Boolean loading = false;
	int firstVisibleItem = 0;
	int visibleItemCount = 0;
	int totalItemCount = 0;
	
	//shimmer
	private ShimmerFrameLayout shimmerView;
	private LinearLayout contentLayout;
	
	private MemberViewModel viewModel;
	
	public GroupJoinFragment() {
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		rootView = inflater.inflate( R.layout.fragment_bergabung, container, false );
		
		shimmerView = rootView.findViewById( R.id.shimmer_view_container );
		contentLayout = rootView.findViewById( R.id.layout_isi );
		// Content stays hidden behind the shimmer until showContent runs after the first response,
		// error or LiveData update.
		contentLayout.setVisibility( View.GONE );
		
		LoadingDialog loader = new LoadingDialog( getActivity() );
		
		emptyView = rootView.findViewById( R.id.nodata );
		
		recyclerView = rootView.findViewById( R.id.recycler);
		swipeRefresh = rootView.findViewById( R.id.swipe_refresh);
		
		adapter = new GroupAdapter( getActivity(), items );
		
		final LinearLayoutManager layoutManager = new LinearLayoutManager( getActivity(), RecyclerView.VERTICAL, false );
		recyclerView.setLayoutManager( layoutManager );
		recyclerView.setItemAnimator( new DefaultItemAnimator() );
		recyclerView.setAdapter( adapter );
		
		// load the next page when scrolled to the end of the list
		recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls (positive dy) can trigger paging.
				if (dy > 0) {
					visibleItemCount = layoutManager.getChildCount();
					totalItemCount = layoutManager.getItemCount();
					firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
					
					if (!loading) {
						// Example: with 6 children visible starting at position 14 of 20 items, 6
						// + 14 = 20 ≥ 20, so the end of the list is on screen.
						if ( (visibleItemCount + firstVisibleItem) >= totalItemCount ) {
							// Paging waits for a full previous page and is skipped while a
							// pull-to-refresh is running, so the two requests are not started
							// together.
							if (hasMore && !swipeRefresh.isRefreshing()) {
								// Set before the request so the response appends and so further
								// scroll events don't queue more requests.
								loading = true;
								loadGroups();
							}
						}
					}
				}
			}
		});
		
		swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting the cursor and the flag makes the request fetch the first page again,
				// and its response replaces the list.
				lastItemId = 0;
				loading = false;
				loadGroups();
			}
		});

		viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);

		
		// The observer is bound to the view lifecycle, so it stops when the view is destroyed;
		// each emission replaces both the fragment's list and the adapter's list, with null
		// treated as empty.
		viewModel.getItemsB().observe( getViewLifecycleOwner(), new Observer<List<UserProfile2>>() {
			@Override
			public void onChanged(@Nullable List<UserProfile2> marketplaceModels) {
				if (marketplaceModels == null)
					marketplaceModels = new ArrayList<UserProfile2>();
				String teks = "Marketplace SIZE : " + marketplaceModels.size();
				items = marketplaceModels;

				adapter.setItems( items );
				showContent();
			}
		});
		
		// First page on view creation, with the same reset as a pull-to-refresh.
		lastItemId = 0;
		loading = false;
		loadGroups();
		
		return rootView;
	}
	
	/**
	 * Posts one page request through the app-wide queue; the listeners run later, and both success
	 * and failure end in showContent so the shimmer and refresh indicator stop either way.
	 */
	private void loadGroups() {
		ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getjoingroups", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// loading is false for initial and refresh loads, so the old rows are
							// dropped; for a scroll-triggered page it is true and the new rows are
							// appended.
							if (!loading)
								items.clear();
							
							// A malformed response is ignored: rows parsed before the failure stay
							// in the list and showContent still runs.
							try {
								// Reset first so a response with error set leaves hasMore false.
								itemCount = 0;
								if (!response.getBoolean( "error" )) {
									lastItemId = response.getInt( "itemId" );
									JSONArray contacts = response.getJSONArray( "items" );
									itemCount = contacts.length();
									if (itemCount > 0) {
										for (int i = 0; i < contacts.length(); i++) {
											JSONObject itemJson = (JSONObject) contacts.get( i );
											
											UserProfile2 obj = new UserProfile2();
											obj.fromJson(itemJson);
											
											items.add(obj);
											// Each joined group is tagged with firstMode before
											// being written through the view model;
											// MyGroupsFragment writes secondMode for its own list.
											obj.setScore( UserProfile2.firstMode );
											viewModel.update( obj );
										}
									}
								}
							} catch (JSONException e) {
							}
						}
						showContent();
						
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showContent();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("accountId", Long.toString( App.getInstance().getId() ));
				params.put( "accessToken", App.getInstance().getAccessToken() );
				// Cursor from the previous response, or 0 for a first-page request.
				params.put("itemId", String.valueOf( lastItemId ));
				params.put("lang", App.getInstance().getLanguage().toLowerCase());
				
				return params;
			}
		};
		App.getInstance().addToRequestQueue( apiRequest );
	}
	
	/**
	 * Recomputes hasMore, redraws the adapter, shows or hides the empty text, and reveals the
	 * content in place of the shimmer.
	 */
	public void showContent() {
		
		// A page of exactly 20 rows means more may follow; 19 or 0 rows stop further paging.
		if (itemCount == 20) {
			hasMore = true;
		} else {
			hasMore = false;
		}
		
		adapter.notifyDataSetChanged();
		
		if (adapter.getItemCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility( View.GONE );
		}
		
		// Clearing loading here re-arms the scroll trigger after both success and failure.
		loading =false;
		swipeRefresh.setRefreshing(false);
		
		shimmerView.clearAnimation();
		shimmerView.stopShimmer();
		shimmerView.setVisibility( View.GONE );
		contentLayout.setVisibility( View.VISIBLE );
		
	}
	
	/**
	 * Binds UserProfile2 rows to the bergabung_layout row view; the context argument is not kept.
	 */
	public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder>{
		
		List<UserProfile2> items;
		
		public class GroupViewHolder extends RecyclerView.ViewHolder {
			private TextView titleView;
			private TextView usernameView;
			private TextView memberCountView;
			private ImageView photoView;
			private LinearLayout itemContainer;
			
			public GroupViewHolder(@NonNull View itemView) {
				super( itemView );
				
				titleView = itemView.findViewById(R.id.judul);
				photoView = itemView.findViewById(R.id.foto);
				memberCountView = itemView.findViewById(R.id.jumlahteman);
				usernameView = itemView.findViewById(R.id.username);
				itemContainer = itemView.findViewById(R.id.linear);
			}
		}
		
		public GroupAdapter(Context context, List<UserProfile2> items) {
			this.items = items;
		}
		
		@Override
		public void onBindViewHolder(@NonNull  GroupViewHolder holder, int position) {
			
			
			final UserProfile2 profile = items.get( position );
			
			// Names over 40 characters are cut to their first 20 plus "..."; a 45-character name
			// shows 20 characters and the ellipsis, while a 40-character one shows in full.
			if (profile.getFullname().length() > 40)
				holder.titleView.setText(profile.getFullname().substring( 0, 20 ) + "...");
			else
				holder.titleView.setText(profile.getFullname());
			
			holder.usernameView.setText(profile.getKategoriCaption());
			holder.memberCountView.setText(String.valueOf( profile.getFollowersCount()));
			
			
			try {
				// A null or empty low-resolution URL falls back to the default group avatar
				// without a network load.
				if (profile.getLowPhotoUrl() != null && (!profile.getLowPhotoUrl().equals(""))) {
					RequestCreator rc = Picasso.get().load(profile.getLowPhotoUrl());
					rc.placeholder(R.drawable.avatar_komunitas);
					rc.error(R.drawable.avatar_komunitas);
					// Picasso resizes to 800×800 and crops to fill; onlyScaleDown keeps smaller
					// images from being enlarged.
					rc.resize(800, 800);
					rc.centerCrop();
					rc.onlyScaleDown();
					rc.into( holder.photoView );
				} else {
					holder.photoView.setImageResource( R.drawable.avatar_komunitas );
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			// The listener captures this row's profile, so a tap opens GroupActivity with that
			// group's id passed as a Long "groupId" extra.
			holder.itemContainer.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), GroupActivity.class);
					intent.putExtra( "groupId", Long.valueOf( profile.getId() ) );
					startActivity(intent);
				}
			});
		}
		
		@NonNull
		@Override
		public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.bergabung_layout, parent, false);
			return new GroupViewHolder(view);
		}
		
		/**
		 * Stores the given list by reference, then redraws all rows.
		 */
		public void setItems(List<UserProfile2> items) {
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}
	}
	
	
}
