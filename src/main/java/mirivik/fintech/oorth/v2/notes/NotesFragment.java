/*
 * Shows the current group's notes in a paged, searchable list with like, open, edit and delete
 * actions, and lets the group's author and admins narrow the list by subcommunity. onCreateView
 * wires the views, then loadNotes posts the paging cursor itemId with a page size of 20 and fills
 * the shared notes list, which NoteAdapter shows through NoteFilter's name search. Each load ends
 * in updateEmptyState, which decides from the page size whether scrolling to the end may fetch
 * another page, applies the search text again and clears loadingMore. The subcommunity popup
 * reuses one CommunityAdapter over the communities list and keeps a selectionHistory stack: a row
 * tap pushes an entry and Back pops one, and both reset itemId to 0 and reload the notes and the
 * child communities.
 */
package mirivik.fintech.oorth.v2.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.LikesActivity;
import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.CommunityMembership;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.TransferReceipt;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * Fragment that owns the note list, its paging state and the subcommunity selection. It implements
 * Refreshable, but the shown members reload only from swipe, scroll, delete, popup selection or an
 * activity result.
 */
public class NotesFragment extends Fragment implements Refreshable {
    private NoteAdapter noteAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;

    private LoadingDialog progress;
    /**
     * Paging cursor sent as itemId to notes.get. It is 0 for the first page, and after each
     * successful reply it holds the value the server returned, so the next scroll-triggered load
     * continues from there.
     */
    private int itemId = 0;
    /**
     * Number of notes in the last page received. updateEmptyState compares it with the page size
     * 20 to decide whether more pages may exist. deleteNote sets it to 0 before reading the reply.
     */
    private int itemCount = 0;
    private CommunityAdapter communityAdapter;
    /**
     * Backing list shared by reference with NoteAdapter as both items and allItems, so loadNotes
     * fills the adapter simply by adding to it.
     */
    private ArrayList<TransferReceipt> notes = new ArrayList<>();
    /**
     * Scratch values written by the scroll listener. The names do not match what is stored:
     * firstVisibleItem receives the child count and visibleItemCount receives the first visible
     * position.
     */
    int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;
    /**
     * True while a next-page load started by scrolling is in flight. It keeps loadNotes from
     * clearing the list, and it blocks further scroll loads until updateEmptyState resets it.
     */
    private Boolean loadingMore = false;
    /**
     * Set by updateEmptyState when the last page was full (20 notes), which allows scrolling to
     * the end to request another page.
     */
    private Boolean hasMoreItems = false;

    /**
     * Replaced in onCreateView by the app's current group. Its ids decide membership, who sees the
     * menu and filter bar, and the fallback groupId for requests.
     */
    private UserAccount session = new UserAccount();
    private EditText searchInput;
    /**
     * Set from the chosen community's event id and nickname when a popup row is tapped. Back
     * overwrites selectedName with the full name of the level it returns to.
     */
    private long selectedId;
    private String selectedName;
    /**
     * Passed to NoteDetailActivity as isFromCommunityChat on each open of a note.
     */
    private boolean fromCommunityChat = false;
    private NestedScrollView nonMemberLayout;
    private LinearLayout memberLayout;

    private LinearLayout filterLayout;

    private EditText selectedCommunityInput;

    /**
     * Subcommunity rows shown in the popup. loadCommunities clears and refills it, and
     * CommunityAdapter holds the same list by reference.
     */
    private ArrayList<CommunityMembership> communities = new ArrayList<>();
    /**
     * Group whose notes are requested. A value of 0 or less makes loadNotes send the session's
     * account id instead.
     */
    private long groupId=0;
    /**
     * Stack of the communities chosen in the popup. The last entry is the level now shown, and
     * Back pops one entry per press.
     */
    private List<CommunityMembership> selectionHistory = new ArrayList<>();

    /**
     * Case-insensitive substring filter over a snapshot of the note list taken in getFilter. An
     * empty or null query publishes the whole snapshot.
     */
    private class NoteFilter extends Filter {

        private NoteAdapter owner;
        private ArrayList<TransferReceipt> sourceItems;

        public NoteFilter(ArrayList<TransferReceipt> sourceItems,
                                    NoteAdapter owner) {
            super();
            this.sourceItems = sourceItems;
            this.owner = owner;
        }

