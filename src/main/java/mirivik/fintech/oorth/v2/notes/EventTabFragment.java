/*
 * Builds a group's event screen with two tabs, ongoing and finished, and shows the tabs only to
 * members or the group author. The date fields, the date-filter checkbox, the search button and
 * the sub-community popup all lead to broadcastFilterChange, which sends the current filter as
 * local broadcasts under each tab fragment's action. The popup walks a community hierarchy:
 * communityStack records the path taken, and loadSubCommunities refills the shared communities
 * list that communityAdapter shows. Pressing like flips an EventItem's flag and calls likeItem,
 * whose failure paths call revertLike. onCreateView must run before any listener fires, because it
 * creates communityAdapter, progressDialog and the views the listeners read.
 */
package mirivik.fintech.oorth.v2.notes;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.EventListFragment;
import mirivik.fintech.oorth.event.OngoingEventFragment;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.CommunityMembership;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The fields set in onCreateView are read later by click listeners, popup callbacks and network
 * responses, so they live here rather than as locals.
 */
public class EventTabFragment extends Fragment implements Refreshable {

    private NestedScrollView noMemberLayout;
    private LinearLayout memberLayout;
    private LoadingDialog progressDialog;
    private  EditText searchField;
    private Button searchButton;
    public TabLayout tabLayout;
    private ViewPager viewPager;
    private CheckBox useFilterDateCheckBox;
    private LinearLayout filterSubLayout;
    private EditText selectedCommunityInput;
    private EditText startDateField;
    private EditText endDateField;
    /**
     * The same list instance is handed to EventAdapter and searched by revertLike, so a flag
     * changed there shows on the adapter's next bind.
     */
    private ArrayList<EventItem> events = new ArrayList<EventItem>();

    /**
     * Read from the hosting activity's "groupid" extra in onCreateView; 0 when the extra is
     * absent.
     */
    private long groupId = 0;
    /**
     * Months are stored 1-based, January as 1, and shifted to 0-based only when a DatePickerDialog
     * is opened. These starting values are replaced in onCreateView before any dialog or field
     * uses them.
     */
    private int startYear = 2017, endYear = 2017, startMonth = 0, startDay = 1, endMonth = 0, endDay = 1;
    private CommunityAdapter communityAdapter;
    /**
     * Set back to 0 whenever the selected community changes.
     */
    private long pagingOffset;


    public EventTabFragment() {}


    /**
     * Tab order follows the addFragment calls: ongoing at position 0, finished at 1. The child
     * fragment manager ties both tab fragments to this fragment's lifecycle.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new OngoingEventFragment(),getString(R.string.berlangsung));
        adapter.addFragment(new EventListFragment(),getString(R.string.selesai));
        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tab_acara_fragment, container, false);

        // currentUser is replaced by the group App holds; its follow flag and its author and admin
        // ids decide the visibility checks below.
        currentUser = App.getInstance().getCurrentGroup();
        noMemberLayout = (NestedScrollView)view.findViewById(R.id.layoutnomember);
        memberLayout = (LinearLayout)view.findViewById(R.id.layoutmember);

        // Members and the group author see the event tabs, everyone else the no-member notice
        if(currentUser.getFollow()) {

            memberLayout.setVisibility(View.VISIBLE);
            noMemberLayout.setVisibility(View.GONE);

        }else if(App.getInstance().getId() == currentUser.getAccountAuthor()){

            memberLayout.setVisibility(View.VISIBLE);
            noMemberLayout.setVisibility(View.GONE);

        }else{

            memberLayout.setVisibility(View.GONE);
            noMemberLayout.setVisibility(View.VISIBLE);
        }

        progressDialog = new LoadingDialog(getActivity());


        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // A limit of 3 is more than the two pages, so the ViewPager never destroys either tab
        // fragment while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        setupViewPager(viewPager);
        // Called after the adapter is set, so the tabs take their labels from
        // TabPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        Date today = new Date();
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(today);
        startYear = today_cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March comes back as 2 and is stored as 3.
        startMonth = today_cal.get(Calendar.MONTH) + 1;
        // The default range covers the whole current month: for a 30-day month the start day is 1
        // (the minimum) and the end day 30 (the maximum).
        startDay = Calendar.getInstance().getActualMinimum(Calendar.DATE);
        endYear = today_cal.get(Calendar.YEAR);
        endMonth = today_cal.get(Calendar.MONTH) + 1;
        endDay = Calendar.getInstance().getActualMaximum(Calendar.DATE);

        startDateField = (EditText)view.findViewById(R.id.edTanggalMulai);
        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes a 0-based month, so the stored 1-based month is reduced by one.
                new DatePickerDialog(getActivity(), startDateListener, startYear, startMonth-1, startDay).show();
            }
        });

        endDateField = (EditText)view.findViewById(R.id.edTanggalSelesai);
        endDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), endDateListener, endYear, endMonth-1, endDay).show();
            }
        });

        // The text is unpadded year-month-day, so month 3 and day 1 come out as "-3-1".
        // broadcastFilterChange sends this text, not the int fields.
        startDateField.setText(startYear +"-"+ startMonth +"-"+ startDay);
        endDateField.setText(endYear +"-"+ endMonth +"-"+ endDay);

        searchField = (EditText) view.findViewById(R.id.cari);
        searchButton = (Button)view.findViewById(R.id.buttoncari);
        // This listener reads useFilterDateCheckBox only when clicked, after the checkbox has been
        // assigned further down in this method.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends the current dates and community along with the checkbox's current state.
                broadcastFilterChange(useFilterDateCheckBox.isChecked());
            }
        });

        EventAdapter adapter = new EventAdapter(getActivity(), events);
        // Wraps the shared communities list, so loadSubCommunities refilling that list in place
        // shows up after notifyDataSetChanged.
        communityAdapter = new CommunityAdapter(getActivity(), communities);
        Intent intent = getActivity().getIntent();
        groupId = intent.getLongExtra("groupid", 0);
        String idGroup = groupId + "";

        useFilterDateCheckBox = (CheckBox)view.findViewById(R.id.chkUseFilterDate);
        // Fires on every toggle, so unchecking also broadcasts, with useFilterDate set to false.
        useFilterDateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                broadcastFilterChange(b);
            }
        });

        filterSubLayout = (LinearLayout)view.findViewById(R.id.layoutFilterSub);
        selectedCommunityInput = (EditText)view.findViewById(R.id.edSelectedCommunity);
        filterSubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same layout is passed as both the anchor and the second argument.
                showCommunityPopup(filterSubLayout, filterSubLayout);
            }
        });

        // Only the group author and its admins may filter by sub-community
        long accountId = App.getInstance().getId();
        if (currentUser.getAccountAuthor() != accountId && currentUser.getAdmin1() != accountId &&
                currentUser.getAdmin2() != accountId) {
            filterSubLayout.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Binds EventItem rows and keeps the list reference it was given, without copying it.
     */
    private class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

