/*
 * Composes and sends a video post. The user picks a video from the device, and the fragment saves
 * one frame as a JPEG in an "Oorth" folder on external storage to use as the preview. A comment is
 * typed with an emoji popup, and the title counts down from 140. Posting takes two network steps:
 * uploadVideo sends the thumbnail and video as a multipart form, and its callback stores the
 * returned file URLs and calls submitPost, which sends the post fields and then either closes the
 * activity or reports failure. The uploading flag and the progress dialog are shared by these
 * steps and survive view rebuilds, because the fragment instance is retained across configuration
 * changes. Choosing a video goes through the storage permission check, then the picker result,
 * then thumbnail saving, in that order.
 */
package mirivik.fintech.oorth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;

import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

public class AddVideoFragment extends Fragment implements Refreshable {
    /**
     * Trimmed comment text. It is read from the edit field only when the post action runs, and is
     * sent as the "comment" parameter.
     */
    String comment = "";
    /**
     * Server URLs of the uploaded thumbnail and video. They stay empty until uploadVideo's
     * callback reads them from a successful response, and submitPost sends them.
     */
    String imageUrl = "";
    String videoUrl = "";
    /**
     * Location fields sent with the post. This class never reassigns them, so as written the post
     * carries empty place names and coordinates of "0.000000".
     */
    String postArea = "";
    String postCountry = "";
    String postCity = "";
    String postLatitude = "0.000000";
    String postLongitude = "0.000000";
    EmojiconEditText commentEditText;
    ImageView postImage;
    ImageView emojiButton;
    EmojiconsPopup emojiPopup;
    private ProgressDialog progressDialog;
    /**
     * Absolute path of the saved thumbnail. An empty value means no video is chosen, and both the
     * image click handler and the post action test for that.
     */
    private String videoThumbPath = "";
    /**
     * Filesystem path of the picked video, resolved from the content Uri. It is null when the
     * media store row has no path.
     */
    private String videoPath;
    /**
     * Sent as "accessMode"; this class leaves it at 0.
     */
    private int accessMode = 0;
    /**
     * True from the moment the post action starts until the upload or the post ends. onCreateView
     * reads it to show the dialog again after the view is rebuilt.
     */
    private Boolean uploading = false;

    /**
     * Creates the "Oorth" folder under external storage if it is absent and writes the bitmap
     * there as a JPEG at quality 100. It then returns the path of "video.jpg" in that folder; the
     * only caller passes "video.jpg", so that is the file just written. A target that cannot be
     * opened shows a toast, other I/O errors are only printed, and the path is returned in every
     * case.
     */
    public static String saveThumbnail(Context context, Bitmap bitmap, String filename) {
        File sdcard = Environment.getExternalStorageDirectory();

        File folder = new File(sdcard + File.separator + "Oorth");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File f = new File(folder, filename);

        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "video.jpg";
    }