        @Override
        protected Filter.FilterResults performFiltering(CharSequence inputText) {
            FilterResults filterResults = new FilterResults();
            // Reads the snapshot that getFilter installed before this filtering run.
            ArrayList<TransferReceipt> sourceItems = this.sourceItems;
            if (inputText != null && inputText.length() > 0) {
                ArrayList<TransferReceipt> finalResultList = new ArrayList<TransferReceipt>();
                TransferReceipt item = null;
                for (int i = 0; i < sourceItems.size(); i++) {
                    item = sourceItems.get(i);
                    // Both sides are upper-cased, so a query "rap" matches a receiver name
                    // "Rapat". Only the receiver name, which holds the server's post text, is
                    // searched.
                    if (item.getReceiverName().toUpperCase().contains(inputText.toString().toUpperCase())) {
                        finalResultList.add(item);
                    }
                }

                filterResults.count = finalResultList.size();
                filterResults.values = finalResultList;
            } else {
                // With no query the whole snapshot is published, so clearing the search box shows
                // every loaded note again.
                filterResults.count = sourceItems.size();
                filterResults.values = sourceItems;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the adapter's visible list with the filtered result. updateEmptyState
            // filters again after each load, so notes loaded afterwards are shown too.
            owner.items = (ArrayList<TransferReceipt>) results.values;
            owner.notifyDataSetChanged();
        }
    }

    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> implements Filterable {
        ArrayList<TransferReceipt> items, allItems;
        NoteFilter filter;

        /**
         * items and allItems start as the same list as notes. Once a filter result is published,
         * items becomes a separate list while allItems keeps following notes.
         */
        public NoteAdapter(Context context, ArrayList<TransferReceipt> items) {
            this.items = items;
            this.allItems = items;
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, final int position) {
            // Binds from items, the filtered list, so positions refer to what is on screen rather
            // than to notes.
            final TransferReceipt item = items.get(position);
            final long itemId = item.getTransactionId();
            String dateformat = "yyyy-MM-dd HH:mm:ss";
            String outDateFormat = "dd MMMM yyyy";

            // The title field holds the server's date string, which is converted from the
            // yyyy-MM-dd HH:mm:ss pattern to day, full month name and year.
            holder.dateText.setText(App.formatDate(item.getTitle(),dateformat,outDateFormat));

            holder.nameText.setText(item.getReceiverName());

            // A count of zero or less is shown as "0", so a like count of -1 displays as 0.
            if (item.getCount()>0) {
                holder.likesText.setText(String.valueOf(item.getCount()));
            } else {
                holder.likesText.setText("0");
            }

            if (item.getLimit()>0) {
                holder.commentsText.setText(String.valueOf(item.getLimit()));
            } else {
                holder.commentsText.setText("0");
            }

            // Opening a note passes the fields that loadNotes stored under other names: the
            // transaction id is the note id, total amount is the author's user id, receiver bank
            // is description_notes, title is the date and reference is is_private. The comment
            // button and the comment count open the same screen with the same extras.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_1 = new Intent(getActivity(), NoteDetailActivity.class);
                    i_1.putExtra("eventId",item.getTransactionId());
                    i_1.putExtra("eventTitle",item.getReceiverName());
                    i_1.putExtra("eventDescription",item.getReceiverBank());
                    i_1.putExtra("eventFromUserId",item.getTotalAmount());
                    i_1.putExtra("eventDate",item.getTitle());
                    i_1.putExtra("isPrivate",item.getReference());
                    i_1.putExtra("isFromCommunityChat",fromCommunityChat);
                    i_1.putExtra("fromGroupFullname",session.getFullname());
                    i_1.putExtra("fromGroupUsername",session.getUsername());
                    startActivity(i_1);
                }
            });

