/*
 * Shows one article or note whose data comes from the host activity's intent extras: the title,
 * the HTML body in a WebView and as text, an author line, the like state and a comment list, plus
 * edit, share and delete controls. onCreateView reads the extras into fields, finds the views,
 * wires the listeners and then calls loadComments, whose reply fills the shared comments list that
 * CommentAdapter draws. Deleting, loading, commenting, liking and the author lookup each POST the
 * account id and access token through App's request queue and update the views from the JSON
 * reply. likesCount and myLike are shared strings that showLike reads, so they must hold current
 * values before it runs. The network callbacks write to views that are assigned in onCreateView,
 * so that method must have run first.
 */
package mirivik.fintech.oorth.artikel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.NoteDetailActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.Comment;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.model.UserProfile4;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * The Refreshable and swipe-refresh role is limited to onRefresh, which only resets itemId when
 * App reports a connection and reloads nothing.
 */
public class ArtikelDetailFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener{

    private WebView webView;
    private TextView titleText, eventDescriptionText, authorText;
    /**
     * itemId is written to and read from the saved-instance bundle, and onRefresh sets it back to
     * 0.
     */
    private int itemId = 0;
    private RecyclerView recyclerView;

    /**
     * commentCount is reset to 0 at the start of each item.get reply and then set to the length of
     * the last array read, whether that is items or comments.
     */
    private int commentCount = 0;
    /**
     * restore becomes true only when a bundle written by onSaveInstanceState is handed back to
     * onCreateView.
     */
    private Boolean restore = false;
    /**
     * This list instance is handed to CommentAdapter, so appending to it and calling
     * notifyDataSetChanged updates the RecyclerView. It is never replaced, only cleared in
     * onCreateView.
     */
    private ArrayList<Comment> comments = new ArrayList<>(0);
    private CommentAdapter adapter;

    /**
     * progressHelper is hidden by deleteNote and loadComments, while progressDialog is used only
     * through showProgress and hideProgress by postComment.
     */
    private LoadingDialog progressHelper;
    private ProgressDialog progressDialog;

    /**
     * eventId comes from the eventId extra and is 0 when that key is absent. It is the item id
     * sent to item.get, comments.new and items.like, and it goes into the edit URL.
     */
    private long eventId;
    private String slug;
    private String eventDate;
    private String eventDescription;
    private String groupUsername;
    private String isPrivate;
    private String fromUserFullName;
    /**
     * The default instance is replaced in onCreateView by either the chat community or the current
     * group, and its author and admin ids decide whether delete is shown.
     */
    private UserAccount currentAccount = new UserAccount();
    /**
     * authorProfile stays null until profile.get succeeds; after that its full name is used in
     * place of fromUserFullName.
     */
    private UserProfile4 authorProfile;
    private String formattedDate;

    private LinearLayout shareDeleteContainer, shareContainer, deleteContainer, editContainer;

    private ImageView sendCommentImage;
    private EmojiconEditText commentEditText;
    private boolean isFromCommunityChat = false;
    private TextView commentCountText;
    private LinearLayout likeButton;
    private ImageView likeImage;
    private TextView likeCountText;

    /**
     * commentId starts empty, is sent with every item.get and is overwritten from the comments
     * object of each reply, so the next call sends the value the server last returned.
     */
    private String commentId = "";
    private String commentText = "";

    private Post item = new Post();

    /**
     * likesCount and myLike start from the intent extras and are later replaced by item.get items
     * and by items.like replies. myLike is compared against the exact text "true".
     */
    private String likesCount = "";
    private String myLike = "";
    private Handler handler;

