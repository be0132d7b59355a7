/*
 * Lists calendar events in a pull-to-refresh ListView, loads more pages as the user reaches the
 * bottom, and runs a text search against a second endpoint. loadEvents and searchEvents both post
 * the account, the token, a group id, the paging cursor lastItemId and the search text, and fill
 * the shared eventList with Post items. Both end in onLoadFinished, which sets hasMore,
 * refreshes the adapter and the message, and clears loadingMore and the spinner. onRefresh resets
 * the cursor so loadEvents replaces the list, while the scroll listener sets loadingMore so it
 * appends. The list, the cursor and a restore flag are saved with the instance state, so a
 * recreated view shows the old items without reloading.
 */
package mirivik.fintech.oorth.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feed.CalendarEventAdapter;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;

public class CalendarEventListFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    TextView messageView;
    SwipeRefreshLayout refreshLayout;
    /**
     * Given to the adapter and then changed in place; each change is followed by
     * notifyDataSetChanged in onLoadFinished.
     */
    private ArrayList<Post> eventList;
    private CalendarEventAdapter adapter;
    private EditText searchEdit;
    private ImageButton searchButton;
    /**
     * Paging cursor taken from the server's itemId and sent back on the next call; 0 asks for the
     * first page.
     */
    private int lastItemId = 0;
    /**
     * Item count of the last reply; onLoadFinished treats exactly 20 as a full page.
     */
    private int resultCount = 0;
    /**
     * True while a bottom-of-list load runs; it also makes loadEvents append instead of clearing
     * the list.
     */
    private Boolean loadingMore = false;
    /**
     * Set only by onLoadFinished; the scroll listener loads the next page only when it is true.
     */
    private Boolean hasMore = false;
    /**
     * True when views are rebuilt from saved state, which skips the first automatic load.
     */
    private Boolean restored = false;

    public CalendarEventListFragment() {
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is simply stopped; online, the cursor goes back to 0 so the reply
        // replaces the list from the first page.
        if (App.getInstance().isConnected()) {
            lastItemId = 0;
            loadEvents();
        }else{
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentFragment(CalendarEventListFragment.class);
        // setRetainInstance keeps this fragment instance across configuration changes, so its
        // fields outlive the recreated views.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first makes this fragment's menu replace whatever the host activity added.
        menu.clear();
        inflater.inflate(R.menu.menu_managed_groups, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calendar_event, container, false);
        // Reads the same keys onSaveInstanceState writes; restored then becomes true and the load
        // further down is skipped.
        if (savedInstanceState != null) {
            eventList = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new CalendarEventAdapter(getActivity(), eventList);
            restored = savedInstanceState.getBoolean("restore");
            lastItemId = savedInstanceState.getInt("itemId");
        } else {
            eventList = new ArrayList<Post>();
            adapter = new CalendarEventAdapter(getActivity(), eventList);
            restored = false;
            lastItemId = 0;
        }

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) rootView.findViewById(R.id.message);
        searchEdit = (EditText) rootView.findViewById(R.id.edNoteSearch);
        searchButton = (ImageButton) rootView.findViewById(R.id.btnNoteSearch);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEvents();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen; for example rows 15 to 19 visible (15 + 5)
                // out of 20 total.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)){
                        // Pages only when no load is running, the last page was full, the
                        // refreshLayout check passes and there is a connection; loadingMore is set
                        // first so repeated scroll callbacks start just one load.
                        if (!loadingMore && hasMore && !refreshLayout.isRefreshing() && App.getInstance().isConnected()) {
                            loadingMore = true;
                            loadEvents();
                        }
                }
            }
        });

        // Shows the empty-list text at once when there are no items, which is overwritten by the
        // loading text on a fresh start.
        if (adapter.getCount() == 0) showMessage(getText(R.string.label_empty_list).toString());
        else hideMessage();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens NoteDetailActivity with the tapped event's fields passed as extras.
                Post commentPost = (Post) parent.getItemAtPosition(position);
                final Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                intent.putExtra("eventId", commentPost.getId());
                intent.putExtra("eventTitle", commentPost.getPost());
                intent.putExtra("eventDate", commentPost.getDateStart());
                intent.putExtra("eventDescription", commentPost.getDescription());
                intent.putExtra("eventFromUserId", commentPost.getFromUserId());
                startActivity(intent);
            }
        });
        // Only a fresh creation loads from the server; restored views rely on the saved list.
        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadEvents();
        }
        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_create_groups) {
            // Opens the editor screen for a new event.
            startActivity(new Intent(this.getActivity(), CalendarEventEditorActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_create_groups);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the restore flag, cursor and list under the keys read in onCreateView;
        // putParcelableArrayList requires Post to be Parcelable.
        outState.putBoolean("restore", true);
        outState.putInt("itemId", lastItemId);
        outState.putParcelableArrayList("State Adapter Data", eventList);
    }
    public void loadEvents() {
        // Shows the spinner at once; onLoadFinished clears it after either listener.
        refreshLayout.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/calendar.getAll", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply may arrive after the fragment is detached, so it returns without
                // touching the list or views.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // A page load appends, while first loads and refreshes replace the list.
                if (!loadingMore) {
                    eventList.clear();
                }
                try {
                    // Reset first so an error reply or missing items count as 0, which makes
                    // hasMore false.
                    resultCount = 0;
                    if (!response.getBoolean("error")) {
                        // Stores the new cursor so the next page request continues after this one.
                        lastItemId = response.getInt("itemId");
                        if (response.has("items")) {
                            JSONArray itemArray = response.getJSONArray("items");
                            resultCount = itemArray.length();
                            if (resultCount > 0) {
                                for (int i = 0; i < itemArray.length(); i++) {
                                    JSONObject itemObject = (JSONObject) itemArray.get(i);
                                    Post feedPost = new Post(itemObject);
                                    eventList.add(feedPost);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // update data tampilan
                    onLoadFinished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                onLoadFinished();
            }
        }) {

            // parameter request ke server
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                // The int cursor is widened to long for formatting; 0 asks for the first page.
                params.put("itemId", Long.toString(lastItemId));
                // The current search text is sent here too, so paging and refresh keep the typed
                // filter.
                params.put("search", searchEdit.getText().toString());
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }
    /**
     * A full page of exactly 20 items sets hasMore, 7 items clear it, and 0 after an error or
     * empty reply clears it, which also shows the empty-list message.
     */
    public void onLoadFinished() {
        // a full page of 20 items means more may follow
        if (resultCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }
        // Cleared last so the next scroll to the bottom can start another page load.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }
    /**
     * Posts to the search endpoint with getSelectedGroupId instead of getGroupId, and feeds the
     * same onLoadFinished as loadEvents.
     */
    public void searchEvents() {
        refreshLayout.setRefreshing(true);
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/calendar.search", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                try {
                    resultCount = 0;
                    if (!response.getBoolean("error")) {
                        lastItemId = response.getInt("itemId");
                        if (response.has("items")) {
                            JSONArray itemArray = response.getJSONArray("items");
                            resultCount = itemArray.length();
                            if (resultCount > 0) {
                                // The list is cleared only when results arrive, so a search with
                                // no hits keeps the items already shown and sets hasMore to false.
                                eventList.clear();
                                for (int i = 0; i < itemArray.length(); i++) {
                                    JSONObject itemObject = (JSONObject) itemArray.get(i);
                                    Post feedPost = new Post(itemObject);
                                    eventList.add(feedPost);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    onLoadFinished();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                onLoadFinished();
            }
        }) {

            // parameter request ke server
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Uses the selected group, unlike loadEvents, which sends getGroupId.
                params.put("groupId", Long.toString(App.getInstance().getSelectedGroupId()));
                params.put("itemId", "0");
                params.put("search", searchEdit.getText().toString());
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Shared by the empty-list and loading states; hideMessage undoes it once items exist.
     */
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
