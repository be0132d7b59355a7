/*
 * Lists the groups the signed-in account created, fetched page by page from group.myOwnGroups, and
 * offers a button to start a new group. onCreateView wires the create button, the list, scroll
 * paging and pull-to-refresh, observes the view model's getItemsC LiveData, and requests the first
 * page. loadMyGroups appends or replaces rows depending on the shared loading flag, writes each
 * row through the view model, and calls showContent. showContent decides whether more pages exist,
 * and shows the splash image and empty text when the list is empty. The loading flag, the
 * lastItemId cursor and the itemCount page size are shared between the listeners and the response
 * handler.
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
import mirivik.fintech.oorth.NewGroupChooseMemberActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.MemberViewModel;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserProfile2;
import mirivik.fintech.oorth.util.ApiRequest;

public class MyGroupsFragment extends Fragment {
	
	private View rootView;
	
	/**
	 * Illustration shown together with the empty text only when there are no groups.
	 */
	private ImageView splashImage;
	private LinearLayout createGroupButton;
	
	private RecyclerView recyclerView;
	private MyGroupAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
	private TextView emptyView;
	
	/**
	 * Adapter's backing list; responses append to it or clear it, and the observer replaces it
	 * with the LiveData list.
	 */
	private List<UserProfile2> items = new ArrayList<>();
	
	/**
	 * Cursor sent as itemId; 0 requests the first page, and each successful response overwrites it
	 * with the server's itemId.
	 */
	private int lastItemId = 0;
	/**
	 * Row count of the last parsed page; 20 means another page may exist.
	 */
	private int itemCount = 0;
	private Boolean hasMore = false;
	/**
	 * True only while a scroll-triggered page request is pending; it switches the response from
	 * replacing the list to appending.
	 */
	private Boolean loading = false;
	int firstVisibleItem = 0;
	int visibleItemCount = 0;
	int totalItemCount = 0;
	
	//shimmer
	private ShimmerFrameLayout shimmerView;
	private LinearLayout contentLayout;
	
	
	private MemberViewModel viewModel;
	
	public MyGroupsFragment() {
		
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		rootView = inflater.inflate( R.layout.fragment_buatanku, container, false );
		
		shimmerView = rootView.findViewById( R.id.shimmer_view_container );
		contentLayout = rootView.findViewById( R.id.layout_isi );
		// Hidden until showContent first runs, while the shimmer placeholder shows.
		contentLayout.setVisibility( View.GONE );
		
		LoadingDialog loader = new LoadingDialog( getActivity() );
		splashImage = rootView.findViewById( R.id.splash );
		
		createGroupButton = rootView.findViewById( R.id.buatkomunitas );
		createGroupButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NewGroupChooseMemberActivity.class);
				// reset the state of the new group flow
				App.getInstance().newGroupName =  "";
				App.getInstance().newGroupDescription =  "";
				App.getInstance().newGroupCategory =  "";
				App.getInstance().newGroupPhoto =  "";
				App.getInstance().newGroupCover =  "";
				App.getInstance().newGroupPrivacy =  "";
				// The reset happens before startActivity, so the member chooser opens with no
				// name, photo, privacy or members carried over from an earlier attempt.
				App.getInstance().newGroupMembers.clear();
				startActivity(intent);
			}
		});
		
		emptyView = rootView.findViewById( R.id.nodata );
		
		recyclerView = rootView.findViewById( R.id.recycler);
		swipeRefresh = rootView.findViewById( R.id.swipe_refresh);
		
		adapter = new MyGroupAdapter( getActivity(), items );
		
		final LinearLayoutManager layoutManager = new LinearLayoutManager( getActivity(), RecyclerView.VERTICAL, false );
		recyclerView.setLayoutManager( layoutManager );
		recyclerView.setItemAnimator( new DefaultItemAnimator() );
		recyclerView.setAdapter( adapter );
		
		// load the next page when scrolled to the end of the list
		recyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Upward scrolls, and passes with a dy of 0, never start a page load.
				if (dy > 0) {
					visibleItemCount = layoutManager.getChildCount();
					totalItemCount = layoutManager.getItemCount();
					firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
					
					if (!loading) {
						// Example: 8 visible children from position 12 among 20 items gives 8 + 12
						// = 20 ≥ 20, so the last row is on screen.
						if ( (visibleItemCount + firstVisibleItem) >= totalItemCount ) {
							// Requires the previous page to have been full and no refresh to be
							// running, so a next-page request is not started on top of a
							// first-page request.
							if (hasMore && !swipeRefresh.isRefreshing()) {
								// Set before the request so later scroll events are ignored and
								// the response appends.
								loading = true;
								loadMyGroups();
							}
						}
					}
				}
			}
		});
		
		
		swipeRefresh.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The cursor and loading are reset, so the response replaces the list even when a
				// next-page request is still in flight.
				lastItemId = 0;
				loading = false;
				loadMyGroups();
			}
		});

		viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);

		// Each emission swaps the fragment's list and the adapter's list for the LiveData list and
		// reruns showContent; observing with the view lifecycle stops updates once the view is
		// gone.
		viewModel.getItemsC().observe( getViewLifecycleOwner(), new Observer<List<UserProfile2>>() {
			@Override
			public void onChanged(@Nullable List<UserProfile2> marketplaceModels) {
				String teks = "Marketplace SIZE : " + marketplaceModels.size();
				items = marketplaceModels;
				adapter.setItems( items );
				
				showContent();
			}
		});
		
		// Initial load; unlike refresh it leaves loading as it is, so the response replaces the
		// list only when no page request is marked pending.
		lastItemId = 0;
		loadMyGroups();
		
		return rootView;
	}
	
	/**
	 * Queues one POST on the app-wide request queue; success and failure both end in showContent,
	 * so the shimmer and refresh spinner stop either way.
	 */
	private void loadMyGroups() {
		ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.myOwnGroups", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							// A first-page or refresh response drops the old rows; a
							// scroll-triggered page keeps them and appends.
							if (!loading)
								items.clear();
							
							// A JSONException partway through keeps the rows already added and
							// still reaches showContent.
							try {
								// Stays zero unless the response has no error flag, so an error
								// response also turns paging off in showContent.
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
											// Rows from this list are tagged with secondMode
											// before the view model update; GroupJoinFragment uses
											// firstMode for joined groups.
											obj.setScore( UserProfile2.secondMode );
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
				// Cursor from the last response, or 0 for a first page or refresh.
				params.put("itemId", String.valueOf( lastItemId ));
				// The app language is sent in lower case.
				params.put("lang", App.getInstance().getLanguage().toLowerCase());
				
				return params;
			}
		};
		App.getInstance().addToRequestQueue( apiRequest );
	}
	
	/**
	 * Recomputes paging, redraws the adapter, shows the empty state when needed, clears loading
	 * and reveals the content. It is also called from the LiveData observer, where itemCount still
	 * holds the last response's count.
	 */
	public void showContent() {
		
		// Exactly 20 rows means the page was full: 20 keeps paging on, while 7 or 0 turn it off.
		if (itemCount == 20) {
			hasMore = true;
		} else {
			hasMore = false;
		}
		
		adapter.notifyDataSetChanged();
		
		// An empty list shows both the text and the splash image; any rows hide both.
		if (adapter.getItemCount() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			splashImage.setVisibility( View.VISIBLE );
		} else {
			emptyView.setVisibility( View.GONE );
			splashImage.setVisibility( View.GONE );
		}
		
		// Clearing loading here re-arms the scroll trigger after success or failure.
		loading =false;
		swipeRefresh.setRefreshing(false);
		
		shimmerView.clearAnimation();
		shimmerView.stopShimmer();
		shimmerView.setVisibility( View.GONE );
		contentLayout.setVisibility( View.VISIBLE );
		
	}
	
	/**
	 * Adapter for the created-groups list, inflating buatanku_layout rows; the context argument is
	 * not stored.
	 */
	public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.MyGroupViewHolder>{
		
		List<UserProfile2> items;
		
		public class MyGroupViewHolder extends RecyclerView.ViewHolder {
			private TextView titleView;
			private TextView usernameView;
			private TextView memberCountView;
			private ImageView photoView;
			private LinearLayout itemContainer;
			
			public MyGroupViewHolder(@NonNull View itemView) {
				super( itemView );
				
				titleView = itemView.findViewById(R.id.judul);
				photoView = itemView.findViewById(R.id.foto);
				memberCountView = itemView.findViewById(R.id.jumlahteman);
				usernameView = itemView.findViewById(R.id.username);
				itemContainer = itemView.findViewById(R.id.linear);
			}
		}
		
		public MyGroupAdapter(Context context, List<UserProfile2> items) {
			this.items = items;
		}
		
		@Override
		public void onBindViewHolder(@NonNull MyGroupViewHolder holder, int position) {
			
			
			final UserProfile2 profile = items.get( position );
			
			// Names longer than 40 characters show only their first 20 plus "..."; 41 characters
			// gives 20 plus the ellipsis, while exactly 40 shows unchanged.
			if (profile.getFullname().length() > 40)
				holder.titleView.setText(profile.getFullname().substring( 0, 20 ) + "...");
			else
				holder.titleView.setText(profile.getFullname());
			
			holder.usernameView.setText(profile.getKategoriCaption());
			holder.memberCountView.setText(String.valueOf( profile.getFollowersCount()));
			
			
			// Any exception while setting up the image is logged, and the row still gets its click
			// listener.
			try {
				// A null or empty URL shows the default avatar directly.
				if (profile.getLowPhotoUrl() != null && (!profile.getLowPhotoUrl().equals(""))) {
					RequestCreator rc = Picasso.get().load(profile.getLowPhotoUrl());
					rc.placeholder(R.drawable.avatar_komunitas);
					rc.error(R.drawable.avatar_komunitas);
					// Targets at most 800×800, center-cropped; onlyScaleDown leaves smaller images
					// at their own size.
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
			
			
			
			// Tapping a row opens GroupActivity with that row's id as a Long "groupId" extra.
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
		public MyGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.buatanku_layout, parent, false);
			return new MyGroupViewHolder(view);
		}
		
		/**
		 * Keeps the given list by reference and redraws every row.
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
