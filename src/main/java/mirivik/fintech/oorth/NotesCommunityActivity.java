/*
 * Shows a paginated list of community notes, fetched from a server for the group picked in a
 * spinner and narrowed by the search text. loadGroups fills the spinner with an "all notes" entry
 * (id 0) followed by the user's groups. Picking a group, typing or submitting a query, pulling to
 * refresh, starting the screen, returning with request code 100 and scrolling to the end all call
 * loadNotes. loadNotes posts lastItemId as a cursor and either replaces or appends to the shared
 * notes list, and a sequence counter lets only the newest request's response change the screen.
 * The adapter binds each note to a row with like, comment and share actions and an author/admin
 * menu for edit and delete. The author and admin ids of the selected group decide whether the
 * create-note button is visible.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.TransferReceipt;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

public class NotesCommunityActivity extends AppCompatActivity
{
	/**
	 * Cursor sent as itemId on each notes request. Callers that start a fresh list set it to 0
	 * first. Every successful response overwrites it with the server's itemId, which the next page
	 * request sends back.
	 */
	private int lastItemId = 0;
	/**
	 * Number of items in the last successful notes response; updateListState treats exactly 20 as
	 * a full page that may have a successor.
	 */
	private int itemCount = 0;
	private NoteAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * The same list object is handed to the adapter, so clearing or adding here and then notifying
	 * the adapter changes the rows on screen.
	 */
	private ArrayList<TransferReceipt> notes = new ArrayList<>();
	private Toolbar toolbar;
	/**
	 * Snapshot of the layout manager taken on each downward scroll, used to decide whether the
	 * last row has come into view.
	 */
	int firstVisiblePosition = 0;
	int visibleItemCount = 0;
	int totalItemCount = 0;
	private SwipeRefreshLayout swipeRefresh;
	/**
	 * True while a scroll-triggered page request is in flight. The response then appends instead
	 * of clearing, and the scroll listener will not start another request. updateListState sets it
	 * back to false.
	 */
	private Boolean isLoadingMore = false;
	/**
	 * Recomputed by updateListState from itemCount; the scroll listener asks for a further page
	 * only while it is true.
	 */
	private Boolean hasMore = false;
	private LinearLayout noDataContainer;

	private LinearLayout noCommunityContainer;
	private Button createCommunityButton;
	private Button btnSearchCommunity;
	private Button btnCreateNote;

	private Spinner groupSpinner;
	private ArrayList<GroupInfo> groups = new ArrayList<>();
	/**
	 * Placeholder with id 0 until the group list arrives. Id 0 is also the "all notes" entry, and
	 * both create-note paths refuse any id of 0 or less.
	 */
	private GroupInfo selectedGroup = new GroupInfo(0, "", "", "", "0", "0", "0");
	private ArrayList<String> groupNames = new ArrayList<>();
	private ArrayAdapter<String> groupAdapter;
	private SearchView searchView;

	/**
	 * Author and admin account ids, kept as strings, that updateAddButton compares with the
	 * current user's id. While accountAuthor is empty the create-note button stays hidden.
	 */
	private String accountAuthor="";
	private String admin1="";
	private String admin2="";
	private String groupFullname;
	private String groupUsername = "";
	/**
	 * Incremented by every loadNotes call; each response compares it with the value captured when
	 * its request was made.
	 */
	private int notesRequestSeq = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads with the current query and group, passing an empty group id if none is selected.
		if (requestCode == 100)
		{
			loadNotes(searchView.getQuery().toString(), selectedGroup != null ? String.valueOf(selectedGroup.getId()) : "");
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registers this screen with the App singleton as the current activity.
		App.getInstance().setCurrentActivity(NotesCommunityActivity.class);

		setContentView(R.layout.activity_global_community_note);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setTitleTextColor(ContextCompat.getColor(NotesCommunityActivity.this, R.color.white));
		setTitle(getString(R.string.note));

		searchView = findViewById(R.id.inputsearch);

		searchView.setQueryHint(getResources().getString(R.string.cari_note));

		// Kalau mau mengubah text size
		int id = searchView.getContext()
			.getResources()
			.getIdentifier("android:id/search_src_text", null, null);
		// The search field's id is resolved at runtime from the framework's resources; the padding
		// and the 13sp size below then apply to the query text.
		EditText editText = searchView.findViewById(id);
		editText.setPadding(0, 2, 0, 2);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.myRecycler);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		swipeRefresh = findViewById(R.id.swipeRefresh);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				@Override
				public void onRefresh()
				{
					// Resetting the cursor asks the server for the first page again.
					lastItemId = 0;
					loadNotes(searchView.getQuery().toString(), selectedGroup != null ? String.valueOf(selectedGroup.getId()) : "0");
				}

			});
		groupSpinner = findViewById(R.id.spinner2);

		loadingDialog = new LoadingDialog(this);

		// Endless scrolling: only downward moves (y > 0) are checked.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
				public void onScrolled(RecyclerView v, int x, int y)
				{
					if (y > 0)
					{
						String yz = "dy > 0" + " || loadingmore = " + String.valueOf(isLoadingMore);

						visibleItemCount = layoutManager.getChildCount();
						totalItemCount = layoutManager.getItemCount();
						firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
						if (!isLoadingMore)
						{
							// Fires when the last row is visible. For example, 8 visible rows
							// starting at position 12 in a 20-row list gives 8 + 12 >= 20. It also
							// needs another page to exist and no pull-to-refresh in progress.
							if (visibleItemCount + firstVisiblePosition >= totalItemCount && hasMore && !swipeRefresh.isRefreshing())
							{
								// Set before the request so the response appends and further
								// scroll events do not start a duplicate load.
								isLoadingMore = true;

								String lastItem = "Last Item Wow ! : " + lastItemId;

								loadNotes(searchView.getQuery().toString(), selectedGroup != null ? String.valueOf(selectedGroup.getId()) : "0");
							}
						}

					}
					else
					{
						String yz = "dy <= 0" + " ||loadingmore = " + String.valueOf(isLoadingMore);
					}
				}
			});


		// Adapter wraps the activity's notes list directly rather than a copy.
		adapter = new NoteAdapter(this, notes);
		recyclerView.setAdapter(adapter);

		noDataContainer = (LinearLayout) findViewById(R.id.noDataContain);

		noCommunityContainer = findViewById(R.id.layoutBelumPunyaKomunitas);
		createCommunityButton = findViewById(R.id.btnBuatKomunitas);
		btnSearchCommunity = findViewById(R.id.btnCariKomunitas);
		btnCreateNote = findViewById(R.id.btnBuatNote);

		// The "no community yet" panel is shown only when the App reports zero or fewer
		// communities.
		if (App.getInstance().getCommunityCount() <= 0)
		{
			noCommunityContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			noCommunityContainer.setVisibility(View.GONE);
		}

		createCommunityButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(NotesCommunityActivity.this, NewGroupChooseMemberActivity.class);
					// Clears the App-wide draft fields for a new group, so the group-creation flow
					// starts empty.
					App.getInstance().newGroupName = "";
					App.getInstance().newGroupUsername = "";
					App.getInstance().newGroupDescription = "";
					App.getInstance().newGroupCategory = "";
					App.getInstance().newGroupPhoto = "";
					App.getInstance().newGroupCover = "";
					App.getInstance().newGroupMembers.clear();
					startActivity(intent);
				}
			});

		btnSearchCommunity.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View p1)
				{
					Intent intent = new Intent(NotesCommunityActivity.this, LainnyaRekomendasi2Activity.class);
					startActivity(intent);

				}
			});

		btnCreateNote.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View p1)
				{

					// A real group must be selected. The "all notes" entry (id 0) only shows a
					// toast.
					if (selectedGroup != null && selectedGroup.getId() > 0)
					{
						Intent intent = new Intent(NotesCommunityActivity.this, WebViewActivity.class);
						// The page is opened for the selected group's username.
						intent.putExtra("url", "https://www.portal.example/" + selectedGroup.groupUsername + "/add_note_mobile?" + "accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance()
							.getAccessToken());
						intent.putExtra("title", getString(R.string.catatan));
						startActivity(intent);
					}
					else
					{
						Toast.makeText(NotesCommunityActivity.this, getString(R.string.komunitas_belum_ditentukan), Toast.LENGTH_LONG).show();
					}

				}
			});


		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
			{
				@Override
				public boolean onQueryTextSubmit(String str)
				{
					// Submitting restarts from the first page. Clearing isLoadingMore makes the
					// response replace the list instead of appending to it.
					lastItemId = 0;
					isLoadingMore = false;
					loadNotes(str, String.valueOf(selectedGroup.getId()));

					return true;
				}

				@Override
				public boolean onQueryTextChange(String str)
				{
					// Every keystroke sends its own request; loadNotes applies only the response
					// to the newest one.
					lastItemId = 0;
					isLoadingMore = false;
					loadNotes(str, String.valueOf(selectedGroup.getId()));

					return true;

				}

			});

		// Called last because its response uses the spinner and the search view set up above.
		loadGroups();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_tambah_note, menu);
		// Each menu title is wrapped in a span that colours its whole text white.
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem mi = menu.getItem(i);

			//for aplication title
			SpannableString s = new SpannableString(menu.getItem(i).getTitle().toString());
			s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), 0);
			mi.setTitle(s);
		}
		return true;
	}


	private void loadGroups()
	{
		// Asks for all of the user's groups. The response rebuilds the group list and spinner and
		// installs the selection listener.
		String url = "https://backend.example/api/v2/method/group.getMyGroups_all";
		swipeRefresh.setRefreshing(true);
		ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>(){
				public void onResponse(JSONObject r)
				{

					try
					{
						groups = new ArrayList<>();
						JSONArray array = r.getJSONArray("items");

						// Index 0 is the "all notes" entry with id 0. groups and groupNames
						// receive entries in the same order, so a spinner position maps straight
						// to the matching GroupInfo.
						GroupInfo ginfo34 = new GroupInfo(0, getString(R.string.semua_catatan), "", "", "0", "0", "0");
						groups.add(ginfo34);
						groupNames.add(getString(R.string.semua_catatan));

						for (int i = 0; i < array.length(); i++)
						{
							JSONObject groupObject = array.getJSONObject(i);

							if (i == 1)
							{
							}

							// The id arrives as a string. A missing key or a non-numeric id
							// throws, the catch below absorbs it, and the spinner adapter is then
							// never set.
							int groupId = Integer.parseInt(groupObject.getString("id"));

							String groupName = groupObject.getString("fullname");

							String photoUrlSmall = groupObject.getString("lowPhotoUrl");
							String groupUsername = groupObject.getString("username");
							// These fields are overwritten for every group, so after the loop they
							// hold the last group's ids until a spinner selection replaces them.
							accountAuthor = groupObject.getString("accountAuthor");
							admin1 = groupObject.getString("admin1");
							admin2 = groupObject.getString("admin2");

							GroupInfo ginfo = new GroupInfo(groupId, groupName, photoUrlSmall, groupUsername, accountAuthor, admin1, admin2);
							groups.add(ginfo);
							groupNames.add(groupName);
						}

						groupAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, groupNames);
						groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						groupSpinner.setAdapter(groupAdapter);

						// Starts on the "all notes" entry.
						selectedGroup = groups.get(0);

						groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
								@Override
								public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
								{
									// Switching groups restarts from the first page and copies
									// that group's author and admin ids for updateAddButton, then
									// reloads.
									selectedGroup = groups.get(position);
									lastItemId = 0;
									accountAuthor = selectedGroup.getAccountAuthor();
									admin1 = selectedGroup.getAdmin1();
									admin2 = selectedGroup.getAdmin2();

									loadNotes(searchView.getQuery().toString(), selectedGroup != null ? String.valueOf(selectedGroup.getId()) : "0");
								}

								@Override
								public void onNothingSelected(AdapterView<?> adapterView)
								{
									// Tidak ada yang terpilih
								}
							});

						groupSpinner.setSelection(0);
						groupAdapter.notifyDataSetChanged();


					}

					catch (Exception e)
					{
						String lpr = "try : " + e.getMessage();
						e.printStackTrace();
					}

					loadingDialog.hideDialog();
				}


			}, new Response.ErrorListener()
			{
				@Override public void onErrorResponse(VolleyError error)
				{

				}
			})
		{

			// Fixed request: first item, empty limit, type 0, plus the account id and access
			// token.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				params.put("itemId", "0");
				params.put("limit", "");
				params.put("type", "0");

				return params;
			}
		};

		App.getInstance().addToRequestQueue(request);
	}

	private void loadNotes(final String search, final String groupId)
	{
		String url = "https://api.portal.example/api/node/method/notes_all_group.get";
		// Each call takes a new number. Suppose typing sends seq 1 for "a" and then seq 2 for
		// "ab". If seq 1's reply arrives last, 1 != 2 and it is dropped, so a slower stale reply
		// never overwrites newer results.
		final int seq = ++notesRequestSeq;
		swipeRefresh.setRefreshing(true);
		ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>(){
				public void onResponse(JSONObject r)
				{

					// Only the newest request's response is applied.
					if (seq != notesRequestSeq)
					{
						return;
					}

					if (r != null)
					{
						// A fresh load empties the list before parsing; a scroll-triggered load
						// keeps the rows already shown and adds the new page after them.
						if (!isLoadingMore)
						{

							notes.clear();
						}

						try
						{
							if (!r.getBoolean("error"))
							{
								// The server's itemId becomes the cursor for the next page.
								lastItemId = r.getInt("itemId");

								JSONArray array = r.getJSONArray("items");

								// Kept for updateListState, which runs in the finally block below.
								itemCount = array.length();

								String total = "array length : " + itemCount;

								if (array.length() > 0)
								{
									swipeRefresh.setVisibility(View.VISIBLE);
									noDataContainer.setVisibility(View.GONE);
									for (int i = 0; i < array.length(); i++)
									{
										JSONObject noteObject = (JSONObject) array.get(i);


										// Each field falls back to 0 or "" when its key is absent.
										// A key present with an unparseable value throws
										// JSONException, which ends the loop and keeps the notes
										// parsed so far.
										long id = noteObject.has("id") ? noteObject.getLong("id") : 0;

										long fId = noteObject.has("fromUserId") ? noteObject.getLong("fromUserId") : 0;

										String post = noteObject.has("post") ? noteObject.getString("post") : "";

										String sId = noteObject.has("imgUrl") ? noteObject.getString("imgUrl") : "";

										String note = noteObject.has("description") ? noteObject.getString("description") : "";

										String rName = noteObject.has("dateStart") ? noteObject.getString("dateStart") : "";

										String rBank = noteObject.has("category") ? noteObject.getString("category") : "";

										String rId = noteObject.has("urgent") ? noteObject.getString("urgent") : "";

										// This local shadows the field of the same name. It holds
										// the server's "myLike" text, which the adapter later
										// compares with "true".
										String accountAuthor = noteObject.has("myLike") ? noteObject.getString("myLike") : "";


										int countLike = noteObject.has("likesCount") ? noteObject.getInt("likesCount") : 0;

										int nLikes = noteObject.has("commentsCount") ? noteObject.getInt("commentsCount") : 0;

										long duration = noteObject.has("createAt") ? noteObject.getLong("createAt") : 0;

										int priority = noteObject.has("groupId") ? noteObject.getInt("groupId") : 0;
										// These fields are overwritten per note, so after the loop
										// they hold the last note's group username and full name.
										groupUsername = noteObject.has("fromGroupUsername") ? noteObject.getString("fromGroupUsername") : "";
										groupFullname = noteObject.has("fromGroupFullname") ? noteObject.getString("fromGroupFullname") : "";

										String title = noteObject.has("date") ? noteObject.getString("date") : "";

										String bank = noteObject.has("rePostsCount") ? noteObject.getString("rePostsCount") : "";

										String shareDesc = noteObject.has("description_notes") ? noteObject.getString("description_notes") : "";

										String reference = noteObject.has("is_private") ? noteObject.getString("is_private") : "";


										// TransferReceipt carries note data under its own names:
										// receiverName is the post text, totalAmount the author
										// id, senderName the group username, reference the
										// is_private value, count the likes, limit the comments
										// and title the date string. The adapter, the popup and
										// deleteNote read the values back through the matching
										// getters.
										TransferReceipt tNotes = new TransferReceipt();
										tNotes.setTransactionId(id);
										tNotes.setTotalAmount(fId);
										tNotes.setReceiverName(post);
										tNotes.setLocation(sId);
										tNotes.setCategory(note);
										tNotes.setReceiverBank(shareDesc);
										tNotes.setStatus(rName);
										tNotes.setReference(reference );
										tNotes.setCurrency(rBank);
										tNotes.setNote(rId);
										tNotes.setSenderAccount(accountAuthor);
										tNotes.setCount(countLike);
										tNotes.setLimit(nLikes);
										tNotes.setDuration(duration);
										tNotes.setPriority(priority);
										tNotes.setTitle(title);
										tNotes.setDescription(bank);
										tNotes.setSenderName(groupUsername);

										notes.add(tNotes);

									}
									// update list and add button
									adapter.notifyDataSetChanged();
									// Shows the add action and re-evaluates the create-note button
									// against the selected group's author and admin ids.
									updateAddButton(true);
								}
								else
								{
									// lastItemId was just set from this response. For example,
									// itemId 0 with no items shows the empty state, while an empty
									// page with a cursor above 0 leaves the existing rows alone.
									if (lastItemId <= 0)
									{
										noDataContainer.setVisibility(View.VISIBLE);
										swipeRefresh.setVisibility(View.GONE);

										updateAddButton(false);

									}
								}

							}
							else
							{
								// The server flagged an error, so the empty state replaces the
								// list.
								noDataContainer.setVisibility(View.VISIBLE);
								swipeRefresh.setVisibility(View.GONE);
								updateAddButton(false);
							}
						}

						catch (JSONException je)
						{
							je.printStackTrace();

						}
						finally
						{
							// Runs for every non-null response, including a JSON failure. It stops
							// the refresh indicator and lets updateListState recompute hasMore and
							// clear isLoadingMore.
							swipeRefresh.setRefreshing(false);
							updateListState();
						}

					}

					loadingDialog.hideDialog();
				}


			}, new Response.ErrorListener()
			{
				@Override public void onErrorResponse(VolleyError error)
				{
					// The dialog is hidden before the staleness check, so even dropped failures
					// close it.
					loadingDialog.hideDialog();
					if (seq != notesRequestSeq)
					{
						return;
					}
					// A failed load-more keeps the pages already shown.
					if (!isLoadingMore)
					{
						noDataContainer.setVisibility(View.VISIBLE);
						swipeRefresh.setVisibility(View.GONE);
					}
					// Clears isLoadingMore so a later scroll can retry. itemCount is unchanged, so
					// hasMore is recomputed from the last successful page.
					updateListState();


					updateAddButton(false);

				}
			})
		{

			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken());
				// Volley reads these params when it sends the request, so itemId is whatever
				// lastItemId holds at that moment; groupId and search were fixed when loadNotes
				// was called.
				params.put("itemId", String.valueOf(lastItemId));
				params.put("groupId", groupId);
				params.put("search", search);

				String grp = "grup =" + groupId;
				String sear = "search =" + search;
				String itemId = "itemId =" + String.valueOf(lastItemId);

				String aid = Long.toString(App.getInstance().getId());
				String at = App.getInstance().getAccessToken();

				return params;
			}

		};

		App.getInstance().addToRequestQueue(request);
	}


	/**
	 * Case-insensitive substring match on each note's receiverName (the post text). For example,
	 * constraint "ab" keeps "Lab notes". A null or empty constraint returns the full list
	 * unchanged.
	 */
	private class NoteFilter extends Filter {

		private ArrayList<TransferReceipt> items;
		private NoteAdapter adapter;

		public NoteFilter(ArrayList<TransferReceipt> paginatorArrayList, NoteAdapter adapter)
		{
			this.items = paginatorArrayList;
			this.adapter = adapter;
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults result = new FilterResults();

			if (constraint != null && constraint.length() > 0)
			{
				ArrayList<TransferReceipt> filteredItems = new ArrayList<>();

				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).getReceiverName().toUpperCase() 
						.contains(constraint.toString().toUpperCase()))
					{
						filteredItems.add(items.get(i));
					}
				}

				result.count = filteredItems.size();
				result.values = filteredItems;
			}
			else
			{
				result.count = items.size();
				result.values = items;
			}

			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results)
		{
			// Replaces the rows the adapter draws. With an empty constraint this is the original
			// list again.
			adapter.displayedNotes = (ArrayList<TransferReceipt>) results.values;
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * displayedNotes and allNotes start as the activity's notes list itself, so loads show up
	 * after a notify. After filtering, displayedNotes may be a separate list holding a subset.
	 */
	public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> implements Filterable
	{
		ArrayList<TransferReceipt> displayedNotes;
		ArrayList<TransferReceipt> allNotes;
		private NoteFilter filter;
		public NoteAdapter(Context context, ArrayList<TransferReceipt> _notes)
		{
			this.displayedNotes = _notes;
			this.allNotes = _notes;
		}

		@Override
		public NoteAdapter.NoteViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.note_global_komunitas_layout, parent, false);

			return new NoteViewHolder(view);

		}

		@Override
		public void onBindViewHolder(final NoteAdapter.NoteViewHolder holder, final int position)
		{

			// position is the adapter position at bind time; it is passed on to the popup and
			// later to deleteNote for removal.
			final TransferReceipt note = displayedNotes.get(position);

			final long id = note.getTransactionId();

			// The stored date string is parsed as "yyyy-MM-dd HH:mm:ss" and shown as day, full
			// month name and year.
			String d = App.formatDate(note.getTitle(), "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy");

			holder.dateView.setText("Dibuat pada " + d);
			holder.nameView.setText(note.getReceiverName());
			holder.communityNameView.setText(note.getSenderName());

			// Counts of zero or below display as "0"; for example, a count lowered to -1 by a like
			// tap still reads "0".
			if (note.getCount() > 0)
			{
				holder.likeCountView.setText(String.valueOf(note.getCount()));
			}
			else
			{
				holder.likeCountView.setText("0");
			}

			if (note.getLimit() > 0)
			{
				holder.commentCountView.setText(String.valueOf(note.getLimit()));
			}
			else
			{
				holder.commentCountView.setText("0");
			}

			// An is_private value of "1" hides both the share icon and the share button.
			if (note.getReference().equals("1"))
			{
				holder.shareIcon.setVisibility(View.GONE);
				holder.shareButton.setVisibility(View.GONE);
			}
			else
			{
				holder.shareIcon.setVisibility(View.VISIBLE);
				holder.shareButton.setVisibility(View.VISIBLE);
			}

			holder.rowLayout.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						Intent intent = new Intent(NotesCommunityActivity.this, NoteDetailActivity.class);

						intent.putExtra("eventId", note.getTransactionId());
						intent.putExtra("eventTitle", note.getReceiverName());
						intent.putExtra("eventDescription", note.getReceiverBank());
						intent.putExtra("eventFromUserId", note.getTotalAmount());
						intent.putExtra("eventDate", note.getTitle());
						intent.putExtra("isPrivate", note.getReference());
						intent.putExtra("countLike", String.valueOf(note.getCount()));
						intent.putExtra("getMyLike", note.getSenderAccount());
						// Both group extras carry senderName, which loadNotes filled from the
						// group username.
						intent.putExtra("fromGroupFullname", note.getSenderName());
						intent.putExtra("fromGroupUsername", note.getSenderName());

						startActivity(intent);

					}

				});


			holder.menuIcon.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View p1)
					{
						// The popup is positioned from the menu icon's screen location.
						showNotePopup(holder.rowLayout, holder.menuIcon, note, position);

					}
				});

			UserAccount ua;

			if (App.getInstance().getCurrentGroup() == null)
			{
				ua = new UserAccount();
			}
			else
			{
				ua = App.getInstance().getCurrentGroup();
			}

					// The menu appears only for the note's author (totalAmount holds the author
					// id) or the App's admin account.
					if (App.getInstance().getId() == note.getTotalAmount()
				|| App.getInstance().getId() == App.getInstance().getAdminId())
					{
						holder.menuIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.menuIcon.setVisibility(View.GONE);
					}

					if (note.getReference() != null && note.getReference().equalsIgnoreCase("1"))
					{
						holder.shareIcon.setVisibility(View.GONE);
					}
					else
					{
						holder.shareIcon.setVisibility(View.VISIBLE);
					}

					// senderAccount holds the server's myLike text; "true" draws the active icon
					// with a red count.
					if (note.getSenderAccount().equals("true"))
					{
						holder.likeIcon.setImageResource(R.drawable.perk_active);

						holder.likeCountView.setTextColor(ContextCompat.getColor(NotesCommunityActivity.this, R.color.red));

					}
					else
					{
						holder.likeIcon.setImageResource(R.drawable.like);
						holder.likeCountView.setTextColor(ContextCompat.getColor(NotesCommunityActivity.this, R.color.gray));
					}

					holder.likeIcon.setOnClickListener(new View.OnClickListener(){
							public void onClick(View p)
							{
								int likes;

								try
								{
									// Starts from the stored count, which earlier taps may already
									// have changed.
									likes = note.getCount();
								}
								catch (NumberFormatException nfe)
								{
									likes = 0;
								}

								// The icon and count flip at once before the server replies; the
								// stored count moves with them, so repeated taps before a reply
								// keep a running total.
								if (note.getSenderAccount().equals("true"))
								{
									holder.likeIcon.setImageResource(R.drawable.like);
									note.setSenderAccount("false");
									note.setCount(likes - 1);
									holder.likeCountView.setText(String.valueOf(likes - 1));
									holder.likeCountView.setTextColor(ContextCompat.getColor(NotesCommunityActivity.this, R.color.gray));
								}
								else
								{
									holder.likeIcon.setImageResource(R.drawable.perk_active);
									holder.likeCountView.setTextColor(ContextCompat.getColor(NotesCommunityActivity.this, R.color.red));
									note.setSenderAccount("true");
									note.setCount(likes + 1);
									holder.likeCountView.setText(String.valueOf(likes + 1));
								}

								ApiRequest request = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/items.like", null, new Response.Listener<JSONObject>(){
										public void onResponse(JSONObject j)
										{
											try
											{
												if (!j.getBoolean("error"))
												{
													// Server values replace the optimistic ones in the
													// note, but this branch does not redraw the row; the
													// new values appear on the next bind.
													note.setCount(j.getInt("likesCount"));
													note.setSenderAccount(j.getString("myLike"));

												}
												else
												{
													// The server refused the tap, so the flag and count go back.
													revertLike(note);
												}
											}

											catch (JSONException je)
											{
												je.printStackTrace();
											}
										}


									}, new Response.ErrorListener(){
										@Override public void onErrorResponse(VolleyError error)
										{
											// The server did not record the tap, so the flag and count go back.
											revertLike(note);
										}

									}){
									protected Map<String, String> getParams()
									{
										Map<String, String> params = new HashMap<>();

										String itemId = Long.toString(id);

										params.put("accountId", Long.toString(App.getInstance().getId()));
										params.put("accessToken", App.getInstance().getAccessToken());
										// Sends the note id captured at bind time.
										params.put("itemId", itemId);

										return params;
									}



								};

								App.getInstance().addToRequestQueue(request);
							}
						});

					// Opens the same detail screen, with the same extras, as tapping the row.
					holder.commentButton.setOnClickListener(new View.OnClickListener(){
							public void onClick(View view)
							{

								final Intent intent = new Intent(NotesCommunityActivity.this, NoteDetailActivity.class);
								intent.putExtra("eventId", note.getTransactionId());
								intent.putExtra("eventTitle", note.getReceiverName());
								intent.putExtra("eventDescription", note.getReceiverBank());
								intent.putExtra("eventFromUserId", note.getTotalAmount());
								intent.putExtra("eventDate", note.getTitle());
								intent.putExtra("isPrivate", note.getReference());
								intent.putExtra("countLike", String.valueOf(note.getCount()));
								intent.putExtra("getMyLike", note.getSenderAccount());
								intent.putExtra("fromGroupFullname", note.getSenderName());
								intent.putExtra("fromGroupUsername", note.getSenderName());

								startActivity(intent);
							}
						});
					holder.commentCountView.setOnClickListener(new View.OnClickListener(){
							public void onClick(View view)
							{

								// The comment count opens an item view for this note id, and the
								// like count below opens the list of likers.
								final Intent intent = new Intent(NotesCommunityActivity.this, ViewItemActivity.class);
								intent.putExtra("itemId", id);	
								startActivity(intent);
							}
						});


					holder.likeCountView.setOnClickListener(new View.OnClickListener(){
							public void onClick(View view)
							{
								final Intent intent = new Intent(NotesCommunityActivity.this, LikesActivity.class);
								intent.putExtra("itemId", id);	
								startActivity(intent);
							}
						});


					holder.shareIcon.setOnClickListener(new View.OnClickListener(){
							public void onClick(View p1)
							{
								final Post P = new Post();

								final String name = note.getReceiverName();
								// Builds the share link from the lowercased name with spaces
								// turned into hyphens, then a dot and the id; for example, "Team
								// Plan" with id 42 gives "team-plan.42".
								String lowName = (name != null) ? name.toLowerCase().replace(" ", "-") : name;

								P.setLink("https://www.portal.example/notes/" + lowName + "." + note.getTransactionId());

								final SocialActions socialAction = new SocialActions(NotesCommunityActivity.this);
								final Activity a = NotesCommunityActivity.this;

								socialAction.shareItem(P, a);


							}
						});

		}

		@Override
		public int getItemCount()
		{
			// An absent list counts as no rows.
			return (displayedNotes == null) ? 0 : displayedNotes.size();
		}

		@Override
		public Filter getFilter()
		{
			// Created once, over allNotes, and reused for later filter calls.
			if (filter == null) {
				filter = new NoteFilter(allNotes, this);
			}

			return filter;
		}

		/**
		 * Caches the row's views once per inflated layout so binding does not look them up again.
		 */
		public class NoteViewHolder extends RecyclerView.ViewHolder
		{
			private TextView nameView;
			private TextView dateView;

			private TextView likeCountView;
			private TextView commentCountView;

			private ImageView shareIcon;

			private LinearLayout rowLayout;
			private LinearLayout commentButton;
			private LinearLayout shareButton;

			private ImageView likeIcon;

			private TextView communityNameView;
			private ImageView menuIcon;

			public NoteViewHolder(View a)
			{
				super(a);

				nameView = (TextView) a.findViewById(R.id.nama);
				communityNameView = (TextView) a.findViewById(R.id.namakomunitas);
				rowLayout = (LinearLayout) a.findViewById(R.id.row);
				dateView = (TextView) a.findViewById(R.id.tanggal);
				likeCountView = (TextView) a.findViewById(R.id.countsuka);
				commentCountView = (TextView) a.findViewById(R.id.countkomentar);
				commentButton = (LinearLayout) a.findViewById(R.id.buttonKomentar);
				shareButton = (LinearLayout) a.findViewById(R.id.buttonShare);
				likeIcon = (ImageView) a.findViewById(R.id.loveimage);
				shareIcon = (ImageView) a.findViewById(R.id.share);
				menuIcon = (ImageView) a.findViewById(R.id.menu);

			}
		}

	}

	/** Takes back a like tap that the server did not record: the flag and count go back. */
	private void revertLike(TransferReceipt note)
	{
		if (note.getSenderAccount().equals("true"))
		{
			note.setSenderAccount("false");
			note.setCount(note.getCount() - 1);
		}
		else
		{
			note.setSenderAccount("true");
			note.setCount(note.getCount() + 1);
		}
		// The whole list is refreshed because the row holding this note is not known here.
		adapter.notifyDataSetChanged();
	}

	public void updateListState()
	{
		// A page of exactly 20 items counts as full, so another may follow. For example, 20 items
		// sets hasMore true, while 13 items sets it false.
		if (itemCount == 20)
		{
			hasMore = true;
		}
		else
		{
			hasMore = false;
		}

		adapter.notifyDataSetChanged();

		// Uses the adapter's count, so a filtered list that has become empty also shows the empty
		// state.
		if (adapter.getItemCount() == 0)
		{
			noDataContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			noDataContainer.setVisibility(View.GONE);
		}

		// Lets the scroll listener request another page again.
		isLoadingMore = false;
		swipeRefresh.setRefreshing(false);
	}

	public void updateAddButton(boolean isShow)
	{

		// Shows or hides the add-note action by the flag. The create-note button is then decided
		// separately from the group ids.
		View btn = findViewById(R.id.action_tambah_note);

		if (isShow)
		{
			btn.setVisibility(View.VISIBLE);
		}
		else
		{
			btn.setVisibility(View.GONE);
		}

		String t = "accountAuthor" + accountAuthor;

		String t1 = "admin1" + admin1;

		String t2 = "admin2" + admin2;

		String t3 = "App.getInstance().getId()" + App.getInstance().getId();


		// An empty author id hides the button without parsing anything.
		if (accountAuthor.length() > 0)
		{
			// The ids are parsed as numbers and compared with the user's id. For example, author
			// "3", admin1 "0", admin2 "15" and user 15 makes the button visible; a non-numeric id
			// throws NumberFormatException here.
			if (Long.valueOf(accountAuthor) == App.getInstance().getId() || Long.valueOf(admin1) == App.getInstance().getId() || Long.valueOf(admin2) == App.getInstance().getId())
			{
				btnCreateNote.setVisibility(View.VISIBLE);

			}
			else
			{
				btnCreateNote.setVisibility(View.GONE);

			}
		}
		else
		{
			btnCreateNote.setVisibility(View.GONE);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case R.id.action_tambah_note:
				// Same rule as the create-note button: a real group with an id above 0 is
				// required.
				if (selectedGroup == null || selectedGroup.getId() <= 0)
				{
					Toast.makeText(this, getString(R.string.komunitas_belum_ditentukan), Toast.LENGTH_LONG).show();
					return true;
				}
				Intent intentNote = new Intent(this, WebViewActivity.class);
				intentNote.putExtra("url", "https://www.portal.example/" + selectedGroup.groupUsername + "/add_note_mobile" + "?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance()
					.getAccessToken()
					);
				intentNote.putExtra("title", getString(R.string.catatan));
				startActivity(intentNote);
				
				return true;

			case R.id.options_menu_buat_catatan:
				Intent catatan = new Intent(this, WebViewActivity.class);
				// Unlike the add action, this page is opened under the user's own username rather
				// than the group's.
				catatan.putExtra("url", "https://www.portal.example/" + App.getInstance().getUsername() + "/add_note_mobile?" + "accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance()
					.getAccessToken()
					);
				catatan.putExtra("title", getString(R.string.catatan));
				startActivity(catatan);
				return true;
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Every start, including the first, reloads from the first page. On the first start the
		// group list has not arrived yet, so the placeholder id 0 is used.
		lastItemId = 0;
		loadNotes(searchView.getQuery().toString(), selectedGroup != null ? String.valueOf(selectedGroup.getId()) : "");
	}

	/**
	 * Returns the view's bounds in screen coordinates, or null for a null view or a failed lookup.
	 * For example, a 40×40 view at (100, 300) gives left 100, top 300, right 140, bottom 340.
	 */
	public static Rect getViewRect(View v)
	{
		int[] location = new int[2];
		Rect rect = null;
		if (v == null)
		{
			return null;
		}

		try
		{
			v.getLocationOnScreen(location);
		}
		catch (NullPointerException e)
		{
			return rect;
		}

		rect = new Rect();
		rect.left = location[0];
		rect.top = location[1];
		rect.right = rect.left + v.getWidth();
		rect.bottom = rect.top + v.getHeight();
		return rect;

	}

	/**
	 * Keeps only the id, the username and the author and admin ids used for rights checks; name
	 * and photo are accepted but not stored.
	 */
	class GroupInfo
	{
		/**
		 * Id 0 marks the "all notes" entry added first in loadGroups.
		 */
		int id;
		String groupUsername;
		String accountAuthor;
		String admin1;
		String admin2;

		public GroupInfo(int id, String name, String lowPhotoUrl, String groupUsername, String accountAuthor, String admin1, String admin2)
		{
			this.id = id;
			this.groupUsername = groupUsername;
			this.accountAuthor = accountAuthor;
			this.admin1 = admin1;
			this.admin2 = admin2;
		}


		public String getAdmin1()
		{
			return admin1;
		}

		public String getAdmin2()
		{
			return admin2;
		}


		public String getAccountAuthor()
		{
			return accountAuthor;
		}

		public int getId()
		{
			return id;
		}

	}


	/**
	 * Asks for confirmation before deleting. Only the positive button calls deleteNote, and both
	 * buttons close the dialog.
	 */
	private void confirmDelete(final TransferReceipt note, final int position)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle("Persetujuan");
		alertDialog.setMessage("Hapus note \"" + note.getReceiverName() + "\" ?");

		alertDialog.setPositiveButton("Hapus",
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					deleteNote(note, position);

					dialog.dismiss();
				}
			});

		alertDialog.setNegativeButton("Batal",
			new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});

		alertDialog.show();
	}

	private void deleteNote(final TransferReceipt note, final int position)
	{
		String url = "https://backend.example/api/v2/method/notes.remove";

		// The blocking dialog stays up until either callback hides it.
		loadingDialog.showDialog();
		ApiRequest request = new ApiRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>(){
				public void onResponse(JSONObject r)
				{
					try
					{
						if (!r.getBoolean("error"))
						{
							Toast.makeText(NotesCommunityActivity.this, getString(R.string.successdelete), Toast.LENGTH_SHORT).show();
							// Removes by the position captured when the row was bound. An error
							// flag from the server leaves the list unchanged.
							notes.remove(position);
							adapter.notifyDataSetChanged();
						}
					}

					catch (JSONException e)
					{
						String lpr = "try : " + e.getMessage();


						e.printStackTrace();
					} 
					loadingDialog.hideDialog();
				}


			}, new Response.ErrorListener()
			{
				@Override public void onErrorResponse(VolleyError error)
				{
					loadingDialog.hideDialog();
				}
			})
		{

			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<>();
				params.put("accountId", Long.toString(App.getInstance().getId()));
				params.put("accessToken", App.getInstance().getAccessToken()); 
				params.put("itemId", String.valueOf(note.getTransactionId()));
				params.put("language", "en");

				return params;
			}
		};

		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Builds a small popup with edit and delete entries for one note, placed just below the row's
	 * menu icon.
	 */
	private void showNotePopup(final LinearLayout view, final ImageView anchorView, final TransferReceipt note, final int position)
	{
		final View popupView;
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		popupView = inflater.inflate(R.layout.note_popup_layout, null);

		final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			popup.setElevation(5.0f);
		}

		final LinearLayout editLayout = (LinearLayout) popupView.findViewById(R.id.ubah);
		final LinearLayout deleteLayout = (LinearLayout) popupView.findViewById(R.id.hapus);

		// the admin may not edit notes written by someone else
		if (App.getInstance().getId() == App.getInstance().getAdminId() && App.getInstance().getId() != note.getTotalAmount())
		{
			editLayout.setVisibility(View.GONE);

		}
		else
		{
			editLayout.setVisibility(View.VISIBLE);

		}

		editLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1)
				{

					popup.dismiss();

					Intent intent = new Intent(NotesCommunityActivity.this, WebViewActivity.class);
					// The edit page is addressed by the group username held in senderName and by
					// the note id, together with the account id and token.
					intent.putExtra("url", "https://www.portal.example/" + note.getSenderName() + "/edit_note_mobile" + "?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance()
						.getAccessToken() + "&id=" + String.valueOf(note.getTransactionId()));
					intent.putExtra("title", getString(R.string.note));
					startActivity(intent);
				}
			});

		deleteLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1)
				{
					popup.dismiss();

					confirmDelete(note, position);

				}
			});

		// A transparent background drawable, together with outside-touchable and focusable, lets a
		// tap outside close the popup.
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		Drawable d = new ColorDrawable(0);
		popup.setBackgroundDrawable(d);
		// The popup's top-left corner is placed at the icon's left edge and bottom edge, in screen
		// coordinates.
		popup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, getViewRect(anchorView).left, getViewRect(anchorView).bottom);
	}

	
}