    /**
     * Opens a chooser over the media store's external video collection. The pick comes back to
     * onActivityResult under request code 1001.
     */
    public void launchVideoPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        String pickTitle = getActivity().getString(R.string.label_select_video);
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);

        startActivityForResult(chooserIntent, 1001);
    }

    /**
     * Reads the DATA column of the row behind the Uri. Both MediaStore constants used here name
     * the same DATA column, so the projection and the lookup agree. Returns null when the cursor
     * has no row.
     */
    public String getPathFromUri(Uri uri) {

        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        String result = null;
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

        }
        cursor.close();
        return result;
    }

    public void dismissEmojiPopup() {
        emojiPopup.dismiss();
    }

    /**
     * Dismisses only while showing, so calling it after the dialog has closed does nothing.
     * progressDialog must exist first, which onCreate ensures.
     */
    protected void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:
                // Only a confirmed pick is handled; a cancelled picker leaves any earlier choice
                // as it was.
                if (getActivity().RESULT_OK == resultCode) {

                    // The returned content Uri is turned into a file path so that the size can be
                    // checked and a frame extracted.
                    Uri uri = data.getData();

                    // Get Video Path From Uri
                    videoPath = getPathFromUri(uri);

                    // Get File
                    File file = new File(videoPath == null ? "" : videoPath);

                    // If Video Size > 50MB
                    if (file.length() > 52428800L) {
                        // The limit is 52428800 bytes, that is 50 × 1024 × 1024. A larger file
                        // gets this toast and no thumbnail is saved for it.
                        Toast.makeText(getActivity(), getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        // A null path gives File(""), whose length is 0, so it passes the size
                        // check; this test then skips it.
                        if (videoPath != null) {
                            // Get Video Preview Thumbnail
                            android.graphics.Bitmap originImage = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                            // When no frame can be extracted, the switch exits without saving a
                            // thumbnail, so the video does not count as chosen.
                            if (originImage == null) break;
                            Matrix matrix = new Matrix();
                            // With an identity Matrix, createBitmap returns a filtered copy with
                            // the same size and orientation as the extracted frame.
                            android.graphics.Bitmap rotatedBitmap = android.graphics.Bitmap.createBitmap(originImage, 0, 0, originImage.getWidth(), originImage.getHeight(), matrix, true);

                            // Save Thumbnail
                            String img_path = saveThumbnail(getActivity(), rotatedBitmap, "video.jpg");
                            // Storing a non-empty thumbnail path is what marks the video as chosen
                            // for the rest of the fragment.
                            videoThumbPath = img_path.toString();

                            videoThumbPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "video.jpg";

                            // Shows the saved JPEG in place of the placeholder icon.
                            postImage.setImageURI(Uri.fromFile(new File(videoThumbPath)));
                        }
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

        // Registers this fragment class with the app singleton as the one currently shown.
        App.getInstance().setCurrentFragment(AddVideoFragment.class);

        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // Needed so that onOptionsItemSelected receives the post action.
        setHasOptionsMenu(true);

        // Created here so that hideProgressDialog and showProgressDialog never meet a null dialog,
        // even before any view exists.
        createProgressDialog();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_add_video, parent, false);
        // The popup is anchored to this fragment's root view and sized to match the soft keyboard.
        emojiPopup = new EmojiconsPopup(rootView, getActivity());
        emojiPopup.setSizeForSoftKeyboard();

        // Add a listener to catch it
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                // Each picked emoji is appended at the end of the comment text.
                commentEditText.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View view) {
                // Here We Programmatically Clicks The Backspace Button On The Keyboard
                // And Let The System Do The Backspace
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                commentEditText.dispatchKeyEvent(event);
            }
        });



    /*
     * Will Be Called When The Emoji Popup is dismissed
     */
        emojiPopup.setOnDismissListener(
                new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Here We Change The Emoji Image From Keyboard Image To Smiley Image
                        showEmojiIcon();
                    }
                });

    /*
     * Will Be Called When The Keyboard is opened or closed.
     */
        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyboardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // Here We Will Dismiss The Emoji Pad
                if (emojiPopup.isShowing())
                    emojiPopup.dismiss();
            }
        });

        // Add a listener to catch it
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                commentEditText.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View view) {
                // Here We Programmatically Clicks The Backspace Button On The Keyboard
                // And Let The System Do The Backspace
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                commentEditText.dispatchKeyEvent(event);
            }
        });

        // Bind the progress dialog to the current activity.
        createProgressDialog();

        // If The Task Is Already Running, Meaning Posting Is
        // Still In Progress, Show A Progress Dialog To Notify The User
        if (uploading) {
            showProgressDialog();
        }

        // The views are looked up after the popup setup. The emoji callbacks above only touch
        // commentEditText when they fire, and by then it has been assigned.
        commentEditText = (EmojiconEditText) rootView.findViewById(R.id.commentEdit);
        postImage = (ImageView) rootView.findViewById(R.id.choicePostImg);
        emojiButton = (ImageView) rootView.findViewById(R.id.emojiBtn);


        postImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty thumbnail path means nothing is chosen yet, so a tap starts picking;
                // otherwise a tap offers to remove the current video.
                if (videoThumbPath.length() == 0) {
                    // Both branches below send the same request with code 4, which
                    // onRequestPermissionsResult answers.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not available. Ask for the permission.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The user has previously denied the request without checking the box
                            // "Don't show me again".
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);

                        }
                    } else {
                        // The storage permission has already been granted.
                        // Launch video picker
                        launchVideoPicker();

                    }
                } else {
                    // show a delete dialog
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                    // Confirmation dialog with a cancel button and a remove button; tapping
                    // outside it also dismisses it.
                    dialogBuilder.setTitle(getText(R.string.action_remove));
                    dialogBuilder.setMessage(getText(R.string.label_delete_video));

                    // Activate Dismissible Dialog
                    dialogBuilder.setCancelable(true);

                    dialogBuilder.setNeutralButton(getText(R.string.action_cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            });

                    dialogBuilder.setPositiveButton(getText(R.string.action_remove),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Removing restores the placeholder icon and clears the
                                    // thumbnail path, so the post action refuses to post until a
                                    // new video is picked. The JPEG on storage and videoPath are
                                    // left as they are.
                                    postImage.setImageResource(R.drawable.ic_action_video_file);
                                    videoThumbPath = "";
                                    dialog.cancel();
                                }
                            });

                    dialogBuilder.show();
                }
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The title shows a countdown from 140. For example, typing 25 characters sets the
                // title to "115", and an empty field brings back the screen title.
                int counter = 140 - s.length();

                if (s.length() == 0) {
                    getActivity().setTitle(getText(R.string.title_activity_new_video));

                } else {

                    getActivity().setTitle(Integer.toString(counter));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });

        // Because the fragment instance is retained, a rebuilt view shows the earlier thumbnail
        // again from this path.
        if (videoThumbPath != null) {
            if (videoThumbPath.length() > 0) {
                postImage.setImageURI(Uri.fromFile(new File(videoThumbPath)));
            }

        }

        // If emoji isn't enabled, hide that little button.
        if (!Refreshable.emojiEnabled) {
            // The static flag on Refreshable decides whether the emoji button is offered at all.
            emojiButton.setVisibility(View.GONE);
        }

        emojiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Toggles the emoji pad. If the keyboard is already open, the pad shows at the
                // bottom at once. Otherwise the code focuses the comment field, calls
                // showAtBottomPending and asks for the soft keyboard. A tap while the pad is
                // showing dismisses it.
                if (!emojiPopup.isShowing()) {

                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        // Swaps the button image to a keyboard; the popup's dismiss listener swaps
                        // it back to the smiley.
                        showKeyboardIcon();
                    } else {
                        commentEditText.setFocusableInTouchMode(true);
                        commentEditText.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager sd = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        sd.showSoftInput(commentEditText, 1);
                        showKeyboardIcon();
                    }

                } else {
                    emojiPopup.dismiss();
                }
            }
        });

        // When the edit field reports the IME back action, the emoji pad is closed as well.
        EmojiconEditText.OnEditTextImeBackListener backListener = new EmojiconEditText.OnEditTextImeBackListener() {
            @Override
            public void a(EmojiconEditText emintEditView, String title) {
                dismissEmojiPopup();
            }
        };
        commentEditText.setOnEditTextImeBackListener(backListener);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stop Loader Dialog
        hideProgressDialog();
    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int menuItemId = menuItem.getItemId();

        switch (menuItemId) {

            case R.id.action_post:

                // Without a connection, nothing is sent and only a centred network error toast
                // appears.
                if (App.getInstance().isConnected()) {

                    // Get the comment first.
                    comment = commentEditText.getText().toString();

                    // Then trim it.
                    comment = comment.trim();

                    // The thumbnail path stands for a chosen video. An empty comment is allowed.
                    if (videoThumbPath != null && videoThumbPath.length() > 0) {

                        // Dismiss emoji popup
                        dismissEmojiPopup();

                        // uploading is set before the dialog and the request, so a view rebuilt
                        // meanwhile shows the dialog again. The upload reopens the thumbnail from
                        // the fixed "Oorth/video.jpg" location and the video from videoPath.
                        uploading = true;
                        // Reveal a loading dialog for posting.
                        showProgressDialog();
                        // Then upload the thumbnail and the video, and proceed with the posting.
                        // The upload runs asynchronously; its callback submits the post
                        // and finishes the activity.

                        uploadVideo("https://media-api.example/api/v2/method/video.upload", new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", "video.jpg"), new File(videoPath));

                    } else {

                        Toast emptyVideoErrorToast = Toast.makeText(getActivity(),
                                getText(R.string.msg_enter_video), Toast.LENGTH_SHORT);
                        // Set toast properties
                        emptyVideoErrorToast.setGravity(Gravity.CENTER, 0, 0);

                        // Display toast
                        emptyVideoErrorToast.show();
                    }


                } else {
                    Toast networkErrorToast = Toast.makeText(getActivity(),
                            getText(R.string.msg_network_error), Toast.LENGTH_SHORT);
                    // Set toast properties
                    networkErrorToast.setGravity(Gravity.CENTER, 0, 0);

                    // Display toast
                    networkErrorToast.show();
                }

                // The post item is reported as handled whatever the outcome. Other items fall
                // through to return false.
                return true;


            default:
                break;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 4:
                // Code 4 matches the storage request made from the image click handler. A grant
                // goes straight on to the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, launch the video picker.
                    launchVideoPicker();

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // After a denial, a false rationale flag means the system will not ask again,
                    // so the snackbar points to the app settings. A denial that can still be asked
                    // again does nothing.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // User selected the Never Ask Again Option
                        // Show a snackbar informing user about the need of the permission and how to grant via settings
                        showStoragePermissionSnackbar();
                    }
                }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * Builds a new non-cancelable dialog bound to the current activity. Calling it again replaces
     * the field, so the dialog made in onCreateView belongs to the activity that owns the current
     * view.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Opens the system details page for this app's package, where storage permission can be
     * granted. 10001 is the request code used.
     */
    public void openAppSettings() {

        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getActivity().getPackageName()));

        startActivityForResult(settingsIntent, 10001);

    }

    /**
     * Sends the post with the URLs filled in by uploadVideo. Posting is finished and the activity
     * is closed only when the server reports no error; otherwise the user is notified and the
     * activity stays open.
     */
    public void submitPost() {
        // Volley POST of the post fields. The JSON response must carry a boolean "error".
        ApiRequest method = new ApiRequest(Request.Method.POST, "https://media-api.example/api/v2/method/video.new", null, new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject _response) {
                try {
                    // Check error status for informing.
                    boolean error = _response.getBoolean("error");
                    // Only an explicit false counts as success. A true value, or a response
                    // without a readable "error", falls through to failPosting.
                    if (!error) {
                        finishPosting();
                        return;
                    }

                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                failPosting();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                // Transport and HTTP errors take the same failure path as an error reported by the
                // server.
                failPosting();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Form fields of the post. imgUrl and videoUrl hold the values just stored by
                // uploadVideo's callback, since that callback is the only caller of submitPost.
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accessMode", Integer.toString(accessMode));
                params.put("comment", comment);
                params.put("imgUrl", imageUrl);
                params.put("videoUrl", videoUrl);
                params.put("postArea", postArea);
                params.put("postCountry", postCountry);
                params.put("postCity", postCity);
                params.put("postLat", postLatitude);
                params.put("postLng", postLongitude);

                return params;
            }

        };

        // Queued on the app-wide request queue. The call returns at once, and the listeners above
        // finish the flow.
        App.getInstance().addToRequestQueue(method);
    }

    /**
     * Ends posting: clears the uploading flag, hides the dialog, reports RESULT_OK to the calling
     * activity and closes it.
     */
    public void finishPosting() {
        // Cleared first so that a rebuilt view does not show the dialog again.
        uploading = false;
        hideProgressDialog();

        Intent data = new Intent();
        // Tells the activity that opened this screen that a post was made; the Intent carries no
        // extras.
        getActivity().setResult(Activity.RESULT_OK, data);

        Toast postCompletedToast = Toast.makeText(getActivity(),
                getText(R.string.msg_item_posted), Toast.LENGTH_SHORT);


        postCompletedToast.show();

        // Close Activity
        AddVideoFragment.this.getActivity().finish();
    }

    /**
     * Ends posting but leaves the screen open with the chosen video and the comment intact, so the
     * user can tap post again.
     */
    private void failPosting() {
        uploading = false;
        hideProgressDialog();
        Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
    }

    public void showEmojiIcon() {
        // Called from the popup's dismiss listener; the smiley image shows that the next tap opens
        // the pad.
        emojiButton.setBackgroundResource(R.drawable.ic_emoji);
    }

    public void showKeyboardIcon() {
        emojiButton.setBackgroundResource(R.drawable.ic_keyboard);

    }

    public void showStoragePermissionSnackbar() {

        // Built on getView(), so the fragment's view must exist when this runs.
        Snackbar snackbar = Snackbar.make(getView(), getString(R.string.label_no_storage_permission), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
                // The hint toast uses the application context from the SDK instead of the
                // activity.
                Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
            }
        });

        snackbar.show();
    }

    protected void showProgressDialog() {
        // The isShowing guard makes repeated calls show the dialog only once.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Returns true as soon as the request is queued, not when the upload succeeds. The real
     * outcome arrives in the enqueued callback, which the HTTP client runs on a background thread.
     */
    public Boolean uploadVideo(String urlTo, File saveFile, File videoFile) {

        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

        try {

            // Multipart form with the thumbnail as "uploaded_file", the video as
            // "uploaded_video_file", and the account id and access token as plain fields.
            com.squareup.okhttp.RequestBody postBody = new com.squareup.okhttp.MultipartBuilder()
                    .type(com.squareup.okhttp.MultipartBuilder.FORM)
                    .addFormDataPart("uploaded_file", saveFile.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), saveFile))
                    .addFormDataPart("uploaded_video_file", videoFile.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), videoFile))
                    .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                    .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                    .build();


            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            // The given address goes through App.serverUrl before it is used.
            requestBuilder.url(App.serverUrl(urlTo));
            requestBuilder.header("Accept", "application/json;");
            requestBuilder.post(postBody);

            client.newCall(requestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                    // string() reads and consumes the whole body, so it is read once here and then
                    // parsed.
                    String bodyData = response.body().string();

                    try {

                        org.json.JSONObject jObj = new org.json.JSONObject(bodyData);

                        // getBoolean throws when "error" is absent or not a boolean. The catch
                        // then ends posting the same way an error response does.
                        boolean error = jObj.getBoolean("error");
                        // The URLs are set and the post is submitted only when the server reports
                        // no error; otherwise posting stops.
                        if (!error) {

                            // Urls of the uploaded thumbnail and video.
                            imageUrl = jObj.getString("imgFileUrl");
                            // Both URLs must be present; a missing key throws and posting stops
                            // before submitPost.
                            videoUrl = jObj.getString("videoFileUrl");

                            // Posting continues in submitPost, which from here on clears the flag
                            // and the dialog.
                            submitPost();
                            return;
                        }


                    } catch (Throwable e) {
                        String msg = "Could not parse malformed JSON: \"" + e.getMessage() + "\"";


                    }
                    // Reached after an error response or any parse failure. Posting stops without
                    // a message and the dialog closes, leaving the screen open.
                    uploading = false;
                    hideProgressDialog();
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException ex) {
                    // A network failure ends posting the same way, without a message.
                    uploading = false;
                    hideProgressDialog();
                    request.toString();
                }
            });

        } catch (Exception ex) {
            // An exception while building or queuing the request stops posting at once, and is
            // reported only through the false return.
            uploading = false;
            hideProgressDialog();
            return false;
        }

        return true;
    }
}
