/*
 * Searches people and groups and lists them with paging. The screen starts in suggestion mode,
 * where loadPersonSuggestions fetches people for the current account as soon as it is created.
 * Submitting text in the action-bar SearchView switches to text mode, where searchItems sends the
 * query. Both requests fill the same results list and adapter, replacing it on a fresh load and
 * appending while isLoadingMore is set, and both end in onSearchFinished, which marks more pages
 * available when the last page held 20 items. The scroll listener then asks for the next page
 * using the userId and itemId cursors from the previous response.
 */
package mirivik.fintech.oorth;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;
import mirivik.fintech.oorth.feed.UserListAdapter;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class SearchActivity extends ActivityBase
		implements SwipeRefreshLayout.OnRefreshListener {
	
	Toolbar toolbar;
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listView;
	TextView messageView;
	private ArrayList<UserProfile4> results;
	private UserListAdapter adapter;
    /**
     * queryText follows the search box on every keystroke, submittedQuery is what the next text
     * search sends, and serverQuery is the query the last searchItems response reported; paging
     * continues only while the box still matches serverQuery.
     */
    public String queryText, submittedQuery, serverQuery;
    public int itemCount;
	SearchView searchView = null;
    /**
     * While true, a response appends to results instead of replacing them; the scroll listener
     * sets it and onSearchFinished clears it.
     */
    Boolean isLoadingMore = false;
    Boolean hasMore = false;
    /**
     * Row count of the latest page; 20 means another page may exist.
     */
    private int lastPageCount = 0;

    /**
     * Paging cursors taken from the previous response and sent with the next request; both go back
     * to 0 for a fresh search.
     */
    private int userId = 0;
	private int itemId = 0;
	private boolean isPersonSearch = true;

	/**
	 * Pull-to-refresh always reruns the text search from the first page with the trimmed current
	 * text; offline or with a blank query it only stops the spinner.
	 */
	@Override
	public void onRefresh() {
		submittedQuery = queryText;
		submittedQuery = submittedQuery.trim();
		if (!App.getInstance().isConnected() || submittedQuery.length() == 0) {
			swipeRefreshLayout.setRefreshing(false);
			return;
		} else {
			userId = 0;
			itemId = 0;
			searchItems();
		}

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().setCurrentActivity(SearchActivity.class);
		setContentView(R.layout.activity_search);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("");

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(
				R.id.container_items);
		swipeRefreshLayout.setOnRefreshListener(this);
		messageView = (TextView) findViewById(R.id.message);
		listView =  (ListView) findViewById(R.id.listView);
		results = new ArrayList<UserProfile4>();
		adapter = new UserListAdapter(this, results);
		// On recreation the query and cursors come back but results start empty; isPersonSearch is
		// not saved and keeps its initial true, so the load at the end of onCreate requests
		// suggestions from the first page.
		if(savedInstanceState != null) {
			adapter = new UserListAdapter(SearchActivity.this,
                    results);
			boolean restore = savedInstanceState.getBoolean("restore");
			userId= savedInstanceState.getInt("userId");
            itemCount = savedInstanceState.getInt("itemCount");
			queryText = savedInstanceState.getString("queryText");
			submittedQuery = queryText;
            itemId = savedInstanceState.getInt("itemId");
            } else {
			results = new ArrayList<UserProfile4>();
			adapter = new UserListAdapter(SearchActivity.this, results);
			isPersonSearch = true;
            userId = 0;
			itemCount = 0;
            itemId = 0;
            queryText = "";
			submittedQuery = "";
        }
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Launching new Activity on selecting single List Item
				UserProfile4 t = (UserProfile4) parent.getItemAtPosition(position);
				// Account type 0 opens a person's profile; any other value opens the group screen
				// with the same id.
				if (t.getAccountType() == 0) {
					Intent i = new Intent(SearchActivity.this,
							ProfileActivity.class);
					// sending data to new activity
					i.putExtra("profileId", t.getId());
					startActivity(i);
				} else {
					Intent i = new Intent(SearchActivity.this,
							GroupActivity.class);
					i.putExtra("groupId", t.getId());
					startActivity(i);
				}
			}

		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int s) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible, e.g. first visible 14 plus 6 visible equals
				// 20 total, and only if no page is loading, the last page was full and no refresh
				// is running.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingMore && hasMore && !swipeRefreshLayout.isRefreshing()) {
					submittedQuery = readSearchQuery();
					// serverQuery is set only by searchItems responses, so in text mode a further
					// page is requested only when the box text still equals the query behind the
					// shown results; suggestion pages do not depend on it.
					if (isPersonSearch || submittedQuery.equals(serverQuery)) {
						// Set before the request so its response appends to the current rows
						// instead of clearing them.
						isLoadingMore = true;
						if(isPersonSearch)
							loadPersonSuggestions();
						else
							searchItems();
					}
				}
			}
		});
		// Picks the text shown before any response: the start message for an empty query, the
		// no-results message otherwise.
		if(queryText.length() == 0){
			if(listView.getAdapter().getCount() == 0) {
				showMessage(getString(R.string.label_search_start_screen_msg));
			} else {
				hideMessage();
			}
		} else {
			if(listView.getAdapter().getCount() == 0) {
				showMessage(getString(R.string.label_search_results_error));
			} else {
				hideMessage();
			}
		}
		// Suggestions load on each creation; once text mode is active this call does nothing.
		itemId = 0;
		loadPersonSuggestions();

	}
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {

	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.menu_search, menu);

			// Get the SearchView and set the searchable configuration
			MenuItem itmSearchItem = menu.findItem(R.id.options_menu_main_search);
			SearchManager searchManager =
					(SearchManager) getSystemService(Context.SEARCH_SERVICE);
			if (itmSearchItem != null) {
				searchView = (SearchView) MenuItemCompat.getActionView(itmSearchItem);
			}

			if (searchView != null) {
				// Puts back the text restored in onCreate without submitting it.
				searchView.setQuery(queryText, false);
				// Assumes current activity is the searchable activity
				searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				// Keeps the search field expanded instead of collapsing it to an icon.
				searchView.setIconifiedByDefault(false);
				searchView.setIconified(false);
				SearchView.SearchAutoComplete textSearch = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
				textSearch.setHint(getText(R.string.placeholder_search));
				textSearch.setHintTextColor(ContextCompat.getColor(this, R.color.white));
				searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					// Typing only records the text; nothing is sent until the query is submitted.
					public boolean onQueryTextChange(String query) {
						queryText = query;
						return false;
					}

					public boolean onQueryTextSubmit(String query) {
						queryText = query;
						// Submitting leaves suggestion mode, so this search and later page loads
						// go through searchItems.
						isPersonSearch = false;
						startNewSearch();
						return false;
					}
				});
			}

	        return super.onCreateOptionsMenu(menu);
	    }
	 

	          
	   @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	            case android.R.id.home:
	            	finish();
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the query and cursors are saved; rows are fetched again after recreation.
		outState.putBoolean("restore", true);
		outState.putInt("userId", userId);
		outState.putInt("itemId", itemId);
		outState.putInt("itemCount", itemCount);
		outState.putString("queryText", queryText);
	}

	/**
	 * Needs searchView, which exists only after onCreateOptionsMenu has found the menu item.
	 */
	public String readSearchQuery() {
        String val = searchView.getQuery().toString();
        val = val.trim();
        return val;
    }

	public void hideMessage() {
		messageView.setVisibility(View.GONE);
	}

    public void onSearchFinished() {
		// A full page of 20 results means more may follow
		if(lastPageCount == 20) {
			hasMore = true;
		} else {
			hasMore = false;
		}
		// isLoadingMore is cleared after the adapter update, which re-enables the scroll trigger
		// for the next page.
		adapter.notifyDataSetChanged();
        isLoadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        if(listView.getAdapter().getCount() == 0) {
            showMessage(getString(R.string.label_search_results_error));
        } else {
            hideMessage();
        }
    }


	/**
	 * Does nothing outside suggestion mode.
	 */
	public void loadPersonSuggestions() {
		if(isPersonSearch){
			swipeRefreshLayout.setRefreshing(true);
			// Creating volley request obj
			ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
					"https://backend.example/api/v2/method/account.get_person_by_minat",
					null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// A fresh load replaces the rows; a page load adds to them.
								if(!isLoadingMore) {
									results.clear();
								}
								// Reset first so an error flag or a missing "data" array ends
								// paging.
								lastPageCount = 0;
								if (!response.getBoolean("error")) {
									long responseItemId = response.getInt("itemId");
									// The response's "itemId" becomes the cursor sent with the
									// next suggestions page.
									itemId = (int)responseItemId;
									if (response.has("data")) {
										JSONArray jsonData = response.getJSONArray("data");
										lastPageCount = jsonData.length();
										if(lastPageCount > 0) {
											for (int i = 0; i < jsonData.length(); ++i) {
												JSONObject jsonItem = (JSONObject) jsonData
														.get(i);
												UserProfile4 user = new UserProfile4();
												long des = 0;
												// Missing fields fall back to 0 or an empty string;
												// a missing account type therefore opens the row as
												// a profile.
												if (jsonItem.has("id")) {
													des = jsonItem.getLong("id");
												}
												user.setId(des);


												String ownername = "";
												if (jsonItem.has("fullname"))
													ownername = jsonItem.getString("fullname");
												user.setFullname(ownername);
												user.setMembersCount(jsonItem.has("followers_count") ? jsonItem.getInt("followers_count") : 0);
												user.setFriendsCount(jsonItem.has("friends_count") ? jsonItem.getInt("friends_count") : 0);
												user.setLowPhotoUrl(jsonItem.has("lowPhotoUrl") ? jsonItem.getString("lowPhotoUrl") : "");
													user.setUsername(jsonItem.has("login") ? jsonItem.getString("login") : "");
													user.setAccountType(jsonItem.has("account_type") ? jsonItem.getInt("account_type") : 0);
													results.add(user);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs even when parsing throws, so the spinner stops and the
								// paging flags are updated.
								onSearchFinished();
							}
						}

					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					onSearchFinished();
					Toast.makeText(SearchActivity.this,
							getString(R.string.error_data_loading),
							Toast.LENGTH_LONG).show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<>();
					params.put("accountId", Long.toString(App.getInstance().getId()));
					params.put("accessToken", App.getInstance().getAccessToken());
					// 0 on the first page, the last returned cursor afterwards.
					params.put("itemId", Integer.toString(itemId));
					return params;
				}
			};
			// Adding request to request queue
			App.getInstance().addToRequestQueue(apiRequest);
		}
	}


    public void searchItems() {
        swipeRefreshLayout.setRefreshing(true);
        // Creating volley request obj
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST,
				"https://backend.example/api/v2/method/app.search",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(!isLoadingMore) {
                                results.clear();
                            }
							lastPageCount = 0;
                            if (!response.getBoolean("error")) {
								// The response's "itemId" is stored in userId, while itemId keeps
								// its value; both are sent back with the next page.
								itemCount = response.getInt("itemCount");
								serverQuery = response.getString("query");
								long responseUserId = response.getInt("itemId");
								userId  = (int)responseUserId;

                                if (response.has("items")) {
                                    JSONArray jsonData = response.getJSONArray("items");
                                    lastPageCount = jsonData.length();
                                    if(lastPageCount > 0) {
                                        for (int i = 0; i < jsonData.length(); ++i) {
                                            JSONObject jsonItem = (JSONObject) jsonData
                                                    .get(i);
                                            UserProfile4 user = new UserProfile4(jsonItem);
                                            results.add(user);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            onSearchFinished();
							// Set after every text-search response, so later loads stay in text
							// mode, including ones that began from a refresh in suggestion mode.
							isPersonSearch = false;
						}
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
				onSearchFinished();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.error_data_loading),
                        Toast.LENGTH_LONG).show();
			}
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The first page sends userId and itemId as reset by the caller; later pages send
                // the cursors from the last response.
                params.put("query", submittedQuery);
                params.put("userId", Integer.toString(userId));
                params.put("itemId", Integer.toString(itemId));
                return params;
            }

        };
        // Adding request to request queue
        App.getInstance().addToRequestQueue(apiRequest);
    }

	/**
	 * Reads the trimmed box text, resets both cursors and runs the request for the current mode;
	 * offline it only shows a toast.
	 */
	public void startNewSearch() {
        submittedQuery = readSearchQuery();
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getApplicationContext(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        } else {
            userId = 0;
			itemId = 0;
            if(isPersonSearch)
                loadPersonSuggestions();
            else
                searchItems();
        }
    }

	/**
	 * Used for both the start hint and the no-results text; hideMessage undoes it once rows exist.
	 */
	public void showMessage(String title) {
		messageView.setText(title);
		messageView.setVisibility(View.VISIBLE);
	}
}