            // The menu can only be opened when menuIcon is visible, which the isMine check below
            // controls.
            holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteMenu(holder.rowLayout,holder.menuIcon,item);
                }
            });

            UserAccount me = App.getInstance().getCurrentGroup() == null ? new UserAccount() : App.getInstance().getCurrentGroup();

            // The menu shows when the signed-in account wrote the note or is the group's author or
            // one of its two admins. The bitwise | evaluates all four comparisons but gives the
            // same result as ||.
            boolean isMine = (App.getInstance().getId() == item.getTotalAmount() | App.getInstance().getId() == session.getAccountAuthor()
                    | App.getInstance().getId() == session.getAdmin1() | App.getInstance().getId() == session.getAdmin2());
            if (isMine) {
                holder.menuIcon.setVisibility(View.VISIBLE);
            } else {
                holder.menuIcon.setVisibility(View.GONE);
            }

            // The share icon is hidden on each bind, so its listener below only runs if the icon
            // is shown by other means.
            holder.shareIcon.setVisibility(View.GONE);

            // The like state is the server's myLike string. Only the exact text "true" counts as
            // liked, so a missing value stored as "" shows the not-liked icon.
            if(item.getSenderAccount().equals("true")) {
                holder.likeIcon.setImageResource(R.drawable.perk_active);
                holder.likesText.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
            } else {
                holder.likeIcon.setImageResource(R.drawable.like);
                holder.likesText.setTextColor(ContextCompat.getColor(getActivity(),R.color.gray));
            }

            // Flips the like on screen at once and then asks the server. The new count is only
            // drawn into likesText and never stored in the item, so a rebind shows the item's
            // count until the server reply replaces it. Example: with 4 likes and liked, a tap
            // shows 3 while the item still holds 4.
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int counter = 0;
                    try {
                        counter = item.getCount();
                    } catch (NumberFormatException e) {  }
                    // Kept so that either failure path can restore the like state seen before the
                    // tap.
                    final String wasLiked = item.getSenderAccount();

                    if(item.getSenderAccount().equals("true")) {
                        holder.likeIcon.setImageResource(R.drawable.like);
                        item.setSenderAccount("false");
                        --counter;
                        holder.likesText.setText(String.valueOf(counter));
                        holder.likesText.setTextColor(ContextCompat.getColor(getActivity(),R.color.gray));
                    } else {
                        holder.likeIcon.setImageResource(R.drawable.perk_active);
                        holder.likesText.setTextColor(ContextCompat.getColor(getActivity(),R.color.red));
                        item.setSenderAccount("true");
                        ++counter;
                        holder.likesText.setText(String.valueOf(counter));
                    }

                    ApiRequest postLikeRequest = new ApiRequest(
                            Request.Method.POST,
                            "https://api.service.example/api/v2/method/items.like",
                            null,
                            new Response.Listener<JSONObject>(){
                                @Override
                                public void onResponse(JSONObject object) {

                                    object.toString();
                                    try {

                                        // On success the server's likesCount and myLike are stored
                                        // in the item without a notify, so the row already shows
                                        // the local guess and the stored values appear on its next
                                        // bind.
                                        boolean errorHtmlTags = object.getBoolean("error");
                                        if (!errorHtmlTags) {


                                            item.setCount(object.getInt("likesCount"));
                                            item.setSenderAccount(object.getString("myLike"));

                                        } else {
                                            // A rejected like restores the previous flag and
                                            // redraws. Because the item's count was never changed
                                            // locally, the redraw also restores the old number.
                                            item.setSenderAccount(wasLiked);
                                            noteAdapter.notifyDataSetChanged();
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            },
                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                    // A network failure is handled the same way as a rejected
                                    // reply: the old flag comes back and the row is redrawn from
                                    // the unchanged item.
                                    item.setSenderAccount(wasLiked);
                                    noteAdapter.notifyDataSetChanged();

                                }
                            }){
                        @Override
                        protected Map<String, String> getParams(){
                            Map<String, String> map = new HashMap<>();
                            map.put("accountId", Long.toString(App.getInstance().getId()));
                            map.put("accessToken", App.getInstance().getAccessToken());
                            // This itemId is the note id captured at bind time. It shadows the
                            // fragment's paging cursor of the same name.
                            map.put("itemId", Long.toString(itemId));
                            return map;
                        }
                    };

                    App.getInstance().addToRequestQueue(postLikeRequest);

                }
            });

            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_1 = new Intent(getActivity(), NoteDetailActivity.class);
                    i_1.putExtra("eventId",item.getTransactionId());
                    i_1.putExtra("eventTitle",item.getReceiverName());
                    i_1.putExtra("eventDescription",item.getReceiverBank());
                    i_1.putExtra("eventFromUserId",item.getTotalAmount());
                    i_1.putExtra("eventDate",item.getTitle());
                    i_1.putExtra("isPrivate",item.getReference());
                    i_1.putExtra("isFromCommunityChat",fromCommunityChat);
                    i_1.putExtra("fromGroupFullname",session.getFullname());
                    i_1.putExtra("fromGroupUsername",session.getUsername());
                    startActivity(i_1);
                }
            });

            holder.commentsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_1 = new Intent(getActivity(), NoteDetailActivity.class);
                    i_1.putExtra("eventId",item.getTransactionId());
                    i_1.putExtra("eventTitle",item.getReceiverName());
                    i_1.putExtra("eventDescription",item.getReceiverBank());
                    i_1.putExtra("eventFromUserId",item.getTotalAmount());
                    i_1.putExtra("eventDate",item.getTitle());
                    i_1.putExtra("isPrivate",item.getReference());
                    i_1.putExtra("isFromCommunityChat",fromCommunityChat);
                    i_1.putExtra("fromGroupFullname",session.getFullname());
                    i_1.putExtra("fromGroupUsername",session.getUsername());
                    startActivity(i_1);
                }
            });

            // Tapping the like count opens the list of likers for this note id.
            holder.likesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_1 = new Intent(getActivity(), LikesActivity.class);
                    i_1.putExtra("itemId", itemId);
                    startActivity(i_1);
                }
            });

            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Post post = new Post();
                    String titlename = item.getReceiverName();
                    if (titlename!=null)
                        titlename = titlename.toLowerCase().replace(" ","-");
                    // The share link is built from the note's slug, which loadNotes stored in the
                    // message field.
                    post.setLink("https://www.web.example/notes/"+item.getMessage());
                    new SocialActions(getActivity()).shareItem(post,getActivity());
                }
            });
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from (parent.getContext ())
                    .inflate (R.layout.lainnya_note_layout, parent, false);
            return new NoteViewHolder (itemView);
        }

        @Override
        public Filter getFilter() {
            // The filter is created once and is given a fresh snapshot of allItems on each call.
            if(filter == null) {
                filter = new NoteFilter(allItems, this);
            }
            filter.sourceItems = new ArrayList<>(allItems);
            return filter;
        }

        @Override
        public int getItemCount () {
            // A null list reports no rows, so RecyclerView draws nothing.
            return items == null ? 0 : items.size ();
        }

        public class NoteViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private LinearLayout rowLayout;
            private TextView dateText;
            private ImageView likeIcon;
            private ImageView shareIcon;
            private ImageView menuIcon;
            private TextView likesText;
            private LinearLayout commentButton;
            private TextView commentsText;

            /**
             * Looks up every child view once when the holder is created, so onBindViewHolder only
             * sets values and listeners.
             */
            public NoteViewHolder(View view) {
                super(view);
                nameText=(TextView) view.findViewById(R.id.nama);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
                dateText=(TextView) view.findViewById(R.id.tanggal);
                likesText=(TextView) view.findViewById(R.id.countsuka);
                commentsText=(TextView) view.findViewById(R.id.countkomentar);
                commentButton = (LinearLayout) view.findViewById(R.id.buttonKomentar);
                likeIcon = (ImageView) view.findViewById(R.id.loveimage);
                shareIcon = (ImageView) view.findViewById(R.id.share);
                menuIcon = (ImageView) view.findViewById(R.id.menu);
            }
        }

    }

    /**
     * Asks the server to remove the note. On success, paging resets to the first page (itemId 0)
     * and the list reloads. The progress dialog is hidden on every path while the screen is open;
     * a reply that comes after the user has left is dropped.
     */
    private void deleteNote(final TransferReceipt item) {
        progress.showDialog();
        ApiRequest postDeleteRequest = new ApiRequest(
                Request.Method.POST,
                "https://api.service.example/api/v2/method/notes.remove",
                null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject object) {
                        // The reply may arrive after the fragment has been removed. Returning here
                        // keeps getActivity and getString from running without an attached
                        // activity.
                        if (!isAdded()) return;

                        object.toString();
                        try {
                            // Resetting the page size first keeps hasMoreItems off until the
                            // reload below reports a full page again.
                            itemCount=0;
                            boolean errorHtmlTags = object.getBoolean("error");
                            if (!errorHtmlTags) {
                                Toast.makeText(getActivity(),getString(R.string.successdelete),Toast.LENGTH_SHORT).show();
                                // Returns paging to the first page so the deleted note disappears
                                // from the reloaded list.
                                itemId = 0;
                                loadNotes();

                            }
                        } catch (JSONException e) {
                            String t = "try : "+e.getMessage();
                            e.printStackTrace();
                        }
                        progress.hideDialog();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        progress.hideDialog();

                    }
                }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                // Sends the note's own id, not the fragment's paging cursor.
                map.put("itemId", String.valueOf(item.getTransactionId()));
                map.put("language","en");
                return map;
            }
        };

        App.getInstance().addToRequestQueue(postDeleteRequest);
    }

    /**
     * Posts the paging cursor and group to notes.get and turns each returned JSON object into a
     * TransferReceipt added to notes. A fresh load (loadingMore false) replaces the list and a
     * scroll load appends to it. Both the reply and the error path end in updateEmptyState, which
     * clears loadingMore and the refresh spinner. progress, emptyView, swipeRefresh and
     * noteAdapter must exist before the first call, which is why onCreateView calls it last.
     */
    private void loadNotes() {

        progress.showDialog();

        ApiRequest getNotesRequest = new ApiRequest(
                Request.Method.POST,
                "https://api.service.example/api/v2/method/notes.get",
                null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject object) {

                        object.toString();
                        try {
                            if (object!=null) {
                                // Only a scroll load keeps the earlier pages. Swipe refresh,
                                // delete, popup selection and the first load all reset itemId to 0
                                // and start from an empty list.
                                if (!loadingMore)
                                    notes.clear();
                                emptyView.setText(R.string.lt_belum_ada_data);

                                boolean errorHtmlTags = object.getBoolean("error");
                                if (!errorHtmlTags) {

                                    // The server's itemId becomes the cursor for the next page, so
                                    // the next scroll load continues after the last note of this
                                    // one.
                                    itemId = object.getInt("itemId");


                                    JSONArray items = object.getJSONArray("items");
                                    // Recorded for updateEmptyState: a page of exactly 20 means
                                    // another page may exist.
                                    itemCount = items.length();
                                    String o = "array length : "+itemCount;

                                    if (items.length() > 0) {
                                        emptyView.setVisibility(View.GONE);
                                        for (int i=0;i<items.length();i++) {
                                            JSONObject obj = (JSONObject) items.get(i);
                                            obj.toString();
                                            // Each missing key falls back to 0 or "", so a note
                                            // without myLike is treated as not liked and one
                                            // without likesCount shows 0.
                                            long localId = obj.has("id") ?  obj.getLong("id") : 0;
                                            long fromUserId = obj.has("fromUserId") ?  obj.getLong("fromUserId") : 0;
                                            String receiverName = obj.has("post") ?  obj.getString("post") : "";
                                            String receiverLocation = obj.has("imgUrl") ?  obj.getString("imgUrl") : "";
                                            String receiverCategory = obj.has("description") ?  obj.getString("description") : "";
                                            String receiverBank = obj.has("description_notes") ?  obj.getString("description_notes") : "";
                                            String status = obj.has("dateStart") ?  obj.getString("dateStart") : "";
                                            String currency = obj.has("category") ?  obj.getString("category") : "";
                                            String note = obj.has("urgent") ?  obj.getString("urgent") : "";
                                            String senderAccount = obj.has("myLike") ?  obj.getString("myLike") : "";
                                            int count = obj.has("likesCount") ? obj.getInt("likesCount") : 0;
                                            int limit = obj.has("commentsCount") ? obj.getInt("commentsCount") : 0;
                                            long duration = obj.has("createAt") ?   obj.getLong("createAt") : 0;
                                            int priority = obj.has("groupId") ? obj.getInt("groupId") : 0;
                                            String title = obj.has("date") ?  obj.getString("date") : "";
                                            String description = obj.has("rePostsCount") ?  obj.getString("rePostsCount") : "";
                                            String reference = obj.has("is_private") ?  obj.getString("is_private") : "";
                                            String message = obj.has("slug") ?  obj.getString("slug") : "";

                                            // The receipt fields are reused to hold note data. The
                                            // open, like and share handlers read them back under
                                            // these same mappings.
                                            TransferReceipt item = new TransferReceipt();
                                            item.setTransactionId(localId);
                                            item.setTotalAmount(fromUserId); //fromUserId
                                            item.setReceiverName(receiverName); // post
                                            item.setLocation(receiverLocation); //imgUrl
                                            item.setCategory(receiverCategory); // description
                                            item.setReceiverBank(receiverBank); // description_notes
                                            item.setStatus(status); // dateStart
                                            item.setCurrency(currency); // category
                                            item.setNote(note); // urgent
                                            item.setSenderAccount(senderAccount); // myLike
                                            item.setCount(count); // likesCount
                                            item.setLimit(limit); // commentsCount
                                            item.setDuration(duration); // createAt
                                            item.setPriority(priority); // group id
                                            item.setTitle(title); // date
                                            item.setDescription(description); // rePostsCount
                                            item.setReference(reference); // is_private
                                            item.setMessage(message); // slug

                                            notes.add(item);

                                        }

                                        noteAdapter.notifyDataSetChanged();
                                    } else
                                        emptyView.setVisibility(View.VISIBLE);


                                } else {
                                    // An error reply shows the empty view, but notes has already
                                    // been cleared above unless this was a scroll load.
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {

                            // The finally block runs even when parsing fails, so the spinner stops
                            // and loadingMore is cleared on each reply.
                            swipeRefresh.setRefreshing(false);
                            updateEmptyState();
                        }
                        progress.hideDialog();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network failure the empty text changes to the no-response message.
                        // updateEmptyState still runs, so the paging flags reset and a later
                        // scroll can try again.
                        progress.hideDialog();
                        emptyView.setText(R.string.noresponse);
                        emptyView.setVisibility(View.VISIBLE);
                        updateEmptyState();

                    }
                }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                // Example: with groupId 0 the session's account id is sent, and after the popup
                // has set groupId to 57, 57 is sent.
                map.put("groupId",Long.toString(groupId <= 0 ? session.getAccountId() : groupId));
                String r = groupId+"";
                map.put("itemId", String.valueOf(itemId));
                // The page size must match the 20 that updateEmptyState compares itemCount with,
                // or paging would stop early or never.
                map.put("limit","20");

                String param = "====> "+map.toString();
                return map;
            }
        };

        App.getInstance().addToRequestQueue(getNotesRequest);
    }

    /**
     * Loads the subcommunities under the given selector into the shared communities list, which
     * the popup's adapter displays. Only entries whose getArticles() equals 1 are kept. Each entry
     * takes its event id and nickname from the selector.
     */
    private void loadCommunities(final CommunityMembership selector) {

        // Requests the subcommunities of the selector's subcommunity id, or of the session's
        // account id when that id is zero or less. Example: a selection with subcommunity id 0,
        // such as the empty membership from getLastSelection, lists the group's top level.
        ApiRequest getRequest = new ApiRequest(
                Request.Method.POST,
                "https://api.service.example/api/v2/method/group.subkomunitasByAccessPrivilege",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        obj.toString();{
                            try {
                                boolean errorHtmlTags = obj.getBoolean("error");
                                if (!errorHtmlTags) {

                                    // The list is cleared only after a successful reply, so a
                                    // failed call leaves the popup showing the previous level.
                                    communities.clear();

                                    JSONArray dataArray;
                                    // A reply without data yields an empty list, which empties the
                                    // popup.
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    } else {
                                        dataArray = new JSONArray();
                                    }

                                    for (int i=0;i<dataArray.length();i++) {
                                        CommunityMembership membership = new CommunityMembership();
                                        membership.parse(dataArray.getJSONObject(i));
                                        membership.setEventId(selector.getEventId());
                                        membership.setNickname(selector.getNickname());
                                        // Entries whose getArticles() differs from 1 are parsed
                                        // but not shown.
                                        if (membership.getArticles()==1)
                                            communities.add(membership);
                                    }
                                    communityAdapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                String t = "try : "+e.getMessage();
                                e.printStackTrace();
                            }
                        }
                        progress.hideDialog();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        progress.hideDialog();

                    }
                }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<>();
                map.put("accountId", Long.toString(App.getInstance().getId()));
                map.put("accessToken", App.getInstance().getAccessToken());
                map.put("groupId",Long.toString(selector.getSubcommunityId()<=0 ? session.getAccountId(): selector.getSubcommunityId()));
                map.put("itemId", String.valueOf(0));
                map.put("search","");
                map.put("privilege","");
                return map;
            }
        };

        App.getInstance().addToRequestQueue(getRequest);
    }


    /**
     * Popup rows for the communities list. It shares that list by reference, so loadCommunities
     * only needs to notify it.
     */
    public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.CommunityViewHolder> {
        ArrayList<CommunityMembership> communities;

        public CommunityAdapter(Context context, ArrayList<CommunityMembership> communities) {
            this.communities = communities;
        }

        @Override
        public void onBindViewHolder(CommunityViewHolder holder, final int position) {
            final CommunityMembership membership = communities.get(position);
            holder.titleText.setText(membership.getFullName());
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap pushes the chosen community as the new current level, sets the note
                    // filter to its subcommunity id and restarts paging at the first page. It then
                    // loads that community's children into the same popup, so the list drills one
                    // level down.
                    selectionHistory.add(membership);
                    selectedId = membership.getEventId();
                    selectedName = membership.getNickname();
                    groupId = membership.getSubcommunityId();
                    selectedCommunityInput.setText(membership.getFullName());
                    itemId = 0;
                    loadNotes();
                    loadCommunities(membership);
                }
            });



        }

        @Override
        public CommunityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from (parent.getContext ())
                    .inflate (R.layout.selector_layout, parent, false);
            return new CommunityViewHolder (itemView);
        }

        @Override
        public int getItemCount () {
            // A null list shows no rows.
            return communities == null ? 0 : communities.size ();
        }

        public class CommunityViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private LinearLayout rowLayout;

            public CommunityViewHolder(View view) {
                super(view);
                titleText=(TextView) view.findViewById(R.id.tvText);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);
            }
        }

    }

    /**
     * Returns the top of the selection stack without removing it, or a new CommunityMembership
     * with its default values when nothing has been chosen.
     */
    private CommunityMembership getLastSelection() {
        if (selectionHistory.size() >= 1) {
            return selectionHistory.get(selectionHistory.size() - 1);
        } else {
            return new CommunityMembership();
        }
    }

    /**
     * Screen-space bounds of a view, built from getLocationOnScreen plus its width and height.
     * Example: a 100 by 50 view at screen position (40, 300) gives left 40, top 300, right 140,
     * bottom 350. A null view, or a NullPointerException from the lookup, gives null.
     */
    public static Rect getViewRect(View view) {
        Rect rect;
        int[] location = new int[2];

        if (view == null)
            return null;

        try {
            view.getLocationOnScreen(location);
        } catch (NullPointerException e) {
            return null;
        }

        rect = new Rect();

        rect.left   = location[0];
        rect.top    = location[1];
        rect.right  = rect.left + view.getWidth();
        rect.bottom = rect.top  + view.getHeight();

        return rect;
    }

    /**
     * Deletion only starts from the positive button, and the dialog is dismissed on either button.
     */
    private void confirmDeleteNote(final TransferReceipt item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Persetujuan");
        builder.setMessage("Hapus note \""+ item.getReceiverName()+"\" ?");
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteNote(item);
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
     * Opens the edit and delete menu for one note just below the tapped icon, placed in screen
     * coordinates through getViewRect.
     */
    private void showNoteMenu(final LinearLayout layout, ImageView anchorView, final TransferReceipt item) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View popupView = inflater.inflate(R.layout.note_popup_layout,null);
        final PopupWindow popup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popup.setElevation(5.0f);
        }

        LinearLayout ubah = (LinearLayout) popupView.findViewById(R.id.ubah);
        LinearLayout hapus = (LinearLayout) popupView.findViewById(R.id.hapus);

        // Edit is offered only to the note's author, whose id loadNotes stored in total amount.
        // Delete stays visible to anyone who can open the menu, that is the author, the group
        // author or an admin.
        if (App.getInstance().getId()==item.getTotalAmount()) {
            ubah.setVisibility(View.VISIBLE);
        } else {
            ubah.setVisibility(View.GONE);
        }

        ubah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                // The edit page opens in WebViewActivity with the account id, access token and
                // note id as query parameters, under the session group's username path.
                webViewIntent.putExtra("url", "https://www.web.example/" + session.getUsername() +"/edit_note_mobile"+"?accountId="+String.valueOf(App.getInstance().getId())+"&accessToken="+App.getInstance().getAccessToken()+"&id="+String.valueOf(item.getTransactionId()));
                webViewIntent.putExtra("title", getString(R.string.note));
                NotesFragment.this.startActivity(webViewIntent);
            }
        });

        hapus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                confirmDeleteNote(item);
            }
        });

        //Dismiss the popup when touched outside
        popup.setOutsideTouchable(true);

        //Make PopupWindow Focusable
        popup.setFocusable(true);

        // Transparent background
        popup.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // Show below the anchor view
        popup.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, getViewRect(anchorView).left, getViewRect(anchorView).bottom);

    }


    /**
     * Subcommunity picker shown to the right of the filter bar. It opens at the last selection.
     * Back pops that entry and selects the one before it.
     */
    private void showBranchSelector(LinearLayout layout, LinearLayout anchorView) {
        // Builds a new popup on each open but reuses the fragment's communityAdapter and
        // communities list, so a selection made here changes the shared state directly.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View popupView = inflater.inflate(R.layout.dialog_branch_selector,null);
        final PopupWindow popup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popup.setElevation(5.0f);
        }

        RecyclerView recycler = (RecyclerView) popupView.findViewById(R.id.recycler);
        LinearLayout backLayout = (LinearLayout) popupView.findViewById(R.id.layoutBack);

        LinearLayoutManager layoutManager;

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator ());

        // communityAdapter is created at the end of onCreateView, so it exists by the time the
        // filter bar can be tapped.
        recycler.setAdapter(communityAdapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop happens before getLastSelection is read, so each back press moves one
                // level up. On an empty stack the pop is skipped.
                if (selectionHistory.size() >= 1)
                    selectionHistory.remove(selectionHistory.size() - 1);
                CommunityMembership selector = getLastSelection();
                // Back selects the parent level as a row tap does, by its own subcommunity id.
                groupId = selector.getSubcommunityId();
                selectedName = selector.getFullName();
                selectedCommunityInput.setText(selector.getFullName());
                itemId = 0;
                loadNotes();
                loadCommunities(selector);
            }
        });

        // Each open shows the children of the current level, or the top level when nothing has
        // been chosen.
        loadCommunities(getLastSelection());



        //Dismiss the popup when touched outside
        popup.setOutsideTouchable(true);

        //Make PopupWindow Focusable
        popup.setFocusable(true);

        // Transparent background
        popup.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        // Show to the right of the layout
        popup.showAtLocation(layout, Gravity.TOP | Gravity.LEFT, getViewRect(layout).right, getViewRect(layout).top);

    }

    /**
     * Runs after each notes load, whether it succeeded or failed. It sets paging from the last
     * page size and clears loadingMore so the scroll listener can fetch again.
     */
    public void updateEmptyState() {
        // Example: a page of 20 notes sets hasMoreItems and allows another scroll load, while a
        // page of 13, or an itemCount reset to 0, stops paging.
        if (itemCount==20)
            hasMoreItems = true;
        else
            hasMoreItems = false;
        noteAdapter.notifyDataSetChanged();
        // Applies the current search again so the shown list follows the reloaded notes; the
        // empty view follows the list once the filter has published it.
        noteAdapter.getFilter().filter(searchInput.getText().toString(), new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                if (noteAdapter.getItemCount ()==0)
                    emptyView.setVisibility(View.VISIBLE);
                else
                    emptyView.setVisibility(View.GONE);
            }
        });

        // Cleared only here, so the scroll listener stays blocked until a load has finished
        // through this method.
        loadingMore = false;
        swipeRefresh.setRefreshing(false);
    }


    /**
     * A result for request code 100 reloads the notes from the first page, whatever the result
     * code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case 100:
                itemId=0;
                loadNotes();
                break;
        }
    }

    /**
     * Builds the tab, chooses between the member and non-member layouts, wires search, refresh,
     * paging and the subcommunity filter, then starts the first notes load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_catatan_fragment, container, false);
        // The session is read once here. Later changes to the current group are not seen until the
        // view is created again.
        session = App.getInstance().getCurrentGroup();

        nonMemberLayout = (NestedScrollView) v.findViewById(R.id.layoutnomember);
        memberLayout = (LinearLayout) v.findViewById(R.id.layoutmember);


        // The note list is shown to members and to the group's author; everyone else sees the
        // non-member layout.
        if (session.getFollow()) {
            memberLayout.setVisibility(View.VISIBLE);
            nonMemberLayout.setVisibility(View.GONE);
        } else  {

            if (App.getInstance().getId()==session.getAccountAuthor()) {
                memberLayout.setVisibility(View.VISIBLE);
                nonMemberLayout.setVisibility(View.GONE);
            } else {
                memberLayout.setVisibility(View.GONE);
                nonMemberLayout.setVisibility(View.VISIBLE);
            }
        }


        searchInput = (EditText) v.findViewById(R.id.inputsearch);
        searchInput.setHint(getResources().getString(R.string.cari_note));


        LinearLayoutManager layoutManager;


        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.myRecycler);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator ());

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        // Pull to refresh restarts at the first page, and because loadingMore is false the list is
        // replaced rather than appended.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                itemId = 0;
                loadNotes();
            }
        });
        // Created before any load, since loadNotes shows this dialog first.
        progress = new LoadingDialog(getActivity());


        // Triggers a next-page load on downward scrolls once the child count plus the first
        // visible position reaches the adapter's item count. Example: 8 children, first visible
        // position 12 and 20 items gives 20, which reaches 20 and loads. Upward scrolls do
        // nothing.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //check if scrolling down
                if(dy > 0){
                    //check if currently loading more items, if not then
                    String log = "dy > 0 || loadingmore = " + String.valueOf(loadingMore);


                    firstVisibleItem = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                    if (!loadingMore) {
                        //check if the end of the list has been reached
                        if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                            // A load only starts when the last page was full and no swipe refresh
                            // is running. Setting loadingMore first makes loadNotes append and
                            // blocks repeat triggers.
                            if(hasMoreItems && !swipeRefresh.isRefreshing()){
                                loadingMore = true;
                                //load the next page
                                String x2 = "Last Item Wow ! : "+itemId;
                                loadNotes();
                            }
                        }
                    }
                } else {
                    String log = "dy <= 0 ||loadingmore = " + String.valueOf(loadingMore);
                }

            }
        });
        // The adapter gets the notes list itself, so later additions in loadNotes reach it without
        // being copied.
        noteAdapter = new NoteAdapter(getActivity(),notes);
        recycler.setAdapter(noteAdapter);
        // Must be assigned before loadNotes runs below, since the reply writes to it.
        emptyView = (TextView) v.findViewById(R.id.nodata);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke filters a fresh snapshot of the loaded notes by receiver name.
                noteAdapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        filterLayout = (LinearLayout) v.findViewById(R.id.layoutFilterSub);

        selectedCommunityInput = (EditText) v.findViewById(R.id.edSelectedCommunity);

        filterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showBranchSelector(filterLayout,filterLayout);

            }

        });

        long myAuthorId = App.getInstance().getId();
        // The subcommunity filter bar is kept only for the group's author and its two admins; for
        // anyone else it is hidden and the popup cannot be opened.
        if (!(session.getAccountAuthor()==myAuthorId | session.getAdmin1()==myAuthorId | session.getAdmin2()==myAuthorId)) {
            filterLayout.setVisibility(View.GONE);
        }

        // The notes request starts before communityAdapter is created. That is fine because only
        // the popup and its row taps use that adapter.
        loadNotes();
        communityAdapter = new CommunityAdapter(getActivity(),communities);
        return v;
    }

}
