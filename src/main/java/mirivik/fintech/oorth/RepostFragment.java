/*
 * Lets the user write a repost of an existing post, or edit one of their own, with an optional
 * image, emoji, @friend suggestions and an optional target community, then sends it to the server.
 * onCreate reads the launching intent (rePostId, username, isShareCommunity, position, itemId)
 * and, when itemId is positive, loads the existing post text. onCreateView builds the views, the
 * emoji panel, both suggestion popups and a link preview of the reposted post. A send, from the
 * send icon or the action_post menu item, trims the text and uploads the picked image through
 * OkHttp when imagePath is set, then calls editItem when itemId is positive or createItem
 * otherwise, both over the app's Volley queue. Success returns RESULT_OK with the row position and
 * closes the activity, while the error handlers reset isPosting and dismiss the progress dialog.
 * The fields postText, postImg, groupId, imagePath, itemId and isPosting are shared between the UI
 * handlers and these asynchronous callbacks.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import com.myhexaville.smartimagepicker.ImagePicker;

import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.Group;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The instance is retained (setRetainInstance in onCreate), so onCreate runs once while
 * onCreateView can run again; plain fields such as imagePath, itemId, groupId and isPosting keep
 * their values across view recreation, but every view reference and the progress dialog are
 * rebuilt in onCreateView.
 */
public class RepostFragment extends Fragment implements Refreshable {
    /**
     * Holds the content URI returned by the gallery pick (request code 3); its image is copied
     * into the AppPhotos folder before it is previewed.
     */
    private Uri selectedUri;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT in launchCamera, so the camera writes the
     * photo straight to AppPhotos/post.jpg.
     */
    private Uri captureUri;
    /**
     * A non-empty value means an image is attached: the send paths then upload before posting, and
     * tapping the image slot offers removal instead of opening the picker. The remove dialog sets
     * it back to the empty string, and onCreateView reloads the preview from it after recreation.
     */
    private String imagePath = "";
    /**
     * Read from the intent extra of the same name; it decides whether the community field is
     * shown, and with it whether a groupId can be chosen at all.
     */
    private boolean isShareCommunity;
    ImageView choicePostImg, emojiBtn;

    EmojiconEditText postEdit;
    private ImageView sendButton;

    /**
     * Set when a send starts and cleared by finishWithResult or when a send fails. onCreateView
     * reads it to show the progress dialog again, because the instance is retained across view
     * recreation.
     */
    private Boolean isPosting = false;
    /**
     * Bound to the activity it was built with, so initProgressDialog runs again in each
     * onCreateView; it is non-cancelable, so the user cannot dismiss it while a send is in
     * progress.
     */
    private ProgressDialog progressDialog;

    /**
     * Only visible when isShareCommunity is true. An empty field at send time forces groupId to 0.
     */
    private EditText communityInput;

    /**
     * The link preview views are assigned in onCreateView before fetchLinkPreview runs, because
     * its response listener writes into them directly.
     */
    public LinearLayout linkContainer;
    public ImageView linkImage;
    public TextView linkTitle;
    public TextView linkDescription;
    public TextView linkDomain;
    /**
     * Created on an image-slot tap when no image is attached. The upload sends
     * imagePicker.getImageFile(), not the file named by imagePath, and onActivityResult and
     * onRequestPermissionsResult forward every result to this object.
     */
    private ImagePicker imagePicker;

    EmojiconsPopup emojiPopup;

    /**
     * itemId comes from the intent and may be replaced by the item.get response; a value above 0
     * makes a send edit that post instead of creating a new one. groupId is set when a community
     * suggestion is clicked and is sent by createItem.
     */
    private long itemId, groupId;

    /**
     * postText is filled from the editor at send time and postImg from the upload response;
     * createItem sends all seven strings as form parameters.
     */
    String postText = "", postImg = "", postArea = "", postCountry = "", postCity = "", postLat = "", postLng = "";
    private int postMode = 0;
    /**
     * Read from the intent extra "rePostId" (0 when absent); createItem sends it and onCreateView
     * puts it into the preview link.
     */
    private long rePostId;
    /**
     * Copied from the intent and returned unchanged in the result intent by finishWithResult, so
     * the caller can tell which of its rows the post belongs to.
     */
    private int position;
    /**
     * Shared image loader from App, used by fetchLinkPreview to fill linkImage.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Last Post parsed by loadItem; its text is what postEdit shows in edit mode.
     */
    private Post item;


    /**
     * Built in onCreateView from username and rePostId; tapping the preview opens this address in
     * WebViewActivity.
     */
    private String linkUrl = "";
    /**
     * Set only when the intent carries a "username" extra; a non-empty value is what enables the
     * link preview.
     */
    private String username = "";


    /**
     * Row type for the friend popup: the popup sorts rows by getFullName, and the click callback
     * inserts getUsername into the post text.
     */
    public class FriendMention {
        private String fullName, username;

        public FriendMention(String id, String username, String fullName) {
            this.fullName=fullName;
            this.username=username;
        }
        public String getFullName() {
            return fullName;
        }
        public String getUsername() {
            return username;
        }
    }

    public class FriendMentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<FriendMention> {
        protected FriendAdapter adapter;

