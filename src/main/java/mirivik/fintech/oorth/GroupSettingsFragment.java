/*
 * Edits the settings of an existing group and sends them to the server. onCreate copies the
 * group's current values from the hosting activity's intent into fields, and onCreateView binds
 * them to the form and attaches three autocomplete popups: author, members and parent community.
 * Each popup queries its own endpoint and writes the picked value back into shared fields or
 * lists. Saving runs onSaveClicked, which validates and copies the widgets into fields, and then
 * saveSettings, which posts them and on success returns the same values as the activity result and
 * finishes. A picked photo is uploaded on its own through onActivityResult and uploadPhoto, and
 * its returned URL is sent with the next save.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;
import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Keeps its instance across configuration changes (setRetainInstance in onCreate), so every field
 * below outlives the views that onCreateView rebuilds, and code that touches views must run after
 * onCreateView has reassigned them.
 */
public class GroupSettingsFragment extends Fragment implements Refreshable {

    /**
     * Shown while a save or an upload is in flight. It is created in onCreate and created again in
     * onCreateView, so dismissProgress and showProgress can rely on it being non-null.
     */
    private ProgressDialog progressDialog;

    /**
     * Form widgets. Each one is reassigned in onCreateView, so references from an earlier view are
     * dropped when the view is rebuilt.
     */
    EditText fullNameField;
    EditText usernameField;
    EditText locationField;
    EditText websiteField;
    EditText descriptionField;

    EditText foundedDateField;
    Spinner categorySpinner;

    CheckBox allowCommentsCheck;
    RadioButton allowPostsRadio;
    RadioButton adminOnlyRadio;
    RadioButton approvalRadio;
    CheckBox privateCheck;

    CheckBox showMapCheck;

    /**
     * Its checked button is turned into the 0 to 4 "is_private" code by getPrivacyValue, and set
     * from that code in onCreateView.
     */
    private RadioGroup privacyGroup;

    private RadioButton publicRadio;
    private RadioButton privateRadio;
    private RadioButton hideJoinRadio;
    private RadioButton hideTimelineRadio;
    private RadioButton searchOnlyRadio;


    Button createButton;

    /**
     * Working copies of the text settings. onCreate fills them from the intent and onSaveClicked
     * overwrites them from the widgets. Both getParams and the result intent read them, so the
     * server and the caller see the same strings.
     */
    private String username;
    private String groupName;
    private String location;

    /**
     * Read by saveSettings and sent unchanged as "lat" and "lng". This class never assigns them,
     * so they stay empty strings unless something else sets these public static fields before a
     * save.
     */
    public static String latitude = "";
    public static String longitude = "";
    /**
     * Static, so it holds whatever label the most recent onCreateView found.
     */
    public static TextView locationLabel;
    private LinearLayout locationLayout;

    private String website;
    private String description;
    /**
     * The spinner position itself is the category code. group_category_1 is position 0, and the 42
     * entries run in the order they are added in onCreateView.
     */
    private int category;

    /**
     * Initial values only. onCreate replaces every one of them with the intent value, and the
     * fallback there is 0, so a missing "year" extra gives year 0 and not 2016. The codes are:
     * allowPosts 1 for everyone, 2 for approval needed, 0 for admin only; allowComments and
     * showMap 1 or 0; isPrivate 0 to 4 in the same order as the privacy radios.
     */
    private int year = 2016;
    private int month = 0;
    private int day = 1;
    private int allowPosts = 2;
    private int allowComments = 1;
    private int isPrivate = 1;
    private int showMap = 1;

    /**
     * Sent as "group_id" on save. The photo load and photo upload instead send
     * App.getInstance().getGroupId().
     */
    private long groupId = 0L;

    /**
     * True from the start of a save or upload until its callback runs. A retained instance keeps
     * it when the view is rebuilt, which lets onCreateView show a new progress dialog for a
     * request that is still running.
     */
    private Boolean loading = false;

    /**
     * Starts as the intent's "url_photo", or "" when that extra is absent. A successful upload
     * replaces it with the server's "normalPhotoUrl". It is sent as "imgUrl" and returned as
     * "url_photo".
     */
    private String photoUrl = "";


    private CircularImageView photoCircle;
    private ImageView photoRectangle;
    private RelativeLayout addPhotoLayout;
    private ImagePicker imagePicker;

    private EditText authorField;   //Pemilik / creator
    private RecyclerView memberRecycler;
    private SelectedMemberAdapter selectedAdapter;
    private EditText memberSearchField;


    private LinearLayout toggleButton;
    private LinearLayout expandableLayout;
    private ImageView arrowImage;
    private boolean expanded = false;
    /**
     * Cleared to "" in onCreateView and set only by a click in the author popup. saveSettings adds
     * "author" only when it is non-empty, so a save with no new pick leaves the author parameter
     * out. authorName is never updated by a pick, so the result intent keeps the name from the
     * original intent.
     */
    private String authorId = "";
    private String authorName = "";
    private EditText parentCommunityField;


    /**
     * The list that SelectedMemberAdapter renders. The adapter holds this same object, so adding
     * or removing here and then notifying the adapter updates the screen. In this class only
     * member popup clicks add to it.
     */
    private ArrayList<Member> selectedMembers = new ArrayList<>();
    /**
     * Rebuilt from each friends.get response and also handed to FriendPopup's adapter as its item
     * list. The member click handler searches this list for the clicked name.
     */
    private ArrayList<Member> friends = new ArrayList<>();

    /**
     * An ordered log of member changes sent as "anggota_id". Every add puts the same Member object
     * here and into selectedMembers, and a removal only flips the logged entry's state to
     * "DELETE", so the entry stays in this list.
     */
    private ArrayList<Member> changedMembers = new ArrayList<>();
    /**
     * Starts from the intent and is replaced when a group is picked in the parent popup. It is
     * sent only while parentCommunityField has text, so text typed without picking a group sends
     * the intent's id, or 0.
     */
    private long parentCommunityId;
    private String parentCommunityName;

    /**
     * Turns the checked privacy radio into the code sent as "is_private". For example,
     * rbHideTimeline gives 3. When no button is checked the id is -1, which falls through to 0,
     * the same as public.
     */
    private int getPrivacyValue() {
        switch (privacyGroup.getCheckedRadioButtonId()) {
            case R.id.rbPublic:
                return 0;
            case R.id.rbPrivate:
                return 1;
            case R.id.rbHideJoinButton:
                return 2;
            case R.id.rbHideTimeline:
                return 3;
            case R.id.rbShowInSearchOnly:
                return 4;
        }
        return 0;
    }

