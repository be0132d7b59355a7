/*
 * Lists the user's group chats, fetched from the server page by page, and lets the user pick one.
 * Picking a chat either forwards earlier selected message ids to it or, when the screen was opened
 * by a share intent, opens that group chat carrying the shared text or image. fetchChats posts the
 * paging cursor lastMessageTime and fills chatItems, and onChatsLoaded then updates the paging
 * flags, the empty view and the refresh spinner. Scrolling to the end appends the next page, while
 * a swipe refresh resets the cursor and replaces the list. forwardChat posts the joined message
 * ids with the chosen chat and closes the hosting activity when a response or error arrives while
 * the fragment is attached. The inner adapter reads the same list object as the fragment, so
 * changes to chatItems appear after notifyDataSetChanged.
 */
package mirivik.fintech.oorth.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.GroupActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements OnRefreshListener so a swipe on refreshLayout calls onRefresh, which reloads the
 * first page.
 */
public class GroupForwardFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paging cursor sent as messageCreateAt. A value of 0 asks for the first page, and each
     * successful response overwrites it with the server's value, so the next fetch sends what the
     * previous response returned.
     */
    private int lastMessageTime = 0;
    /**
     * Built in onCreate over chatItems itself, so both names refer to the same rows.
     */
    private GroupChatAdapter adapter;
    private ArrayList<ChatSummary> chatItems;
    /**
     * Number of chats in the latest fetch response; onChatsLoaded compares it with 20 to decide
     * whether another page may exist.
     */
    private int chatCount = 0;
    /**
     * Message ids to forward, read from the launching intent's "idmessages" extra or from saved
     * state and sent through joinIds. When it is null, joinIds turns it into an empty string.
     */
    private long[] forwardIds;

    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    ImageView splashImage;
    ListView listView;

    /**
     * True while a scroll-triggered page load runs. It stops fetchChats from clearing the list, so
     * the new page is appended, and it blocks a second scroll fetch until onChatsLoaded resets it.
     */
    private Boolean loadingMore = false;
    private Boolean hasMore = false;
    /**
     * Set from saved state; when true, onCreateView skips the initial fetch because chatItems came
     * back from the bundle.
     */
    private Boolean restored = false;
    /**
     * Chooses what a row tap does in the adapter: open the group chat with the shared content, or
     * forward the messages.
     */
    private boolean fromShareIntent = false;
    /**
     * Shared image path and text stay empty unless a share intent supplied them, and both are
     * passed as extras when a chat is opened from a share.
     */
    private String sharedImagePath = "";
    private String sharedText = "";

    /**
     * Only URIs with an authority are read; any other URI, or a source that cannot be opened,
     * yields null, which makes handleSharedImage stop. The stream is decoded fully into a bitmap
     * and then written as a JPEG named filename in the Oorth folder.
     */
    public static String resolveSharedImage(Context activity, Uri uri, String filename) {
        if (uri.getAuthority() != null) {
            InputStream stream = null;
            try {

                stream = activity.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(stream);

                Bitmap realImage = bmp;

                // The decoded bitmap is re-encoded as JPEG, which drops the source's EXIF data, so
                // the tags handleSharedImage reads are copied from the source onto the saved file.
                String savedPath = saveBitmapToStorage(activity, realImage, filename).toString();
                ChatForwardFragment.copyExifTags(activity, uri, savedPath);
                return savedPath;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the input stream on every path, including the
                // successful return above.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Creates the Oorth folder on external storage if needed and writes the bitmap there under
     * imageName, replacing any file of that name. The returned path is built from the same parts
     * as the target file, so it comes back even when writing failed and only a Toast or a stack
     * trace reported it.
     */
    public static String saveBitmapToStorage(Context context, Bitmap bitmap, String imageName) {

        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth";
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File imageFile = new File(folder, imageName);
        FileOutputStream fileOutPutStream = null;
        try {
            fileOutPutStream = new FileOutputStream(imageFile);
            try {
                // Quality 100 is the highest JPEG setting, so re-encoding loses as little detail
                // as the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutPutStream);
                fileOutPutStream.flush();
            } finally {
                fileOutPutStream.close();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + imageName;
    }

    /**
     * Joins ids with commas and no spaces: {12, 34, 56} gives "12,34,56", a single id gives no
     * comma, and a null or empty array gives "". The null check sits in the loop condition, so a
     * null array never enters the loop.
     */
    public static String joinIds(long[] intArray) {
        StringBuffer tmp = new StringBuffer("");

        for (int i = 0; intArray != null && i < intArray.length; i++) {
            tmp.append(intArray[i]);


            // The last element fails i < length - 1, so no trailing comma is added.
            if (i < intArray.length - 1) {
                tmp.append(',');
            }
        }

        return tmp.toString();

    }

    /**
     * Reads the EXTRA_STREAM URI, copies the image to storage, rewrites it upright for some
     * devices and stores the final path in sharedImagePath. Without a URI, sharedImagePath keeps
     * its previous value.
     */
    void handleSharedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // requestPermissions is asynchronous with request code 1, and this method carries on
            // to the copy below without waiting for the user's answer.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }

            // Every shared image is saved under the same name, so each share overwrites the copy
            // from the previous one.
            String imagePath = resolveSharedImage(getActivity(), imageUri, "post.jpg");
            if (imagePath == null) {
                return;
            }
            // Paths containing ".gif" skip the EXIF rotation step and are used as copied.
            if (imagePath.toLowerCase().contains(".gif")) {
            } else {
                try {
                    // Make and model are read from the saved copy, whose tags were copied over
                    // from the source in resolveSharedImage.
                    ExifInterface exif = new ExifInterface(imagePath);
                    String make = exif.getAttribute(ExifInterface.TAG_MAKE);
                    String model = exif.getAttribute(ExifInterface.TAG_MODEL);

                    // Missing tags become "" and present ones are lowercased, so the contains
                    // checks below never see null and match regardless of case.
                    if (make == null) {
                        make = "";
                    } else {
                        make = make.toLowerCase();
                    }
                    if (model == null) {
                        model = "";
                    } else {
                        model = model.toLowerCase();
                    }

                    String strDevice = make + ", " + model;
                    // These devices store the photo unrotated, so it is rewritten with the EXIF rotation applied
                    if (make.contains("samsung") || model.contains("sony")) {
                        Bitmap newResult = null;
                        String strFilePath = "";
                        String filename = "";
                        File file = null;
                        newResult = decodeOrientedBitmap(imagePath);
                        // Takes the last path segment, so ".../Oorth/post.jpg" gives "post.jpg",
                        // and the rotated image replaces the copy in place.
                        filename = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1);
                        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", filename);
                        // Any existing file is deleted first, and a new File is then made for the
                        // same path before writing.
                        if (file.exists()) {
                            file.delete();
                            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", filename);
                        }

                        try {

                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                newResult.compress(Bitmap.CompressFormat.JPEG, 100, out);

                                out.flush();
                            } finally {
                                out.close();
                            }

                            strFilePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + filename;

                            // imagePath switches to the rewritten file only when the write
                            // succeeds. If decodeOrientedBitmap returned null, compress throws,
                            // the catch below handles it, and imagePath keeps the unrotated copy.
                            imagePath = strFilePath;

                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                            strFilePath = "";
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();


                }
            }
            // Set whether or not rotation happened; the adapter's row click passes it on as
            // "strImgIntent".
            sharedImagePath = imagePath;
        }

    }

    /**
     * Keeps the EXTRA_TEXT value for the "strTextIntent" extra; a null extra leaves the previous
     * text.
     */
    void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            this.sharedText = sharedText;
        }
    }

    public void hideEmptyMessage() {
        emptyText.setVisibility(View.GONE);
        splashImage.setVisibility(View.GONE);
    }

    /**
     * Runs after every fetch or forward response or error. hasMore is true only when exactly 20
     * chats came back, which is treated as a full page: 20 lets scrolling load more, while 7 stops
     * paging. It also refreshes the list, chooses the empty label or the list, clears loadingMore
     * and stops the spinner.
     */
    public void onChatsLoaded() {

        if (chatCount == 20) {
            hasMore = true;
        } else {
            hasMore = false;
        }

        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideEmptyMessage();
        }

        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Starts the spinner and posts the forward request for activeChat. Whatever the outcome, the
     * user sees a toast and the hosting activity finishes, provided the fragment is still attached
     * when the answer arrives.
     */
    public void forwardChat(final ChatSummary activeChat) {
        refreshLayout.setRefreshing(true);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://chat-api.example/api/v2/method/msg.forwardMessage",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {

                        obj.toString();
                        // The response may arrive after the fragment is detached, when getActivity
                        // is null; returning here avoids touching views and the activity.
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        try {

                            chatCount = 0;
                            // A false "error" field shows the success toast and any other value
                            // the failure toast; both branches close the screen.
                            if (!obj.getBoolean("error")) {
                                Toast.makeText(getActivity(), "Pesan berhasil diteruskan", Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            }


                        } catch (JSONException e) {
                            onChatsLoaded();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                            getActivity().finish();
                        } finally {
                            // Runs after either branch, and also after a JSONException, so
                            // onChatsLoaded runs twice in that case. It snapshots the list for
                            // filtering and stops the spinner even though finish has already been
                            // called.
                            adapter.backupChats(chatItems);
                            onChatsLoaded();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        // Network and HTTP errors reset the list state, show the failure toast and
                        // close the screen.
                        onChatsLoaded();
                        Toast.makeText(getActivity(), "Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("replyTo", "0");
                params.put("forwardFrom", joinIds(forwardIds));

                params.put("profileId", Long.toString(App.getInstance().getId()));

                params.put("chatFromUserId", "" + App.getInstance().getId());
                params.put("chatToUserId", "" + activeChat.getToUserId());
                params.put("chatId", "" + activeChat.getId());

                String chatFromUserIdLol = params.get("forwardFrom");

                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Used both for the empty-list label and for the loading text shown before the first page
     * arrives.
     */
    public void showEmptyMessage(String msg) {
        emptyText.setText(msg);
        emptyText.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // When offline, only the spinner is stopped and no request is made. When online, the
        // cursor is reset to 0 so fetchChats asks for the first page and, since loadingMore is
        // false, replaces the list.
        if (App.getInstance().isConnected()) {
            lastMessageTime = 0;
            fetchChats();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 matches the chat screen started from a row. ChatActivity.RESULT_REFRESH asks
        // for a reload, while RESULT_OK with data reports that the chat at "position" was removed.
        if (requestCode == 4 && resultCode == ChatActivity.RESULT_REFRESH) {
            onRefresh();
        } else if (requestCode == 4 && resultCode == getActivity().RESULT_OK) {
            if (data != null) {
                // A missing "position" extra defaults to 0, so the first row is removed in that
                // case.
                int position = data.getIntExtra("position", 0);
                Toast.makeText(getActivity(), getString(R.string.msg_chat_has_been_removed), Toast.LENGTH_SHORT).show();
                // chatItems is the adapter's own list, so the row disappears once
                // notifyDataSetChanged runs.
                chatItems.remove(position);
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    showEmptyMessage(getText(R.string.label_empty_list).toString());
                } else {
                    hideEmptyMessage();
                }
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
        // Records this fragment class as the current one in the App singleton.
        App.getInstance().setCurrentFragment(GroupForwardFragment.class);
        // These keys must match those written in onSaveInstanceState, or the restored list, cursor
        // and ids come back empty or null.
        if (savedInstanceState != null) {
            chatItems = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new GroupChatAdapter(getActivity(), chatItems);
            restored = savedInstanceState.getBoolean("restore");
            lastMessageTime = savedInstanceState.getInt("messageCreateAt");
            forwardIds = savedInstanceState.getLongArray("idmessages");
        } else {
            chatItems = new ArrayList<>();
            adapter = new GroupChatAdapter(getActivity(), chatItems);
            // On a fresh start the ids come from the hosting activity's intent, so that activity
            // must be started with "idmessages" for forwarding to send anything.
            forwardIds = getActivity().getIntent().getLongArrayExtra("idmessages");
            restored = false;
            lastMessageTime = 0;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires the list, refresh and scroll listeners before the first
        // fetch, because fetchChats uses refreshLayout immediately.
        View rootView = inflater.inflate(R.layout.fragment_dialogs_group_forward, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        emptyText = (TextView) rootView.findViewById(R.id.message);
        splashImage = (ImageView) rootView.findViewById(R.id.splash);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // The adapter is empty here unless the list was restored from saved state.
        if (adapter.getCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideEmptyMessage();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a list item forwards the messages to that chat directly, without the
                // share branch used by the row's own click listener.
                ChatSummary item = chatItems.get(position);
                forwardChat(item);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Fires when the last row is visible; for example, first visible 10 plus visible
                // 10 equals total 20. The other conditions stop a second load while one runs, stop
                // paging after a short page, and skip loading during a refresh or when offline.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore && hasMore && !refreshLayout.isRefreshing() && App.getInstance().isConnected()) {
                    // Setting loadingMore before fetchChats makes that fetch append instead of
                    // replacing the list.
                    loadingMore = true;
                    fetchChats();
                }
            }
        });

        if (!restored) {
            // The loading text stays until onChatsLoaded swaps in the empty label or hides it.
            showEmptyMessage(getText(R.string.msg_loading_2).toString());
            fetchChats();
        }

        // This check runs each time the view is created: a plain-text share fills sharedText, an
        // image share fills sharedImagePath, and either one sets fromShareIntent.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            fromShareIntent = true;
            if ("text/plain".equals(type)) {
                handleSharedText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
            }
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marking the state as restored makes the recreated fragment reuse the saved list instead
        // of fetching again.
        outState.putBoolean("restore", true);
        outState.putInt("messageCreateAt", lastMessageTime);
        outState.putParcelableArrayList("State Adapter Data", chatItems);
        outState.putLongArray("idmessages", forwardIds);
    }

    /**
     * Decodes the file as RGB_565, at 2 bytes per pixel with no alpha, and reads the EXIF
     * orientation, defaulting to 1, which means normal. It rotates only for the 90, 180 and 270
     * orientations, so other values, including mirrored ones, come back unrotated. A null path or
     * any exception yields null.
     */
    public Bitmap decodeOrientedBitmap(String path) {
        int rotationAngle = 0;
        Bitmap newResult = null;
        try {

            if (path != null) {

                // The bounds-only options object is replaced on the next line before any decode,
                // so only the RGB_565 options take effect.
                Options options = new Options();
                options.inJustDecodeBounds = true;

                options = new Options();
                options.inPreferredConfig = Config.RGB_565;
                newResult = BitmapFactory.decodeFile(path, options);
                ExifInterface exif = new ExifInterface(path);
                int attribute = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                String StringRotation = "rotation =" + attribute;
                String valueOrientation = "" + attribute;

                Matrix matrix = new Matrix();
                switch (attribute) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotationAngle = 90;
                        matrix.postRotate(rotationAngle);
                        valueOrientation = "" + attribute;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotationAngle = 180;

                        matrix.postRotate(rotationAngle);
                        valueOrientation = "" + attribute;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotationAngle = 270;

                        matrix.postRotate(rotationAngle);
                        valueOrientation = "" + attribute;
                        break;
                    default:
                }
                if (rotationAngle != 0) {
                    // createBitmap applies the matrix with filtering, and the dimensions follow
                    // the rotation: a 4000x3000 image with ROTATE_90 becomes 3000x4000.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(newResult, 0, 0, newResult.getWidth(),
                            newResult.getHeight(), matrix, true);
                    newResult = rotatedBitmap;
                }
            }

        } catch (Exception e) {
            newResult = null;
        }

        return newResult;
    }

    public GroupChatAdapter getAdapter() {
        return adapter;
    }

    /**
     * Starts the spinner and posts the current cursor; the response listener decides whether the
     * page replaces or extends chatItems.
     */
    public void fetchChats() {

        refreshLayout.setRefreshing(true);

        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://chat-api.example/api/v2/method/dialogs_newGroup.get",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject obj) {

                        if (!isAdded() || getActivity() == null) {
                            return;
                        }

                        try {
                            chatCount = 0;
                            if (!obj.getBoolean("error")) {
                                // The server's value becomes the cursor for the next page request.
                                lastMessageTime = obj.getInt("messageCreateAt");

                                if (obj.has("chats")) {
                                    JSONArray array = obj.getJSONArray("chats");
                                    chatCount = array.length();
                                    if (chatCount > 0) {
                                        // A refresh, where loadingMore is false, replaces the
                                        // list, while a scroll load appends to it. An empty page
                                        // leaves the list untouched because the clear happens only
                                        // when chatCount is above 0.
                                        if (!loadingMore) {
                                            chatItems.clear();
                                        }

                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject item = (JSONObject) array.get(i);

                                            ChatSummary chat = new ChatSummary(item);
                                            chatItems.add(chat);
                                        }
                                    }
                                }
                            } else {
                            }

                        } catch (JSONException e) {
                            onChatsLoaded();
                            e.printStackTrace();
                        } finally {
                            // Runs on success and on a parse error alike: backupChats snapshots
                            // the rows for filterChats, and onChatsLoaded resets the paging and
                            // view state.
                            adapter.backupChats(chatItems);
                            onChatsLoaded();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        // On an error the rows already loaded stay in place. chatCount is not
                        // reset here, so hasMore is recomputed from the previous page: after a
                        // full page of 20, scrolling can retry.
                        onChatsLoaded();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The language is always sent as "en".
                params.put("messageCreateAt", Integer.toString(lastMessageTime));
                params.put("language", "en");
                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * Binds ChatSummary rows to chat_list_row views and keeps a snapshot in allChats so
     * filterChats can narrow the shown list and later restore it.
     */
    public class GroupChatAdapter extends BaseAdapter implements Refreshable {
        private Activity activity;
        private LayoutInflater inflater;
        private List<ChatSummary> chats = new ArrayList<ChatSummary>();
        /**
         * Snapshot that filterChats reads from. It is rebuilt by backupChats after each fetch or
         * forward response.
         */
        private ArrayList<ChatSummary> allChats;
        ImageLoader imageLoader = App.getInstance().getImageLoader();

        public GroupChatAdapter(Activity activity, List<ChatSummary> items) {
            this.activity = activity;
            // Stores the caller's list itself, so chats and the fragment's chatItems are one
            // object.
            this.chats = items;
            this.allChats = new ArrayList<ChatSummary>();
            chats = items;
        }

        /**
         * Copies the adapter's current rows into a fresh list, so later clears of chats do not
         * empty the snapshot.
         */
        public void backupChats(List<ChatSummary> entities) {
            allChats = new ArrayList<ChatSummary>();
            allChats.addAll(this.chats);
        }

        /**
         * Lowercases the query and each full name with the default locale and keeps substring
         * matches, so "ann" matches "Joanna". Empty text restores every snapshot row. Because
         * chats is also chatItems, filtering rewrites the fragment's list too.
         */
        public void filterChats(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            chats.clear();
            if (charText.length() == 0) {
                chats.addAll(allChats);
            } else {
                for (ChatSummary cs : allChats) {
                    if (cs.getWithUserFullname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        chats.add(cs);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return chats.size();
        }

        @Override
        public Object getItem(int location) {
            return chats.get(location);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they change when rows are removed or filtered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The inflater is created on first use from the activity given to the constructor.
            if (inflater == null)
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewHolder holder;
            // The view-holder pattern calls findViewById only when a row is inflated; recycled
            // rows get their holder back from the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.chat_list_row, null);
                // create viewHolder
                holder = new ViewHolder();
                holder.avatar = (CircularImageView) convertView.findViewById(R.id.chatOpponent);
                holder.name = (TextView) convertView.findViewById(R.id.chatOpponentFullname);
                holder.lastMessage = (EmojiconTextView) convertView.findViewById(R.id.chatLastMessage);
                holder.lastMessageAgo = (TextView) convertView.findViewById(R.id.chatLastMessageAgo);
                holder.newMessagesCount = (TextView) convertView.findViewById(R.id.chatNewMessagesCount);
                holder.row = (LinearLayout) convertView.findViewById(R.id.row);
                convertView.setTag(holder);
                // Created once per inflated row, so it reads the position from the avatar's tag,
                // which is reset on each bind; that way a recycled row opens the chat it currently
                // shows. It opens GroupActivity with the chat's withUserId as groupId.
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        ChatSummary item = chats.get(position);

                        Intent grpIntent = new Intent(activity, GroupActivity.class);
                        grpIntent.putExtra("groupId", item.getWithUserId());
                        activity.startActivity(grpIntent);

                    }
                });

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (imageLoader == null)
                imageLoader = App.getInstance().getImageLoader();

            holder.name.setTag(position);
            holder.lastMessage.setTag(position);
            holder.lastMessageAgo.setTag(position);
            holder.newMessagesCount.setTag(position);
            holder.avatar.setTag(position);
            // A second tag, keyed by R.id.notifyAuthor, stores the holder on the avatar view.
            holder.avatar.setTag(R.id.notifyAuthor, holder);

            // getting item
            final ChatSummary item = chats.get(position);

            // setting fields
            holder.name.setText(item.getWithUserFullname());

            // Replaced on every bind, so the captured position and item always match the chat this
            // row now displays.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share path opens ChatGroupActivity with the shared text and image and
                    // request code 4, matching onActivityResult, and then finishes the hosting
                    // activity.
                    if (fromShareIntent) {
                        Intent intent = new Intent(getActivity(), ChatGroupActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("chatId", item.getId());

                        intent.putExtra("profileId", item.getWithUserId());

                        intent.putExtra("withProfile", item.getWithUserFullname());
                        intent.putExtra("blocked", "");

                        intent.putExtra("fromUserId", item.getFromUserId());
                        intent.putExtra("toUserId", item.getToUserId());

                        intent.putExtra("resultcode", ChatActivity.RESULT_REFRESH);
                        intent.putExtra("goToMessageId", 0);

                        intent.putExtra("urlphoto", item.getWithUserPhotoUrl());
                        intent.putExtra("isOnline", item.isOnline());
                        intent.putExtra("timeAgo", item.getTimeAgo());

                        intent.putExtra("groupId", item.getToUserId());
                        intent.putExtra("isFromGcmMsgCommunity", true);
                        intent.putExtra("authorId", item.getAuthorId());

                        intent.putExtra("isNeedChatTool", true);

                        intent.putExtra("strTextIntent", sharedText);
                        intent.putExtra("strImgIntent", sharedImagePath);

                        startActivityForResult(intent, 4);

                        getActivity().finish();

                    } else {
                        // chatItems and chats are the same list, so this is the row's own chat.
                        ChatSummary activeChat = chatItems.get(position);
                        forwardChat(activeChat);
                    }
                }
            });

            // Drops an avatar request still pending for the chat this row showed before.
            if (holder.avatarRequest != null) {
                // Drops an avatar request still pending for the chat this row showed before, so a
                // late image cannot land on the wrong row.
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            if (item.getWithUserPhotoUrl() != null && item.getWithUserPhotoUrl().length() > 0) {
                // The same placeholder drawable is used while loading and on error; an empty or
                // null URL shows it directly.
                holder.avatarRequest = imageLoader.get(item.getWithUserPhotoUrl(), ImageLoader.getImageListener(holder.avatar,
                        R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
            } else {
                holder.avatar.setImageResource(R.drawable.avatar_komunitas);
            }

            // Only a verified value of 1 shows the badge. Other values clear the drawables, since
            // a recycled row may still carry the badge from another chat.
            if (item.getVerified() != 1) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.profile_verify_icon, 0);
            }

            // displaying last message if any
            if (item.getLastMessage().length() != 0) {
                // "<br>" tags are replaced by spaces so the preview reads as one line.
                holder.lastMessage.setText(item.getLastMessage().replaceAll("<br>", " "));
            } else {
                holder.lastMessage.setText("");
            }

            // displaying last message created ago if any
            if (item.getLastMessageAgo().length() != 0) {
                holder.lastMessageAgo.setText(item.getLastMessageAgo());
            } else {
                holder.lastMessageAgo.setText("");
            }

            // displaying new incoming messages
            if (item.getNewMessagesCount() == 0) {
                // A zero count hides the badge; any other count makes it visible again on recycled
                // rows.
                holder.newMessagesCount.setVisibility(View.GONE);
                holder.newMessagesCount.setText(Integer.toString(item.getNewMessagesCount()));
            } else {
                holder.newMessagesCount.setVisibility(View.VISIBLE);
                holder.newMessagesCount.setText(Integer.toString(item.getNewMessagesCount()));
            }
            return convertView;
        }

        /**
         * Caches one row's views. avatarRequest holds the pending image load so the next bind can
         * cancel it.
         */
        class ViewHolder {
            public CircularImageView avatar;
            public TextView name;
            public EmojiconTextView lastMessage;
            public TextView lastMessageAgo;
            public TextView newMessagesCount;
            public LinearLayout row;
            public ImageLoader.ImageContainer avatarRequest;
        }
    }
}