        public FriendMentionPopup(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            // A new dimensions object is returned on each call, with a fixed width and a height
            // that wraps the list.
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions builder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            // Field width of the popup builder is set to 600 and field height is set to WRAP_CONTENT.
            builder.width = 600;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        /**
         * Every call builds and enqueues a new request; responses are not matched to the query
         * that started them, so a slower older response can overwrite the rows of a newer one.
         */
        @Override
        protected void onQuery(final CharSequence query) {
            // A fresh list per query, captured by the listener, so one response never appends to
            // another response's rows.
            final List<FriendMention> items = new ArrayList<FriendMention>();

            ApiRequest jsObjRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/friends.get", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A null response or one with error set to true skips filling, and
                                // the finally block below then shows an empty list.
                                if (response != null && !response.getBoolean("error")) {
                                    items.clear();
                                    JSONArray dataArray = response.getJSONArray("items");

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject fModels = (JSONObject) dataArray.get(i);

                                        String id = fModels.has("friendUserId") ? fModels.getString("friendUserId") : "";
                                        String fullname = fModels.has("friendUserFullname") ? fModels.getString("friendUserFullname") : "";
                                        String username = fModels.has("friendUserUsername") ? fModels.getString("friendUserUsername") : "";
                                        // A friend is kept when either name contains the typed
                                        // text as a case-sensitive substring; for example the
                                        // query "ab" matches "Cab" but not "Abc".
                                        if (fullname.contains(query) | username.contains(query)) {

                                            FriendMention item = new FriendMention(id, username, fullname);
                                            items.add(item);
                                        }
                                    }

                                    // String.compareTo orders by UTF-16 code units, so capitals
                                    // sort before lowercase: "Zx" comes before "ab".
                                    Collections.sort(items, new Comparator<FriendMention>() {
                                        @Override
                                        public int compare(FriendMention lhs, FriendMention rhs) {
                                            return lhs.getFullName().compareTo(rhs.getFullName());
                                        }
                                    });

                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block runs on every outcome; when a JSON error stops
                                // the loop partway, the adapter still gets the rows collected up
                                // to that point.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener()

            {
                // Network errors are ignored, so the popup keeps showing whatever rows it had
                // before.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            })

            {
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to post url
                    Map<String, String> params = new HashMap<String, String>();

                    // Only account and credential values are sent; profileId repeats the account
                    // id, so the list returned is the user's own friends.
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("profileId", Long.toString(App.getInstance().getId()));


                    return params;
                }
            };

            // Access the RequestQueue through your singleton class.
            App.getInstance().

                    addToRequestQueue(jsObjRequest);
        }

        /**
         * The popup base class calls this to get its adapter, and the field set here is what the
         * onQuery listener updates, so a response that arrives before this has run would find the
         * field null.
         */
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            adapter = new FriendAdapter();
            return adapter;
        }

        /**
         * When there are no rows the adapter still reports one item and leaves it unbound, so the
         * inflated row layout itself serves as the "no results" line.
         */
        class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {
            private List<FriendMention> items;

