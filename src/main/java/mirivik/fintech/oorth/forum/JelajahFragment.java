/*
 * Shows an explore feed of posts in a scrolling list, loaded page by page from a remote endpoint
 * and stored in a view model whose observed list is pushed back into the adapter. Pull-to-refresh
 * restarts paging at offset 0. Scrolling down to the last item calls fetchFeed again, and
 * loadingMore keeps two page loads from overlapping. After each response, finishLoading resets the
 * paging flags, the spinner and the snackbar. Item menu actions from the adapter go through
 * confirmation or choice dialogs to delete and block requests, reports, repost and edit screens,
 * link copying, a promote web page and sharing. A horizontal strip with two fixed category chips
 * opens other screens when tapped.
 */
package mirivik.fintech.oorth.forum;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.snackbar.Snackbar;
import com.pkmmte.view.CircularImageView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.ListTiketReservasiActivity;
import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.NewItemActivity;
import mirivik.fintech.oorth.NewSellOnFeedActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.RePostItemActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.viewmodel.WorkspaceViewModel;
import mirivik.fintech.oorth.dianwijayaputra.news.NewsActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailFragment;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.HomeFeedAdapter;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;
import mirivik.fintech.oorth.v2.network.Error504Handler;

public class JelajahFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener
{
	private HomeFeedAdapter feedAdapter;
	private WorkspaceViewModel postViewModel;
	/**
	 * Backing list handed to the adapter when the view is built. fetchFeed appends parsed posts to
	 * it, and the view-model observer later replaces this reference with the observed list.
	 */
	private List<ShareContent> posts = new ArrayList<>();
	private RecyclerView feedRecycler;
	private SwipeRefreshLayout swipeRefresh;
	private TextView emptyMessage;
	private Snackbar loadingSnackbar;
	private int pendingCount;
	/**
	 * These three scroll metrics are refreshed on every onScrolled call and decide when the last
	 * item has come into view.
	 */
	int firstVisibleItem = 0;
	int visibleCount = 0;
	int totalCount = 0;
	/**
	 * True while a scroll-triggered page load is in flight, so further scrolling cannot queue a
	 * second request until finishLoading clears it.
	 */
	private Boolean loadingMore = false;
	/**
	 * Starts false, so no scroll load can happen before the first response. finishLoading sets it
	 * to true after each successful response and after errors that arrive while the fragment is
	 * attached.
	 */
	private Boolean hasMore = false;
	/**
	 * Read from the saved bundle in onCreate. When true, onCreateView skips the initial feed load.
	 */
	private Boolean restored = false;
	/**
	 * Created at the end of onCreateView and used only by fetchFeed's error listener.
	 */
	private Error504Handler errorHandler;
	String logTag = "JELAJAH fragment";
	
	/**
	 * Paging offset sent with each feed request. It is replaced by the server's own "start" value
	 * whenever a response carries one, and reset to 0 by a refresh.
	 */
	private int start = 0;
	/**
	 * Page size sent as "limit" on every feed request.
	 */
	private int limit = 5;
	private int filterIndex;
	
	private View rootView;
	private CategoryAdapter categoryAdapter;
	/**
	 * Shared by reference with categoryAdapter, so entries added here in onCreateView appear once
	 * the adapter is notified.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>();
	private String selectedCategoryId;
	private RecyclerView categoryRecycler;
	
	/**
	 * Sends a form POST with the account id, access token and "itemId". The item is removed from
	 * the view model only when the response's "error" flag is false, and the observer then
	 * refreshes the list. JSON parse failures are only printed, and network failures show a toast
	 * only while the fragment is attached.
	 */
	private void sendDeleteRequest(final ShareContent item) {
		final ApiRequest feedRequest = new ApiRequest(Request.Method.POST, "https://portal.example/api/v2/method/items.remove", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {		
						try
						{
							boolean isError = response.getBoolean("error");
							if (!isError) {
								postViewModel.remove(item);
							}
						} catch(JSONException e) {
							e.printStackTrace();
							
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					    // The response can arrive after the fragment has been detached, when
					    // getActivity() would return null and the toast could not be built.
					    if (isAdded() && getActivity() != null) {
					        Toast.makeText(getActivity(), getActivity().getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
					    }
					    
					}
				}) 
		{
			// Volley calls this while building the POST body, so the account values are read at
			// send time rather than when the request object is created.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", Long.toString(item.getId()));
				
				return params;
			}
		};
		App.getInstance().addToRequestQueue(feedRequest);
	}
	
