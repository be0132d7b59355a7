/*
 * Shows the signed-in account's calendar events in a RecyclerView and reloads them from the server
 * each time the fragment starts. onStart calls loadEvents, which posts the account credentials,
 * group id and a zero cursor, then clears and refills the shared events list from the reply.
 * EventAdapter reads that same list instance, so every change to it must be followed by a notify
 * call. A delete goes through confirmDelete and then deleteEvent, whose reply handler reloads the
 * list in a finally block. Row taps open the detail, comment and likes screens, and the like area
 * is handed to LikeClickListener together with the row's holder and model.
 */
package mirivik.fintech.oorth.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.event.CalendarEventActivity;
import mirivik.fintech.oorth.event.CalendarEventDetailActivity;
import mirivik.fintech.oorth.event.CalendarEventEditorActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Fragment untuk menampilkan dan mengelola daftar event kalender.
 * Mendukung loading, penghapusan, like, dan navigasi ke detail event.
 */
public class CalendarFragment extends Fragment implements Refreshable {

    private View rootView;
    private TextView emptyText;
    private ImageButton addButton, searchButton;

    /**
     * Built in onCreateView from the hosting activity and shown around each loadEvents call.
     */
    private LoadingDialog loadingDialog;
    /**
     * This exact list object is given to EventAdapter, so loadEvents edits the rows the adapter
     * shows rather than replacing them.
     */
    private ArrayList<CalendarEvent> events = new ArrayList<>();
    private EventAdapter adapter;

    /**
     * Holds the itemId returned by the last calendar.get or calendar.remove response, the paging
     * cursor sent as the itemId parameter. loadEvents rebuilds the whole list, so it starts the
     * cursor again at 0.
     */
    private int lastItemId = 0;
    /**
     * Set only by a calendar.remove reply to the size of its optional items array, and reset to 0
     * at the start of each such reply.
     */
    private int itemCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, so it happens once per fragment instance, before any view exists.
        App.getInstance().setCurrentFragment(CalendarFragment.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is inflated without attaching it (false), because the fragment framework
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_kalender, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.myRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingDialog = new LoadingDialog(getActivity());
        // The adapter keeps a reference to events, not a copy.
        adapter = new EventAdapter(getActivity(), events);
        recyclerView.setAdapter(adapter);

        emptyText = rootView.findViewById(R.id.nodata);
        searchButton = rootView.findViewById(R.id.carikalender);
        addButton = rootView.findViewById(R.id.tambahkalender);

        // The search button opens CalendarEventEditorActivity and the add button opens
        // CalendarEventActivity, both without extras; any change made there appears on return
        // because onStart reloads.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarEventEditorActivity.class);
                startActivity(intent);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CalendarEventActivity.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading here rather than in onCreateView refetches the list whenever the fragment
        // becomes visible again, for example after returning from the editor or the detail screen.
        loadEvents();
    }