        ArrayList<EventItem> events;

        public EventAdapter(Context context, ArrayList<EventItem> events) {
            this.events = events;
        }

        public class EventViewHolder extends RecyclerView.ViewHolder {

            private TextView dateView, titleView;
            private ImageView photoView, likeIcon;
            private LinearLayout cardLayout;
            private LinearLayout commentButton, likeButton;


            public EventViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.judul);
                dateView = (TextView)itemView.findViewById(R.id.tanggal);
                photoView = (ImageView)itemView.findViewById(R.id.foto);
                likeIcon = (ImageView)itemView.findViewById(R.id.loveimage);

                cardLayout = (LinearLayout)itemView.findViewById(R.id.linear);
                commentButton = (LinearLayout)itemView.findViewById(R.id.buttonKomentar);
                likeButton = (LinearLayout)itemView.findViewById(R.id.buttonsuka);
            }
        }


        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            final EventItem event = events.get(position);

            // formatDate turns "yyyy-MM-dd HH:mm:ss" into "MMM-dd HH:mm"; with a three-letter
            // month such as "Mar-07 14:30", characters 4 to 6 give the day "07".
            String formattedDate = App.formatDate(event.getDate(), "yyyy-MM-dd HH:mm:ss", "MMM-dd HH:mm");
            holder.dateView.setText(formattedDate.substring(4, 6));
            holder.titleView.setText(event.getTitle());

            // Opens the detail screen, passing the event's fields as extras under the keys that
            // screen reads.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", event.getTitle());
                    intent.putExtra("eventDate", event.getDate());
                    intent.putExtra("eventDescription", event.getDescription());
                    intent.putExtra("imgUrl", event.getImageUrl());
                    intent.putExtra("id", event.getId());
                    startActivity(intent);

                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    // Long.valueOf parses the string id, so a non-numeric id throws
                    // NumberFormatException on click.
                    intent.putExtra("itemId", Long.valueOf(event.getId()));
                    startActivity(intent);
                }
            });

            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon and the stored flag flip at once, before the server replies; an
                    // error reply or a failed request flips the stored flag back.
                    if (event.getLiked().equals("true")) {
                        holder.likeIcon.setImageResource(R.drawable.like);
                        event.setLiked("false");
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        event.setLiked("true");
                    }

                    // Only the item id goes to the server; the new liked state is not part of the
                    // request.
                    EventTabFragment.this.likeItem(event.getId());

                }
            });

            // The icon is set on every bind, so a recycled holder does not keep the icon of the
            // row it showed before.
            if (event.getLiked().equals("true")) {
                holder.likeIcon.setImageResource(R.drawable.perk_active);
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
            }
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lainnyaevent_layout, parent, false);
            return new EventViewHolder(v);
        }

        @Override
        public int getItemCount() { return events == null ? 0 : events.size(); }
    }


    /**
     * Holds one event as strings; liked is kept as the text "true" or "false" and compared by
     * string equality.
     */
    public class EventItem {

        private String id;
        private String title;
        private String description;
        private String imageUrl;

        public String getLiked() {
            return liked;
        }

        public void setLiked(String liked) {
            this.liked = liked;
        }

        private String date;
        private String liked;


        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDate() {
            return date;
        }
    }

    /**
     * Stores the picked date with the month made 1-based and rewrites the field's text. Nothing is
     * broadcast here, so a new date takes effect only on search, a checkbox toggle or a community
     * change.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            startYear = year;
            startMonth = month + 1;
            startDay = day;
            startDateField.setText(startYear + "-" + startMonth + "-" + startDay);
        }
    };

    /**
     * Same as startDateListener, for the end of the range.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            endYear = year;
            endMonth = month + 1;
            endDay = day;
            endDateField.setText(endYear + "-" + endMonth + "-" + endDay);
        }
    };

    // Sends the current filter to both event list tabs
    private void broadcastFilterChange(boolean useFilterDate) {
        // Two separate intents carry identical extras, one for each tab's action.
        // selectedCommunity is 0 until a community is picked.
        Intent intent = new Intent(OngoingEventFragment.BROADCAST_ACTION);
        intent.putExtra("startDate", startDateField.getText().toString());
        intent.putExtra("endDate", endDateField.getText().toString());
        intent.putExtra("useFilterDate", useFilterDate);
        intent.putExtra("selectedCommunity", selectedCommunityId);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        intent = new Intent(EventListFragment.BROADCAST_ACTION);
        intent.putExtra("startDate", startDateField.getText().toString());
        intent.putExtra("endDate", endDateField.getText().toString());
        intent.putExtra("useFilterDate", useFilterDate);
        intent.putExtra("selectedCommunity", selectedCommunityId);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Never replaced, only cleared and refilled, because communityAdapter holds this exact
     * instance.
     */
    private ArrayList<CommunityMembership> communities = new ArrayList<CommunityMembership>();
    private UserAccount currentUser = new UserAccount();
    /**
     * Path from the top level down to the current level; the last entry is the community whose
     * children the popup lists.
     */
    private List<CommunityMembership> communityStack = new ArrayList<CommunityMembership>();
    /**
     * selectedCommunityId goes into every broadcast, and 0 means no community has been chosen.
     */
    private long selectedOwnerId, selectedCommunityId = 0;
    private String selectedCommunityName;

    // Last community on the navigation stack, or an empty one at the top level
    private CommunityMembership getLastCommunity() {
        if (communityStack.size() >= 1) {
            return communityStack.get(communityStack.size() - 1);
        } else {
            // A fresh membership stands for the top level. When its sub-community id is zero or
            // negative, loadSubCommunities falls back to currentUser's account id.
            return new CommunityMembership();
        }
    }

    /**
     * Posts a request for the children of the given community. On a reply with error false it
     * replaces the shared communities list and notifies communityAdapter, so the open popup shows
     * the new level.
     */
    private void loadSubCommunities(final CommunityMembership community) {
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/group.subkomunitasByAccessPrivilege",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When the reply has error true, the list from the previous level is
                            // left in place.
                            if (!response.getBoolean("error")) {
                                // Clearing first drops the previous level's rows; a JSONException
                                // partway through leaves a partial list and skips the notify.
                                communities.clear();
                                JSONArray data;
                                // A reply without "data" counts as an empty array, so the list
                                // ends up empty.
                                if (response.has("data")) {
                                    data = response.getJSONArray("data");
                                } else {
                                    data = new JSONArray();
                                }
                                for (int i = 0; i < data.length(); i++) {
                                    CommunityMembership communityMembership = new CommunityMembership();
                                    communityMembership.parse(data.getJSONObject(i));
                                    // Each child keeps a copy of its parent's event id and nickname.
                                    communityMembership.setEventId(community.getEventId());
                                    communityMembership.setNickname(community.getNickname());
                                    // Children are kept only when getArticles() is exactly 1.
                                    if (communityMembership.getArticles() == 1)
                                        communities.add(communityMembership);
                                }
                                communityAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            String s = "try : " + e.getMessage();
                            e.printStackTrace();
                        }
                        // Reached after success, an error flag or a parse failure alike; the error
                        // listener below hides the dialog too.
                        progressDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Uses the community's sub-community id when it is positive, otherwise the current
                // group's account id, so the top level asks with the group itself.
                params.put("groupId", Long.toString(community.getSubcommunityId() <= 0 ? currentUser.getAccountId() : community.getSubcommunityId()));
                // The item id, search text and privilege are sent with fixed values.
                params.put("itemId", String.valueOf(0));
                params.put("search", "");
                params.put("privilege", "");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Returns a view's bounds in screen pixels, or null when the view is null or
     * getLocationOnScreen throws NullPointerException. A 50x30 view at screen point (100, 200)
     * gives left 100, top 200, right 150, bottom 230.
     */
    static public Rect getViewScreenRect(View v) {
        final int[] loc = new int[2];
        Rect r = null;
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc);
        } catch (NullPointerException npe) {
            return null;
        }
        r = new Rect();
        r.left = loc[0];
        r.top = loc[1];
        r.right = r.left + v.getWidth();
        r.bottom = r.top + v.getHeight();
        return r;
    }

    /**
     * The icon and flag were already flipped by the click. Either an error flag in the reply or a
     * Volley error flips the flag back, while a JSONException is ignored and leaves the new state.
     */
    private void likeItem(String itemId) {
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://app.example/api/v2/method/items.like",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("error")) {
                                revertLike(itemId);
                            }
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        revertLike(itemId);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", itemId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Flips every event whose non-null id matches, so duplicate ids all flip. "true".equals treats
     * a null flag as not liked, turning it into "true". The icon is not touched and updates on the
     * next bind.
     */
    private void revertLike(String itemId) {
        for (EventItem item : events) {
            if (item.getId() != null && item.getId().equals(itemId)) {
                item.setLiked("true".equals(item.getLiked()) ? "false" : "true");
            }
        }
    }

    /**
     * Lists the children of the current level; clicking a row moves one level down.
     */
    public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {

        ArrayList<CommunityMembership> communities;

        public CommunityAdapter(Context context, ArrayList<CommunityMembership> communities) {
            this.communities = communities;
        }

        public class CommunityViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView;
            private LinearLayout rowLayout;

            public CommunityViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tvText);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }


        @Override
        public void onBindViewHolder(CommunityViewHolder holder, int position) {
            final CommunityMembership community = communities.get(position);

            holder.nameView.setText(community.getFullName());

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pushes the community, updates the selection and broadcasts before loading
                    // its children, so the tabs get the new filter whether or not the request
                    // succeeds.
                    communityStack.add(community);
                    selectedOwnerId = community.getEventId();
                    selectedCommunityName = community.getNickname();
                    selectedCommunityId = community.getSubcommunityId();
                    selectedCommunityInput.setText(community.getFullName());
                    pagingOffset = 0;
                    broadcastFilterChange(useFilterDateCheckBox.isChecked());
                    loadSubCommunities(community);
                }
            });
        }

        @Override
        public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_layout, parent, false);
            return new CommunityViewHolder(v);
        }

        @Override
        public int getItemCount() { return communities == null ? 0 : communities.size(); }
    }

    /**
     * Each opening loads the children of the stack's last entry. The stack outlives the popup, so
     * reopening resumes at the last level visited.
     */
    private void showCommunityPopup(LinearLayout layout, LinearLayout view) {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_branch_selector, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setElevation exists only from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(5.0f);
        }
        final RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler);
        final LinearLayout backLayout = (LinearLayout) popupView.findViewById(R.id.layoutBack);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(communityAdapter);
        // Going back pops the last community off the stack and re-selects its parent
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard keeps a back press at the top level from throwing; getLastCommunity
                // then yields an empty membership.
                if (communityStack.size() >= 1)
                    communityStack.remove(communityStack.size() - 1);
                CommunityMembership communityMembership = getLastCommunity();
                // As in row selection, the selected id comes from getSubcommunityId.
                selectedCommunityId = communityMembership.getSubcommunityId();
                selectedCommunityName = communityMembership.getFullName();
                selectedCommunityInput.setText(communityMembership.getFullName());
                pagingOffset = 0;

                broadcastFilterChange(useFilterDateCheckBox.isChecked());

                loadSubCommunities(communityMembership);

            }
        });
        loadSubCommunities(getLastCommunity());
        // Outside touch together with focusable lets a tap outside close the popup, and the
        // transparent background lets the popup layout draw its own look.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup's position comes from the anchor's right edge and top in screen pixels, each
        // taken from a separate getViewScreenRect call.
        popupWindow.showAtLocation(layout, 51, getViewScreenRect(layout).right, getViewScreenRect(layout).top);
    }

    /**
     * Keeps fragments and titles as parallel lists of the same length, because addFragment always
     * adds to both, so one position indexes both.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public final List<Fragment> fragments=new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count equals the number of addFragment calls, two here.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment,String title) {
            fragments.add(fragment);
            titles.add(title);

        }

    }
}