    /**
     * Posts notes.remove for noteItemId while progressHelper shows a loading dialog. When the
     * error flag is false it shows the success string and finishes the host activity; when the
     * flag is true or the JSON cannot be read it shows a toast instead. A network failure only
     * hides the dialog.
     */
    private void deleteNote(final Long noteItemId) {
        progressHelper.showDialog();

        ApiRequest strReq = new ApiRequest(Request.Method.POST,
                "https://backend.example/api/v2/method/notes.remove", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    commentCount = 0;

                    if (!response.getBoolean("error")) {
                        Toast.makeText(getContext(), getString(R.string.successdelete), Toast.LENGTH_SHORT).show();
                        // Finishing the host activity closes the page that showed the deleted
                        // note.
                        getActivity().finish();
                    } else {
                        Toast.makeText(getContext(), "Gagal menghapus note", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    String t = "try : " + e.getMessage();
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Gagal menghapus note", Toast.LENGTH_SHORT).show();
                } finally {
                    progressHelper.hideDialog();
                }

                progressHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHelper.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // String.valueOf on a null Long yields the text null rather than throwing.
                params.put("itemId", String.valueOf(noteItemId));
                params.put("language", "en");
                return params;
            }

        };

        App.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Looks up the author by profileId. It is called only when the extras carry a nonzero author
     * id and an empty name. The author line is written in finally, using the profile's full name
     * if parsing succeeded and fromUserFullName otherwise.
     */
    private void loadAuthorProfile(final Long profileId) {
        ApiRequest strReq = new ApiRequest(Request.Method.POST,
                "https://api.portal.example/api/node/method/profile.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (!response.getBoolean("error")) {
                        authorProfile = new UserProfile4(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The line is the dibuat_oleh string, a space, the name, a dash and the
                    // formatted date. With no profile and an empty fromUserFullName, the name slot
                    // is left blank.
                    authorText.setText(getResources().getString(R.string.dibuat_oleh) + " " + (authorProfile != null ? authorProfile.getFullname() : fromUserFullName) + " - " + formattedDate);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path touches the views and resources only while the fragment is still
                // attached.
                if (isAdded()) {
                    authorText.setText(getResources().getString(R.string.dibuat_oleh) + " " + fromUserFullName + " - " + formattedDate);
                    Toast.makeText(getActivity(), "Gagal memuat profil penulis", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Returns a no-op Runnable that is passed to CommentAdapter's listener parameter, which the
     * constructor does not keep.
     */
    private Runnable emptyRunnable() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected())
            itemId = 0;
    }


    /**
     * Asks for confirmation before deleting, quoting the text currently in titleText, so
     * onCreateView must have set that view. Only the positive button calls deleteNote, and it does
     * so before dismissing; the negative button just dismisses.
     */
    private void confirmDelete(final Long noteItemId){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Persetujuan");
        builder.setMessage("Hapus note \"" + titleText.getText().toString() + "\" ?");
        builder.setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteNote(noteItemId);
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
     * Posts item.get for eventId with the current commentId. The reply is used only while the
     * fragment is attached. Each entry under items becomes a Post that sets the like fields and
     * redraws the like views, and an entry of post type 2 opens ProfileActivity for its author and
     * finishes this screen. Comments are then appended to the shared list, the count label is set
     * from the list size and the adapter is notified.
     */
    public void loadComments() {
        ApiRequest strReq = new ApiRequest(Request.Method.POST,
                "https://backend.example/api/v2/method/item.get", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (isAdded() && getActivity() != null) {
                    try {
                        commentCount = 0;
                        if (!response.getBoolean("error")) {

                            if (response.has("items")) {
                                JSONArray data = response.getJSONArray("items");
                                commentCount = data.length();
                                if (commentCount > 0) {
                                    // With several items, the loop leaves item, likesCount and
                                    // myLike holding the last entry's values.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject o = (JSONObject) data.get(i);
                                        item = new Post(o);
                                        likesCount = String.valueOf(item.getLikesCount());
                                        myLike = String.valueOf(item.isMyLike());
                                        showLike();

                                        // items of type 2 open the profile screen instead
                                        if (item.getPostType() == 2) {
                                            Intent it = new Intent(getActivity(), ProfileActivity.class);
                                            it.putExtra("profileId", item.getFromUserId());
                                            getActivity().startActivity(it);

                                            getActivity().finish();
                                        }
                                    }
                                }
                            }

                            if (response.has("comments")) {
                                JSONObject data2 = response.getJSONObject("comments");
                                if (data2.has("comments")) {
                                    JSONArray dataComments = data2.getJSONArray("comments");

                                    // getString throws JSONException if commentId is missing. The
                                    // catch below then hides the dialog, and none of the comments
                                    // in this reply are added.
                                    commentId = data2.getString("commentId");
                                    commentCount = dataComments.length();

                                    if (commentCount > 0) {

                                        // The loop walks from the last index down to 0, so a reply
                                        // of a, b, c is appended as c, b, a. Entries go after
                                        // whatever the list already holds; it is cleared only in
                                        // onCreateView.
                                        for (int i = dataComments.length()-1; i > -1; i--) {
                                            JSONObject post = (JSONObject) dataComments.get(i);
                                            Comment comment = new Comment(post);

                                            comments.add(comment);
                                        }
                                    }


                                    handler = new Handler();
                                    Runnable updateTimer = new Runnable() {
                                        public void run() {
                                        }
                                    };
                                    handler.postDelayed(updateTimer, 3000);
                                }
                            }

                            // The label counts comments.size(), which includes earlier entries,
                            // not the commentCount of this reply.
                            commentCountText.setText("Komentar (" + comments.size() + ")");
                            adapter.notifyDataSetChanged();

                        } else {
                            progressHelper.hideDialog();
                        }
                    } catch (JSONException e) {
                        progressHelper.hideDialog();
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHelper.hideDialog();
                if (isAdded() && getActivity() != null) {
                    return;
                }
                progressHelper.hideDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // eventId is sent as its decimal text; an item id of 0 is sent when the extra was
                // missing.
                params.put("itemId", Long.toString(eventId));
                params.put("commentId", commentId);
                params.put("language", "en");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(strReq);
    }
    /**
     * Dismisses only when the dialog is showing, so repeated calls are harmless.
     * initProgressDialog must have run first or progressDialog is null.
     */
    protected void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /**
     * It is not cancelable, so the user cannot dismiss it with back while a comment is being sent.
     */
    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }
    /**
     * Posts a new comment for eventId. The box text is copied into commentText first, because
     * getParams reads that field when the request is built for sending. Nothing happens, and no
     * message appears, when App reports no connection or the account id is 0.
     */
    public void postComment(String imgUrl, String imgUrlThumb) {
        commentText = commentEditText.getText().toString();

        if (App.getInstance().isConnected() && App.getInstance().getId() != 0) {
            showProgress();

            Request<JSONObject> strReq = new ApiRequest(Request.Method.POST,
                    "https://backend.example/api/v2/method/comments.new", null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (isAdded() && getActivity() != null) {
                        try {
                            // When the error flag is false the toast appears even if the reply has
                            // no comment object; only with one is the list extended and the box
                            // cleared.
                            if (!response.getBoolean("error")) {
                                if (response.has("comment")) {
                                    JSONObject o = response.getJSONObject("comment");
                                    Comment comment = new Comment(o);

                                    comments.add(comment);
                                    adapter.notifyDataSetChanged();
                                    commentCountText.setText("Komentar (" + comments.size() + ")");

                                    commentEditText.setText("");

                                }

                                Toast.makeText(getActivity(), getString(R.string.msg_comment_has_been_added), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // finally dismisses the progress dialog on both the success and the
                            // parse-failure paths.
                            hideProgress();
                        }
                        return;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure the dialog is closed, comments are fetched again and
                    // the typed text is discarded.
                    if (isAdded() && getActivity() != null) {
                        hideProgress();
                        loadComments();
                        commentEditText.setText("");
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("itemId", Long.toString(eventId));
                    params.put("replyToUserId", "");
                    params.put("commentText", commentText);
                    // imgUrl and imgUrlThumb come from the caller, and the send button passes
                    // empty strings for both.
                    params.put("imgUrl", imgUrl);
                    params.put("imgUrl_thumb", imgUrlThumb);
                    params.put("sumber", "");
                    String h = "h" + imgUrl;
                    String k = "h" + imgUrlThumb;
                    return params;
                }
            };
            // DefaultRetryPolicy with zero retries means Volley makes a single attempt and never
            // resends the comment on its own.
            strReq.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
            App.getInstance().addToRequestQueue(strReq);
        }
    }
    /**
     * Shows the dialog only when it is not already up, so a second call does not stack another
     * one.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Registers this fragment class as current with App. Because the instance is retained, fields
     * such as comments, eventId and the like strings survive a configuration change while
     * onCreateView rebuilds the views. The options-menu flag makes onCreateOptionsMenu run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        App.getInstance().setCurrentFragment(ArtikelDetailFragment.class);


        setRetainInstance(true);
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes every item the host activity added, so this screen shows no
        // options.
        menu.clear();
    }

    /**
     * Builds the page from the host intent. It reads the extras, sets the visibility of the
     * controls, loads the body, sets the author line, connects the adapter to the cleared comment
     * list and wires the send and like buttons. It calls loadComments only once every view it
     * writes to exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_artikel_detail, container, false);

        progressHelper = new LoadingDialog(getContext());

        initProgressDialog();

        // restore and itemId come back only from a bundle that onSaveInstanceState wrote;
        // otherwise both start fresh.
        if (savedInstanceState != null) {
            restore = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
        } else {
            restore = false;
            itemId = 0;
        }

        if (restore) {

        }

        // The data comes from the host activity's intent, not from fragment arguments. Optional
        // keys fall back to an empty string, to 0, or to "0" for isPrivate.
        Bundle bundle = getActivity().getIntent().getExtras();
        isPrivate = (bundle.containsKey("isPrivate") ? bundle.getString("isPrivate") : "0");

        eventDescription = (bundle.containsKey("eventDescription") ? bundle.getString("eventDescription") : "");

        String eventDescription2 = getActivity().getIntent().getStringExtra("eventDescription");

        eventId = (bundle.containsKey("eventId") ? bundle.getLong("eventId") : 0);

        eventDate = bundle.getString("eventDate");

        fromUserFullName = (bundle.containsKey("fromUserFullName") ? bundle.getString("fromUserFullName") : "");

        slug = (bundle.containsKey("slug") ? bundle.getString("slug") : "");

        likesCount = (bundle.containsKey("countLike") ? bundle.getString("countLike") : "");
        myLike = (bundle.containsKey("getMyLike") ? bundle.getString("getMyLike") : "");

        groupUsername = (bundle.containsKey("fromGroupUsername") ? bundle.getString("fromGroupUsername") : "");

        String groupFullname = (bundle.containsKey("fromGroupFullname") ? bundle.getString("fromGroupFullname") : "");
        // A missing eventDate becomes an empty string before it is formatted.
        eventDate = eventDate != null ? eventDate : "";

        getActivity().getIntent().getLongExtra("eventId", 0);

        // eventFromUserId is unboxed when it is compared with App's numeric id below, so the
        // comparison is on values.
        Long eventFromUserId = (bundle.containsKey("eventFromUserId") ? bundle.getLong("eventFromUserId", 0) : 0);

        editContainer = (LinearLayout) rootView.findViewById(R.id.containEdit);
        editContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // A note's page (NoteDetailActivity) edits the note on its own page.
                boolean note = getActivity() instanceof NoteDetailActivity;
                // The edit URL joins the group username, an edit path chosen by the host activity
                // type, and the account id, access token and eventId as query parameters. In a
                // NoteDetailActivity the note path and the catatan title are used; elsewhere the
                // article path and title are used.
                intent.putExtra("url", "https://www.portal.example/" + groupUsername + (note ? "/edit_note_mobile" : "/edit_article_mobile") + "?accountId=" + String.valueOf(App.getInstance().getId()) + "&accessToken=" + App.getInstance().getAccessToken() + "&id=" + String.valueOf(eventId));
                intent.putExtra("title", getString(note ? R.string.catatan : R.string.artikel));
                startActivity(intent);
            }
        });

        shareContainer = (LinearLayout) rootView.findViewById(R.id.containShare);
        shareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Post item = new Post();
                // Sharing uses a fresh Post that carries only a link built from slug.
                item.setLink("https://www.portal.example/notes/" + slug);

                SocialActions socialActions = new SocialActions(getActivity());
                socialActions.shareItem(item, getActivity());
            }
        });

        shareDeleteContainer = (LinearLayout) rootView.findViewById(R.id.containShareDelete);
        deleteContainer = (LinearLayout) rootView.findViewById(R.id.containDelete);
        deleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(eventId);
            }
        });


        if (bundle != null) {
            isFromCommunityChat = bundle.containsKey("isFromCommunityChat") ? bundle.getBoolean("isFromCommunityChat") : false;
        }
        // The chat community account is used only when the isFromCommunityChat extra is true;
        // otherwise the current group supplies the author and admin ids.
        if (isFromCommunityChat)
            currentAccount = App.getInstance().getChatCommunity();
        else
            currentAccount = App.getInstance().getCurrentGroup();

        // Only the item's own author sees the edit control.
        if (App.getInstance().getId() == eventFromUserId) {
            editContainer.setVisibility(View.VISIBLE);
        } else {
            editContainer.setVisibility(View.GONE);
        }



        // Delete is shown when the signed-in id equals the group author, either admin, or the
        // item's author. The non-short-circuit | evaluates all four comparisons. For example, id 7
        // with admin2 equal to 7 shows it.
        if ((App.getInstance().getId() == currentAccount.getAccountAuthor()) | (App.getInstance().getId() == currentAccount.getAdmin1()) | (App.getInstance().getId() == currentAccount.getAdmin2()) | (App.getInstance().getId() == eventFromUserId)) {
            deleteContainer.setVisibility(View.VISIBLE);
        } else {
            deleteContainer.setVisibility(View.GONE);
        }

        // Share is hidden only when isPrivate is exactly "1"; the default "0" or any other value
        // shows it.
        if (isPrivate.equals("1")) {
            shareContainer.setVisibility(View.GONE);
        } else {
            shareContainer.setVisibility(View.VISIBLE);
        }


        commentCountText = (TextView) rootView.findViewById(R.id.tvKomentar);
        likeCountText = rootView.findViewById(R.id.countLike);
        likeImage = rootView.findViewById(R.id.imgLove);

        // showLike must run after likeCountText and likeImage are found; here it uses the values
        // from the extras.
        showLike();


        titleText = (TextView)rootView.findViewById(R.id.tvEventTitle);
        eventDescriptionText = (TextView)rootView.findViewById(R.id.tvEventDescription);
        authorText = (TextView)rootView.findViewById(R.id.tvDescription);

        webView = (WebView)rootView.findViewById(R.id.webView);
        // JavaScript is on for the body, while zoom, long-press and haptic feedback are turned
        // off.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Toast.makeText(getActivity(),description, Toast.LENGTH_SHORT).show();

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links are not followed; the article content is shown again
                webView.loadData(eventDescription, "text/html", "UTF-8");

                // Returning true tells the WebView the URL was handled here, so it does not
                // navigate itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // loadData takes the HTML string itself as the page content, with the given MIME type and
        // encoding.
        webView.loadData(eventDescription, "text/html", "UTF-8");

        titleText.setText(getActivity().getIntent().getStringExtra("eventTitle"));

        // Converts eventDate from the yyyy-MM-dd HH:mm:ss pattern to the dd MMMM yyyy pattern for
        // the author line.
        formattedDate = App.formatDate(eventDate, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy");

        // The flag form of Html.fromHtml exists from API 24 (N), so older devices use the
        // one-argument form. Both read the extra directly, not the eventDescription field.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
            eventDescriptionText.setText(Html.fromHtml(getActivity().getIntent().getStringExtra("eventDescription"),Html.FROM_HTML_MODE_COMPACT));
        else
            eventDescriptionText.setText(Html.fromHtml(getActivity().getIntent().getStringExtra("eventDescription")));


        // A profile is fetched only when an author id is known and no name came in the extras;
        // otherwise the line is built at once.
        if (eventFromUserId != 0 && "".equals(fromUserFullName)) {
            loadAuthorProfile(eventFromUserId);
        } else {
            authorText.setText(getResources().getString(R.string.dibuat_oleh) + " " + fromUserFullName + " - " + formattedDate);
        }

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycleView);
        // The list is cleared because the retained instance keeps the old comments while the views
        // are rebuilt. The new adapter wraps the same list.
        comments.clear();
        adapter = new CommentAdapter(getActivity(), comments, emptyRunnable());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager( layoutManager );
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);

        commentEditText = (EmojiconEditText)rootView.findViewById(R.id.commentText);
        sendCommentImage = (ImageView)rootView.findViewById(R.id.sendCommentImg);
        sendCommentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // An empty box sends nothing, but text of only spaces is still sent.
                if (!commentEditText.getText().toString().isEmpty()) {
                    postComment("","");
                }
            }
        });

        likeButton = (LinearLayout)rootView.findViewById(R.id.likebutton);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like views are updated at once, before any reply. likesCount is parsed, or
                // taken as 0 when it is not a number. If myLike is true, count minus one is shown
                // with the grey outline; otherwise count plus one is shown in red. For example,
                // likesCount "5" with myLike "true" shows 4.
                int countLike = 0;
                try {
                    countLike = Integer.parseInt(likesCount);

                } catch (NumberFormatException nfe) {
                    // count stays 0 when it is not a number
                }


                if (myLike.equals("true")) {
                    likeImage.setImageResource(R.drawable.like);
                    likeCountText.setText(String.valueOf(countLike-1));
                    likeCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
                } else {
                    likeImage.setImageResource(R.drawable.perk_active);
                    likeCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    likeCountText.setText(String.valueOf(countLike+1));
                }

                ApiRequest strReq = new ApiRequest(Request.Method.POST,
                        "https://backend.example/api/v2/method/items.like", null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {

                                // The views already show the new state, so only the fields are
                                // updated here, to the server's values.
                                likesCount = response.getString("likesCount");
                                myLike = response.getString("myLike");
                            } else if (isAdded()) {
                                // On an error flag, showLike redraws from the unchanged fields,
                                // which undoes the immediate update.
                                showLike();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            showLike();
                            Toast.makeText(getActivity(), "Koneksi gagal", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("accountId", Long.toString(App.getInstance().getId()));
                        params.put("accessToken", App.getInstance().getAccessToken());
                        params.put("itemId", Long.toString(eventId));
                        return params;
                    }
                };
                // Each tap sends a request at once; the next tap reads whichever likesCount and
                // myLike the last reply stored.
                App.getInstance().addToRequestQueue(strReq);
            }
        });

        // Runs last because its reply writes to the label, the like views and the adapter created
        // above.
        loadComments();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Selecting action_create_groups is consumed and does nothing; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_create_groups:

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_create_groups);
    }
    /**
     * Saving marks the bundle with restore true and stores itemId, which onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        outState.putInt("itemId", itemId);
    }

    /**
     * Draws the shared comment list that it receives in the constructor. The context and listener
     * arguments are not stored.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

        ArrayList<Comment> items;

        public CommentAdapter(Context context, ArrayList<Comment> list, Runnable listener) {
            items = list;
        }

        @Override
        public void onBindViewHolder(final CommentViewHolder holder, int i) {
            Comment item = items.get(i);
            // String concatenation turns a null name, time or text into the text null instead of
            // throwing.
            holder.fullNameText.setText(""+item.getFromUserFullname());
            holder.timeText.setText(" "+item.getTimeAgo());
            holder.descriptionText.setText(" "+item.getText());

        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_comment_artikel, viewGroup, false);

            return new CommentViewHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Holds the views looked up in item_comment_artikel for one comment row.
         */
        public class CommentViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout rowContainer;
            private TextView fullNameText;
            private TextView timeText;
            private TextView descriptionText;
            private TextView replyCountText;

            public CommentViewHolder(View itemView) {
                super(itemView);

                fullNameText = (TextView) itemView.findViewById(R.id.personFullName);
                timeText = (TextView) itemView.findViewById(R.id.txtTime);
                descriptionText = (TextView) itemView.findViewById(R.id.txtDescription);
                replyCountText = (TextView) itemView.findViewById(R.id.txtJumlahBalasan);

                rowContainer = (LinearLayout) itemView.findViewById(R.id.row);
            }
        }
    }

    /** The like count and the heart as likesCount and myLike give them. */
    private void showLike() {
        likeCountText.setText("" + likesCount);

        // Any myLike other than the exact text "true", including an empty string, shows the
        // unliked grey state, and an empty likesCount shows an empty count.
        if (myLike.equals("true")) {
            likeImage.setImageResource(R.drawable.perk_active);
            likeCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        } else {
            likeImage.setImageResource(R.drawable.like);
            likeCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
        }
    }
}
