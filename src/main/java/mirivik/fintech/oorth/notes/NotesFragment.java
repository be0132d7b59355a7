/*
 * Shows a group's notes in a RecyclerView. The list is loaded from notes.get each time the
 * fragment starts, and the note's author can delete it after confirming. The fragment and
 * NoteAdapter share one ArrayList: loadNotes clears and refills it in place, then tells the
 * adapter. Taps on a row open detail, comment or likes screens, and like taps go to
 * LikeClickListener. The group comes from the fragment's arguments when present, otherwise from
 * App's current group.
 */
package mirivik.fintech.oorth.notes;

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
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.NotesCommunityActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.ViewItemActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements Refreshable, and loadNotes rebuilds the whole list on every call.
 */
public class NotesFragment extends Fragment implements Refreshable {

    private NoteAdapter adapter;
    private TextView emptyText;
    private LoadingDialog loadingDialog;
    private View rootView;

    /**
     * Last itemId returned by the server, the paging cursor sent as the "itemId" parameter of
     * notes.get. loadNotes rebuilds the whole list, so it starts the cursor again at 0.
     */
    private int itemId = 0;
    private int itemCount = 0;
    private ImageButton searchButton;
    private ImageButton addButton;

    /**
     * The adapter holds this same reference from onCreateView on, so the list must be changed in
     * place and never reassigned.
     */
    private ArrayList<NoteItem> notes = new ArrayList<>();

