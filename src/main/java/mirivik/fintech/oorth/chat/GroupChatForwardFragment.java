/*
 * Shows the user's group chats as a paged, pull-to-refresh list and lets the user pick one as the
 * target for either forwarding messages or sending content shared into the app. onCreate reads the
 * message ids from saved state or the launching intent, and for an ACTION_SEND intent it keeps the
 * shared text or copies the shared image to a local JPEG, re-saving it upright on some devices.
 * onCreateView wires the views and calls loadChats, which posts the messageCreateAt cursor and
 * fills the chats list that the adapter shares by reference. Scrolling to the end of the list
 * requests the next page. Tapping a row either posts a forward request and closes the activity,
 * or, in share mode, opens the group chat screen carrying the shared text and image path.
 */
package mirivik.fintech.oorth.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture on refreshLayout calls
 * onRefresh, which is registered in onCreateView.
 */
public class GroupChatForwardFragment extends Fragment implements Refreshable,SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout refreshLayout;
    ListView chatListView;
    ImageView splashImage;
    TextView messageText;
    /**
     * Paging cursor sent with every loadChats request and replaced by the server's value after
     * each successful response; onRefresh resets it to 0 to ask for the first page again.
     */
    private int messageCreateAt = 0;
    /**
     * Number of chats in the last page received; refreshListState compares it with the page size
     * of 20 to decide whether more pages may exist.
     */
    private int chatCount = 0;
    /**
     * True only while a scroll-triggered page request is in flight; loadChats reads it to decide
     * whether to append to chats or replace them, and refreshListState clears it.
     */
    private Boolean loading = false;
    /**
     * Set by refreshListState after each response and checked by the scroll listener before
     * requesting another page.
     */
    private Boolean hasMore = false;
    /**
     * The same list object is handed to GroupChatAdapter as its items, so adding to or clearing it
     * changes what the adapter shows once notifyDataSetChanged runs.
     */
    private ArrayList<ChatSummary> chats;
    private GroupChatAdapter adapter;
    /**
     * True after recreation from saved state; onCreateView then skips the initial load because
     * chats already came from the bundle.
     */
    private Boolean restored = false;
    private LinearLayout createGroupButton;

    /**
     * Set in onCreate for ACTION_SEND intents; decides whether a row tap opens the group chat with
     * shared content or forwards messageIds.
     */
    private boolean isShareIntent=false;
    /**
     * Local JPEG path produced by handleSharedImage; it stays empty when no image was shared or
     * the copy failed.
     */
    private String imagePath="";
    private String sharedText="";
     /**
      * Ids of the messages to forward, read from the "idmessages" extra or from saved state, and
      * sent comma-joined as forwardFrom.
      */
     private long[] messageIds;

    /**
     * Writes the bitmap as JPEG at quality 100 into the "Oorth" folder on external storage and
     * returns that path, or null when the file cannot be created.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        String fullPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth";
        File dir = new File(fullPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream fOut = null;
        File file = new File(dir, name);

        try {
            // FileOutputStream truncates an existing file of the same name, so saving the same
            // name twice keeps only the latest image.
            fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rebuilt from the same folder and name used to create the file, so it names the file just
        // written.
        String savedImagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + name;
        return savedImagePath;
    }

    /**
     * Joins the ids with commas and no spaces, e.g. {5, 9, 12} gives "5,9,12"; a null or empty
     * array gives an empty string.
     */
    public static String joinIds(long[] ids) {
        StringBuffer tmpBuffer = new StringBuffer("");

        // The null test sits in the loop condition, so a null array ends the loop at once instead
        // of throwing.
        for (int i = 0; ids != null && i < ids.length; i++) {
            tmpBuffer.append(ids[i]);
            if (i < (ids.length - 1)) {
                tmpBuffer.append(',');
            }
        }
        return tmpBuffer.toString();
    }

    /**
     * Copies the image behind a content Uri, with its make, model and orientation tags, into a
     * local file so that ExifInterface and later code can work with a file path. Returns null when
     * the Uri has no authority or the stream cannot be opened.
     */
    public static String resolveImagePath(Context context, Uri mediaUri, String name) {
        String Path = "";
        String authority = mediaUri.getAuthority();
        // A Uri without an authority cannot be opened through the content resolver here, so the
        // method returns null before trying.
        if (authority == null) return null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(mediaUri);
            Bitmap bitmapImage = BitmapFactory.decodeStream(is);
            // decodeStream returns null when the data is not a decodable image; the method then
            // returns null and no file is written.
            if (bitmapImage == null) return null;
            String myPath = saveBitmap(context, bitmapImage, name);
            if (myPath == null) return null;
            Path = myPath.toString();
            // The bitmap is re-encoded by saveBitmap and keeps none of the source's EXIF data, so
            // the tags are copied onto the new file; handleSharedImage reads make, model and
            // orientation from it.
            ChatForwardFragment.copyExifTags(context, mediaUri, Path);
            return Path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

     void handleSharedImage(Intent intent) {
        // The image arrives as a content Uri in EXTRA_STREAM; when it is absent, imagePath stays
        // unchanged.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // When write permission is missing, both rationale branches issue the same request
            // with request code 1.
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                } else {

                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
            String MediaPath = imageUri.toString();
            // Every shared image is copied to the fixed name post.jpg in the Oorth folder, so each
            // share overwrites the previous copy.
            MediaPath = resolveImagePath(getActivity(), imageUri, "post.jpg");
            // On a failed copy the method returns before imagePath is set, so the shared image is
            // dropped.
            if (MediaPath == null) return;
            if (!MediaPath.toLowerCase().contains(".gif")) {
                try {
                    ExifInterface exif = new ExifInterface(MediaPath);

                    String osVersion = exif.getAttribute(ExifInterface.TAG_MAKE);
                    String version = exif.getAttribute(ExifInterface.TAG_MODEL);
                    // Missing make or model tags become empty strings so the lowercase and
                    // contains checks below cannot throw on null.
                    if (osVersion == null) {
                        osVersion = "";
                    }
                    osVersion = osVersion.toLowerCase();

                    if (version == null) {
                        version = "";
                    }
                    version = version.toLowerCase();
                    String strOsVersion = osVersion + ", " + version;
                    // Images from these devices are re-saved upright according to their EXIF orientation
                    if (osVersion.contains("samsung") || version.contains("sony")) {
                        // Decodes the copied file and applies its EXIF orientation; see
                        // decodeRotatedBitmap for the returned bitmap.
                        Bitmap bitmapRefactor = decodeRotatedBitmap(MediaPath);
                        // Takes the part after the last separator, e.g. ".../Oorth/post.jpg" gives
                        // "post.jpg", so the upright image is written back over the same copy.
                        String savedImageNameRefactor = MediaPath.substring(MediaPath.lastIndexOf(File.separator) + 1);
                        File finalFile = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "Oorth", savedImageNameRefactor);
                        // An existing file is deleted first and a fresh File object is created for
                        // the same path before writing.
                        if (finalFile.exists()) {
                            finalFile.delete();
                            finalFile = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + "Oorth", savedImageNameRefactor);
                        }
                        try {
                            // If decodeRotatedBitmap returned null, compress throws inside this
                            // try; the catch swallows it and MediaPath keeps the unrotated copy.
                            FileOutputStream out = new FileOutputStream(finalFile);
                            try {
                                bitmapRefactor.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            MediaPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + savedImageNameRefactor;
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Stored whether or not the rotation step succeeded; the row click handler passes it
            // on as the "strImgIntent" extra.
            imagePath=MediaPath;

        }
    }

    void handleSharedText(Intent intent) {
        // Only a non-null EXTRA_TEXT replaces sharedText, so its empty default is kept otherwise.
        String sharedText1 = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText1 != null) {
            sharedText=sharedText1;
        }
    }

    public void hideEmptyState() {
        messageText.setVisibility(View.GONE);
        splashImage.setVisibility(View.GONE);
    }

    /**
     * Shared tail of every load or forward response: updates paging state, refreshes the list and
     * empty state, and stops the spinner.
     */
    public void refreshListState() {
        // A page of exactly 20 means another page may exist; e.g. 20 chats received sets hasMore
        // true, 7 sets it false and stops scroll loading.
        if (chatCount == 20)
            hasMore = true;
        else
            hasMore = false;

        adapter.notifyDataSetChanged();
        // With no rows the empty-list label and splash image are shown; otherwise both are hidden.
        if (adapter.getCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else hideEmptyState();

        // Clearing loading here lets the scroll listener request the next page.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Posts a forward of messageIds into the chosen chat and closes the host activity whatever the
     * outcome.
     */
    public void forwardMessage(final ChatSummary chat) {

        // The spinner also makes the scroll listener skip paging while the request runs.
        refreshLayout.setRefreshing(true);

        final ApiRequest request = new ApiRequest(
                1,
                "https://chatapp.example/api/v2/method/msg.forwardMessage",
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        // The response may arrive after the fragment is detached; in that case
                        // getActivity() would be null, so nothing is touched.
                        if (isAdded() && getActivity() != null) {
                            try {
                                chatCount = 0;
                                // Success and server-reported error both show a toast and finish
                                // the activity; only the toast text differs.
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(getActivity(),"Pesan berhasil diteruskan", Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                }else {
                                    Toast.makeText(getActivity(),"Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                }
                            } catch (org.json.JSONException e) {

                                refreshListState();
                                e.printStackTrace();
                                Toast.makeText(getActivity(),"Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            } finally {
                                // Runs after either branch or a JSON error, so the list state is
                                // refreshed even though the activity is already finishing.
                                adapter.setItems(chats);
                                refreshListState();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded() && getActivity() != null) {
                              refreshListState();
                            Toast.makeText(getActivity(),"Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // accountId, profileId and chatFromUserId all carry the current user's id;
                // chatToUserId and chatId come from the chosen chat.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("replyTo", "0");
                // getParams runs when Volley builds the request body, so messageIds is read at
                // that point and joined, e.g. "5,9,12".
                params.put("forwardFrom", joinIds(messageIds));
                params.put("profileId", Long.toString(App.getInstance().getId()));
                params.put("chatFromUserId", App.getInstance().getId()+"");
                params.put("chatToUserId", chat.getToUserId()+"");
                params.put("chatId",  chat.getId()+"");
                String listStr = params.get("forwardFrom");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    public void showEmptyMessage(String text) {
        messageText.setText(text);
        messageText.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor to 0 asks for the first page; loading is false here, so loadChats
        // replaces chats instead of appending.
        if (App.getInstance().isConnected()) {
            messageCreateAt = 0;
            loadChats();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the startActivityForResult call in the adapter's row click
        // handler.
        if (requestCode == 4 && resultCode == ChatActivity.RESULT_REFRESH) {
            onRefresh();
        } else if (requestCode == 4 && resultCode == getActivity().RESULT_OK && data != null) {
            // Without a "position" extra the first chat, at index 0, is removed.
            int position = data.getIntExtra("position", 0);
            Toast.makeText(getActivity(), getString(R.string.msg_chat_has_been_removed), Toast.LENGTH_SHORT).show();
            chats.remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                showEmptyMessage(getText(R.string.label_empty_list).toString());
            } else
                hideEmptyState();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment class with App as the one currently shown.
        App.getInstance().setCurrentFragment(GroupChatForwardFragment.class);
        if (savedInstanceState != null) {
            // These keys must match those written in onSaveInstanceState, or the list, cursor and
            // ids come back null or 0.
            chats = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new GroupChatAdapter(getActivity(), chats);
            restored = savedInstanceState.getBoolean("restore");
            messageCreateAt = savedInstanceState.getInt("messageCreateAt");
            messageIds =savedInstanceState.getLongArray("idmessages");
        } else {
            chats = new ArrayList<ChatSummary>();
            adapter = new GroupChatAdapter(getActivity(), chats);
            // On first creation the ids to forward come from the hosting activity's intent.
            messageIds= getActivity().getIntent().getLongArrayExtra("idmessages");
            restored = false;
            messageCreateAt = 0;
        }

         Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND with a type turns on share mode; text/plain fills sharedText and any
        // image type goes through the local copy.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            isShareIntent =true;
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Builds the list screen; the adapter already exists from onCreate, so restored rows
        // appear as soon as it is attached.
        View rootView = inflater.inflate(R.layout.fragment_grub_chat_forward, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageText = (TextView) rootView.findViewById(R.id.message);
        splashImage = (ImageView) rootView.findViewById(R.id.splash);
        createGroupButton = (LinearLayout) rootView.findViewById(R.id.buatgroup);
        createGroupButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), buatGroupChatActivity.class);
                startActivity(i);
            }
        });
        chatListView = (ListView) rootView.findViewById(R.id.listView);
        chatListView.setAdapter(adapter);
        // Sets the empty-state views to match the adapter before any load finishes.
        if (adapter.getCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else hideEmptyState();

        // A list item tap forwards the tapped chat; it looks it up in chats, the same list the
        // adapter shows.
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatSummary summary = chats.get(position);
                  forwardMessage(summary);
            }
        });

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Loads the next page once the end of the list is visible
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen, e.g. first visible 12 plus 8 visible
                // equals 20 total; an empty list also matches (0 + 0 = 0), but hasMore is false
                // before the first response.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!loading) {
                        if (hasMore) {
                            // Skips paging while a refresh or forward is running or when offline,
                            // so two page requests cannot overlap.
                            if ((!refreshLayout.isRefreshing()) && (App.getInstance().isConnected())) {
                                loading = true;
                                loadChats();
                            }
                        }
                    }
                }
            }
        });

        // After recreation the chats come from the bundle, so only a fresh fragment shows the
        // loading text and fetches.
        if (!restored) {
            showEmptyMessage(getText(R.string.msg_loading_2).toString());
            loadChats();
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate as restored, which stops onCreateView from reloading.
        outState.putBoolean("restore", true);
        outState.putInt("messageCreateAt", messageCreateAt);
        outState.putParcelableArrayList("State Adapter Data", chats);
        outState.putLongArray("idmessages", messageIds);
    }

    /**
     * Decodes the file and returns it rotated upright according to its EXIF orientation, or null
     * on any failure.
     */
    public android.graphics.Bitmap decodeRotatedBitmap(String imagePath) {
        if (imagePath == null) return null;
        try {
            new BitmapFactory.Options().inJustDecodeBounds = true;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, which
            // halves memory for these opaque JPEGs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            android.graphics.Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
            // A missing orientation tag reads as 1 (normal), which returns the decoded bitmap
            // unchanged.
            int rotation = new android.media.ExifInterface(imagePath).getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
            String message = "rotation =" + rotation;
            message += "" + rotation;
            Matrix matrix = new Matrix();
            // Orientation values other than normal and the three rotations, such as the mirrored
            // ones, match no case and return the bitmap as decoded.
            switch (rotation) {
                case android.media.ExifInterface.ORIENTATION_NORMAL:
                    return bmp;
                case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    message += "" + rotation;
                    // createBitmap with the rotation matrix swaps width and height for 90 and 270
                    // degrees, e.g. 4000x3000 becomes 3000x4000.
                    bmp = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    message += "" + rotation;
                    bmp = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    break;
                case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    message += "" + rotation;
                    bmp = android.graphics.Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    break;
            }
            return bmp;
        } catch (Exception e) {
            return null;
        }
    }

    public GroupChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * Requests one page of group chats using messageCreateAt and merges it into chats, then
     * refreshListState updates the list.
     */
    public void loadChats() {
        refreshLayout.setRefreshing(true);

        final ApiRequest request = new ApiRequest(
                1,
                "https://chatapp.example/api/v2/method/chat.getGroupChat",
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        if (isAdded() && getActivity() != null) {
                            try {
                                chatCount = 0;
                                if (!response.getBoolean("error")) {
                                    // The server returns the cursor for the next page; the next
                                    // scroll-triggered request sends it back.
                                    messageCreateAt = response.getInt("messageCreateAt");
                                    if (response.has("chats")) {
                                        org.json.JSONArray chatList = response.getJSONArray("chats");
                                        chatCount = chatList.length();

                                        if (chatCount > 0) {
                                            // A refresh or the first load, with loading false,
                                            // replaces the list; a scroll-triggered load, with
                                            // loading true, appends the new page after the
                                            // existing rows.
                                            if (!loading) {
                                                chats.clear();
                                            }

                                            for (int i = 0; i < chatList.length(); i++) {

                                                org.json.JSONObject chatDetails = (org.json.JSONObject) chatList.get(i);
                                                ChatSummary chatSummary = new ChatSummary(chatDetails);

                                                chats.add(chatSummary);
                                            }
                                        }
                                    }
                                }
                            } catch (org.json.JSONException e) {

                                // A malformed response still resets paging and the spinner; rows
                                // parsed before the error stay in chats.
                                refreshListState();
                                e.printStackTrace();
                            } finally {
                                // Runs on success and on error, so the adapter snapshot and the
                                // spinner are always updated once parsing ends.
                                adapter.setItems(chats);
                                refreshListState();
                            }

                        }

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded() && getActivity() != null) {
                            refreshListState();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                // Sends the cursor as a decimal string; 0 means the first page.
                params.put("messageCreateAt", Integer.toString(messageCreateAt));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Renders ChatSummary rows and decides what a row tap does; its items list is the fragment's
     * chats list itself.
     */
    public class GroupChatAdapter extends BaseAdapter implements Refreshable {

        /**
         * Taken from App when the adapter is created; getView fetches it again if it is still
         * null.
         */
        com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();

        private List<ChatSummary> items;
        private ArrayList<ChatSummary> originalItems;
        private Activity activity;
        private LayoutInflater inflater;

        public GroupChatAdapter(Activity activity, List<ChatSummary> items) {

            this.items = new ArrayList();
            this.activity = activity;
            // items ends up as the caller's list, not a copy, so changes made through filter also
            // change the fragment's chats.
            this.items = items;
            originalItems = new ArrayList<ChatSummary>();
            this.items = items;

        }

        /**
         * Snapshots the adapter's current items into originalItems, which filter uses as the full
         * set to search and restore.
         */
        public void setItems(List<ChatSummary> items) {
            originalItems = new ArrayList<ChatSummary>();
            originalItems.addAll(this.items);
        }

        /**
         * Keeps only chats whose name contains the text, ignoring case, and an empty text restores
         * every chat from the snapshot.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing items also clears the fragment's chats list, since both refer to the same
            // object.
            items.clear();
            if (charText.length() == 0) {
                items.addAll(originalItems);
            } else {
                for (ChatSummary entry : originalItems) {
                    // Case-insensitive substring match, e.g. "an" keeps "Dana Group" and drops
                    // "Team X".
                    if (entry.getWithUserFullname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(entry);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int location) {
            return items.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change when rows are removed or filtered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is fetched once on first use and reused for later rows.
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the view tag, so findViewById runs only
            // when a row view is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_list_row, null);
                holder = new ViewHolder();

                holder.avatar = (CircularImageView) convertView.findViewById(R.id.chatOpponent);
                holder.name = (TextView) convertView.findViewById(R.id.chatOpponentFullname);
                holder.lastMessage = (EmojiconTextView) convertView.findViewById(R.id.chatLastMessage);
                holder.timeAgo = (TextView) convertView.findViewById(R.id.chatLastMessageAgo);
                holder.unreadCount = (TextView) convertView.findViewById(R.id.chatNewMessagesCount);
                holder.row = (LinearLayout) convertView.findViewById(R.id.row);

                convertView.setTag(holder);

                // This listener is attached once per inflated view, so it reads the current row
                // position from the avatar's tag instead of capturing it.
                holder.avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        ChatSummary summary = items.get(pos);

                        Intent intent = new Intent(activity, GroupActivity.class);
                        intent.putExtra("groupId", summary.getWithUserId());
                        activity.startActivity(intent);
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (imageLoader == null) {
                imageLoader = App.getInstance().getImageLoader();
            }

            // Tags are reset on every bind so a recycled view reports the position it now shows.
            holder.name.setTag(position);
            holder.lastMessage.setTag(position);
            holder.timeAgo.setTag(position);
            holder.unreadCount.setTag(position);
            holder.avatar.setTag(position);
            // The holder is stored under a resource-id key so it does not replace the position tag
            // read by the avatar listener.
            holder.avatar.setTag(R.id.notifyAuthor, holder);

            final ChatSummary summary = items.get(position);

            holder.name.setText(summary.getWithUserFullname());

            // A new row listener is set on every bind so it captures this position and summary,
            // not those of the row the view held before.
            holder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // In share mode it opens the group chat screen with the shared text and image
                    // path, then finishes this activity.
                    if (isShareIntent) {
                        Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("chatId", summary.getId());

                        intent.putExtra("profileId", summary.getWithUserId());
                        intent.putExtra("withProfile", summary.getWithUserFullname());
                        intent.putExtra("blocked", "");

                        intent.putExtra("fromUserId", summary.getFromUserId());

                        intent.putExtra("toUserId", summary.getToUserId());
                        intent.putExtra("resultcode", ChatActivity.RESULT_REFRESH);
                        intent.putExtra("goToMessageId", 0);
                        intent.putExtra("urlphoto", summary.getWithUserPhotoUrl());

                        intent.putExtra("isOnline", summary.isOnline());
                        intent.putExtra("timeAgo", summary.getTimeAgo());
                        intent.putExtra("groupId", summary.getToUserId());

                        intent.putExtra("isFromGcmMsgCommunity", true);
                        intent.putExtra("authorId", summary.getAuthorId());
                        intent.putExtra("isNeedChatTool", true);
                        intent.putExtra("strTextIntent", sharedText);
                        intent.putExtra("strImgIntent", imagePath);

                        // Request code 4 is the one onActivityResult checks for refresh and
                        // removal results.
                        startActivityForResult(intent, 4);
                        getActivity().finish();
                    }
                    else{
                        // Outside share mode the row tap forwards messageIds to the chat at this
                        // position in the fragment's list.
                        ChatSummary chat = chats.get(position);
                   forwardMessage(chat);
                    }

                }
            });


            // A missing or empty photo URL shows the default group avatar; the loader also shows
            // it while loading and on error.
            if (summary.getWithUserPhotoUrl() != null && summary.getWithUserPhotoUrl().length() > 0) {

                imageLoader.get(
                        summary.getWithUserPhotoUrl(),
                        com.android.volley.toolbox.ImageLoader.getImageListener(holder.avatar,
                                R.drawable.avatar_komunitas,
                                R.drawable.avatar_komunitas)
                );
            } else holder.avatar.setImageResource(R.drawable.avatar_komunitas);

            // The verified icon is set or cleared on every bind because a recycled view may still
            // carry the previous row's icon.
            if (summary.getVerified() == 1) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }


            if (summary.getLastMessage().length() != 0) {

                // "<br>" tags in the last message are replaced with spaces so the preview shows on
                // one line.
                holder.lastMessage.setText((summary.getLastMessage().replaceAll("<br>", " ")));
            } else {
                holder.lastMessage.setText("");
            }

            if (summary.getLastMessageAgo().length() != 0) {
                holder.timeAgo.setText(summary.getLastMessageAgo());
            } else holder.timeAgo.setText("");

            // A zero count hides the badge; the text is still updated so the view never shows a
            // stale number when it becomes visible.
            if (summary.getNewMessagesCount() == 0) {
                holder.unreadCount.setVisibility(View.GONE);
                holder.unreadCount.setText(Integer.toString(summary.getNewMessagesCount()));
            } else {
                holder.unreadCount.setVisibility(View.VISIBLE);
                holder.unreadCount.setText(Integer.toString(summary.getNewMessagesCount()));
            }
            return convertView;
        }

        /**
         * Holds the row's child views so getView can rebind a recycled row without looking each
         * view up again.
         */
        class ViewHolder {
            public CircularImageView avatar;
            public TextView name;
            public EmojiconTextView lastMessage;
            public TextView timeAgo;
            public TextView unreadCount;
            public LinearLayout row;
        }
    }


}