	/**
	 * Same request shape as sendDeleteRequest, but it uses the block endpoint and sends the id
	 * under "postId". On success it marks the item blocked before removing it from the view model.
	 */
	private void sendBlockRequest(final ShareContent item) {
		final ApiRequest feedRequest = new ApiRequest(Request.Method.POST, "https://portal.example/api/v2/method/item.block_post", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {		
						try
						{
							boolean isError = response.getBoolean("error");
							if (!isError) {
								item.setBlocked(true);
								postViewModel.remove(item);
							}
						} catch(JSONException e) {
							e.printStackTrace();
							
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					    if (isAdded() && getActivity() != null) {
					        Toast.makeText(getActivity(), getActivity().getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
					    }
					    
					}
				}) 
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("postId", Long.toString(item.getId()));
				
				return params;
			}
		};
		App.getInstance().addToRequestQueue(feedRequest);
	}
	
	/**
	 * Copies the link of the post at the given adapter position to the clipboard as plain text.
	 * Any exception, such as a position out of range or a detached fragment, is caught and
	 * printed, so in that case no toast appears.
	 */
	public void copyPostLink(int position) {
		try {
			ShareContent item = feedAdapter.getItems().get(position);
			ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("post url", item.getLink());
			clipboard.setPrimaryClip(clip);
			
			Toast.makeText(getActivity(), getText(R.string.msg_post_link_copied), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up the post by adapter position and sends the block request only when the device is
	 * connected; otherwise it shows a network-error toast. An out-of-range position throws inside
	 * the try and is only printed.
	 */
	public void blockPost(int position) {
		
		try {
			ShareContent item = feedAdapter.getItems().get(position);
			
			if (feedAdapter.getItemCount() != 0)
            {
            	hideMessage();
            }
			
			if (App.getInstance().isConnected()) {
				sendBlockRequest(item);
			}
			else {
				Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When the post is itself a repost (non-zero rePostId), the original post's id and author are
	 * passed instead. For example, an item with id 40 and rePostId 12 opens the repost screen with
	 * rePostId 12 and the original author's username. The screen is started for a result with
	 * request code 12.
	 */
	public void startRepost(int position, boolean isShareCommunity) {
		
		try {
			ShareContent item = feedAdapter.getItems().get(position);
			
			long itemId = item.getId();
			String userName = item.getFromUserUsername();
			
			if (item.getRePostId() != 0) {
				itemId = item.getRePostId();
				userName = item.getRePostFromUserUsername();
			}
			
			Intent gantiStatus = new Intent(getActivity(), RePostItemActivity.class);
			gantiStatus.putExtra("position", position);
			gantiStatus.putExtra("rePostId", itemId);
			gantiStatus.putExtra("username", userName);
			gantiStatus.putExtra("isShareCommunity", isShareCommunity);
			startActivityForResult(gantiStatus, 12);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow as blockPost, but it sends the delete request instead.
	 */
	public void deletePost(int position) {
		
		try {
			ShareContent item = feedAdapter.getItems().get(position);
			
			if (feedAdapter.getItemCount() != 0)
            {
            	hideMessage();
            }
			
			if (App.getInstance().isConnected()) {
				sendDeleteRequest(item);
			}
			else {
				Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The position is captured when the dialog opens and is looked up in the adapter again only
	 * when the user confirms, inside blockPost.
	 */
	private void confirmHide(int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("" + getResources().getString(R.string.konfirm_hide_feed));
		builder.setMessage("" + getResources().getString(R.string.konfirm_hide_feed_2));
		builder.setPositiveButton("" + getResources().getString(R.string.action_hide), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				blockPost(position);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("" + getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Same dialog shape as confirmHide. Confirming runs deletePost for the captured position.
	 */
	private void confirmDelete(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("" + getResources().getString(R.string.konfirm_hapus_feed));
		builder.setMessage("" + getResources().getString(R.string.konfirm_hapus_feed_2));
		builder.setPositiveButton("" + getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deletePost(position);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("" + getResources().getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Passes the post id and the chosen reason index to SocialActions, but only when connected.
	 */
	public void reportPost(ShareContent item, int reason) {
		try {
			if (App.getInstance().isConnected()) {
				SocialActions socialActions = new SocialActions(getActivity());
				socialActions.reportPost(item.getId(), reason);
			}
			else {
				Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The positive "Personal" button reposts with isShareCommunity false, and the negative
	 * "Komunitas" button reposts with true. Dismissing the dialog any other way does nothing.
	 */
	private void showShareDialog(int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getText(R.string.label_post_share));
		builder.setMessage(getText(R.string.label_post_share_desc));
		builder.setPositiveButton("Personal", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startRepost(position, false);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("Komunitas", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startRepost(position, true);
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * The reason sent is the checked row index, from 0 to 3, not the number in the label resource
	 * name. For example, picking the fourth row (label_profile_report_4) reports reason 3.
	 */
	public void showReportDialog(final int position) {
		String[] items = {
				getText(R.string.label_profile_report_0).toString(),
				getText(R.string.label_profile_report_1).toString(),
				getText(R.string.label_profile_report_2).toString(),
				getText(R.string.label_profile_report_4).toString()
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getText(R.string.label_post_report_title));
		// Row 0 is preselected and no click listener is set, so the choice is read from the list
		// view only when OK is pressed.
		builder.setSingleChoiceItems(items, 0, null);

		builder.setPositiveButton(getText(R.string.action_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

				// The post is looked up by position again at confirmation time, not when the
				// dialog opened.
				ShareContent item = feedAdapter.getItems().get(position);
				reportPost(item, selectedPosition);
			}
		});

		builder.setNegativeButton(getText(R.string.action_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Posts the account id, access token, the current start offset, the limit and filter "post" to
	 * the explore endpoint. A successful response updates the offset, parses each post as a
	 * vertical-list item, appends it to posts and inserts the batch into the view model.
	 * finishLoading runs in the finally block, so flags and spinners reset even when parsing
	 * throws.
	 */
	public void fetchFeed() 
	{
		Request<JSONObject> req = new ApiRequest(Request.Method.POST, "https://api.social.example/api/node/method/feeds.explore", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String json = "getBerandaJelajah ==> " + response.toString();
						// The raw response is cached under "json_beranda_feed" before any parsing,
						// even when its error flag is set.
						App.setPreference("json_beranda_feed", response.toString());
						try
						{
							pendingCount = 0;
							
							boolean isError = response.getBoolean("error");
							
							if (!isError) 
							{
								if (response.has("start")) 
								{
									// The server's offset replaces the local one and is also saved
									// as "last_start". Without a "start" field, the next page
									// request repeats the same offset.
									start = response.getInt("start");
									App.setPreference("last_start", ""+start);
								}
								List<ShareContent> shareContents = new ArrayList<ShareContent>();
								if (response.has("posts")) 
						    	{
									JSONArray feedArray = response.getJSONArray("posts");
									
									if (feedArray.length() > 0)
									{
										for (int i = 0; i < feedArray.length(); i++)
										{
											JSONObject feedObj = (JSONObject) feedArray.get(i);
											
											ShareContent shareContent = new ShareContent();
											shareContent.fromJson(feedObj);
											shareContent.setViewType(ShareContent.VIEW_TYPE_VERTICAL_LIST);
											
											// Each post goes both into the adapter's current list
											// and into the batch for the view model, so it can
											// show before the observer delivers the stored list.
											posts.add(shareContent);
											shareContents.add(shareContent);
										}
										
										feedAdapter.notifyDataSetChanged();
										
									}
									
						    	}
								// The batch is empty when the response has no "posts" array or the
								// array is empty.
								postViewModel.insertAll(shareContents);
								

							}
							

						} catch(JSONException e) {
							e.printStackTrace();
						} finally 
						{
							finishLoading();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// finishLoading and the error handler touch views and the activity, so
						// they run only while the fragment is attached.
						if (isAdded() && getActivity() != null)
						{
							finishLoading();
							errorHandler.handleError(error);
						}
					}
				}) 
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("start", String.valueOf(start));
				params.put("limit", String.valueOf(limit));
				params.put("filter", "post");
				
				return params;
			}
		};
		// DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier) gives one attempt with a
		// 100-second timeout and no retries.
		req.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 1f));
		App.getInstance().addToRequestQueue(req);
	}
	
	@Override
	public void onRefresh() 
	{
		// When offline, the pull-to-refresh spinner is stopped immediately and nothing is
		// requested.
		if (App.getInstance().isConnected()) {
			loadingMore = false;
			// A refresh asks for the first page again; scrolling pages on from start.
			start = 0;

            fetchFeed();
        }
        else {
            swipeRefresh.setRefreshing(false);
        }
	}
	
	public void hideMessage() {
		emptyMessage.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the message in place of the list; hideMessage reverses this.
	 */
	public void setEmptyText(String message) {
		emptyMessage.setText(message);
		emptyMessage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shared end step for every feed response. It allows further paging, refreshes the adapter,
	 * shows the empty-list text only when there are no items, clears loadingMore, and stops both
	 * the refresh spinner and the loading snackbar. Volley delivers callbacks on the main thread,
	 * so these view calls are made from there.
	 */
	public void finishLoading()
	{
        hasMore = true;
        
        feedAdapter.notifyDataSetChanged();
        
        if (feedAdapter.getItemCount() == 0) {
        	// The empty-list text is set only while the fragment is visible; otherwise the
        	// previous message stays as it is.
        	if (isVisible()) {
        		setEmptyText(getText(R.string.label_empty_list).toString());
        	}
        	
        }
        else {
            hideMessage();
        }
        
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
        
        loadingSnackbar.dismiss();
        
	}
	
	/**
	 * Without a saved bundle, restored is false, so onCreateView starts a fresh load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Restore state
        if (savedInstanceState != null) 
        {
            restored = savedInstanceState.getBoolean("restore");
            
            savedInstanceState.getInt("itemId");
        }
        else
            restored = false;
	}
	
	/**
	 * Builds the view in order: refresh layout, adapter and recycler, view model, loading
	 * snackbar, scroll paging, observer, category strip, initial load, item-action routing and
	 * error handler. The view model must exist before the observer is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_jelajah, container, false);
        
        // Keeps the soft keyboard hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setup refresh listener which triggers new data loading
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        swipeRefresh.setOnRefreshListener(this);
        
        // Empty list message
        emptyMessage = (TextView)rootView.findViewById(R.id.message);
        
        
        // Setup feed adapter
        feedAdapter = new HomeFeedAdapter(getActivity(), posts);
        
        feedRecycler = (RecyclerView)rootView.findViewById(R.id.recyclerPopuler);
        // Declared final because the scroll listener below reads its counts.
        final CustomLayoutManager layoutManager = new CustomLayoutManager(getActivity());
        
        feedRecycler.setLayoutManager(layoutManager);
        feedRecycler.setAdapter(feedAdapter);	
        
        
        // Obtain the view model
        postViewModel = new ViewModelProvider(this).get(WorkspaceViewModel.class);
        
        // Create Snackbar object for loading indicator
		loadingSnackbar = Snackbar.make(feedRecycler, R.string.loading, Snackbar.LENGTH_INDEFINITE);
		loadingSnackbar.setActionTextColor(Color.WHITE);
		View loadingSnackbarView = loadingSnackbar.getView();
		// Looks up the Snackbar's own message view by the Material library's snackbar_text id to
		// restyle it: at most two lines, white, 18sp.
		TextView messageView = (TextView) loadingSnackbarView.findViewById(R.id.snackbar_text);
        messageView.setMaxLines(2);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        
        // Setup scroll listener
        feedRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() 
        { 	
        	
        	@Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) 
        	{
        		visibleCount = layoutManager.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                
                // Whenever the first item is visible, the toolbars are shown again.
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0)
                {
                	MainActivity.showToolbars();
                }

                // Paging is checked only on downward scrolls. Any other scroll shows the toolbars.
                if (dy > 0)  //check for scroll down
                {                	
                    if (!loadingMore) 
                    {
                    	// True once the last item is on screen. For example, 3 visible children
                    	// starting at position 7 in a list of 10 gives 3 + 7 >= 10, which triggers
                    	// a load.
                    	if (( visibleCount + firstVisibleItem >= totalCount )) 
                    	{
	                    	// hasMore stays false until the first response finishes, and no page
	                    	// is fetched while a pull-to-refresh is running.
	                    	if (hasMore && !swipeRefresh.isRefreshing()) 
	                        {
	                            loadingMore = true;
	                            
	                            loadingSnackbar.show();
	                            
	                    		fetchFeed();
	                        }
                    	}
                    }
        		}
                else
                	MainActivity.showToolbars();
            }
        });
        
        // The observer is tied to this fragment's view, so it stops when this view is destroyed.
        postViewModel.getAllPosts().observe(getViewLifecycleOwner(), new Observer<List<ShareContent>>() 
      	{
      	    @Override
      	    public void onChanged(List<ShareContent> word) 
      	    {
      	    	String log = "Random SIZE : "+word.size();

      	    	// From here on, posts refers to the observed list rather than the one the adapter
      	    	// was built with, so later fetchFeed calls append to this list.
      	    	posts = word;
      	    	feedAdapter.setItems(word);
      	    }
      	});
        
        // Horizontal strip of category chips above the feed.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        categoryRecycler.setLayoutManager(horizontalLayoutManagaer);
        categoryRecycler.setItemAnimator(new DefaultItemAnimator());
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        categoryRecycler.setAdapter(categoryAdapter);
        // Cleared first because the categories field lives as long as the fragment, so recreating
        // the view would otherwise add the two entries again.
        categories.clear();
        String title = getString(R.string.acara);
        String subTitle = getString(R.string.acara);
        // Both chips get category id 1. The tap handler tells them apart by position, not by id.
        long categoryId = 1;
        Category category = new Category();
        category.setCategoryId(categoryId);
        category.setTitle(title);
        category.setSubtitle(subTitle);
        category.setSelected(0);
        categories.add(category);
        
        String title2 = getString(R.string.berita);
        String subTitle2 = getString(R.string.berita);
        long categoryId2 = 1;
        Category category2 = new Category();
        category2.setCategoryId(categoryId2);
        category2.setTitle(title2);
        category2.setSubtitle(subTitle2);
        category2.setSelected(0);
        categories.add(category2);
        categoryAdapter.notifyDataSetChanged();
        
		// An initial load runs only when no saved state was restored. If the adapter already holds
		// items, the load is posted to the main looper with a 5-second delay instead of running at
		// once.
		if (!restored)
		{
			setEmptyText(getText(R.string.msg_loading_2).toString());
			if (feedAdapter != null && feedAdapter.getItems().size() <=0) {
				fetchFeed();
			}
			else {
				Runnable runnable = new Runnable() { 
					public void run() {
						fetchFeed();
					} 
				}; 
				new Handler().postDelayed(runnable, 5000);
			}
		}
		
		// Routes each adapter menu action by its view id. Every branch works from the adapter
		// position rather than the passed item.
		feedAdapter.setItemActionListener(new HomeFeedAdapter.ItemActionListener() {

			@Override
			public void onItemAction(View view, ShareContent item, int action, int position) {
					switch (action) {
						case R.id.action_remove:
						confirmDelete(position);
						break;
						case R.id.action_hide:
						confirmHide(position);
						break;
						case R.id.action_repost:
						// A repost first asks, through the share dialog, whether it goes to the
						// personal or the community feed.
						repost(position);
						break;
						case R.id.action_report:
						showReportDialog(position);
						break;
						case R.id.action_chat_copy:
							item = feedAdapter.getItems().get(position);
							copyPostLink(position);
							break;
						case R.id.action_edit:
							item = feedAdapter.getItems().get(position);
							// A sellType of 0 or more opens the sell editor with groupId 0 and an
							// "isComunity" flag set to 1 when the post belongs to a group.
							// Otherwise the post editor opens. All edit screens use request code
							// 10.
							if (item.getSellType() >= 0)
							{
								Intent newItem = new Intent(getActivity(), NewSellOnFeedActivity.class);
								newItem.putExtra("position", position);
								newItem.putExtra("itemId", item.getId());
								newItem.putExtra("groupId", 0);
								if (item.getGroupId() != 0)
								{
									newItem.putExtra("isComunity", 1);
								}
								else
								{
									newItem.putExtra("isComunity", 0);
								}

								startActivityForResult(newItem, 10);
							}
							else
							{
								// Reposts open the post editor without an event id. Other posts
								// also pass eventId. In both cases the "groupName" extra carries
								// the numeric group id.
								if (item.getRePostId() != 0) {

									long itemId = item.getGroupId();

									int groupId = itemId<0 ? -1 : (itemId==0 ? 0 : 1);
									Intent newPost = new Intent(getActivity(), NewItemActivity.class);
									newPost.putExtra("position", position);
									newPost.putExtra("itemId", item.getId());
									newPost.putExtra("groupId", item.getGroupId());
									newPost.putExtra("groupName", item.getGroupId());

									startActivityForResult(newPost, 10);
								}
								else {
									Intent editIntent = new Intent(getActivity(), NewItemActivity.class);
									editIntent.putExtra("position", position);
									editIntent.putExtra("itemId", item.getId());
									editIntent.putExtra("groupId", item.getGroupId());
									editIntent.putExtra("groupName", item.getGroupId());
									editIntent.putExtra("eventId", Long.valueOf(item.getEventId()));
									startActivityForResult(editIntent, 10);
								}
							}
							break;
						// Opens the promote page in a web view with form-encoded post data:
						// account id, access token, post id and the post's public URL, each
						// URL-encoded as UTF-8. If encoding throws, the page opens without
						// postData.
						case R.id.action_promote:
							item = feedAdapter.getItems().get(position);
							Intent myIntent = new Intent(getActivity(), WebViewActivity.class);
							myIntent.putExtra("url", "https://grip.social.example/setup_iklan_allday.html");
							myIntent.putExtra("title", "Acme Ads");
							try
							{
								myIntent.putExtra("postData", "accountId=" + URLEncoder.encode(String.valueOf(App.getInstance().getId()), "UTF-8") + "&" + "accessToken=" + URLEncoder.encode(App.getInstance().getAccessToken(), "UTF-8") + "&" + "postId=" + URLEncoder.encode(String.valueOf(item.getId()), "UTF-8") + "&" + "url=" + URLEncoder.encode("https://www.social.example/" + item.getFromUserUsername() + "/post/" + item.getId(), "UTF-8"));

							} catch (Exception e)
							{
								e.printStackTrace();

							}
							myIntent.putExtra("allow_back_history", true);
							getActivity().startActivity(myIntent);
							break;
						case R.id.action_share:
							try {
								item = feedAdapter.getItems().get(position);
								// A non-zero upload status shares a link built from the author's
								// username and the post id. A status of 0 shows the
								// still-uploading dialog instead.
								if (item.getUploadStatus() != 0) {
									ShareContent shareObject = new ShareContent();
									shareObject.setLink("https://www.social.example/" + item.getFromUserUsername() + "/post/" + item.getId());
									SocialActions actions = new SocialActions(getActivity());
									actions.shareContent(shareObject, getActivity());
								} else {
									showUploadingDialog();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
					}
			}
		});
        
        // fetchFeed may already have been queued above. Volley delivers its callbacks later on the
        // main thread, after this method returns, so the handler is set before any error callback
        // runs.
        errorHandler = new Error504Handler(getActivity());
        
        return rootView;
	}
	
	/**
	 * Custom dialog with only the positive button, which closes it. The transparent window
	 * background lets the layout's own shape show.
	 */
	private void showUploadingDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View customDialog = getLayoutInflater().inflate(R.layout.dialog_popupmenu_confirmation, null);
		builder.setView(customDialog);
		final AlertDialog dialog = builder.create();
		ImageView logoImage = (CircularImageView)customDialog.findViewById(R.id.imgDialog);
		TextView messageText = (TextView)customDialog.findViewById(R.id.tvMessage);
		Button positiveButton = (Button)customDialog.findViewById(R.id.btnPositive);
		Button negativeButton = (Button)customDialog.findViewById(R.id.btnNegative);
		
		logoImage.setImageResource(R.drawable.icon_urgent);
		
		negativeButton.setVisibility(View.GONE);
		
		messageText.setText(R.string.post_kamu_masih_dalam_proses_upload);
		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public void repost(int position) {
		showShareDialog(position);
	}public class CustomLayoutManager extends LinearLayoutManager {
		/**
		 * Never changed in the shown code, so vertical scrolling follows LinearLayoutManager's own
		 * rule.
		 */
		private boolean scrollEnabled = true;

		public CustomLayoutManager(Context context) {
			super(context);
		}

		@Override
		public boolean canScrollVertically() {
			return scrollEnabled && super.canScrollVertically();
		}
	}

	/**
	 * Holds the id and title shown on one chip of the category strip.
	 */
	public class Category {

		private long categoryId;
		private String title;

		public long getCategoryId() {
			return categoryId;
		}

		public String getTitle() {
			return title;
		}

		public void setCategoryId(long categoryId) {
			this.categoryId = categoryId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSubtitle(String subtitle) {
		}

		public void setSelected(int selected) {
		}
	}

	/**
	 * Binds the fragment's categories list directly, so changes made to that list show after a
	 * notify call.
	 */
	public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
		ArrayList<Category> categories;

		public CategoryAdapter(Context context, ArrayList<Category> categories) {
			this.categories = categories;
		}


		/**
		 * Caches the chip's title text and its clickable container.
		 */
		public class CategoryHolder extends RecyclerView.ViewHolder {
			private TextView titleView;
			private LinearLayout container;

			public CategoryHolder(View view) {
				super(view);
				this.titleView = (TextView) view.findViewById(R.id.judul);
				this.container = (LinearLayout)view.findViewById(R.id.linear);
			}
		}

		@Override
		public void onBindViewHolder(CategoryHolder holder, final int position) {

			final Category category = categories.get(position);
			holder.titleView.setText(category.getTitle());
			holder.container.setBackgroundResource(R.drawable.button_gray_2);
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectedCategoryId = String.valueOf(category.getCategoryId());

					for (int i =0;i<categories.size();i++) {
						categories.get(i).setSelected(0);
					}
					category.setSelected(1);
					filterIndex = 0;
					loadingMore = false;

					if (position == 0) {
						CalendarEventDetailFragment.openedFrom = "beranda";
						Intent query = new Intent(getActivity(), ListTiketReservasiActivity.class);
						getActivity().startActivity(query);
					}
					else if (position == 1) {
						Intent query = new Intent(getActivity(), NewsActivity.class);
						getActivity().startActivity(query);
					}
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.
					from(parent.getContext()).
					inflate(R.layout.kategori_jelajah_layout, parent, false);
			return new CategoryHolder(itemView);
		}

		@Override
		public int getItemCount() {
			// Returns 0 when no list was given, instead of throwing.
			return categories == null ? 0 : categories.size();
		}

	}


}