    /**
     * Posts notes.remove with the note's id while the loading dialog shows. Any reply that reaches
     * the listener leads to a full reload.
     */
    private void deleteNote(final NoteItem item) {
        loadingDialog.showDialog();
        ApiRequest theUpdateRequest = new ApiRequest(Request.Method.POST,
                "https://backend.example/api/v2/method/notes.remove",
                null,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            itemCount = 0;
                            if (!response.getBoolean("error")) {

                                itemId = response.getInt("itemId");

                                if (response.has("items")) {
                                    JSONArray tmpNotificationsArray = response.getJSONArray("items");
                                    itemCount = tmpNotificationsArray.length();
                                    int count = itemCount;
                                }
                            }
                        } catch (JSONException e) {
                            String hola = "try : " + e.getMessage();
                            e.printStackTrace();
                        } finally {
                            // The finally block reloads after a success, after an error flag and
                            // after a parse failure alike, so the list always reflects the server
                            // after a delete reply.
                            loadNotes();
                        }
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    // A network failure only hides the dialog, and only while the fragment is
                    // attached. The list is not reloaded.
                    public void onErrorResponse(VolleyError error) {
                        String hola = "volley : " + error.getMessage();
                        if (isAdded() && getActivity() != null) {
                            loadingDialog.hideDialog();
                        }
                    }
                }
        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The id is sent as the string the server gave, without being parsed to a number.
                params.put("itemId", item.getId());
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(theUpdateRequest);
    }

    /**
     * Fetches the group's notes and replaces the shown list. The loading dialog stays up until one
     * of the two listeners runs.
     */
    private void loadNotes() {
        // Starting at 0 asks for the list from its beginning, so a reload never continues from an
        // earlier page.
        itemId = 0;
        loadingDialog.showDialog();
        ApiRequest theUpdateRequest = new ApiRequest(Request.Method.POST,
                "https://backend.example/api/v2/method/notes.get",
                null,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                // Cleared before parsing, so a reply with the error flag set
                                // leaves the list empty rather than stale.
                                notes.clear();
                                // Puts back the empty-list label, which the error listener may
                                // have replaced with the no-response text.
                                emptyText.setText(R.string.label_empty_list);
                                if (!response.getBoolean("error")) {
                                    itemId = response.getInt("itemId");
                                    emptyText.setVisibility(View.GONE);
                                    JSONArray tmpNotificationsArray = response.getJSONArray("items");
                                    if (tmpNotificationsArray.length() > 0) {
                                        emptyText.setVisibility(View.GONE);
                                    } else {
                                        emptyText.setVisibility(View.VISIBLE);
                                    }
                                    // A key missing from an item stays "", so fields built here
                                    // are never null. An empty id or fromUserId still reaches the
                                    // adapter, which parses them as numbers.
                                    for (int i = 0; i < tmpNotificationsArray.length(); i++) {
                                        JSONObject iterator = (JSONObject) tmpNotificationsArray.get(i);
                                        String id = "", fromUserId = "", post = "", imgUrl = "", description = "", dateStart = "",
                                                category = "", urgent = "", myLike = "", likesCount = "", commentsCount = "";
                                        if (iterator.has("id"))
                                            id = iterator.getString("id");
                                        if (iterator.has("fromUserId"))
                                            fromUserId = iterator.getString("fromUserId");
                                        if (iterator.has("post"))
                                            post = iterator.getString("post");
                                        if (iterator.has("imgUrl"))
                                            imgUrl = iterator.getString("imgUrl");
                                        if (iterator.has("description"))
                                            description = iterator.getString("description");
                                        if (iterator.has("dateStart"))
                                            dateStart = iterator.getString("dateStart");
                                        if (iterator.has("category"))
                                            category = iterator.getString("category");
                                        if (iterator.has("urgent"))
                                            urgent = iterator.getString("urgent");
                                        if (iterator.has("myLike"))
                                            myLike = iterator.getString("myLike");
                                        if (iterator.has("likesCount"))
                                            likesCount = iterator.getString("likesCount");
                                        if (iterator.has("commentsCount"))
                                            commentsCount = iterator.getString("commentsCount");
                                        NoteItem item = new NoteItem(id, fromUserId, post, imgUrl, description, dateStart,
                                                category, urgent, myLike, likesCount, commentsCount);
                                        notes.add(item);
                                    }
                                } else {
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rows parsed before the failure stay in the list, and the empty label
                            // shows only when none were read.
                            emptyText.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                        // Told on every outcome: the parsed list, the list an error reply cleared,
                        // or the rows read before a parse failure.
                        adapter.notifyDataSetChanged();
                        loadingDialog.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    // The dialog is hidden even if the fragment is detached. The label is touched
                    // only while attached, because getString needs a context, and the list keeps
                    // its earlier rows.
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.hideDialog();
                        if (isAdded()) {
                            emptyText.setText(getString(R.string.noresponse));
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                }
        ) {
            // itemId is read when the request is sent.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The fragment argument wins whenever arguments exist; a Bundle without "groupId"
                // gives 0, not App's group.
                params.put("groupId", Long.toString(getArguments() != null ? getArguments().getLong("groupId") : App.getInstance().getGroupId()));
                params.put("itemId", Long.toString(itemId));
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(theUpdateRequest);
    }

    /**
     * Asks before deleting, naming the note's post text. Only the positive button sends the
     * request; the negative one just closes the dialog.
     */
    private void confirmDelete(final NoteItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Persetujuan");
        builder.setMessage("Hapus note \"" + item.getPost() + "\" ?");
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteNote(item);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment's class with App as the one now in front.
        App.getInstance().setCurrentFragment(NotesFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_note, container, false);

        RecyclerView myRecycler = rootView.findViewById(R.id.myRecycler);
        myRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecycler.setItemAnimator(new DefaultItemAnimator());
        loadingDialog = new LoadingDialog(getActivity());
        // Receives the fragment's own notes list, which is what lets loadNotes update the rows.
        adapter = new NoteAdapter(getActivity(), notes);

        myRecycler.setAdapter(adapter);
        emptyText = (TextView) rootView.findViewById(R.id.nodata);

        addButton = rootView.findViewById(R.id.tambahnote);
        searchButton = rootView.findViewById(R.id.carinote);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), NotesCommunityActivity.class);
                startActivity(searchIntent);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Notes are written on the community's web note editor.
                Intent addIntent = new Intent(getActivity(), WebViewActivity.class);
                // The editor URL path uses the "username" argument when arguments exist, otherwise
                // the current group's username, and the account id and access token go in the
                // query string.
                addIntent.putExtra("url", "https://www.portal.example/" + (getArguments() != null ? getArguments().getString("username") : App.getInstance().getCurrentGroup().getUsername()) + "/add_note_mobile?accountId=" + App.getInstance().getId() + "&accessToken=" + App.getInstance().getAccessToken());
                addIntent.putExtra("title", getString(R.string.catatan));
                startActivity(addIntent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start means that coming back from the web editor, a detail screen or
        // a delete shows the server's current list.
        loadNotes();
    }

    /**
     * Holds one note's fields as strings, as notes.get returned them. Only myLike and likesCount
     * can change after construction, through the like click and response handlers.
     */
    public class NoteItem {
        private String id;
        private String fromUserId;
        private String post;

        public String getCommentsCount() {
            return commentsCount;
        }

        public String getLikesCount() {
            return likesCount;
        }

        public String getDateStart() {
            return dateStart;
        }

        public String getDescription() {
            return description;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getId() {
            return id;
        }

        public String getMyLike() {
            return myLike;
        }

        public String getPost() {
            return post;
        }

        public void setLikesCount(String likesCount) {
            this.likesCount = likesCount;
        }

        public void setMyLike(String myLike) {
            this.myLike = myLike;
        }

        private String description;
        private String dateStart;
        private String myLike;
        private String likesCount;
        private String commentsCount;

        public NoteItem(String id, String fromUserId, String post, String imgUrl, String description, String dateStart,
                        String category, String urgent, String myLike,
                        String likesCount, String commentsCount) {
            this.id = id;
            this.fromUserId = fromUserId;
            this.post = post;
            this.description = description;
            this.dateStart = dateStart;
            this.myLike = myLike;
            this.likesCount = likesCount;
            this.commentsCount = commentsCount;
        }

    }

    /**
     * Binds each NoteItem to a row and wires the row's taps to screens or to a like request.
     */
    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

        /**
         * The same ArrayList object as the fragment's notes field.
         */
        ArrayList<NoteItem> notes;

        public NoteAdapter(Context context, ArrayList<NoteItem> notes) {
            this.notes = notes;
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {

            final NoteItem item = notes.get(position);
            // Parsed once per bind and captured by the like listener and the comment and likes
            // intents, so the id must be a numeric string.
            final long itemId = Long.parseLong(item.getId());
            holder.titleView.setText(item.getPost());
            // Descriptions of 81 characters or more are cut to their first 80. An 80-character
            // text shows whole, and a 120-character one shows characters 0 to 79.
            if (item.getDescription().length() < 81)
                holder.descriptionView.setText(item.getDescription());
            else
                holder.descriptionView.setText(item.getDescription().substring(0, 80));
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent detailIntent = new Intent(getActivity(), NoteDetailActivity.class);
                    detailIntent.putExtra("eventId", Long.parseLong(item.getId()));
                    detailIntent.putExtra("eventTitle", item.getPost());
                    detailIntent.putExtra("eventDescription", item.getDescription());
                    // fromUserId is parsed only when the button is tapped, not during binding.
                    detailIntent.putExtra("eventFromUserId", Long.parseLong(item.getFromUserId()));
                    detailIntent.putExtra("eventDate", item.getDateStart());
                    startActivity(detailIntent);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    confirmDelete(item);
                }
            });
            // The delete button appears only when the note's fromUserId string equals the current
            // account id written as a decimal.
            if (Long.toString(App.getInstance().getId()).equals(item.getFromUserId())) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // dateStart is read as yyyy-MM-dd: day and Indonesian month abbreviation
            if (item.getDateStart() != null && !item.getDateStart().equals("") && !item.getDateStart().equals("null")) {
                // Characters 8-9 give the day, and characters 5-6 give the month below.
                holder.dateView.setText(item.getDateStart().substring(8, 10));
                String month = item.getDateStart().substring(5, 7);
                // Any month text outside "01" to "12" shows "JAN".
                holder.monthView.setText(month.equals("01") ? "JAN" : (month.equals("02") ? "FEB" : (month.equals("03") ? "MAR" :
                        (month.equals("04") ? "APR" : (month.equals("05") ? "MEI" : (month.equals("06") ? "JUN" : (month.equals("07") ? "JUL" :
                                (month.equals("08") ? "AGU" : (month.equals("09") ? "SEP" : (month.equals("10") ? "OKT" : (month.equals("11") ? "NOV" :
                                        (month.equals("12") ? "DES" : "JAN"))))))))))));
            }
            // An empty count shows as "0 Suka"; otherwise the server's text is shown unchanged.
            if (item.getLikesCount().equals("") || item.getLikesCount() == null)
                holder.likesCountView.setText("0 Suka");
            else
                holder.likesCountView.setText(item.getLikesCount() + " Suka");

            if (item.getCommentsCount().equals("") || item.getCommentsCount() == null)
                holder.commentsCountView.setText("0 Komentar");
            else
                holder.commentsCountView.setText(item.getCommentsCount() + " Komentar");

            // Any value other than "true", including "", shows the unliked icon.
            if (item.getMyLike().equals("true")) {
                holder.loveImage.setImageResource(R.drawable.perk_active);
            } else {
                holder.loveImage.setImageResource(R.drawable.like);
            }

            // A new listener is built on each bind, so it always holds the item and holder of this
            // position.
            holder.likeButtonLayout.setOnClickListener(new LikeClickListener(this, item, holder, itemId));

            // The comment area and the comment count both open the same item screen for this
            // note's id.
            holder.commentButtonLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent itemViewIntent = new Intent(getActivity(), ViewItemActivity.class);
                    itemViewIntent.putExtra("itemId", itemId);
                    startActivity(itemViewIntent);
                }
            });
            holder.commentsCountView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent itemViewIntent = new Intent(getActivity(), ViewItemActivity.class);
                    itemViewIntent.putExtra("itemId", itemId);
                    startActivity(itemViewIntent);
                }
            });
            // Tapping the likes count opens the list of who liked the note rather than toggling a
            // like.
            holder.likesCountView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent likesViewIntent = new Intent(getActivity(), LikesActivity.class);
                    likesViewIntent.putExtra("itemId", itemId);
                    startActivity(likesViewIntent);
                }
            });
        }

        @Override
        public NoteAdapter.NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the row view to its parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_layout, parent, false);
            return new NoteAdapter.NoteViewHolder(view);
        }


        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
            return this.notes == null ? 0 : this.notes.size();
        }

        /**
         * Looks up each row's views once, when the holder is created, and reuses them on every
         * bind. likesCountView and loveImage are package-visible so LikeClickListener can change
         * them directly.
         */
        public class NoteViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private TextView descriptionView;
            private LinearLayout rowLayout;
            private Button deleteButton;
            private Button detailButton;
            private TextView dateView;
            private TextView monthView;
            TextView likesCountView;
            private TextView commentsCountView;
            private LinearLayout likeButtonLayout;
            private LinearLayout commentButtonLayout;
            ImageView loveImage;

            public NoteViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.nama);
                descriptionView = (TextView) itemView.findViewById(R.id.deskripsi);
                rowLayout = itemView.findViewById(R.id.row);
                deleteButton = itemView.findViewById(R.id.hapus);
                detailButton = itemView.findViewById(R.id.detail);
                dateView = itemView.findViewById(R.id.tanggal);
                monthView = itemView.findViewById(R.id.bulan);
                likesCountView = itemView.findViewById(R.id.countsuka);
                commentsCountView = itemView.findViewById(R.id.countkomentar);
                likeButtonLayout = itemView.findViewById(R.id.buttonsuka);
                commentButtonLayout = itemView.findViewById(R.id.buttonKomentar);
                loveImage = itemView.findViewById(R.id.loveimage);
            }
        }


    }
}