    /**
     * Couples the show-map box to the privacy choice. Private and search-only force it off and
     * lock it. Every other choice unlocks it and ticks it again, overriding an earlier untick. It
     * runs only for changes made after the listener is attached in onCreateView, so the state
     * loaded from the intent is not adjusted.
     */
    private void onPrivacyChanged(@IdRes int checkedId) {
        switch (checkedId) {

            case R.id.rbPublic:
                showMapCheck.setChecked(true);
                showMapCheck.setEnabled(true);
                break;
            case R.id.rbPrivate:
                showMapCheck.setChecked(false);
                showMapCheck.setEnabled(false);
                break;
            case R.id.rbHideJoinButton:
                showMapCheck.setChecked(true);
                showMapCheck.setEnabled(true);
                break;
            case R.id.rbHideTimeline:
                showMapCheck.setChecked(true);
                showMapCheck.setEnabled(true);
                break;
            case R.id.rbShowInSearchOnly:
                showMapCheck.setChecked(false);
                showMapCheck.setEnabled(false);
                break;
            default:
                showMapCheck.setChecked(true);
                showMapCheck.setEnabled(true);
                break;
        }
    }

    /**
     * The picker reports a month from 0 to 11. The stored month keeps that 0-based value, which is
     * what is sent to the server and returned, and only the text adds 1. For example, day 5 of the
     * third month stores month 2 and shows "5/3/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int Byear, int Bmonth, int BdayOfMonth) {

            year = Byear;
            month = Bmonth;
            day = BdayOfMonth;

            int nonZeroIndexMonth = month + 1;
            foundedDateField.setText(day + "/" + nonZeroIndexMonth + "/" + year);
        }
    };

    /**
     * Attaches FriendPopup to memberSearchField. It must run after memberSearchField and
     * selectedAdapter are assigned, because the click handler uses both.
     */
    private void setupMemberSearch() {
        ColorDrawable background = new ColorDrawable(Color.WHITE);
        GroupSettingsFragment.FriendPopup popup = new GroupSettingsFragment.FriendPopup(getActivity());
        final AutocompleteCallback<Member> listener = new AutocompleteCallback<Member>() {
            @Override
            public void onPopupVisibilityChanged(boolean narrowing) {

            }


            @Override
            public boolean onPopupItemClicked(@NonNull Editable editable, @NonNull Member item) {
                // Rebuilt on every click from the ids currently selected, so a member that was
                // removed can be added again.
                String holder = "";
                // Clears the typed query so the next search starts empty.
                memberSearchField.setText("");
                String name = item.getFullname();
                // Matches the clicked item back to friends by full name, ignoring case, and not by
                // id. If two friends share a name, the first one in the latest response is the one
                // added.
                for (int i = 0; i < friends.size(); i++) {
                    if (friends.get(i).getFullname().equalsIgnoreCase(name)) {
                        friends.get(i).getFullname();
                        friends.get(i).getId();

                        if (selectedMembers.size() > 0) {
                            for (int a = 0; a < selectedMembers.size(); a++) {
                                // Builds the ids as "id|id|...|". For example, ids 12 and 3 give
                                // "12|3|". Prefixed with "|" this becomes "|12|3|", which contains
                                // "|3|" but not "|1|", so id 1 is not taken for 12.
                                holder = holder + selectedMembers.get(a).getId() + "|";
                            }
                            // compare whole ids only, the list is separated by "|"
                            if (("|" + holder).contains("|" + friends.get(i).getId() + "|")) {
                                Toast.makeText(getActivity(), getString(R.string.sudahditambahkan), Toast.LENGTH_SHORT).show();

                            } else {

                                // The new entry is built from the friends record with state "ADD".
                                // The same object goes into both lists, which lets a later delete
                                // find it by id in changedMembers.
                                Member total = new Member(friends.get(i).getId(), friends.get(i).getFullname(), friends.get(i).getUsername(), "ADD");
                                selectedMembers.add(total);
                                changedMembers.add(total);
                                selectedAdapter.notifyDataSetChanged();
                            }


                        } else {
                            // No selection yet, so no duplicate check is needed.
                            Member total = new Member(friends.get(i).getId(), friends.get(i).getFullname(), friends.get(i).getUsername(), "ADD");
                            selectedMembers.add(total);
                            changedMembers.add(total);

                            selectedAdapter.notifyDataSetChanged();
                        }


                        // Stops at the first name match, so at most one member is added per click.
                        break;
                    }
                }
                // Returns true on every path, whether a friend was found, was already added or was
                // not matched at all.
                return true;
            }
        };
        // Popup configured with elevation 6, a white background, the presenter and the callback.
        // The other two search setups use the same configuration.
        Autocomplete.Builder config = Autocomplete.on(memberSearchField);
        config.with(6.0F);
        config.with(background);
        config.with(popup);
        config.with(listener);
        config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        config.build();
    }

    /**
     * Attaches FollowerPopup to authorField. A pick replaces the whole field text with the chosen
     * full name and stores that user's id as authorId.
     */
    private void setupFollowerSearch() {
        ColorDrawable background = new ColorDrawable(Color.WHITE);
        GroupSettingsFragment.FollowerPopup popup = new GroupSettingsFragment.FollowerPopup(getActivity());
        final AutocompleteCallback<UserItem> listener = new AutocompleteCallback<UserItem>() {
            @Override
            public void onPopupVisibilityChanged(boolean narrowing) {

            }

            @Override
            public boolean onPopupItemClicked(@NonNull Editable editable, @NonNull UserItem item) {


                String username = item.getFullname();
                int mentionStart = 0;

                // mentionStart is 0 and the end is the text length, so all the typed text is
                // replaced, not just a trailing token.
                editable.replace(mentionStart, editable.length(), username);

                // Applies a normal-style span over exactly the inserted name.
                editable.setSpan(new StyleSpan(Typeface.NORMAL), mentionStart,
                        mentionStart + username.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);

                authorId = item.getUserId();
                String asd = authorId;
                return true;
            }
        };
        Autocomplete.Builder config = Autocomplete.on(authorField);
        config.with(6.0F);
        config.with(background);
        config.with(popup);
        config.with(listener);
        config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        config.build();
    }

    /**
     * Attaches GroupPopup to parentCommunityField. A pick replaces the field text with the group's
     * name and takes parentCommunityId from the picked UserAccount's account id.
     */
    private void setupGroupSearch() {
        ColorDrawable background = new ColorDrawable(Color.WHITE);
        GroupSettingsFragment.GroupPopup popup = new GroupSettingsFragment.GroupPopup(getActivity());
        final AutocompleteCallback<UserAccount> listener = new AutocompleteCallback<UserAccount>() {
            @Override
            public void onPopupVisibilityChanged(boolean narrowing) {

            }

            @Override
            public boolean onPopupItemClicked(@NonNull Editable editable, @NonNull UserAccount item) {


                String username = item.getFullname();
                int mentionStart = 0;

                editable.replace(mentionStart, editable.length(), username);

                editable.setSpan(new StyleSpan(Typeface.NORMAL), mentionStart,
                        mentionStart + username.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);

                parentCommunityId = item.getAccountId();
                return true;
            }
        };
        Autocomplete.Builder config = Autocomplete.on(parentCommunityField);
        config.with(6.0F);
        config.with(background);
        config.with(popup);
        config.with(listener);
        config.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        config.build();
    }