    /**
     * Loads calendar events from the server.
     * Handles API response, parsing, and UI updates.
     */
    private void loadEvents() {
        // getParams reads lastItemId only when it is called, not when the request is created, so
        // this reset has to happen before the request is queued.
        lastItemId = 0;
        try {
            // Any exception from showing the dialog is swallowed, so the request is still sent.
            loadingDialog.showDialog();
        } catch (Exception e) {}

        // The ApiRequest arguments are the HTTP method, the endpoint, null for the headers, and
        // the success and error listeners.
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/calendar.get",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        res.toString();
                        if (res != null) {
                            try {
                                // Clearing happens before the error flag is checked, so an error
                                // response leaves the list empty.
                                events.clear();
                                // Notifying straight after the clear makes the RecyclerView drop
                                // the old rows before the loop refills the list.
                                adapter.notifyDataSetChanged();
                                // Resets the text to the empty-list label, replacing any
                                // no-response message left by an earlier failed request.
                                emptyText.setText(R.string.label_empty_list);

                                // getBoolean throws JSONException when the error key is absent;
                                // the catch below then only logs it, and the dialog is still
                                // hidden afterwards.
                                if (!res.getBoolean("error")) {
                                    // The cursor is read before the items, so a reply without
                                    // itemId skips the whole items array.
                                    lastItemId = res.getInt("itemId");
                                    JSONArray itemsArray = res.getJSONArray("items");

                                    if (itemsArray.length() > 0) {
                                        emptyText.setVisibility(View.GONE);
                                    } else {
                                        emptyText.setVisibility(View.VISIBLE);
                                    }

                                    for (int i = 0; i < itemsArray.length(); i++) {
                                        JSONObject r = (JSONObject) itemsArray.get(i);
                                        r.toString();

                                        // Each absent key becomes an empty string. getString
                                        // coerces non-string values, so a JSON boolean true for
                                        // myLike arrives as "true", the form onBindViewHolder
                                        // compares against.
                                        String id          = r.has("id") ? r.getString("id") : "";
                                        String fromUserId  = r.has("fromUserId") ? r.getString("fromUserId") : "";
                                        String post        = r.has("post") ? r.getString("post") : "";
                                        String imgUrl      = r.has("imgUrl") ? r.getString("imgUrl") : "";
                                        String description = r.has("description") ? r.getString("description") : "";
                                        String dateStart   = r.has("dateStart") ? r.getString("dateStart") : "";
                                        String category    = r.has("category") ? r.getString("category") : "";
                                        String urgent      = r.has("urgent") ? r.getString("urgent") : "";
                                        String myLike      = r.has("myLike") ? r.getString("myLike") : "";
                                        String likesCount  = r.has("likesCount") ? r.getString("likesCount") : "";
                                        String commentsCount = r.has("commentsCount") ? r.getString("commentsCount") : "";

                                        // category is passed in but the constructor does not keep
                                        // it.
                                        CalendarEvent ca = new CalendarEvent(id, fromUserId, post, imgUrl, description,
                                                dateStart, category, urgent, myLike, likesCount, commentsCount);
                                        events.add(ca);
                                    }

                                    // One notify after the loop, rather than one per added event.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // On an error reply the list has already been cleared above,
                                    // so only the empty label remains.
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // The dialog is hidden on every reply, including error replies and
                            // replies that fail to parse.
                            loadingDialog.hideDialog();
                        } catch (Exception e) {}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the current list is left as it is, and the
                        // no-response text is shown instead of the empty-list label.
                        loadingDialog.hideDialog();
                        emptyText.setText(getString(R.string.noresponse));
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }) {

            // Sends the account id, access token and group id from the App singleton, lastItemId
            // as the itemId cursor, and a fixed language of en.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("itemId", Long.toString(lastItemId));
                params.put("language", "en");
                return params;
            }
        };