            private boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(FriendViewHolder holder, int position) {
                // Reached for the single placeholder row that getItemCount reports when the list
                // is null or empty; the row keeps its layout defaults.
                if (isEmpty()) {
                    // show no results
                    return;
                }

                final FriendMention mention = items.get(position);

                holder.fullNameView.setText(mention.getFullName());
                // The "@" is added for display only; the click callback inserts the bare username.
                holder.usernameView.setText("@" + mention.getUsername());
                // Holders are recycled, so the progress bar is reset and hidden on each bind
                // rather than left in whatever state a previous row gave it.
                holder.progressView.setProgress(0);
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.setEnabled(false);
                // A new listener is set on every bind, so a recycled row always reports the
                // mention it is now showing.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dispatchClick is called with the clicked mention, which hands the selection on to
                        // the popup base class.
                        FriendMentionPopup.this.dispatchClick(mention);
                    }
                });

            }

            @Override
            public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(FriendMentionPopup.this.getContext());
                View view = inflater.inflate(R.layout.friend_tag_mention, parent, false);
                return new FriendViewHolder(view);
            }

            public void setItems(List<FriendMention> items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                // Returning 1 here keeps the popup one row tall for the empty placeholder instead
                // of collapsing it.
                if (isEmpty()) {
                    // show no result
                    return 1;
                } else {
                    return items.size();
                }
            }

            /**
             * Caches the row's views once so binding does not repeat the findViewById lookups.
             */
            public class FriendViewHolder extends RecyclerView.ViewHolder {
                private View rootView;

                private TextView fullNameView;
                private TextView usernameView;
                private ProgressBar progressView;

                public FriendViewHolder(View view) {
                    super(view);
                    rootView = view;
                    fullNameView=(TextView) view.findViewById(R.id.fullname);
                    usernameView=(TextView) view.findViewById(R.id.username);
                    progressView = (ProgressBar) view.findViewById(R.id.progressPop);
                }
            }
        }

    }


    /**
     * Attaches the friend popup to postEdit, so it must run after postEdit has been looked up in
     * onCreateView. The options passed are a 6.0 elevation, a white background, the '@' policy,
     * the presenter, the click callback and a rounded white drawable; build() applies them.
     */
    private void setupFriendMention() {
        ColorDrawable backgroundDrawable = new ColorDrawable(0xffffffff);

        // Typing '@' opens the popup, and the text after it becomes the query passed to onQuery.
        com.otaliastudios.autocomplete.CharPolicy tokenizer=new com.otaliastudios.autocomplete.CharPolicy('@');
        FriendMentionPopup popup=new FriendMentionPopup(getActivity());
        com.otaliastudios.autocomplete.AutocompleteCallback listener = new com.otaliastudios.autocomplete.AutocompleteCallback<FriendMention>() {
            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
            @Override
            public boolean onPopupItemClicked(Editable editable, FriendMention item) {
                // find query text and bounds
                int[] bounds = com.otaliastudios.autocomplete.CharPolicy.getQueryRange(editable);

                // With no query range there is nothing to replace, so false is returned and the
                // click is not treated as handled.
                if (bounds == null) {
                    return false;
                }

                int start = bounds[0];
                int end = bounds[1];

                String username = item.getUsername();
                // Replaces only the query range, leaving the text around it untouched; the span
                // below then covers exactly the inserted username, e.g. start 5 with username
                // "xyz" covers positions 5 to 8.
                editable.replace(start, end, username);

                CharacterStyle style = new StyleSpan(Typeface.NORMAL);
                editable.setSpan(style, start, start + username.length(), 33);
                return true;
            }
        };
        com.otaliastudios.autocomplete.Autocomplete.Builder mentionBuilderConfig = com.otaliastudios.autocomplete.Autocomplete.on(postEdit);
        mentionBuilderConfig.with(6.0F);
        mentionBuilderConfig.with(backgroundDrawable);
        mentionBuilderConfig.with(tokenizer);
        mentionBuilderConfig.with(popup);
        mentionBuilderConfig.with(listener);
        mentionBuilderConfig.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        mentionBuilderConfig.build();
    }

    // Popup suggesting the user's communities
    public class UserAccountMentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<Group> {
        /**
         * The adapter is created in instantiateAdapter() and is then used by the response listener. A response that
         * arrives before instantiateAdapter() has been called would find it null.
         */
        protected UserAccountAdapter adapter;
        ImageLoader imageLoader = App.getInstance().getImageLoader();

        public UserAccountMentionPopup(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions builder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            builder.width=600;
            builder.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        /**
         * As with the friend popup, each call enqueues its own request and later responses replace
         * earlier ones without regard to order.
         */
        @Override
        protected void onQuery(final CharSequence query) {

            // A fresh list per query, captured by the listener below.
            final List<Group> items = new ArrayList<Group>();

            ApiRequest jsObjRequest = new ApiRequest(Request.Method.POST, "https://service.example/api/v2/method/group.getMyGroups", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null && !response.getBoolean("error")) {
                                    items.clear();
                                    JSONArray dataArray = response.getJSONArray("items");
                                    long id;
                                    String fullname, username, normalPhotoUrl;
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject fModels = (JSONObject) dataArray.get(i);
                                        id = fModels.has("id") ? fModels.getInt("id") : 0;
                                        fullname = fModels.has("fullname") ? fModels.getString("fullname") : "";
                                        username = fModels.has("username") ? fModels.getString("username") : "";
                                        normalPhotoUrl = fModels.has("normalPhotoUrl") ? fModels.getString("normalPhotoUrl") : "";

                                        // Only the full name is tested, case-sensitively; a
                                        // matching entry is built from its whole JSON object, so
                                        // the values read above do not affect the row.
                                        if (fullname.contains(query)) {
                                            Group item = new Group(fModels);
                                            items.add(item);
                                        }
                                    }

                                    // Same ordering as the friend popup: capital letters sort
                                    // before lowercase.
                                    Collections.sort(items, new Comparator<Group>() {
                                        @Override
                                        public int compare(Group lhs, Group rhs) {
                                            return lhs.getFullName().compareTo(rhs.getFullName());
                                        }
                                    });

                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // Runs on every outcome, so a JSON error partway through still
                                // shows the communities matched before it.
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, new Response.ErrorListener()

            {
                // Errors leave the previous rows on screen.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            })

            {
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to post url
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", "0");
                    params.put("limit", "");
                    // Unlike the friend popup, the typed text is sent to the server here as well
                    // as being applied as a local filter.
                    params.put("query", query.toString());
                    params.put("type", "1");

                    return params;
                }
            };

            // Access the RequestQueue through your singleton class.
            App.getInstance().

                    addToRequestQueue(jsObjRequest);
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            // Called by the popup base class; the onQuery listener relies on the adapter field
            // assigned here.
            adapter = new UserAccountAdapter();
            return adapter;
        }

        /**
         * Shows one unbound placeholder row when the list is null or empty, like the friend
         * adapter.
         */
        class UserAccountAdapter extends RecyclerView.Adapter<UserAccountAdapter.UserAccountViewHolder> {
            private List<Group> items;

            private boolean isEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(UserAccountViewHolder holder, int position) {
                if (isEmpty()) {
                    // show no results
                    return;
                }

                final Group mention = items.get(position);

                holder.fullNameView.setText(mention.getFullName());
                holder.usernameView.setText("@" + mention.getUsername().toString());
                // Shows the member count followed by a localized label, e.g. 12 members gives "12
                // " plus the label text.
                holder.typeView.setText(String.valueOf(mention.getMembersCount()) + " "
                        + RepostFragment.this.getResources().getString(R.string.label_anggota));
                holder.progressView.setProgress(0);
                holder.progressView.setVisibility(View.GONE);
                holder.progressView.setEnabled(false);
                // Reset on each bind in both directions because the holder may have shown a
                // verified community before.
                if(mention.isVerified()){
                    holder.iconView.setVisibility(View.VISIBLE);
                }else{
                    holder.iconView.setVisibility(View.GONE);
                }

                // Drops an avatar request still pending for the community this holder showed before.
                if (holder.avatarRequest != null) {
                    holder.avatarRequest.cancelRequest();
                    holder.avatarRequest = null;
                }
                // The check is case-insensitive, so a URL starting "HTTPS" is loaded too; a null
                // or non-matching value shows the default avatar without any request.
                if(mention.getNormalPhotoUrl()!=null && mention.getNormalPhotoUrl().toLowerCase().contains("http")) {
                    // The same drawable serves as both the loading and the error image, so a
                    // failed download looks like a community with no photo. The returned container
                    // is kept so the next bind can cancel it.
                    holder.avatarRequest = imageLoader.get(mention.getNormalPhotoUrl(), ImageLoader.getImageListener(holder.avatarView,R.drawable.avatar_komunitas,R.drawable.avatar_komunitas));
                }else{
                    holder.avatarView.setImageResource(R.drawable.avatar_komunitas);
                }


                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes the clicked community to the callback set in
                        // setupCommunityMention, which writes its name and stores its id.
                        UserAccountMentionPopup.this.dispatchClick(mention);
                    }
                });
            }

            @Override
            public UserAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(UserAccountMentionPopup.this.getContext());
                View view = inflater.inflate(R.layout.community_tag_mention, parent, false);
                return new UserAccountViewHolder(view);
            }

            public void setItems(List<Group>items) {
                this.items = items;
            }

            @Override
            public int getItemCount() {
                if (isEmpty()) {
                    // show no result
                    return 1;
                } else {
                    return items.size();
                }
            }

            /**
             * Also holds the pending avatar request for the row so a rebind can cancel it.
             */
            public class UserAccountViewHolder extends RecyclerView.ViewHolder {
                private View rootView;

                private TextView fullNameView;
                private TextView usernameView;
                private TextView typeView;
                private ProgressBar progressView;
                private final CircularImageView iconView;
                private final CircularImageView avatarView;
                private ImageLoader.ImageContainer avatarRequest;

                public UserAccountViewHolder(View view) {
                    super(view);
                    rootView = view;
                    fullNameView=(TextView) view.findViewById(R.id.fullname);
                    usernameView=(TextView) view.findViewById(R.id.username);
                    typeView=(TextView) view.findViewById(R.id.friends);
                    progressView = (ProgressBar) view.findViewById(R.id.progressPop);
                    avatarView=(CircularImageView) view.findViewById(R.id.itemAuthorPhoto);
                    iconView=(CircularImageView) view.findViewById(R.id.itemAuthorIcon);
                }
            }
        }
    }

    /**
     * Attaches the community popup to communityInput and must run after that view has been looked
     * up. No character policy is passed here, unlike the friend popup.
     */
    private void setupCommunityMention() {
        ColorDrawable backgroundDrawable = new ColorDrawable(0xffffffff);

        UserAccountMentionPopup popup=new UserAccountMentionPopup(getActivity());
        com.otaliastudios.autocomplete.AutocompleteCallback listener = new com.otaliastudios.autocomplete.AutocompleteCallback<Group>() {
            @Override
            public void onPopupVisibilityChanged(boolean shown) {
            }
            @Override
            public boolean onPopupItemClicked(Editable editable, Group item) {

                // replace the whole input with the selected community
                String fullname = item.getFullName();
                editable.replace(0, editable.length(), fullname);

                CharacterStyle style = new StyleSpan(Typeface.NORMAL);
                // The span covers the whole new text, from 0 to the length of the community name.
                editable.setSpan(style, 0, 0 + fullname.length(), 33);

                // The chosen group id is stored here and later sent as groupId by createItem.
                // A send with the field cleared resets it to 0.
                groupId = item.getId();
                return true;
            }
        };
        com.otaliastudios.autocomplete.Autocomplete.Builder mentionBuilderConfig = com.otaliastudios.autocomplete.Autocomplete.on(communityInput);
        mentionBuilderConfig.with(6.0F);
        mentionBuilderConfig.with(backgroundDrawable);
        mentionBuilderConfig.with(popup);
        mentionBuilderConfig.with(listener);
        mentionBuilderConfig.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        mentionBuilderConfig.build();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into an AppPhotos folder on external storage
     * under imageName, creating the folder when needed. A missing file location shows a toast and
     * other I/O errors are only printed, so the method returns a path whether or not the write
     * succeeded.
     */
    public static String saveBitmap(Context c, Bitmap bitmap, String imageName) {
        File file, dir;
        String folder = "AppPhotos";
        dir = new File(Environment.getExternalStorageDirectory() + File.separator + folder);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, imageName);

        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // The inner finally closes the stream even when compress or flush throws; the outer
            // catches then handle the error.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(c, "Error occured. Please try again later.",
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Environment.getExternalStorageDirectory() + File.separator + folder + File.separator
                + "post.jpg";
    }

    /**
     * Does nothing unless App.isValidUrl accepts the text; otherwise it asks the server for the
     * page's metadata and fills the preview views when the response arrives.
     */
    private void fetchLinkPreview(final String text) {
        if (!App.isValidUrl(text)) {
            return;
        }
        ApiRequest linkRequest = new ApiRequest( Request.Method.POST, "https://service.example/api/v2/method/ios.getMetadata", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String title = "";
                            if (response.has("title")) {
                                title = response.getString("title");
                            }

                            // A response without canonicalUrl leaves the domain line blank.
                            String domain = "";
                            // The domain is taken from canonicalUrl when the response has it.
                            if (response.has("canonicalUrl")) {
                                domain = response.getString("canonicalUrl");
                            }

                            String description = "";
                            if (response.has("description")) {
                                description = response.getString("description");
                            }

                            // The images value is a string: a missing key or the literal "false"
                            // becomes empty, several URLs are separated by '|'.
                            String images = "";
                            if (response.has("images")) {
                                images = response.getString("images");
                            }

                            if (images == null) {
                                images = "";
                            }

                            if ("false".equals(images)) {
                                images = "";
                            }

                            // Only a value containing '|' is split, and the first part is used;
                            // otherwise the whole string is used. For example "a.jpg|b.jpg" gives
                            // "a.jpg", and "c.jpg" gives "c.jpg".
                            String[] image = new String[0];
                            if (images.contains("|")) {
                                image = images.split("\\|");
                            }

                            String selectedImage = (image.length >0) ? image[0] : images;


                            linkTitle.setText(title);
                            linkDescription.setText(description);
                            linkDomain.setText(domain);
                            // With no image URL the image view is hidden instead of being left
                            // empty; a failed download shows the broken-image drawable.
                            if (images.length() > 0) {
                                imageLoader.get(selectedImage, ImageLoader.getImageListener(linkImage,R.drawable.link_preview_broken_image,R.drawable.link_preview_broken_image));
                            } else {
                                linkImage.setVisibility(View.GONE);
                            }
                            linkContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored; onCreateView has already made the container visible, so it stays
            // shown with the layout's default content.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", text);
                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        App.getInstance().addToRequestQueue(linkRequest);
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content URI from its id. With no row but an existing file it inserts a new row for
     * that path; with neither it returns null.
     */
    public static Uri toMediaUri(Context context, File file) {
        Uri retval = null;

        String fpath = file.getAbsolutePath();
        String[] projection = {MediaStore.Images.Media._ID};
        String where = MediaStore.Images.Media.DATA + "=? ";
        String[] selectionArgs = new String[]{fpath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                where, selectionArgs, null);

        if (cursor != null && cursor.moveToFirst()) {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idx);
            // The id is appended to the external images base URI, so id 42 gives a URI ending in
            // "/42".
            retval = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, fpath);
            retval = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return retval;
    }

    /**
     * Copies the image behind a URI that has an authority, such as a content URI, into the
     * AppPhotos folder through saveBitmap and returns saveBitmap's path. A URI without an
     * authority, or one that cannot be opened, gives null.
     */
    public static String uriToFilePath(Context context, Uri uri, String oorthFile) {
        String filePath = null;

        if (uri.getAuthority() != null) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                // The stream is decoded fully into memory before it is written out again as a
                // JPEG.
                Bitmap bmp = BitmapFactory.decodeStream(in);

                filePath = saveBitmap(context, bmp, oorthFile).toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return filePath;
    }

    /**
     * Loads the post being edited. It sends the current itemId and, on success, copies the
     * response's itemId back and shows the text of the returned post in postEdit.
     */
    public void loadItem() {
        ApiRequest postRequest = new ApiRequest(
                Request.Method.POST, "https://service.example/api/v2/method/item.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Responses can arrive after the fragment has left its activity; touching
                        // the views then would fail, so such responses are dropped.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        try {
                            if (!response.getBoolean("error")) {
                                // The server's itemId replaces the one from the intent; it is what
                                // editItem later sends as postId and what decides edit versus
                                // create.
                                itemId = response.getLong("itemId");
                                if (response.has("items")) {
                                    JSONArray dataArray = response.getJSONArray("items");

                                    if (dataArray.length() > 0) {
                                        // Each entry overwrites item and the editor text, so with
                                        // two entries the second one's text is what remains.
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject postJson = (JSONObject) dataArray.get(i);
                                            item = new Post(postJson);

                                            postEdit.setText(item.getPost());

                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are dropped; the editor simply stays empty.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", Long.toString(itemId));
                params.put("language", "en");

                String p1 = "accountId : " + Long.toString(App.getInstance().getId());
                String p2 = "accessToken : " + App.getInstance().getAccessToken();
                String p3 = "itemId : " + Long.toString(itemId);


                return params;
            }
        };


        App.getInstance().addToRequestQueue(postRequest);
    }

    public void hideEmojiPopup() {
        // Called from the IME back listener registered on postEdit in onCreateView.
        emojiPopup.dismiss();
    }

    /**
     * Checking isShowing first means this can be called from every exit path, including
     * onDestroyView when no send is running.
     */
    protected void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Points the camera at AppPhotos/post.jpg, creating the folder first; onActivityResult handles
     * request code 5 by reading that file. Any exception on the way, including from starting the
     * activity, ends in a toast.
     */
    public void launchCamera() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "AppPhotos");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, "post.jpg");
            captureUri = Uri.fromFile(file);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(takePictureIntent, 5);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a chooser for gallery images; onActivityResult handles the result under request code
     * 3.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)),
                3);
    }

    /**
     * Called in onCreate and again in each onCreateView, so the dialog always belongs to the
     * current window; setCancelable(false) keeps the back key from closing it while a send runs.
     */
    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Clears the posting flag before dismissing the dialog so a view recreated during the finish
     * does not show it again. The caller gets RESULT_OK with the stored position, and the activity
     * is then closed.
     */
    public void finishWithResult() {
        isPosting = false;
        dismissProgress();
        Intent intent = new Intent();
        intent.putExtra("position", position);
        getActivity().setResult(Activity.RESULT_OK, intent);

        Toast.makeText(getActivity(), getText(R.string.msg_post_has_been_shared), Toast.LENGTH_SHORT).show();

        getActivity().finish();
    }

    /**
     * Leaves the screen open with the text and image still in place, so the user can send again.
     */
    private void postFailed() {
        isPosting = false;
        dismissProgress();
        Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the edited text and image URL for itemId. Only a response whose error field is false
     * closes the screen.
     */
    public void editItem(){
        ApiRequest postRequest = new ApiRequest(
                Request.Method.POST, "https://service.example/api/v2/method/items.edit", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {

                                finishWithResult();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error keeps the screen open with the text. A server-reported error
                // just leaves the dialog up.
                postFailed();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The post being edited is identified by itemId, which loadItem may have replaced
                // with the server's value.
                params.put("postId", Long.toString(itemId));
                params.put("postText", postText);
                params.put("postImg", postImg);

                return params;
            }
        };

        // A 20 second timeout with 0 retries means Volley sends the edit once; a timeout goes to
        // onErrorResponse and so to postFailed.
        postRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20),
                0,
                1.0F));

        App.getInstance().addToRequestQueue(postRequest);
    }


    /**
     * Creates a new post that reposts rePostId, optionally inside the community in groupId; with
     * no community chosen groupId is 0.
     */
    public void createItem() {
        ApiRequest postRequest = new ApiRequest(
                Request.Method.POST, "https://service.example/api/v2/method/items.new", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The screen closes only when the server reports no error.
                            boolean error = response.getBoolean("error");
                            if (!error) {
                                finishWithResult();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached both on a server error and on a response that cannot be read.
                        postFailed();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postFailed();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // rePostId is 0 when the intent had no extra.
                params.put("rePostId", Long.toString(rePostId));
                params.put("postMode", Integer.toString(postMode));
                params.put("postText", postText);
                params.put("postImg", postImg);
                params.put("postArea", postArea);
                params.put("postCountry", postCountry);
                params.put("postCity", postCity);
                params.put("postLat", postLat);
                params.put("postLng", postLng);
                //khusus komunitas
                params.put("groupId",Long.toString(groupId));

                return params;
            }
        };

        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Starts a send. With an image, it uploads first and the upload callback then continues.
     * In both cases, it edits when itemId is greater than zero and creates
     * otherwise.
     */
    public void submitPost() {
        // Offline, nothing is sent and the flags and fields stay as they were; only the centered
        // toast appears.
        if (App.getInstance().isConnected()) {
            postText = postEdit.getText().toString();
            postText = postText.trim();
            // A community picked earlier and then erased from the field would otherwise still be
            // sent; for example picking group 12 and clearing the field sends groupId 0.
            if (communityInput.getText().length() == 0) {
                groupId = 0;
            }

            // isPosting is set before the dialog is shown so that a view recreated mid-send shows
            // the dialog again in onCreateView.
            if (imagePath != null && imagePath.length() > 0) {
                isPosting = true;
                showProgress();
                // The create or edit call happens later, in the upload callback, once the server
                // has returned the image URL.
                uploadImage("https://upload.service.example/web/upload-image", imagePicker.getImageFile());
            } else {
                isPosting = true;
                showProgress();
                if (itemId > 0) {
                    editItem();
                } else {
                    createItem();
                }
            }
        } else {
            Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void showEmojiIcon() {

        // Restores the emoji icon; the emoji panel's dismiss listener calls this.
        emojiBtn.setBackgroundResource(R.drawable.ic_emoji);
    }

    public void showKeyboardIcon() {

        // Shown while the emoji panel is open, so the same button switches back to the keyboard.
        emojiBtn.setBackgroundResource(R.drawable.ic_keyboard);
    }

    /**
     * The isShowing check keeps a second send or a recreated view from showing the dialog twice.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Uploads the file as the "imgs" part of a multipart form with the account id and access
     * token, to the address returned by App.serverUrl. The call is queued on OkHttp and this
     * method returns true as soon as it is queued; false means building the request threw, for
     * example when file is null.
     */
    public Boolean uploadImage(String url, File file) {
        OkHttpClient httpClient = new OkHttpClient();
        try {
            MultipartBuilder multipartBodyBuilder = new MultipartBuilder();
            multipartBodyBuilder.type(MultipartBuilder.FORM);
            multipartBodyBuilder.addFormDataPart("imgs", file.getName(),
                        RequestBody.create(MediaType.parse("text/csv"), file));
            multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            RequestBody requestBody = multipartBodyBuilder.build();


            com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
            builder.url(App.serverUrl(url));
            builder.header("Accept", "application/json;");
            builder.post(requestBody);
            final com.squareup.okhttp.Request request = builder.build();
            // OkHttp runs these callbacks on its own worker thread, not the main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                        // The body is read in full here because it is parsed as one JSON document
                        // below.
                        String responseBody = httpResponse.body().string();
                        boolean uploaded = false;
                        try{

                            JSONObject root = new JSONObject(responseBody);
                            boolean error = root.getBoolean("error");
                            if (!error) {
                                // The first URL in the response's array becomes postImg, which
                                // editItem or createItem then sends with the post.
                                postImg = root.getJSONArray("awsUrl").get(0).toString();
                                String url = root.getJSONArray("awsUrl").get(0).toString();
                                uploaded = true;
                            }

                        }catch(Throwable e){
                             //invalid json asset
                             String parsingError = "Could not parse malformed JSON: \""+e.getMessage()+"\"";
                        }finally{
                            // On failure, postFailed is posted to the main looper because it
                            // touches the dialog and shows a toast; on success the same itemId
                            // test as submitPost picks edit or create.
                            if (!uploaded) {
                                new Handler(Looper.getMainLooper()).post(RepostFragment.this::postFailed);
                            } else if (itemId > 0) {
                                editItem();
                            } else {
                                createItem();
                            }
                        }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    // A network failure ends the send without a toast; only the flag and dialog
                    // are reset.
                    isPosting = false;
                    dismissProgress();
                }
            });

            return true;
        } catch (Exception e) {
            // Reached when building the request throws, before anything was sent.
            isPosting = false;
            dismissProgress();
            return false;
        }
    }




    /**
     * Every result goes to imagePicker first; the branches below then set imagePath and refresh
     * the preview for the request codes 203, 3 and 5.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        imagePicker.handleActivityResult(resultCode, requestCode, data);

        if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                File imageFile = imagePicker.getImageFile();
                // Makes sure the picker's file has a MediaStore entry, inserting one if none
                // matches its path.
                Uri mediaUri  = toMediaUri(getActivity(), imageFile);

                // imagePath is set to the fixed AppPhotos/post.jpg path, while the preview below
                // shows the picker's own file.
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppPhotos" + File.separator + "post.jpg";
                // ImageView skips reloading when given a URI equal to its current one, so clearing
                // it first forces the new picture to show even when the file name is reused.
                choicePostImg.setImageURI(null);
                choicePostImg.setImageURI(Uri.fromFile(imageFile));
            } catch (Exception e) {
            }
        }

        if (requestCode == 3 && resultCode == Activity.RESULT_OK && null != data) {

            selectedUri = data.getData();

            // Copies the picked image into AppPhotos/post.jpg; the next line then sets imagePath
            // to that fixed path whatever this call returned.
            imagePath = uriToFilePath(getActivity(), selectedUri, "post.jpg");

            try {
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppPhotos" + File.separator
                        + "post.jpg";
                File imgFile = new File(imagePath);
                choicePostImg.setImageURI(Uri.fromFile(imgFile));

            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            try {

                imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppPhotos" + File.separator
                        + "post.jpg";
                File imgFile = new File(imagePath);
                choicePostImg.setImageURI(Uri.fromFile(imgFile));

            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells App which fragment is currently active.
        App.getInstance().setCurrentFragment(RepostFragment.class);

        // Keeps this instance across configuration changes, so the intent is read and loadItem
        // runs only once.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        initProgressDialog();

        Intent intent = getActivity().getIntent();
        // Each value falls back to a default when the extra is missing: 0 for rePostId, false for
        // isShareCommunity, 0 for position and itemId.
        rePostId = intent.getLongExtra("rePostId", 0);
        if(intent.getExtras().containsKey("username")) {
            username = intent.getStringExtra("username");
        }
        //khusus komunitas apakah ini untuk share di dalam komunitas?
        isShareCommunity = intent.getBooleanExtra("isShareCommunity", false );

        position = intent.getIntExtra("position", 0);

        itemId = intent.getLongExtra("itemId", 0);
        // A positive itemId puts the screen in edit mode and starts loading the existing text.
        if (itemId > 0) {
            loadItem();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repost_item, container, false);


        // The emoji panel is tied to this view's root, so it is rebuilt with each view.
        emojiPopup = new EmojiconsPopup(view, getActivity());
        emojiPopup.setSizeForSoftKeyboard();

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                postEdit.append(emojicon.getEmoji());
            }
        });
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View view2) {

                // Sends a delete key event to postEdit so the panel's backspace removes text the
                // same way the keyboard's would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0,
                        0, 0, KeyEvent.KEYCODE_ENDCALL);

                postEdit.dispatchKeyEvent(event);
            }
        });
        // Swaps the button back to the emoji icon whenever the panel closes, however it was
        // closed.
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showEmojiIcon();
            }
        });

        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardClose() {
                // The panel closes together with the keyboard.
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onKeyboardOpen(int height) {

            }
        });

        // These two listeners are registered a second time with the same behaviour as the ones
        // above.
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                postEdit.append(emojicon.getEmoji());
            }
        });
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View view2) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0,
                        0, 0, KeyEvent.KEYCODE_ENDCALL);
                postEdit.dispatchKeyEvent(event);
            }
        });

        initProgressDialog();
        // isPosting survives recreation because the instance is retained, so a send still running,
        // for example during a rotation, gets its dialog back on the new window.
        if (isPosting) {
            showProgress();
        }


        communityInput= (EditText) view.findViewById(R.id.edCommunity);
        // The community field is shown only when the intent asks to share into a community, so
        // otherwise groupId stays 0.
        if (isShareCommunity) {
            communityInput.setVisibility(View.VISIBLE);
        }else{
            communityInput.setVisibility(View.GONE);
        }
        postEdit = (EmojiconEditText) view.findViewById(R.id.postEdit);
        choicePostImg = (ImageView) view.findViewById(R.id.choicePostImg);
        emojiBtn = (ImageView) view.findViewById(R.id.emojiBtn);
        sendButton = (ImageView) view.findViewById(R.id.imgSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send icon uses the same path as the action_post menu item.
                submitPost();
            }
        });

        choicePostImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image attached a tap opens a new picker with a 1:1 crop; with one
                // attached it asks whether to remove it.
                if (imagePath.length() == 0) {
                    // The callback only updates the preview; imagePath is set later by the request
                    // code 203 branch of onActivityResult.
                    imagePicker = new ImagePicker(getActivity(), null,
                            imageUri -> choicePostImg.setImageURI(imageUri));


                    imagePicker.setWithImageCrop(1,1);
                    imagePicker.choosePicture(true);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getText(R.string.action_remove));
                    builder.setMessage(getText(R.string.label_delete_img));
                    builder.setCancelable(true);
                    builder.setNeutralButton(getText(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.setPositiveButton(getText(R.string.action_remove),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    choicePostImg.setImageResource(R.drawable.ic_camera);
                                    // Clearing imagePath makes the next send skip the upload;
                                    // postImg is not reset here.
                                    imagePath = "";
                                    dialog.cancel();
                                }
                            });

                    builder.show();
                }
            }
        });

        postEdit.addTextChangedListener(new TextWatcher() {

            // The title becomes a countdown from 400, e.g. 25 characters show "375" and 410 show
            // "-10"; an empty editor shows the normal title.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int count2 = s.length();
                if (count2 == 0) {
                    getActivity().setTitle(getText(R.string.title_activity_repost));
                } else {
                    getActivity().setTitle(Integer.toString(400 - count2));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // After view recreation the retained imagePath restores the preview.
        if (imagePath != null && imagePath.length() > 0) {
            choicePostImg.setImageURI(Uri.fromFile(new File(imagePath)));
        }

        // The flag comes from Refreshable; when it is false the emoji button is hidden, but its
        // listener is still set below.
        if(!Refreshable.emojiEnabled) {
            emojiBtn.setVisibility(View.GONE);
        }

        emojiBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With the keyboard already open the panel is shown at the bottom straight away;
                // otherwise the editor is focused, the panel is scheduled with showAtBottomPending
                // and the keyboard is requested.
                if (!emojiPopup.isShowing()) {
                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        showKeyboardIcon();
                    } else {
                        postEdit.setFocusableInTouchMode(true);
                        postEdit.requestFocus();

                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(postEdit, InputMethodManager.SHOW_IMPLICIT);
                        showKeyboardIcon();
                    }

                } else {
                    // A second tap closes the panel, and its dismiss listener restores the emoji
                    // icon.
                    emojiPopup.dismiss();
                }
            }
        });

        EmojiconEditText.OnEditTextImeBackListener emojiBackListener = new EmojiconEditText.OnEditTextImeBackListener() {

            @Override
            public void a(EmojiconEditText editText, String text) {
                hideEmojiPopup();
            }
        };

        postEdit.setOnEditTextImeBackListener(emojiBackListener);

        // Both popups attach to views looked up above, so these calls must stay after the
        // findViewById lines.
        setupFriendMention();
        setupCommunityMention();

        linkContainer = (LinearLayout) view.findViewById(R.id.linkContainer);
        linkTitle = (TextView) view.findViewById(R.id.linkTitle);
        linkDescription = (TextView) view.findViewById(R.id.linkDescription);
        linkImage = (ImageView) view.findViewById(R.id.linkImage);
        linkDomain = (TextView) view.findViewById(R.id.linkDomain);

        // For example username "abc" and rePostId 7 give a link ending in "abc/post/7".
        linkUrl = "https://www.social.example/"+username+"/post/"+rePostId;
        // The preview is shown and fetched only when the intent supplied a username; the container
        // then opens the link in WebViewActivity with back history disabled.
        if(username!=null && username.length()>0) {
            linkContainer.setVisibility(View.VISIBLE);
            linkUrl = "https://www.social.example/"+username+"/post/"+rePostId;
            fetchLinkPreview(linkUrl);

            linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    i.putExtra("url", linkUrl);
                    i.putExtra("title", "Post");
                    i.putExtra("allow_back_history", false);
                    startActivity(i);
                }
            });
        }else{
            linkContainer.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is created again with each view. It is dismissed here so it does
        // not outlive the window it belongs to.
        dismissProgress();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * Repeats the send logic of submitPost for the action_post menu item, so a change to the send
     * rules there must be made here as well. The item counts as handled even when offline; any
     * other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_post) {
            if (App.getInstance().isConnected()) {

                postText = postEdit.getText().toString();
                postText = postText.trim();
                // As in submitPost, an empty community field means the post is not tied to a
                // community.
                if (communityInput.getText().length() == 0) {
                    groupId = 0;
                }

                if (imagePath != null && imagePath.length() > 0) {
                    isPosting = true;
                    showProgress();
                    uploadImage("https://upload.service.example/web/upload-image", imagePicker.getImageFile());
                } else {
                    isPosting = true;
                    showProgress();
                    if (itemId > 0 ){
                        editItem();
                    }else {
                        createItem();
                    }
                }
            } else {
                Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the picker.
        imagePicker.handlePermission(requestCode, grantResults);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; the state lives in the retained instance fields.
        super.onSaveInstanceState(outState);
    }

}