    /**
     * Author suggestions. Each query posts the typed text to group.getFollowers, keeps only names
     * containing it (ignoring case), sorts them and shows them in FollowerAdapter.
     */
    public class FollowerPopup extends RecyclerViewPresenter<UserItem> {
        protected FollowerPopup.FollowerAdapter popupAdapter;

        public FollowerPopup(Context context) {
            super(context);
        }

        @NonNull
        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions b = new AutocompletePresenter.PopupDimensions();
            // Fixed width of 600, with no density scaling in this code. The height wraps the rows.
            b.width = 600;
            b.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return b;
        }

        /**
         * Numbers each query. A response whose number is no longer the latest is dropped. For
         * example, typing "a" (query 1) then "ab" (query 2) discards a late reply to "a", so older
         * results cannot overwrite newer ones.
         */
        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            final int seq = ++searchSeq;

            // A new list for every query, so results from different queries never mix.
            final List<UserItem> results = new ArrayList<>();
            String urlBase = "https://service.example/api/v2/method/group.getFollowers"; //Group Member
            ApiRequest request_json = new ApiRequest(com.android.volley.Request.Method.POST, urlBase, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (seq != searchSeq) return;

                            // A null response changes nothing. An "error" of true, or a parse
                            // failure, still reaches finally, which shows whatever results hold:
                            // nothing in the first case, the items parsed so far in the second.
                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {
                                        results.clear();
                                        JSONArray arr = response.getJSONArray("items");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject) arr.get(i);
                                            // A missing "id" becomes "0" and a missing "fullname"
                                            // becomes "". An empty name then matches only an empty
                                            // query.
                                            String userId = "0";
                                            if (obj.has("id")) {
                                                userId = obj.getString("id");
                                            }
                                            String fullname = "";
                                            if (obj.has("fullname")) {
                                                fullname = obj.getString("fullname");
                                            }
                                            // Substring match with both sides lowercased. An empty
                                            // query matches every follower.
                                            if (fullname.toLowerCase().contains(query.toString().toLowerCase())) {
                                                UserItem user = new UserItem(userId, fullname);
                                                results.add(user);
                                            }

                                        }
                                        // Plain String.compareTo, which is case-sensitive. "Zed"
                                        // therefore sorts before "amy", unlike the lowercase sort
                                        // in GroupPopup.
                                        Collections.sort(results, new Comparator<UserItem>() {
                                            @Override
                                            public int compare(UserItem obj1, UserItem obj2) {
                                                return obj1.getFullname().compareTo(obj2.getFullname());
                                            }
                                        });
                                        popupAdapter.setItems(results);
                                        popupAdapter.notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Runs after the success branch as well, which repeats the
                                    // update with the same list.
                                    popupAdapter.setItems(results);
                                    popupAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Network errors are ignored and leave the popup showing its previous
                        // rows.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", "0");
                    // The typed text goes as "search", and the group comes from
                    // App.getInstance().getGroupId(), not from this fragment's groupId.
                    params.put("search", query.toString());
                    params.put("groupId", Long.toString(App.getInstance().getGroupId())); //Group Member