        // The request is queued asynchronously, so loadEvents returns before any reply arrives and
        // all UI work happens in the listeners above.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Confirms deletion of a calendar event with a confirmation dialog.
     *
     * @param calendarEvent The calendar event to delete
     */
    private void confirmDelete(final CalendarEvent calendarEvent) {
        // The dialog message quotes the event's post title. The positive button deletes and then
        // dismisses, and the negative button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Persetujuan");
        builder.setMessage("Hapus event \"" + calendarEvent.getPost() + "\" ?");
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is removed from the local list here; the row disappears only when the
                // reload that follows the server reply comes back.
                deleteEvent(calendarEvent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Deletes a calendar event from the server.
     * Sends API request and reloads events once the response is handled.
     *
     * @param calendarEvent The calendar event to delete
     */
    private void deleteEvent(final CalendarEvent calendarEvent) {
        // Unlike calendar.get, this call sends the event's own id and no group id.
        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/calendar.remove",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        try {
                            res.toString();
                            itemCount = 0;
                            // Only a reply with error false updates the cursor and itemCount; for
                            // example, a reply holding three items sets itemCount to 3.
                            if (!res.getBoolean("error")) {
                                lastItemId = res.getInt("itemId");
                                // The items array is optional in this reply, unlike in
                                // calendar.get, where its absence throws.
                                if (res.has("items")) {
                                    JSONArray itemsArray = res.getJSONArray("items");
                                    itemCount = itemsArray.length();
                                    int a = itemCount;
                                }
                            }
                        } catch (JSONException e) {
                            String s = "try : "+e.getMessage();
                            e.printStackTrace();
                        }finally {
                            // The finally block reloads the list whether the remove succeeded, was
                            // refused or failed to parse. Because loadEvents resets lastItemId to
                            // 0, the value stored above does not survive the reload.
                            loadEvents();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the list is neither reloaded nor changed, so the
                        // row stays visible.
                        String s = "volley : " + error.getMessage();
                        if (isAdded() && getActivity() == null) {
                            return;
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The id is sent exactly as it arrived in the calendar.get reply, without being
                // parsed.
                params.put("itemId", calendarEvent.getId());
                params.put("language", "en");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Adapter for displaying calendar events in a RecyclerView.
     * Handles event interactions like delete, like, and navigation.
     */
    public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

        /**
         * The same list object as the fragment's events field.
         */
        ArrayList<CalendarEvent> calendar;
        /**
         * The context argument is not stored.
         */
        public EventAdapter(Context context, ArrayList<CalendarEvent> calendar) {
            this.calendar = calendar;
        }

        /**
         * ViewHolder for calendar event items.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private TextView nama, deskripsi, tanggal, urgent, waktu, bulan;
            private LinearLayout buttonSuka, buttonKomentar, row;
            TextView countSuka;
            private TextView countKomentar;
            ImageView loveImage;
            private Button hapus;

            /**
             * Constructor for EventViewHolder.
             *
             * @param v The view for the item layout
             */
            public EventViewHolder(View v) {
                super(v);
                nama = v.findViewById(R.id.nama);
                deskripsi = v.findViewById(R.id.deskripsi);
                waktu = v.findViewById(R.id.waktu);
                urgent = v.findViewById(R.id.urgent);
                tanggal = v.findViewById(R.id.tanggal);
                bulan = v.findViewById(R.id.bulan);

                countSuka = v.findViewById(R.id.countsuka);
                countKomentar = v.findViewById(R.id.countkomentar);
                buttonSuka = v.findViewById(R.id.buttonsuka);
                buttonKomentar = v.findViewById(R.id.buttonKomentar);
                loveImage = v.findViewById(R.id.loveimage);
                row = v.findViewById(R.id.row);
                hapus = v.findViewById(R.id.hapus);
            }
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, int position) {
            // Long.parseLong needs a numeric id; the empty string that loadEvents stores for a
            // missing id would throw NumberFormatException here.
            final CalendarEvent ca = calendar.get(position);
            final long itemId = Long.parseLong(ca.getId());

            holder.nama.setText(ca.getPost());
            // For a dateStart shaped yyyy-MM-dd HH:mm:ss, substring(8,10) gives dd, substring(5,7)
            // gives MM and substring(11,19) gives HH:mm:ss. A value shorter than 19 characters
            // throws StringIndexOutOfBoundsException.
            holder.tanggal.setText(ca.getDateStart().substring(8, 10));
            String bulan = ca.getDateStart().substring(5, 7);
            // The two-digit month maps to a three-letter label, with 05, 08, 10 and 12 shown as
            // MEI, AGU, OKT and DES.
            if (bulan.equals("01")) {
                bulan = "JAN";
            }else if (bulan.equals("02")) {
                bulan = "FEB";
            }else if (bulan.equals("03")) {
                bulan = "MAR";
            }else if (bulan.equals("04")) {
                bulan = "APR";
            }else if (bulan.equals("05")) {
                bulan = "MEI";
            }else if (bulan.equals("06")) {
                bulan = "JUN";
            }else if (bulan.equals("07")) {
                bulan = "JUL";
            }else if (bulan.equals("08")) {
                bulan = "AGU";
            }else if (bulan.equals("09")) {
                bulan = "SEP";
            }else if (bulan.equals("10")) {
                bulan = "OKT";
            }else if (bulan.equals("11")) {
                bulan = "NOV";
            }else if (bulan.equals("12")) {
                bulan = "DES";
            }else {
                // Unknown month codes fall back to January
                bulan = "JAN";
            }
            holder.bulan.setText(bulan);
            holder.waktu.setText(ca.getDateStart().substring(11, 19));
            // Only the exact string "1" shows URGENT; "0", an empty value or anything else shows
            // MEDIUM.
            if (ca.getUrgent().equals("1")) {
                holder.urgent.setText("URGENT");
            }else {
                holder.urgent.setText("MEDIUM");
            }
            // Descriptions of up to 80 characters are shown whole. A 120-character description
            // shows its first 80 characters, with no ellipsis added.
            if (ca.getDescription().length()<81) {
                holder.deskripsi.setText(ca.getDescription());
            } else {
                String cut_text = ca.getDescription().substring(0,80);
                holder.deskripsi.setText(cut_text);
            }

            // The detail screen receives the title, start date, full untrimmed description, image
            // URL and the id as string extras.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CalendarEventDetailActivity.class);
                    intent.putExtra("eventTitle", ca.getPost());
                    intent.putExtra("eventDate", ca.getDateStart());
                    intent.putExtra("eventDescription",ca.getDescription());
                    intent.putExtra("imgUrl",ca.getImgUrl());
                    intent.putExtra("id",ca.getId());
                    startActivity(intent);
                }
            });

            // Holders are reused for different positions, so every bind resets each text,
            // visibility and listener; the delete listener is set on every row, but the button is
            // shown only to the owner below.
            holder.hapus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(ca);

                }
            });

            // The account id is compared as a decimal string, so account 42 matches "42" but not
            // "042".
            if (Long.toString(App.getInstance().getId()).equals(ca.getFromUserId())) {
                holder.hapus.setVisibility(View.VISIBLE);
            } else {
                holder.hapus.setVisibility(View.GONE);
            }

            // A missing count, stored as an empty string, is shown as "0 Suka".
            if (ca.getLikesCount().equals("") || ca.getLikesCount() == null) {
                holder.countSuka.setText("0 Suka");
            } else {
                holder.countSuka.setText(ca.getLikesCount() + " Suka");
            }

            if (ca.getCommentsCount().equals("") || ca.getCommentsCount() == null) {
                holder.countKomentar.setText("0 Komentar");
            } else {
                holder.countKomentar.setText(ca.getCommentsCount() + " Komentar");
            }

            // Only the exact string "true" shows the active icon; "false", "1" or an empty value
            // show the plain like icon.
            if (ca.getMyLike().equals("true")) {
                holder.loveImage.setImageResource(R.drawable.perk_active);
            } else {
                holder.loveImage.setImageResource(R.drawable.like);
            }

            // The listener gets this row's model, holder and parsed id, so its optimistic toggle
            // updates both the model and the visible row.
            LikeClickListener likeClickListener = new LikeClickListener(this, ca, holder, itemId);
            holder.buttonSuka.setOnClickListener(likeClickListener);

            // The comment button and the comment count both open ViewItemActivity, with the id
            // passed as a long extra.
            holder.buttonKomentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    intent.putExtra("itemId", itemId);
                    startActivity(intent);
                }
            });

            holder.countKomentar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewItemActivity.class);
                    intent.putExtra("itemId", itemId);
                    startActivity(intent);
                }
            });

            // Tapping the like count opens LikesActivity, not the like toggle.
            holder.countSuka.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), LikesActivity.class);
                    intent.putExtra("itemId", itemId);
                    startActivity(intent);
                }
            });

        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is inflated without attaching it; the RecyclerView attaches and
            // reuses the holders.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_layout, parent, false);
            return new EventViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, even though the fragment always passes a non-null one.
            return (calendar == null) ? 0 : calendar.size();
        }
    }

    /**
     * Model class for calendar event data.
     */
    public class CalendarEvent {

        /**
         * category is not kept. Only myLike and likesCount change after construction, through the
         * setters the like flow calls.
         */
        private String id, fromUserId, post, imgUrl, description,
                dateStart, urgent, myLike,
                likesCount, commentsCount;

        /**
         * Constructor for CalendarEvent.
         *
         * @param id            Event ID
         * @param fromUserId    User ID who created the event
         * @param post          Event title
         * @param imgUrl        Event image URL
         * @param description   Event description
         * @param dateStart     Event start date
         * @param category      Event category (not stored)
         * @param urgent        Event urgency
         * @param myLike        User's like status
         * @param likesCount    Number of likes
         * @param commentsCount Number of comments
         */
        public CalendarEvent(String id, String fromUserId, String post, String imgUrl,
                        String description, String dateStart, String category, String urgent,
                        String myLike, String likesCount, String commentsCount) {
            super();
            this.id              = id;
            this.fromUserId      = fromUserId;
            this.post            = post;
            this.imgUrl          = imgUrl;
            this.description     = description;
            this.dateStart       = dateStart;
            this.urgent          = urgent;
            this.myLike          = myLike;
            this.likesCount      = likesCount;
            this.commentsCount   = commentsCount;
        }

        public String getId() { return id; }
        public String getFromUserId() { return fromUserId; }
        public String getPost() { return post; }
        public String getImgUrl() { return imgUrl; }
        public String getDescription() { return description; }
        public String getDateStart() { return dateStart; }
        public String getUrgent() { return urgent; }
        public String getMyLike() { return myLike; }
        public String getLikesCount() { return likesCount; }
        public String getCommentsCount() { return commentsCount; }

        public void setMyLike(String myLike) { this.myLike = myLike; }
        public void setLikesCount(String likesCount) { this.likesCount = likesCount; }
    }
}
