/*
 * Shows the user's chat list so the user can pick a chat. The pick either forwards the message ids
 * from the host activity's "idmessages" extra, or passes text or an image from an ACTION_SEND
 * intent on to ChatActivity. Chats load a page at a time from dialogs_new.get, with
 * messageCreateAt as the cursor: onRefresh resets it, and scrolling to the end fetches the next
 * page while the last page held 20 chats. The loading flag decides whether a response adds to the
 * rows or replaces them. A shared image is decoded and saved as a JPEG on external storage with
 * some of its EXIF tags, and some photos are also turned upright. The adapter works on the
 * fragment's own dialogs list and keeps an allItems copy for filtering by name.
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
import android.os.Build;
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

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.model.ChatSummary;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The dialogs list and adapter.items are the same object, so adding, removing or filtering rows
 * through either changes what the other holds and what position-based clicks resolve to.
 */
public class ChatForwardFragment extends Fragment implements Refreshable, SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    TextView emptyText;
    ImageView splashImage;
    SwipeRefreshLayout swipeRefresh;
    private ChatListAdapter adapter;
    private ArrayList<ChatSummary> dialogs;
    /**
     * Set true only by the scroll listener before it loads the next page and cleared by
     * finishLoading; loadDialogs reads it to append (true) instead of replacing the list (false).
     */
    private Boolean loading;
    /**
     * Set by finishLoading after each response: true only when that response held exactly 20
     * chats, which keeps the scroll listener allowed to fetch another page.
     */
    private Boolean hasMore;
    /**
     * True only when state came back from a saved bundle; onCreateView then skips the first
     * refresh and shows the restored rows.
     */
    private Boolean restored;
    /**
     * Paging cursor sent with each dialogs_new.get request: 0 asks for the first page, and each
     * successful response replaces it with the server's value for the next call.
     */
    private int messageCreateAt = 0;
    /**
     * Number of chats in the latest response; every response handler resets it to 0 first, so an
     * error or a forward leaves hasMore false.
     */
    private int chatCount = 0;
    /**
     * Ids of the messages to forward, read from the intent or the saved bundle; may be null, which
     * joinIds turns into an empty string.
     */
    private long[] forwardIds;
    /**
     * Chosen once in onCreateView: true for an ACTION_SEND intent, in which case a row click opens
     * ChatActivity instead of forwarding.
     */
    private boolean shareMode;
    private String sharedText;
    private String sharedImagePath;

    /**
     * Empty strings mean nothing was shared; they are passed to ChatActivity as they are when no
     * text or image was read.
     */
    public ChatForwardFragment() {
        this.loading = false;
        this.hasMore = false;
        this.restored = false;
        this.shareMode = false;
        this.sharedText = "";
        this.sharedImagePath = "";
    }

    /**
     * The re-encode of a shared photo drops the source's EXIF data, so the tags handleSharedImage
     * reads (make, model, orientation) are copied from the content at the uri onto the saved file.
     * Reading them from a stream needs Android 7.
     */
    static void copyExifTags(Context c, Uri uri, String savedPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A second stream is opened because the first one was used up by the bitmap decode;
            // try-with-resources closes it even when reading the tags fails.
            try (InputStream exifStream = c.getContentResolver().openInputStream(uri)) {
                ExifInterface source = new ExifInterface(exifStream);
                ExifInterface copy = new ExifInterface(savedPath);
                for (String tag : new String[]{ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_ORIENTATION}) {
                    copy.setAttribute(tag, source.getAttribute(tag));
                }
                // Writes the copied tags into the saved JPEG; without this call they would stay
                // only in the in-memory ExifInterface.
                copy.saveAttributes();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the content at the uri and re-saves it as a JPEG under the given file name, with the
     * source's make, model and orientation tags. Returns null when the uri has no authority, the
     * stream cannot be opened or decoded, or the file cannot be written.
     */
    public static String loadImageFromUri(final Context c, Uri uri, String fileName) {

        String save_path;
        if (uri.getAuthority() != null) {
            InputStream image_stream = null;

            try {
                image_stream = c.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(image_stream);
                if (bmp == null) {
                    return null;
                }
                save_path = saveBitmap(c, bmp, fileName);
                if (save_path != null) {
                    copyExifTags(c, uri, save_path);
                }
                return save_path;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return for an undecodable stream, so the
                // content stream is always closed once it was opened.
                if (image_stream != null) {
                    try {
                        image_stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Saves the bitmap as a JPEG into the "Oorth" folder on external storage
     * and returns the path of the saved file, or null when writing it fails.
     */
    public static String saveBitmap(Context context, Bitmap b, String strFileName) {
        // The folder is built from the external storage root; mkdirs creates any missing parents
        // before the file is opened.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Oorth";
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdirs();
        // A file with the same name is overwritten, because FileOutputStream truncates it; each
        // shared image reuses "post.jpg", so only the latest share stays on disk.
        File f = new File(folder, strFileName);

        try {
            FileOutputStream fos = new FileOutputStream(f);
            try {
                // Quality 100 is the highest JPEG setting; the encoder writes pixels only, which
                // is why copyExifTags restores some tags afterwards.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            // Opening the output fails this way when the folder could not be created or writing is
            // not allowed; the user sees a toast and the caller gets null.
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The path is built from the name alone and is returned only after the file was written.
        return Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + strFileName;
    }


    /**
     * Joins the ids with commas and no trailing comma, e.g. {5, 12, 40} gives "5,12,40" and {7}
     * gives "7"; a null or empty array gives "".
     */
    public static String joinIds(long[] ids) {

        StringBuffer sb = new StringBuffer("");
        for (int i = 0; ids != null && i < ids.length; i++) {
            sb.append(ids[i]);
            if (i < ids.length - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    /**
     * Reads the image uri from EXTRA_STREAM, saves it as post.jpg and may rewrite it upright. The
     * resulting path goes into sharedImagePath; when no uri is given or saving fails, the previous
     * value (by default "") is kept.
     */
    void handleSharedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // requestPermissions only starts the system dialog and returns at once, so the save
            // below runs right away whatever the user answers.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                } else {

                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }

            imageUri.toString();
            File file;
            // loadImageFromUri returns null on any failure, and then the method leaves without
            // changing sharedImagePath.
            String _path = loadImageFromUri(getActivity(), imageUri, "post.jpg");
            if (_path == null) {
                return;
            }
            if (!_path.toLowerCase().contains(".gif")) {
                try {
                    // Tags are read from the saved copy, which holds the make, model and
                    // orientation that copyExifTags carried over from the source.
                    ExifInterface exif = new ExifInterface(_path);
                    String make = exif.getAttribute(ExifInterface.TAG_MAKE);
                    String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                    String Value = "";
                    // Missing tags become empty strings so the contains checks below cannot throw,
                    // and lower-casing makes e.g. "SAMSUNG" match.
                    make = (make == null) ? "" : make.toLowerCase();
                    model = (model == null) ? "" : model.toLowerCase();
                    Value = make + ", " + model;
                    // Photos from Samsung and Sony devices are re-saved upright according to their EXIF orientation
                    if (make.contains("samsung") || model.contains("sony")) {
                        // Returns null when the file cannot be decoded; compress below then throws
                        // inside the try, the catch logs it, and _path keeps the unrotated file.
                        Bitmap toTransform = loadRotatedBitmap(_path);
                        String bitmapPath = _path;
                        // Takes the part after the last separator, here "post.jpg", so the upright
                        // bitmap replaces the same file in the same folder.
                        String filename = bitmapPath.substring(bitmapPath
                                .lastIndexOf(File.separator) + 1);
                        file = new File(Environment.getExternalStorageDirectory()
                                + File.separator + "Oorth", filename);
                        if (file.exists()) {
                            file.delete();
                            file = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + "Oorth", filename);

                        }
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            try {
                                // The re-encoded JPEG has upright pixels and no EXIF orientation
                                // tag, so nothing will rotate it a second time.
                                toTransform.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            _path = Environment.getExternalStorageDirectory()
                                    + File.separator + "Oorth" + File.separator + filename;
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        }
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // Later passed to ChatActivity as "strImgIntent" when a chat row is tapped in share
            // mode.
            sharedImagePath = _path;
        }
    }

    /**
     * Keeps the earlier value (by default "") when the intent has no EXTRA_TEXT.
     */
    void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            this.sharedText = sharedText;
        }
    }

    public void hideEmptyMessage() {
        emptyText.setVisibility(TextView.GONE);
        splashImage.setVisibility(ImageView.GONE);
    }

    /**
     * Runs after every list or forward response and error. A page of exactly 20 chats means more
     * may follow, e.g. 20 gives hasMore true, while 7 or 0 gives false. It then redraws the rows,
     * shows the empty label when none are left, and clears the loading flag and the spinner.
     */
    public void finishLoading() {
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
        loading = false;
        swipeRefresh.setRefreshing(false);
    }


    /**
     * Sends the forward request for the tapped chat. On success, on an error flag, on bad JSON and
     * on a network error alike, it shows a toast and finishes the host activity, as long as the
     * fragment is still added: one toast when error is false, another otherwise.
     */
    public void forwardMessage(final ChatSummary chat) {
        swipeRefresh.setRefreshing(true);
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/msg.forwardMessage", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (isAdded() && getActivity() != null) {
                            try {
                                //Normal behaviour
                                chatCount = 0;
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(getActivity(), "Pesan berhasil diteruskan", Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {
                                finishLoading();
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            } finally {
                                // The finally block runs after finish() as well, so the filter
                                // copy and the spinner are reset on every response path.
                                adapter.snapshotItems(dialogs);
                                finishLoading();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    finishLoading();
                    Toast.makeText(getActivity(), "Pesan belum dapat diteruskan", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // forwardFrom carries the comma-joined message ids; profileId and chatToUserId
                // both hold the other user's id, and chatFromUserId holds the signed-in account
                // id.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("replyTo", "0");
                params.put("forwardFrom", joinIds(forwardIds));
                params.put("profileId", "" + chat.getWithUserId());
                params.put("chatFromUserId", "" + Long.toString(App.getInstance().getId()));
                params.put("chatToUserId", "" + chat.getWithUserId());
                params.put("chatId", "" + chat.getId());
                String abc = "FROM : " + params.get("chatFromUserId");
                String xyz = "to : " + params.get("chatToUserId");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    public void showEmptyMessage(String text) {
        emptyText.setText(text);
        emptyText.setVisibility(TextView.VISIBLE);
        splashImage.setVisibility(ImageView.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // With no connection no request is made and the spinner is just stopped, so the list stays
        // as it was.
        if (App.getInstance().isConnected()) {
            // The cursor is reset to ask for the first page, and since loading is false the
            // response will replace the rows instead of appending.
            messageCreateAt = 0;
            loadDialogs();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Handles results for request code 4: RESULT_REFRESH reloads from the first page, and
     * RESULT_OK with data removes the row at the "position" extra, which defaults to 0.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (requestCode == 4 && resultCode == ChatActivity.RESULT_REFRESH) {
            onRefresh();
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {
            int position = imageReturnedIntent.getIntExtra("position", 0);
            Toast.makeText(getActivity(), getString(R.string.msg_chat_has_been_removed), Toast.LENGTH_SHORT).show();
            // The position must be within dialogs or remove throws IndexOutOfBoundsException;
            // because dialogs is the adapter's list, the row disappears after
            // notifyDataSetChanged.
            dialogs.remove(position);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                showEmptyMessage(getText(R.string.label_empty_list).toString());
            } else {
                hideEmptyMessage();
            }
        }
    }

    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment class with the App singleton as the current fragment.
        App.getInstance().setCurrentFragment(ChatForwardFragment.class);
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            dialogs = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new ChatListAdapter(getActivity(), dialogs);
            restored = savedInstanceState.getBoolean("restore");
            messageCreateAt = savedInstanceState.getInt("messageCreateAt");
            forwardIds = savedInstanceState.getLongArray("idmessages");

        } else {
            //Initialize the fragment's state here
            dialogs = new ArrayList<>();
            adapter = new ChatListAdapter(getActivity(), dialogs);
            restored = false;
            messageCreateAt = 0;
            // Ids of the messages to forward
            forwardIds = getActivity().getIntent().getLongArrayExtra("idmessages");
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialogs_forward, container, false);
        swipeRefresh = rootView.findViewById(R.id.container_items);
        swipeRefresh.setOnRefreshListener(this);
        emptyText = rootView.findViewById(R.id.message);
        splashImage = rootView.findViewById(R.id.splash);
        listView = rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // In share mode a tap opens ChatActivity with the shared text and image path and then
        // finishes this activity; otherwise it forwards the message ids into the tapped chat. The
        // adapter's row listener repeats the same branch.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shareMode) {
                    final ChatSummary chat = dialogs.get(position);
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // chatId is passed as 0, and the online state and time are empty strings, for
                    // every chat opened this way.
                    intent.putExtra("chatId", 0);
                    intent.putExtra("profileId", chat.getWithUserId());
                    intent.putExtra("withProfile", chat.getWithUserFullname());
                    intent.putExtra("urlphoto", chat.getWithUserPhotoUrl());
                    intent.putExtra("isOnline", "");
                    intent.putExtra("timeAgo", "");
                    intent.putExtra("strTextIntent", sharedText);
                    intent.putExtra("strImgIntent", sharedImagePath);

                    getActivity().startActivity(intent);

                    getActivity().finish();

                } else {
                    final ChatSummary chat = dialogs.get(position);
                    forwardMessage(chat);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only when the last row is visible, no load or refresh is
                // running, the last page was full and there is a connection. E.g. 14 + 6 visible
                // rows against 20 in total triggers a load; 13 + 6 does not.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading && hasMore && !swipeRefresh.isRefreshing() && App.getInstance().isConnected()) {
                    // Set before the call so repeated onScroll events do not start another load
                    // and so the response appends instead of clearing.
                    loading = true;
                    loadDialogs();
                }
            }
        });
        // A fresh creation shows the loading text and fetches the first page; a restored one keeps
        // the saved rows.
        if (!restored) {
            showEmptyMessage(getText(R.string.msg_loading_2).toString());
            onRefresh();
        }

        // The request above only queues, so on a fresh creation the list is still empty here and
        // the empty label replaces the loading text until the response arrives.
        if (adapter.getCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideEmptyMessage();
        }

        // Check whether the fragment was opened from a share intent
        // Get intent, action and MIME type
        Intent intent = this.getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            shareMode = true;
            if ("text/plain".equals(type)) {
                handleSharedText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                // Sharing multiple images is not handled
            }
        }

        return rootView;

    }

    public void onDetach() {
        super.onDetach();
    }


    /**
     * restore is always saved as true, so a re-created fragment takes the restored path in
     * onCreate and onCreateView.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("restore", true);
        savedInstanceState.putInt("messageCreateAt", messageCreateAt);
        savedInstanceState.putParcelableArrayList("State Adapter Data", dialogs);
        savedInstanceState.putLongArray("idmessages", forwardIds);
    }

    /**
     * Decodes the file in RGB_565 (2 bytes per pixel) and reads the EXIF orientation, defaulting
     * to 1 (normal). For 90, 180 and 270 it returns a rotated copy, e.g. a 4000x3000 image tagged
     * ROTATE_90 becomes 3000x4000. Other values come back as decoded, and any exception gives
     * null.
     */
    public Bitmap loadRotatedBitmap(String bitmapPath) {
        Bitmap toRet;
        if (bitmapPath == null)
            return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            toRet = BitmapFactory.decodeFile(bitmapPath, options);
            ExifInterface exif = new ExifInterface(bitmapPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            String logmessage = "rotation =" + orientation;
            logmessage += "";
            Matrix m = new Matrix();
            if ((orientation == ExifInterface.ORIENTATION_ROTATE_180)) {
                m.postRotate(180);
                logmessage += "";
                return Bitmap.createBitmap(toRet, 0, 0, toRet.getWidth(),
                        toRet.getHeight(), m, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
                logmessage += "";
                return Bitmap.createBitmap(toRet, 0, 0, toRet.getWidth(),
                        toRet.getHeight(), m, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
                logmessage += "";
                return Bitmap.createBitmap(toRet, 0, 0, toRet.getWidth(),
                        toRet.getHeight(), m, true);
            }
            return toRet;
        } catch (Exception e) {
            return null;
        }
    }

    public ChatListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the spinner and posts the cursor to dialogs_new.get. The response handler then fills
     * dialogs and always ends in finishLoading; when the fragment is no longer added the response
     * is ignored.
     */
    public void loadDialogs() {

        swipeRefresh.setRefreshing(true);

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/dialogs_new.get",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isAdded() && getActivity() != null) {
                    try {
                        //Normal behaviour
                        chatCount = 0;
                        // When error is true, the rows and the cursor stay as they were, and
                        // chatCount stays 0.
                        if (!response.getBoolean("error")) {

                            messageCreateAt = response.getInt("messageCreateAt");
                            if (response.has("chats")) {
                                JSONArray chatsArray = response.getJSONArray("chats");
                                chatCount = chatsArray.length();
                                if (chatCount > 0) {
                                    // The list is cleared only when this page has chats and no
                                    // scroll load is running, so an empty refresh response keeps
                                    // the old rows on screen.
                                    if (!loading) {
                                        dialogs.clear();
                                    }
                                    for (int i = 0; i < chatsArray.length(); i++) {
                                        JSONObject chatJsonObject = (JSONObject) chatsArray.get(i);
                                        ChatSummary chatSummary = new ChatSummary(chatJsonObject);
                                        dialogs.add(chatSummary);
                                    }
                                }
                            }
                        }

                    } catch (JSONException e) {
                        finishLoading();
                        e.printStackTrace();
                    } finally {
                        // Refreshes the adapter's filter copy from the list just filled, so a
                        // later filter searches the loaded chats.
                        adapter.snapshotItems(dialogs);
                        finishLoading();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isAdded() && getActivity() != null) {
                    finishLoading();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("messageCreateAt", Integer.toString(messageCreateAt));
                params.put("language", "en");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }


    /**
     * Lists chat rows with avatar, name, verified badge, last message, time and unread count.
     * items is the list passed in, here the fragment's dialogs, and allItems is a separate copy
     * that filter draws from.
     */
    public class ChatListAdapter extends BaseAdapter implements Refreshable {
        ImageLoader imageLoader = App.getInstance().getImageLoader();
        public List<ChatSummary> items;
        public ArrayList<ChatSummary> allItems;
        private Activity activity;
        private LayoutInflater inflater;

        public ChatListAdapter(Activity activity, List<ChatSummary> items) {
            this.activity = activity;
            this.items = items;
            allItems = new ArrayList<>();
            allItems.addAll(this.items);
        }

        /**
         * Copies the adapter's current items rather than the argument; callers pass dialogs, which
         * is that same list.
         */
        public void snapshotItems(List<ChatSummary> items) {
            allItems = new ArrayList<>();
            allItems.addAll(this.items);
        }

        /**
         * Rebuilds items in place from allItems, keeping chats whose full name contains the text,
         * ignoring case under the default locale. E.g. "an" keeps "Diana" and drops "Bob", and an
         * empty text restores every chat. Because items is dialogs, position-based clicks follow
         * the filtered rows.
         */
        public void filter(final String charText) {
            String text = charText;
            String lowerText = text.toLowerCase(Locale.getDefault());

            // Clearing items is safe because allItems is a separate list, so the full set survives
            // for matching.
            items.clear();
            if (lowerText.length() > 0) {
                String blockMessage = "ELSE BLOCK : " + allItems.size();
                for (ChatSummary item : allItems) {
                    if (item.getWithUserFullname().toLowerCase(Locale.getDefault()).contains(lowerText)) {
                        items.add(item);
                    }
                    String matchMessage = item.getWithUserFullname() + " contains " + lowerText;
                }
            } else {
                items.addAll(allItems);
            }

            notifyDataSetChanged();

        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Row ids are positions, so they change after a filter or a removal.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its ChatRowHolder, inflating and wiring a new one only
         * when none is given, then binds the chat at this position to it.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            ChatRowHolder holder;
            if (inflater == null) {
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (view == null) {
                view = inflater.inflate(R.layout.chat_list_row, null);
                holder = new ChatRowHolder();
                holder.avatarImage = view.findViewById(R.id.chatOpponent);
                holder.fullnameText = view.findViewById(R.id.chatOpponentFullname);
                holder.lastMessageText = view.findViewById(R.id.chatLastMessage);
                holder.lastMessageAgoText = view.findViewById(R.id.chatLastMessageAgo);
                holder.newMessagesCountText = view.findViewById(R.id.chatNewMessagesCount);
                holder.rowLayout = view.findViewById(R.id.row);
                if (imageLoader == null) imageLoader = App.getInstance().getImageLoader();
                // These tags are set only when the row is inflated, so on a reused view they keep
                // the position of the first chat it showed.
                holder.fullnameText.setTag(Integer.valueOf(position));
                holder.lastMessageText.setTag(Integer.valueOf(position));
                holder.lastMessageAgoText.setTag(Integer.valueOf(position));
                holder.newMessagesCountText.setTag(Integer.valueOf(position));
                holder.avatarImage.setTag(Integer.valueOf(position));
                holder.avatarImage.setTag(R.id.notifyAuthor, holder);
                view.setTag(holder);
            } else holder = (ChatRowHolder) view.getTag();

            // Captured per bind so the avatar listener opens the profile of the chat this row
            // shows now.
            final ChatSummary chat = items.get(position);
            // A new listener replaces the old one on each bind; dialogs.get(position) matches
            // items.get(position) because both names refer to one list.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareMode) {
                        final ChatSummary chat = dialogs.get(position);
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatId", 0);
                        intent.putExtra("profileId", chat.getWithUserId());
                        intent.putExtra("withProfile", chat.getWithUserFullname());
                        intent.putExtra("urlphoto", chat.getWithUserPhotoUrl());
                        intent.putExtra("isOnline", "");
                        intent.putExtra("timeAgo", "");
                        intent.putExtra("strTextIntent", sharedText);
                        intent.putExtra("strImgIntent", sharedImagePath);

                        getActivity().startActivity(intent);

                        getActivity().finish();

                    } else {
                        final ChatSummary chat = dialogs.get(position);
                        forwardMessage(chat);
                    }
                }
            });
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();
                    Intent intentProfile = new Intent(activity, ProfileActivity.class);
                    intentProfile.putExtra("profileId", chat.getWithUserId());
                    activity.startActivity(intentProfile);
                }
            });
            holder.fullnameText.setText(chat.getWithUserFullname());
            // Drops an avatar request still pending for the chat this row showed before.
            if (holder.avatarRequest != null) {
                holder.avatarRequest.cancelRequest();
                holder.avatarRequest = null;
            }
            // A chat with a photo url starts a Volley load with a placeholder and error image
            // chosen by sex: 2 gives the female image and any other value the male one. With no
            // url the same placeholder is set directly.
            if (chat.getWithUserPhotoUrl() != null && chat.getWithUserPhotoUrl().length() > 0) {
                if (chat.getWithUserSex() == 1) {
                    holder.avatarRequest = imageLoader.get(chat.getWithUserPhotoUrl(), ImageLoader.getImageListener(holder.avatarImage, R.drawable.default_male, R.drawable.default_male));
                } else if (chat.getWithUserSex() == 2) {
                    holder.avatarRequest = imageLoader.get(chat.getWithUserPhotoUrl(), ImageLoader.getImageListener(holder.avatarImage, R.drawable.default_female, R.drawable.default_female));
                } else {
                    holder.avatarRequest = imageLoader.get(chat.getWithUserPhotoUrl(), ImageLoader.getImageListener(holder.avatarImage, R.drawable.default_male, R.drawable.default_male));
                }
            } else {
                if (chat.getWithUserSex() == 1) {
                    holder.avatarImage.setImageResource(R.drawable.default_male);
                } else if (chat.getWithUserSex() == 2) {
                    holder.avatarImage.setImageResource(R.drawable.default_female);
                } else {
                    holder.avatarImage.setImageResource(R.drawable.default_male);
                }
            }

            // The verified icon is drawn after the name only when getVerified is exactly 1; other
            // values clear any icon left on a reused row.
            if (chat.getVerified() != 1) {
                holder.fullnameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                holder.fullnameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_verify_icon, 0);
            }

            if (chat.getLastMessage() == null || chat.getLastMessage().length() == 0) {
                holder.lastMessageText.setText("");
            } else {
                // Line-break tags in the last message are shown as spaces so the preview stays on
                // one line.
                holder.lastMessageText.setText(chat.getLastMessage().replaceAll("<br>" , " "));
            }

            if (chat.getLastMessage() == null || chat.getLastMessageAgo().length() == 0) {
                holder.lastMessageAgoText.setText("");
            } else {
                holder.lastMessageAgoText.setText(chat.getLastMessageAgo());
            }

            // A zero count hides the badge; the text is still set, so a reused row never shows an
            // old count.
            if (chat.getNewMessagesCount() == 0) {
                holder.newMessagesCountText.setVisibility(TextView.GONE);
                holder.newMessagesCountText.setText(Integer.toString(chat.getNewMessagesCount()));
            } else {
                holder.newMessagesCountText.setVisibility(TextView.VISIBLE);
                holder.newMessagesCountText.setText(Integer.toString(chat.getNewMessagesCount()));
            }
            return view;
        }

        /**
         * Holds the row's views so getView need not look them up again. avatarRequest is the
         * pending avatar load, kept so a reused row can cancel it before loading a new one.
         */
        class ChatRowHolder {

            public TextView fullnameText;
            public TextView lastMessageAgoText;
            public EmojiconTextView lastMessageText;
            public TextView newMessagesCountText;
            public CircularImageView avatarImage;
            public LinearLayout rowLayout;
            public ImageLoader.ImageContainer avatarRequest;

        }
    }
}