                    String ACCOUNT_ID = Long.toString(App.getInstance().getId());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(request_json);


        }

        @NonNull
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // Keeps the created adapter in popupAdapter so the query callbacks can give it new
            // items.
            return popupAdapter = new GroupSettingsFragment.FollowerPopup.FollowerAdapter();
        }


        /**
         * Reports one row when it has no items. onBindViewHolder returns early for that row, so it
         * stays as inflated and nothing is bound to it.
         */
        class FollowerAdapter extends RecyclerView.Adapter<GroupSettingsFragment.FollowerPopup.FollowerAdapter.FollowerViewHolder> {
            private List<UserItem> items;

            @NonNull
            @Override
            public GroupSettingsFragment.FollowerPopup.FollowerAdapter.FollowerViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(FollowerPopup.this.getContext()).inflate(R.layout.friend_tag_mention, parent, false);
                return new GroupSettingsFragment.FollowerPopup.FollowerAdapter.FollowerViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull GroupSettingsFragment.FollowerPopup.FollowerAdapter.FollowerViewHolder viewHolder, int position) {
                if (isEmpty9()) {
                    return;
                }
                final UserItem userItem = items.get(position);
                viewHolder.nameText.setText(userItem.getFullname());
                // The row layout carries a progress bar, which is hidden and reset for every bound
                // row.
                viewHolder.progressBar.setProgress(0);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setEnabled(false);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the item to the autocomplete library, which calls the
                        // onPopupItemClicked callback set up in setupFollowerSearch.
                        dispatchClick(userItem);
                    }
                });
            }

            private boolean isEmpty9() {
                return items == null || items.isEmpty();
            }

            public void setItems(List<UserItem> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                return isEmpty9() ? 1 : items.size();

            }


            /**
             * Finds the row's views once, so binding does no lookups.
             */
            public class FollowerViewHolder extends RecyclerView.ViewHolder {
                private View rootView;
                private TextView nameText;
                private TextView usernameText;
                private ProgressBar progressBar;

                public FollowerViewHolder(View v) {
                    super(v);
                    rootView = v;
                    nameText = (TextView) v.findViewById(R.id.fullname);
                    usernameText = (TextView) v.findViewById(R.id.username);
                    progressBar = (ProgressBar) v.findViewById(R.id.progressPop);

                }
            }
        }
    }

    /**
     * Renders selectedMembers as rows with a delete icon. items is the same list object as
     * selectedMembers, so removing from either one changes what this adapter shows.
     */
    public class SelectedMemberAdapter extends RecyclerView.Adapter<SelectedMemberAdapter.SelectedViewHolder> {
        ArrayList<Member> items;


        public SelectedMemberAdapter(Context context, ArrayList<Member> items) {
            super();
            this.items = items;
        }

        @NonNull
        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.daftarteman_horizontal_layout, viewGroup, false);
            return new SelectedViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
            final Member comment = items.get(position);
            holder.nameText.setText(comment.getFullname());
            // Uses the position captured at bind time. The full notifyDataSetChanged below rebinds
            // every row, so after a removal each row captures its new position. For example,
            // deleting row 0 of three makes the old row 2 capture position 1.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks every logged entry with the same id as "DELETE". After an add, a
                    // delete and another add of the same id, both logged entries become "DELETE".
                    for (int iterator = 0; iterator < changedMembers.size(); iterator++) {
                        if (changedMembers.get(iterator).getId().equals(selectedMembers.get(position).getId())) {
                            changedMembers.get(iterator).setState("DELETE");
                        }
                    }


                    // The row leaves the visible list, but its logged entry stays so the server is
                    // told about the removal.
                    selectedMembers.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows.
            return items == null ? 0 : items.size();
        }

        public class SelectedViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private ImageView deleteIcon;
            private LinearLayout container;

            public SelectedViewHolder(View v) {
                super(v);

                nameText = (TextView) v.findViewById(R.id.nama);
                deleteIcon = (ImageView) v.findViewById(R.id.delete);
                container = (LinearLayout) v.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Member suggestions. Each query posts the typed text to friends.get and replaces the
     * fragment's friends list with the response. Filtering is left to the server, so the list is
     * shown unfiltered and unsorted.
     */
    public class FriendPopup extends RecyclerViewPresenter<Member> {
        protected FriendPopup.FriendAdapter popupAdapter;

        public FriendPopup(Context context) {
            super(context);
            App.getInstance().getImageLoader();
        }

        @NonNull
        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {

            AutocompletePresenter.PopupDimensions b = new AutocompletePresenter.PopupDimensions();
            b.width = 600;
            b.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return b;
        }

        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            // Same stale-response guard as FollowerPopup: only the reply to the latest query is
            // used.
            final int seq = ++searchSeq;

            ApiRequest request_json = new ApiRequest(com.android.volley.Request.Method.POST, "https://service.example/api/v2/method/friends.get", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (seq != searchSeq) return;

                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {
                                        JSONArray jsonArray = response.getJSONArray("items");
                                        // Cleared only after a reply with "error" false, so a
                                        // reply with an error keeps the earlier friends list for
                                        // both the popup and the click lookup.
                                        friends.clear();
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject item = (JSONObject) jsonArray.get(i);
                                                // Missing keys become "", so a friend without a
                                                // username shows as "@".
                                                String friendUserId = "";
                                                String friendUserFullname = "";
                                                String friendUserUsername = "";

                                                if (item.has("friendUserId")) {
                                                    friendUserId = item.getString("friendUserId");
                                                }
                                                if (item.has("friendUserFullname")) {
                                                    friendUserFullname = item.getString("friendUserFullname");
                                                }
                                                if (item.has("friendUserUsername")) {
                                                    friendUserUsername = item.getString("friendUserUsername");
                                                }

                                                // Built with state "ADD", although the click handler
                                                // makes its own new Member from this record.
                                                Member friendData = new Member(friendUserId, friendUserFullname, friendUserUsername, "ADD");
                                                friends.add(friendData);
                                            }
                                        }
                                        // The adapter is given the shared friends list itself, not
                                        // a copy, so the popup and the name lookup always see the
                                        // same entries.
                                        popupAdapter.setItems(friends);
                                        popupAdapter.notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    popupAdapter.setItems(friends);
                                    popupAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // profileId is the caller's own id, so the request lists the caller's friends.
                    // "search" carries the typed text.
                    params.put("profileId", Long.toString(App.getInstance().getId()));
                    params.put("itemId", Long.toString(0L));
                    params.put("language", App.getInstance().getLanguage());
                    params.put("search", query.toString());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(request_json);


        }

        @NonNull
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            popupAdapter = new GroupSettingsFragment.FriendPopup.FriendAdapter();
            return popupAdapter;
        }

        class FriendAdapter extends RecyclerView.Adapter<GroupSettingsFragment.FriendPopup.FriendAdapter.FriendViewHolder> {
            private List<Member> items;

            @NonNull
            @Override
            public GroupSettingsFragment.FriendPopup.FriendAdapter.FriendViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
                // The inflated row has photo, icon and friend-count views that onBindViewHolder
                // hides.
                View view = LayoutInflater.from(FriendPopup.this.getContext()).inflate(R.layout.community_tag_mention, parent, false);
                return new GroupSettingsFragment.FriendPopup.FriendAdapter.FriendViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull GroupSettingsFragment.FriendPopup.FriendAdapter.FriendViewHolder viewHolder, int position) {
                if (isEmpty7()) {
                    return;
                }
                final Member group = items.get(position);
                viewHolder.fullnameText.setText(group.getFullname());
                // The username is shown with an "@" prefix.
                viewHolder.usernameText.setText("@" + group.getUsername().toString());
                viewHolder.friendsText.setVisibility(View.GONE);
                viewHolder.progressBar.setProgress(0);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setEnabled(false);
                viewHolder.photoView.setVisibility(View.GONE);
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchClick(group);
                    }
                });
            }

            private boolean isEmpty7() {
                return items == null || items.isEmpty();
            }

            public void setItems(List<Member> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // Same placeholder rule as FollowerAdapter: one empty, unbound row when there are
                // no items.
                return isEmpty7() ? 1 : items.size();

            }


            public class FriendViewHolder extends RecyclerView.ViewHolder {


                private View rootView;
                private TextView fullnameText;
                private TextView usernameText;
                private TextView friendsText;
                private ProgressBar progressBar;
                private final CircularImageView photoView;
                private final CircularImageView iconView;


                public FriendViewHolder(View v) {
                    super(v);
                    rootView = v;
                    fullnameText = (TextView) v.findViewById(R.id.fullname);
                    usernameText = (TextView) v.findViewById(R.id.username);
                    friendsText = (TextView) v.findViewById(R.id.friends);
                    progressBar = (ProgressBar) v.findViewById(R.id.progressPop);
                    photoView = (CircularImageView) v.findViewById(R.id.itemAuthorPhoto);
                    iconView = (CircularImageView) v.findViewById(R.id.itemAuthorIcon);
                }
            }
        }
    }

    /**
     * Parent community suggestions. Each query posts the typed text as "query" to
     * group.getMyGroups, keeps names containing it (ignoring case), builds each UserAccount from
     * the whole item object and sorts by name.
     */
    public class GroupPopup extends RecyclerViewPresenter<UserAccount> {
        protected GroupPopup.GroupAdapter popupAdapter;

        public GroupPopup(Context context) {
            super(context);
        }

        @NonNull
        @Override
        protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
            AutocompletePresenter.PopupDimensions b = new AutocompletePresenter.PopupDimensions();
            b.width = 600;
            b.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return b;
        }

        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            // Same stale-response guard as the other two popups.
            final int seq = ++searchSeq;

            final List<UserAccount> results = new ArrayList<>();
            String urlBase = "https://service.example/api/v2/method/group.getMyGroups";
            ApiRequest request_json = new ApiRequest(com.android.volley.Request.Method.POST, urlBase, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (seq != searchSeq) return;

                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {

                                        results.clear();
                                        JSONArray arr = response.getJSONArray("items");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = (JSONObject) arr.get(i);
                                            long userId = 0;
                                            if (obj.has("id")) {
                                                userId = obj.getLong("id");
                                            }
                                            String fullname = "";
                                            if (obj.has("fullname")) {
                                                fullname = obj.getString("fullname");
                                            }
                                            if (fullname.toLowerCase().contains(query.toString().toLowerCase())) {
                                                // The whole JSON item is given to UserAccount. The
                                                // account id later read by setupGroupSearch's click
                                                // handler comes from that object.
                                                UserAccount user = new UserAccount(obj);
                                                results.add(user);
                                            }

                                        }
                                        Collections.sort(results, new Comparator<UserAccount>() {
                                            @Override
                                            public int compare(UserAccount obj1, UserAccount obj2) {
                                                // Compares lowercased names, so "amy" sorts before
                                                // "Zed".
                                                return (obj1.getFullname().toLowerCase()).compareTo(obj2.getFullname().toLowerCase());
                                            }
                                        });
                                        popupAdapter.setItems(results);
                                        popupAdapter.notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // As in FollowerPopup, a reply with an error or a parse
                                    // failure still replaces the rows with what was collected,
                                    // possibly nothing.
                                    popupAdapter.setItems(results);
                                    popupAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", "0");
                    // This endpoint takes the text as "query", not "search" as the other two do.
                    params.put("query", query.toString());


                    String ACCOUNT_ID = Long.toString(App.getInstance().getId());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(request_json);


        }

        @NonNull
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // Stores the adapter so the query callbacks can reach it.
            return popupAdapter = new GroupSettingsFragment.GroupPopup.GroupAdapter();
        }


        /**
         * Reuses the follower row layout and shows only the group's full name.
         */
        class GroupAdapter extends RecyclerView.Adapter<GroupSettingsFragment.GroupPopup.GroupAdapter.GroupViewHolder> {
            private List<UserAccount> items;

            @NonNull
            @Override
            public GroupSettingsFragment.GroupPopup.GroupAdapter.GroupViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(GroupSettingsFragment.GroupPopup.this.getContext()).inflate(R.layout.friend_tag_mention, parent, false);
                return new GroupSettingsFragment.GroupPopup.GroupAdapter.GroupViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull GroupSettingsFragment.GroupPopup.GroupAdapter.GroupViewHolder viewHolder, int position) {
                if (isEmpty8()) {
                    return;
                }
                final UserAccount userItem = items.get(position);
                viewHolder.nameText.setText(userItem.getFullname());
                viewHolder.progressBar.setProgress(0);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setEnabled(false);
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchClick(userItem);
                    }
                });
            }

            private boolean isEmpty8() {
                return items == null || items.isEmpty();
            }

            public void setItems(List<UserAccount> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // One empty, unbound row when there are no items.
                return isEmpty8() ? 1 : items.size();

            }


            public class GroupViewHolder extends RecyclerView.ViewHolder {
                private View rootView;
                private TextView nameText;
                private TextView usernameText;
                private ProgressBar progressBar;

                public GroupViewHolder(View v) {
                    super(v);
                    rootView = v;
                    nameText = (TextView) v.findViewById(R.id.fullname);
                    usernameText = (TextView) v.findViewById(R.id.username);
                    progressBar = (ProgressBar) v.findViewById(R.id.progressPop);

                }
            }
        }

    }

    /**
     * A selected or logged member. userId is kept as a string and sent that way. state is "ADD"
     * when created and "DELETE" after a removal, and goes to the server unchanged in the
     * "anggota_id" array.
     */
    private class Member {
        private String userId;
        private String fullname;
        private String username;
        private String state;

        public Member(String userId, String fullname, String username, String state) {
            this.userId = userId;
            this.fullname = fullname;
            this.username = username;
            this.state = state;
        }

        public String getId() {
            return userId;
        }

        public String getFullname() {
            return fullname;
        }

        public String getState() {
            return state;
        }

        public String getUsername() {
            return username;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * An author suggestion: the follower's id as a string and the full name that is shown and
     * matched.
     */
    public class UserItem {
        private String userId;
        private String fullname;

        public UserItem(String userId, String fullname) {
            this.userId = userId;
            this.fullname = fullname;
        }

        public String getFullname() {
            return fullname;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Stops at the first failure, so only one error shows at a time. The order is: empty name,
     * empty username, name shorter than 2. For example, name "A" with username "x" passes both
     * empty checks and fails on length. Nothing is trimmed, so a name of two spaces passes.
     */
    public Boolean validateInput() {
        groupName = fullNameField.getText().toString();
        if (0 == groupName.length()) {
            fullNameField.setError(getString(R.string.error_field_empty));
            return false;
        }
        if (0 == usernameField.getText().toString().length()) {
            usernameField.setError(getString(R.string.error_field_empty));
            return false;
        }
        if (groupName.length() < 2) {
            fullNameField.setError(getString(R.string.error_small_fullname));
            return false;
        }
        fullNameField.setError(null);
        return true;
    }

    /**
     * Builds a new picker on every tap, replacing the previous one. The crop is square. The
     * callback only previews the chosen image; the upload starts in onActivityResult, which must
     * forward results to this same picker.
     */
    public void pickImage() {
        imagePicker = new ImagePicker(getActivity(), null, imageUri -> {
            photoCircle.setImageURI(imageUri);
            photoRectangle.setVisibility(View.GONE);
        });
        imagePicker.setWithImageCrop(1, 1);
        imagePicker.choosePicture(true);
    }

    /**
     * Fetches the group with the id held in App. When its low-resolution photo URL contains
     * "http", the image is loaded into photoCircle with the default drawable shown while loading
     * and on failure, and the placeholder is hidden. Otherwise the placeholder is shown. Parse and
     * network errors leave the photo as it was.
     */
    public void loadProfilePhoto() {
        ApiRequest request_json = new ApiRequest(com.android.volley.Request.Method.POST, "https://service.example/api/v2/method/group.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {


                            if (!response.getBoolean("error")) {
                                UserAccount user = new UserAccount(response);
                                if (user.getLowPhotoUrl() != null && user.getLowPhotoUrl().toLowerCase().contains("http")) {
                                    App.getInstance().getImageLoader().get(user.getLowPhotoUrl(), ImageLoader.getImageListener(photoCircle, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
                                    photoRectangle.setVisibility(View.GONE);
                                } else {
                                    photoRectangle.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request_json);
    }


    /**
     * Both errors are cleared first so a stale message from an earlier attempt does not remain.
     * Only after validation passes are the widgets copied into fields. saveSettings reads those
     * fields, so it must follow this copy.
     */
    public void onSaveClicked() {
        fullNameField.setError(null);
        usernameField.setError(null);
        if (validateInput()) {


            username = usernameField.getText().toString();
            groupName = fullNameField.getText().toString();
            website = websiteField.getText().toString();
            location = locationField.getText().toString();
            description = descriptionField.getText().toString();
            category = categorySpinner.getSelectedItemPosition();


            // This field value goes into the result intent. saveSettings works out the value it
            // sends separately, so they can differ. For example, with both the private box and the
            // show-map box ticked, the server receives 0 and the result carries 1.
            if (showMapCheck.isChecked()) {
                showMap = 1;
            } else {
                showMap = 0;
            }

            // Three-way code: everyone 1, approval 2, and anything else, which is the admin-only
            // radio, 0. The same mapping is reversed in onCreateView.
            if (allowPostsRadio.isChecked()) {
                allowPosts = 1;
            } else if (approvalRadio.isChecked()) {
                allowPosts = 2;
            } else {
                allowPosts = 0;
            }
            if (allowCommentsCheck.isChecked()) {
                allowComments = 1;
            } else {
                allowComments = 0;
            }
            // Taken from the privateCheck box and only placed in the result intent. The server's
            // "is_private" comes from the privacy radios through getPrivacyValue.
            if (privateCheck.isChecked()) {
                isPrivate = 1;
            } else {
                isPrivate = 0;
            }
            saveSettings();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so calling it twice, as the finally blocks and
     * onDestroyView can, does no harm.
     */
    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces any earlier dialog without dismissing it. Called again in onCreateView so the
     * dialog belongs to the current activity. It cannot be cancelled, so Back cannot hide it
     * during a request.
     */
    protected void createProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Packs the member log into a JSON array of {userId, posisi "0", state}, in the order the
     * changes were made. For example, adding id 7 and then removing it gives one entry with state
     * "DELETE". It then fixes the show-map value, marks loading, shows progress and queues the
     * request.
     */
    public void saveSettings() {
        JSONObject objMainAnggota;
        JSONArray jsonArray = new JSONArray();
        for (int a = 0; a < changedMembers.size(); a++) {
            objMainAnggota = new JSONObject();
            try {
                objMainAnggota.put("userId", String.valueOf(changedMembers.get(a).getId()));
                objMainAnggota.put("posisi", "0");
                objMainAnggota.put("state", changedMembers.get(a).getState());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(objMainAnggota);
        }

        // A local copy that hides the showMap field, so the field read for the result intent is
        // not changed here.
        int showMap = 1;

        if (showMapCheck.isChecked()) {
            showMap = 1;
        } else {
            showMap = 0;
        }

        // a private group never shows the map
        if (privateCheck.isChecked()) {
            showMap = 0;
        }

        loading = true;
        showProgress();
        // Copied into a final variable so the anonymous request class can read it.
        final int finalShowMap = showMap;

        ApiRequest request_json = new ApiRequest(com.android.volley.Request.Method.POST, "https://service.example/api/v2/method/group.saveSettings", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without an "error" key changes nothing apart from the
                            // finally block. "error" true shows a toast. "error" false reads
                            // "error_code": 1 and 2 flag the username, 3 shows the server's text
                            // on the parent field, and any other code counts as success. A missing
                            // "error_code" throws and ends in the catch, so the screen stays open.
                            if (response.has("error")) {
                                if (!response.getBoolean("error")) {
                                    if (response.getString("error_code").equals("1")) {
                                        usernameField.setError(getString(R.string.error_login_taken));
                                        usernameField.requestFocus();
                                    } else if (response.getString("error_code").equals("2")) {
                                        usernameField.setError(getString(R.string.error_wrong_format));
                                        usernameField.requestFocus();
                                    } else if (response.getString("error_code").equals("3")) {
                                        parentCommunityField.setError(response.getString("error_description"));
                                    } else {
                                        if (!response.getBoolean("error")) {
                                            // Returns the saved values under the same keys
                                            // onCreate reads, so the caller can reopen this screen
                                            // with them.
                                            Intent result = new Intent();
                                            result.putExtra("username", username);
                                            result.putExtra("group_name", groupName);
                                            result.putExtra("group_location", location);
                                            result.putExtra("group_site", website);
                                            result.putExtra("group_desc", description);
                                            result.putExtra("group_category", category);
                                            result.putExtra("group_allow_posts", allowPosts);
                                            result.putExtra("group_allow_comments", allowComments);
                                            result.putExtra("group_private", isPrivate);
                                            result.putExtra("year", year);
                                            result.putExtra("month", month);
                                            result.putExtra("day", day);
                                            // The field value from onSaveClicked, not the
                                            // finalShowMap that was sent.
                                            result.putExtra("show_map", GroupSettingsFragment.this.showMap);
                                            result.putExtra("author", authorId);
                                            result.putExtra("nama_author", authorName);
                                            result.putExtra("url_photo", photoUrl);
                                            getActivity().setResult(Activity.RESULT_OK, result);
                                            // Closing the activity ends the screen. Only a reply
                                            // reaching this branch does so.
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Error update BE", Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every reply, including parse failures, so the progress
                            // dialog never stays up after a response.
                            loading = false;
                            dismissProgress();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only ends the loading state. The form stays open and
                        // keeps its values.
                        loading = false;
                        dismissProgress();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the fields are read at
                // send time, after onSaveClicked has set them.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("group_id", Long.toString(groupId));
                params.put("group_name", groupName);
                params.put("username", username);
                params.put("group_location", location);
                params.put("group_site", website);
                params.put("group_desc", description);
                params.put("group_category", Integer.toString(category));
                params.put("group_allow_posts", Integer.toString(allowPosts));
                params.put("group_allow_comments", Integer.toString(allowComments));
                // The radio-derived code 0 to 4, not the isPrivate field.
                params.put("is_private", Integer.toString(getPrivacyValue()));
                params.put("year", Integer.toString(year));
                // The 0-based month from the date picker, not the displayed month.
                params.put("month", Integer.toString(month));
                params.put("day", Integer.toString(day));
                params.put("lat", latitude);
                params.put("lng", longitude);
                params.put("show_map", String.valueOf(finalShowMap));
                params.put("imgUrl", photoUrl);
                // the member changes built above are sent as a JSON array
                params.put("anggota_id", jsonArray.toString());
                jsonArray.toString();
                // Only an author picked in this view is sent, because onCreateView blanks
                // authorId.
                if (!authorId.equals("")) {
                    params.put("author", authorId);
                }
                // Sent whenever the field has text, even when no group was picked in the popup. In
                // that case it carries the intent's id, which is 0 if that extra was absent.
                if (!parentCommunityField.getText().toString().isEmpty()) {
                    params.put("parentGroupId", Long.toString(parentCommunityId));
                    String parentInfo = "ii " + Long.toString(parentCommunityId);
                }

                params.toString();
                return params;
            }
        };


        App.getInstance().addToRequestQueue(request_json);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to the picker before the upload check, so the picker has its file
        // ready when imagePicker.getImageFile() is called below.
        if (imagePicker != null) {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }
        // Request code 203 with RESULT_OK starts the upload of the picked file. Any failure here
        // is reported to the user with a toast.
        if (requestCode == 203) {
            // uploadPhoto catches its own exceptions and returns false, and that result is not
            // read. The toast below therefore covers only exceptions thrown before it is called,
            // such as getImageFile failing, or a null picker when no image was picked in this
            // instance.
            if (resultCode == Activity.RESULT_OK) {
                File image;
                try {
                    image = imagePicker.getImageFile();
                    boolean result = uploadPhoto("https://service.example/api/v2/method/group.uploadPhoto", image, 0);
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(getActivity(), "Gagal mengunggah foto", Toast.LENGTH_LONG).show();
                }
            }


        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Runs once per retained instance, while onCreateView can run many times. All starting values
     * come from the hosting activity's intent. Missing string extras become null, missing numbers
     * become 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the app-wide App object which fragment is current.
        App.getInstance().setCurrentFragment(GroupSettingsFragment.class);
        setRetainInstance(true);
        setHasOptionsMenu(false);
        createProgress();

        Intent intent = getActivity().getIntent();
        groupId = intent.getLongExtra("group_id", 0L);
        groupName = intent.getStringExtra("group_name");
        username = intent.getStringExtra("username");
        location = intent.getStringExtra("group_location");
        website = intent.getStringExtra("group_site");
        description = intent.getStringExtra("group_desc");
        category = intent.getIntExtra("group_category", 0);
        allowPosts = intent.getIntExtra("group_allow_posts", 0);
        allowComments = intent.getIntExtra("group_allow_comments", 0);
        isPrivate = intent.getIntExtra("group_private", 0);
        showMap = intent.getIntExtra("show_map", 0);
        parentCommunityId = intent.getLongExtra("parentCommunityId", 0);
        parentCommunityName = intent.getStringExtra("parentCommunityName");

        year = intent.getIntExtra("year", 0);
        month = intent.getIntExtra("month", 0);
        day = intent.getIntExtra("day", 0);
        authorId = intent.getStringExtra("author");
        authorName = intent.getStringExtra("nama_author");
        // The presence check keeps photoUrl non-null, because it is always sent as "imgUrl".
        photoUrl = intent.hasExtra("url_photo") ? intent.getStringExtra("url_photo") : "";

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Fills the form from the fields and wires the widgets. The order matters: fields must be
     * found before the search setups attach to them, and the initial radio states must be set
     * before the privacy listener is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_group_settings, container, false);
        getActivity().setTitle("Ubah Komunitas");
        // A new dialog for the new view. If a save or upload is still running, the next lines show
        // it again.
        createProgress();
        if (loading) {
            showProgress();
        }
        new LoadingDialog(getActivity());
        locationLayout = (LinearLayout)rootView.findViewById(R.id.layoutPickLocation);
        locationLabel = (TextView)rootView.findViewById(R.id.label_lokasimap);
        fullNameField = (EditText) rootView.findViewById(R.id.groupFullname);
        usernameField = (EditText) rootView.findViewById(R.id.username);
        locationField = (EditText) rootView.findViewById(R.id.groupLocation);
        websiteField = (EditText) rootView.findViewById(R.id.groupWebsite);
        descriptionField = (EditText) rootView.findViewById(R.id.groupDesc);
        privacyGroup = (RadioGroup) rootView.findViewById(R.id.rgPrivasi);

        foundedDateField = (EditText) rootView.findViewById(R.id.groupFounded);

        authorField = (EditText) rootView.findViewById(R.id.author);
        authorField.setText(authorName);
        // only the author may change the author; the intent keeps the group's author when this
        // retained fragment builds its view again after authorId was blanked below
        String groupAuthorId = getActivity().getIntent().getStringExtra("author");
        // Long.valueOf parses the extra, and the primitive id is compared with the unboxed value.
        // For example, with own id 42, an extra of "42" keeps the field editable and "17" disables
        // it. A non-numeric extra throws here.
        if(groupAuthorId == null || groupAuthorId.isEmpty() || App.getInstance().getId()!=Long.valueOf(groupAuthorId)){
            authorField.setEnabled(false);
        }

        // Only a pick in the author popup sets it again, so a save without a pick leaves "author"
        // out of the request.
        authorId = "";
        createButton = (Button) rootView.findViewById(R.id.groupCreate);

        photoCircle = (CircularImageView) rootView.findViewById(R.id.photoCircle);
        photoRectangle = (ImageView) rootView.findViewById(R.id.photoRetangle);
        addPhotoLayout = (RelativeLayout) rootView.findViewById(R.id.addphoto);


        addPhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without storage permission, a tap only requests it with request code 2; both
                // branches make the same request. pickImage runs only when the permission is
                // already held at the time of the tap.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    pickImage();
                }

            }
        });


        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        foundedDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens at the stored date, with the 0-based month the picker expects. Dates after
                // today cannot be chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        showMapCheck = (CheckBox) rootView.findViewById(R.id.groupAllowShowMap);
        allowPostsRadio = (RadioButton) rootView.findViewById(R.id.groupAllowPosts);
        adminOnlyRadio = (RadioButton) rootView.findViewById(R.id.hanyaadmin);
        approvalRadio = (RadioButton) rootView.findViewById(R.id.groupharusdisetujui);
        allowCommentsCheck = (CheckBox) rootView.findViewById(R.id.groupAllowComments);
        privateCheck = (CheckBox) rootView.findViewById(R.id.groupIsPrivate);
        privacyGroup = (RadioGroup) rootView.findViewById(R.id.rgPrivasi);
        publicRadio = (RadioButton) rootView.findViewById(R.id.rbPublic);
        privateRadio = (RadioButton) rootView.findViewById(R.id.rbPrivate);
        hideJoinRadio = (RadioButton) rootView.findViewById(R.id.rbHideJoinButton);
        hideTimelineRadio = (RadioButton) rootView.findViewById(R.id.rbHideTimeline);
        searchOnlyRadio = (RadioButton) rootView.findViewById(R.id.rbShowInSearchOnly);

        categorySpinner = (Spinner) rootView.findViewById(R.id.groupCategory);
        parentCommunityField = (EditText) rootView.findViewById(R.id.edParentCommunity);
        // A group that already has a parent cannot change it here. The field still shows the name,
        // so saving resends the intent's parentCommunityId.
        if(parentCommunityId>0){
            parentCommunityField.setEnabled(false);
        }


        // The order of the adds below sets each category's code. Inserting an entry in the middle
        // would shift the codes of all entries after it.
        ArrayAdapter<CharSequence> CategoryAdapter = new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_spinner_item, android.R.id.text1);
        CategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(CategoryAdapter);

        CategoryAdapter.add(getString(R.string.group_category_1));
        CategoryAdapter.add(getString(R.string.group_category_2));
        CategoryAdapter.add(getString(R.string.group_category_3));
        CategoryAdapter.add(getString(R.string.group_category_4));
        CategoryAdapter.add(getString(R.string.group_category_5));
        CategoryAdapter.add(getString(R.string.group_category_6));
        CategoryAdapter.add(getString(R.string.group_category_7));
        CategoryAdapter.add(getString(R.string.group_category_8));
        CategoryAdapter.add(getString(R.string.group_category_9));
        CategoryAdapter.add(getString(R.string.group_category_10));
        CategoryAdapter.add(getString(R.string.group_category_11));
        CategoryAdapter.add(getString(R.string.group_category_12));
        CategoryAdapter.add(getString(R.string.group_category_13));
        CategoryAdapter.add(getString(R.string.group_category_14));
        CategoryAdapter.add(getString(R.string.group_category_15));
        CategoryAdapter.add(getString(R.string.group_category_16));
        CategoryAdapter.add(getString(R.string.group_category_17));
        CategoryAdapter.add(getString(R.string.group_category_18));
        CategoryAdapter.add(getString(R.string.group_category_19));
        CategoryAdapter.add(getString(R.string.group_category_20));
        CategoryAdapter.add(getString(R.string.group_category_21));
        CategoryAdapter.add(getString(R.string.group_category_22));
        CategoryAdapter.add(getString(R.string.group_category_23));
        CategoryAdapter.add(getString(R.string.group_category_24));
        CategoryAdapter.add(getString(R.string.group_category_25));
        CategoryAdapter.add(getString(R.string.group_category_26));
        CategoryAdapter.add(getString(R.string.group_category_27));
        CategoryAdapter.add(getString(R.string.group_category_28));
        CategoryAdapter.add(getString(R.string.group_category_29));
        CategoryAdapter.add(getString(R.string.group_category_30));
        CategoryAdapter.add(getString(R.string.group_category_31));
        CategoryAdapter.add(getString(R.string.group_category_32));
        CategoryAdapter.add(getString(R.string.group_category_33));
        CategoryAdapter.add(getString(R.string.group_category_34));
        CategoryAdapter.add(getString(R.string.group_category_35));
        CategoryAdapter.add(getString(R.string.group_category_36));
        CategoryAdapter.add(getString(R.string.group_category_37));
        CategoryAdapter.add(getString(R.string.group_category_38));
        CategoryAdapter.add(getString(R.string.group_category_39));
        CategoryAdapter.add(getString(R.string.group_category_40));
        CategoryAdapter.add(getString(R.string.group_category_41));
        CategoryAdapter.add(getString(R.string.group_category_42));


        CategoryAdapter.notifyDataSetChanged();
        // Selects the stored category code as a position in the list just filled.
        categorySpinner.setSelection(category);


        // Sets the widgets from the stored codes, reversing the mapping in onSaveClicked. An
        // allowPosts value other than 1 or 2 selects admin only.
        if (showMap == 1) {
            showMapCheck.setChecked(true);
        } else {
            showMapCheck.setChecked(false);
        }
        if (allowPosts == 1) {
            allowPostsRadio.setChecked(true);
        } else if (allowPosts == 2) {
            approvalRadio.setChecked(true);
        } else {
            adminOnlyRadio.setChecked(true);
        }
        if (allowComments == 1) {
            allowCommentsCheck.setChecked(true);
        } else {
            allowCommentsCheck.setChecked(false);
        }
        // Values outside 0 to 4 check no radio, and a save then sends 0 unless the user picks one.
        switch (isPrivate) {
            case 0:
                publicRadio.setChecked(true);
                break;
            case 1:
                privateRadio.setChecked(true);
                break;
            case 2:
                hideJoinRadio.setChecked(true);
                break;
            case 3:
                hideTimelineRadio.setChecked(true);
                break;
            case 4:
                searchOnlyRadio.setChecked(true);
                break;
        }
        // Attached after the initial checks above, so loading a private group does not lock or
        // untick the show-map box.
        privacyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                onPrivacyChanged(checkedId);
            }
        });


        int nonZeroIndexMonth = month + 1;
        fullNameField.setText(groupName);
        usernameField.setText(username);
        locationField.setText(location);
        websiteField.setText(website);
        descriptionField.setText(description);
        parentCommunityField.setText(parentCommunityName);
        // Shows the month plus 1, matching the picker callback's format.
        foundedDateField.setText(day + "/" + nonZeroIndexMonth + "/" + year);
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with startActivity, not for a result, so nothing from the map screen
                // comes back through onActivityResult.
                Intent data_intent = new Intent(getActivity(), GetLocationMapsActivity.class);
                data_intent.putExtra("from", "ubah");
                startActivity(data_intent);
            }

        });

        // authorField was found earlier in this method, so the author popup can be attached before
        // the member views are found.
        setupFollowerSearch();
        memberSearchField = (EditText) rootView.findViewById(R.id.edAnggota);
        memberRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerHorizontal);
        // The selected members list scrolls vertically.
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        memberRecycler.setLayoutManager(horizontalLayoutManagaer);
        memberRecycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given selectedMembers itself, which is why the member popup and delete
        // handler only need to notify it.
        selectedAdapter = new SelectedMemberAdapter(getActivity(), selectedMembers);
        memberRecycler.setAdapter(selectedAdapter);
        // Must come after selectedAdapter is created, because its click handler notifies that
        // adapter.
        setupMemberSearch();

        toggleButton = (LinearLayout) rootView.findViewById(R.id.btnShowHide);
        expandableLayout = (LinearLayout) rootView.findViewById(R.id.containShowHide);
        // The collapsible section starts hidden, with the down arrow, each time the view is built.
        expandableLayout.setVisibility(View.GONE);
        arrowImage = (ImageView) rootView.findViewById(R.id.imgArrow);
        arrowImage.setImageResource(R.drawable.ic_arrow_down);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    expandableLayout.setVisibility(View.GONE);
                    expanded = false;
                    arrowImage.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    expandableLayout.setVisibility(View.VISIBLE);
                    expanded = true;
                    arrowImage.setImageResource(R.drawable.ic_arrow_up);

                }
            }
        });
        // Must follow the lookup of parentCommunityField, which it attaches to.
        setupGroupSearch();


        return rootView;


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog before the view goes away. loading is left unchanged, so a rebuilt
        // view shows a new dialog for a request still running.
        dismissProgress();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the photo from the server each time the fragment starts, so an upload made
        // elsewhere shows up.
        loadProfilePhoto();
    }

    /**
     * Skips a dialog that is already showing, so overlapping requests do not stack dialogs.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Sends the file as multipart field "uploaded_file" with the caller's id, token and the App
     * group id, to the URL passed through App.serverUrl. Returns true once the call is queued and
     * false if building it throws. The callbacks run later on an OkHttp thread, not on the main
     * thread.
     */
    public Boolean uploadPhoto(String url, File file, int album) {
        loading = true;
        showProgress();
        OkHttpClient httpClient = new OkHttpClient();
        try {
            RequestBody body = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("uploaded_file", file.getName(),
                            RequestBody.create(MediaType.parse("text/csv"), file))
                    .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                    .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                    .addFormDataPart("groupId", Long.toString(App.getInstance().getGroupId()))
                    .build();
            Request request = new Request.Builder()
                    .url(App.serverUrl(url))
                    .post(body)
                    .build();

            // asynchronous upload
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // Reads the whole body as text before parsing.
                    String result = response.body().string();
                    try {
                        JSONObject json = new JSONObject(result);
                        if (!json.getBoolean("error")) {
                            // Only a reply with "error" false changes photoUrl, and the new URL
                            // reaches the server only through "imgUrl" on the next save.
                            photoUrl = json.getString("normalPhotoUrl");
                        }
                    } catch (Throwable e) {
                    } finally {
                        loading = false;
                        dismissProgress();
                        // Reloads the photo whatever the reply was, so the image matches the
                        // server.
                        loadProfilePhoto();
                    }
                }

                @Override
                public void onFailure(Request request, IOException exception) {
                    // A failed upload only ends the loading state. photoUrl keeps its previous
                    // value.
                    loading = false;
                    dismissProgress();
                    request.toString();
                }
            });
            return true;
        } catch (Exception e) {
            // Exceptions raised while building the request, such as an unreadable file, end the
            // loading state here and produce false.
            loading = false;
            dismissProgress();
            return false;
        }
    }
}
