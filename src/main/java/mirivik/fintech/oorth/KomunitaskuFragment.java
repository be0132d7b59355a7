/*
 * Shows the communities of a profile as a paged list, with a shimmer placeholder while loading.
 * onCreateView takes the profile from the activity intent, falling back to the signed-in account,
 * and calls fetchGroups, which posts to group.getMyGroups with the last itemId as a cursor. The
 * reply fills the shared groups list, and finishLoading decides from the page size whether more
 * pages exist, toggles the empty state and swaps the shimmer for the content. The scroll listener
 * asks for the next page once the last row is visible, guarded by the loading and hasMore flags.
 */
package mirivik.fintech.oorth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feed.GroupAdapter;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class KomunitaskuFragment extends androidx.fragment.app.Fragment
{
	private ArrayList<UserAccount> groups;
	private GroupAdapter adapter;
	private ListView listView;
	private LoadingDialog loader;
	private TextView emptyText;
	private ImageView splashImage;
	private View rootView;
	private ShimmerFrameLayout shimmerView;
	private LinearLayout contentLayout;


	/**
	 * Paging cursor: 0 asks for the first page, later it holds the itemId returned by the last
	 * reply.
	 */
	private int lastItemId = 0;
	/**
	 * Both start false. loading marks a next-page fetch, which also makes the reply append instead
	 * of clearing; hasMore is true only after a full page.
	 */
	private Boolean loading,hasMore = loading = false;
	/**
	 * Item count of the last page; 20 counts as a full page.
	 */
	private int lastPageSize = 0;


	private long profileId = 0L;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_komunitasku, container, false);
		shimmerView = rootView.findViewById(R.id.shimmer_view_container);
		contentLayout = rootView.findViewById(R.id.layout_isi);
		contentLayout.setVisibility(View.GONE);

		App.getInstance().setCurrentFragment(KomunitaskuFragment.class);
		loader = new LoadingDialog(getActivity());
		emptyText = (TextView) rootView.findViewById(R.id.nodata);
		splashImage = (ImageView) rootView.findViewById(R.id.splash);
		listView = (ListView) rootView.findViewById(R.id.drawerCommunityList);

		this.groups = new ArrayList<UserAccount>();
		this.adapter = new GroupAdapter(getActivity(), this.groups);
		listView.setAdapter(this.adapter);
		// Between down and up the parent may not intercept, so the list keeps the scroll gesture;
		// the event is then passed to the list and reported handled.
		listView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							// Disallow the parent to intercept touch events.
							v.getParent().requestDisallowInterceptTouchEvent(true);
							break;

						case MotionEvent.ACTION_UP:
							// Allow the parent to intercept touch events.
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
					v.onTouchEvent(event);
					return true;
				}
			});
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView p1, int p2)
				{
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
					// The bottom is reached when the last visible row is the last item; with fewer
					// than 20 rows no further page is requested.
					if (view.getLastVisiblePosition() == totalItemCount - 1 && listView.getCount() >= 20)
					{
						// ListView Bottom Detected

						if (hasMore && !loading)
						{
							// Set before fetching so repeated onScroll calls at the bottom don't
							// queue duplicate requests, and so the reply appends to groups.
							loading = true;
							fetchGroups();
						}
					}
				}

			});
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					UserAccount group = (UserAccount) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), GroupActivity.class);
					intent.putExtra("groupId", group.getAccountId());
					startActivity(intent);

				}
			});
		Intent intent = getActivity().getIntent();
		this.profileId = intent.getLongExtra("profileId", 0);
		// Without a "profileId" extra the signed-in user's own groups are listed.
		if (this.profileId == 0) this.profileId = App.getInstance().getId();
		this.lastItemId = 0;
		fetchGroups();

		return rootView;
	}

	public void fetchGroups()
	{
		loader.showDialog();
		shimmerView.setVisibility(View.VISIBLE);
		shimmerView.startShimmer();
		contentLayout.setVisibility(View.GONE);

		ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.getMyGroups", null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject jsonObject)
				{
					jsonObject.toString();
					try
					{
						// A first load replaces the list, a page fetch keeps earlier rows;
						// lastPageSize is reset so an error reply ends paging.
						if (!loading) groups.clear();
						lastPageSize = 0;
						if (!jsonObject.getBoolean("error"))
						{
							// getInt throws when "itemId" is missing, skipping the page and
							// reaching finishLoading with lastPageSize 0.
							lastItemId = jsonObject.getInt("itemId");
							if (jsonObject.has("items"))
							{
								JSONArray jsonArray = jsonObject.getJSONArray("items");
								lastPageSize = jsonArray.length();
								if (jsonArray.length() > 0)
								{
									long self = App.getInstance().getId();
									for (int index = 0; index < jsonArray.length(); index++)
									{
										JSONObject object = (JSONObject) jsonArray.get(index);

										UserAccount group = new UserAccount(object);
										// On another user's profile, private groups are listed only when related to the current user
										if (profileId != self)
										{
											if (group.getIsPrivate() == 0) groups.add(group);
											else if (group.getIsPrivate() == 1)
											{
												// A private group (isPrivate 1) is kept when the
												// user authored it, is either admin or follows it;
												// other isPrivate values are dropped.
												if (group.getAccountAuthor() == self |
													group.getAdmin1() == self |
													group.getFollow() |
													group.getAdmin2() == self
													)
													groups.add(group);
											}
										}
										else groups.add(group);


									}
								}



							}
						}


					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					finally
					{
					// Runs whether parsing succeeded or not, so the shimmer always ends and
					// loading is reset.
					finishLoading();
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
					}
					loader.hideDialog();

				}
			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError volleyError)
				{
					// After a network error lastPageSize keeps its earlier value, so hasMore is
					// recomputed from the previous page.
					loader.hideDialog();
					finishLoading();
				}
			})
		{

			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("accountId", Long.toString(App.getInstance().getId()));
				map.put("accessToken", App.getInstance().getAccessToken());
				map.put("profileId", Long.toString(profileId));
				
				Long.toString(profileId);
				map.put("itemId", Integer.toString(lastItemId));
				return map;
			}

		};

		App.getInstance().addToRequestQueue(request);
	}

	
	public void hideEmptyState()
	{
		emptyText.setVisibility(View.GONE);
		splashImage.setVisibility(View.GONE);
	}
	
	/**
	 * Example: a page of 20 sets hasMore so scrolling fetches again, while 7 ends paging; an empty
	 * adapter shows the label_empty_list text.
	 */
	public void finishLoading(){
		if(lastPageSize==20){
			hasMore  = true;
		}
		else hasMore  = false;
		this.adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) showEmptyState(emptyText.getContext().getString(R.string.label_empty_list));
		else hideEmptyState();
		loading = false;
		loader.hideDialog();
		shimmerView.clearAnimation();
		shimmerView.stopShimmer();
		shimmerView.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the given message together with the splash image.
	 */
	public void showEmptyState(String message){
		emptyText.setText(message);
		emptyText.setVisibility(View.VISIBLE);
		splashImage.setVisibility(View.VISIBLE);
	}
}
