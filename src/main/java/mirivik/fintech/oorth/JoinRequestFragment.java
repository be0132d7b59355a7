/*
 * Lists users waiting to join a community and lets the user accept them one by one. onCreateView
 * wires the list and swipe refresh, then calls loadJoinRequests, which posts to
 * group.unacceptedFollower and rebuilds the shared requests list that the adapter shows. Tapping a
 * row opens confirmJoin, and its Yes button calls acceptFollower, which posts to
 * group.setAcceptedFollower and reloads the list once a response arrives. Both requests end in
 * finishRefresh, which redraws the adapter and stops the spinner, so refreshLayout and adapter
 * must exist before either request starts.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feed.UserListAdapter;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;

public class JoinRequestFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener
{

	private ArrayList<UserProfile4> requests;
	private UserListAdapter adapter;
	private SwipeRefreshLayout refreshLayout;

	private TextView emptyText;

	private ListView listView;

	private ProgressDialog progressDialog;

	/**
	 * communityId is sent both as communityId and as profileId, and is only assigned from the
	 * saved state key "profileId"; itemId is sent as it stands.
	 */
	long itemId = 0, communityId = 0;
	/**
	 * Size of the last "friends" array received.
	 */
	int requestCount = 0;

	/**
	 * Only the Yes button calls acceptFollower; No just closes the dialog.
	 */
	private void confirmJoin(final UserProfile4 userProfile)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Persetujuan");
		builder.setMessage("Ijinkan " + userProfile.getFullname() + " sebagai anggota komunitas?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface p1, int p2)
				{

					acceptFollower(userProfile);
					p1.dismiss();
				}

			});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface p1, int p2)
				{
					p1.dismiss();
				}
			});
		builder.show();
	}

	/**
	 * When offline, no request will call finishRefresh, so the spinner is stopped here directly.
	 */
	@Override
	public void onRefresh()
	{
		if (App.getInstance().isConnected())
		{
			loadJoinRequests();
		}
		else
			refreshLayout.setRefreshing(false);
	}

	/**
	 * The spinner is turned on first so finishRefresh has something to stop when the reply or
	 * error arrives.
	 */
	public void acceptFollower(final UserProfile4 userProfile)
	{
		this.refreshLayout.setRefreshing(true);
		ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.setAcceptedFollower", null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject object)
				{
					try
					{


						// A reply with error true shows no toast but still reaches the finally
						// block and reloads the list; a reply with no "error" key lands in the
						// catch and shows the failure message.
						if (!object.getBoolean("error"))
						{
							Toast.makeText(getActivity(), userProfile.getFullname() + " telah " +
								"diaktifkan sebagai anggota", Toast.LENGTH_SHORT).show();
						}
					}
					catch (JSONException e)
					{


						Toast.makeText(getActivity(), userProfile.getFullname() + " belum dapat " +
							"diaktifkan sebagai anggota", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					finally
					{
						// finishRefresh stops the spinner before loadJoinRequests turns it on
						// again for the reload.
						finishRefresh();
						loadJoinRequests();
					}
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError p1)
				{
					// After a network failure the list is not reloaded, so the user stays listed
					// until the next refresh.
					Toast.makeText(getActivity(), userProfile.getFullname() + " belum dapat " +
						"diaktifkan sebagai anggota", Toast.LENGTH_LONG).show();
					finishRefresh();
				}
			})
		{
			// Volley sends these as form fields of the POST; the follower is identified by the
			// tapped profile's id and the community by communityId.
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("communityId", Long.toString(communityId));
				map.put("accountId", Long.toString(App.getInstance().getId()));
				map.put("accessToken", App.getInstance().getAccessToken());
				map.put("followerId", Long.toString(userProfile.getId()));
				map.put("language", "en");


				return map;
			}
		};
		String debugMessage = "communityid : " + communityId + ", ProfileId : " +
			"" + userProfile.getId() + ", accountId : " + App.getInstance().getId() + ", accesToken : " +
			"" + App.getInstance().getAccessToken();
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * requests is cleared only after a reply with error false, so a failed or error reply keeps
	 * the old rows on screen.
	 */
	public void loadJoinRequests()
	{
		refreshLayout.setRefreshing(true);

		ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/group.unacceptedFollower", null, new Response.Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject jsonObject)
				{
					try
					{
						if (!jsonObject.getBoolean("error"))
						{
							requests.clear();


							// If "friends" is absent, the list stays cleared but the empty text
							// keeps whatever visibility it had.
							if (jsonObject.has("friends"))
							{
								JSONArray memberRequests = jsonObject.getJSONArray("friends");
								requestCount = memberRequests.length();
								// Example: three entries add three profiles and hide the empty
								// text; zero entries show it.
								if (requestCount > 0)
								{
									for (int index = 0; index < memberRequests.length(); index++)
									{
										JSONObject object = (JSONObject) memberRequests.get(index);

										UserProfile4 profile = new UserProfile4(object);
										requests.add(profile);
									}
									emptyText.setVisibility(View.GONE);
								}
								else emptyText.setVisibility(View.VISIBLE);


							}




						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					finally
					{
						// The adapter wraps this same requests list, so notifyDataSetChanged in
						// finishRefresh is what makes the new rows appear.
						finishRefresh();
					}
				}

			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError p1)
				{
					finishRefresh();
				}

			})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("accountId", Long.toString(App.getInstance().getId()));
				map.put("accessToken", App.getInstance().getAccessToken());
				map.put("profileId", Long.toString(communityId));
				map.put("itemId", Long.toString(itemId));				map.put("language", "en");
				return map;
			}
		};

		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Builds a non-cancelable dialog with the loading message and stores it; nothing here shows
	 * it.
	 */
	protected void showProgressDialog()
	{
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.msg_loading));
		progressDialog.setCancelable(false);
	}

	/**
	 * Redraws the rows from requests and stops the swipe spinner if it is running.
	 */
	public void finishRefresh()
	{
		adapter.notifyDataSetChanged();
		if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		App.getInstance().setCurrentFragment(JoinRequestFragment.class);
		// Keeps this instance, with its requests list and communityId, when the activity is
		// recreated.
		setRetainInstance(true);

		showProgressDialog();
		getActivity().getIntent();
		// List and adapter are made here so callbacks have a target; onCreateView builds the
		// adapter again for the current activity.
		requests = new ArrayList<UserProfile4>();
		adapter = new UserListAdapter(getActivity(), requests);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		View root = inflater.inflate(R.layout.fragment_moderasi_acceptance, container, false);
		listView = (ListView) root.findViewById(R.id.listJoinRequest);
		emptyText = (TextView) root.findViewById(R.id.tvJoinRequest);
		refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.contentScreen);
		refreshLayout.setOnRefreshListener(this);

		// With saved state, the existing requests list is kept and only rewrapped, and communityId
		// is read back; otherwise a fresh empty list replaces it.
		if (savedInstance != null)
		{
			adapter = new UserListAdapter(getActivity(), requests);
			communityId = savedInstance.getLong("profileId");
		}
		else
		{
			requests = new ArrayList<UserProfile4>();
			adapter = new UserListAdapter(getActivity(), requests);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
				{
					UserProfile4 userProfile = (UserProfile4) adapter.getItemAtPosition(position);
					confirmJoin(userProfile);
				}
			});
		// Every view creation starts a fresh load.
		loadJoinRequests();
		return root;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}
}
