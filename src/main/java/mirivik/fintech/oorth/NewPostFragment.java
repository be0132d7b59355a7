/*
 * Builds and submits one feed post from a single screen. A post can hold text with emoji and '@'
 * friend mentions, a few photos that start uploading as soon as they are picked, an optional
 * video, a location, a personal or community/event target and one of six background styles. Photo
 * pickers, share intents and the camera all feed the shared photos list, which PhotoAdapter
 * renders and PhotoUploadTask updates from its network callbacks. On send, submitPost turns that
 * list into JSON text and dispatchPublish picks the new-item, edited-item or group/event path.
 * Each path fills the shared postItem, inserts it through the view model, schedules job 1000 and
 * finishes the activity. When the launching intent carries an itemId, onCreate starts fetchItem,
 * whose response later fills the views bound in onCreateView and disables both halves of the
 * personal/community toggle.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.material.snackbar.Snackbar;
import com.pkmmte.view.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.ArtikelNewPostActivity;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.db.room.viewmodel.WorkspaceViewModel;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.PostAudienceDialog;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.model.Post;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.service.OorthJobService;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.EmailValidator;

public class NewPostFragment extends Fragment implements Refreshable {

    //region FIELD
    public static int OPEN_PICKER_MODE = 1000;
    public LinearLayout linkContainer;
    public ImageView linkImage;
    public TextView linkTitle;
    public TextView linkDescription;
    public TextView linkDomain;
    /**
     * URI taken from a share intent's EXTRA_STREAM or from the video picker's result;
     * getRealPathFromUri turns it into videoFilePath before the size check and the thumbnail step.
     */
    Uri sharedStreamUri;
    /**
     * Emoji keyboard popup created in onCreateView over the root view. dismissEmojiPopup and the
     * keyboard-close listener use it, so neither may run before onCreateView.
     */
    github.ankushsachdeva.emojicon.EmojiconsPopup emojiPopup;
    EmojiconEditText postEdit;
    ImageView emojiButton;
    TextView postModeLabel;
    TextView locationCountryText;
    TextView locationCityText;
    LinearLayout postModeChooser;
    /**
     * videoUrl and lastVideoUrl are filled by fetchItem from the edited item's video URL and
     * thumbnail URL, each copied only when non-empty.
     */
    String videoUrl;
    String lastVideoUrl = "";
    /**
     * Trimmed post text captured by submitPost just before dispatch. The three publish methods
     * store it on postItem, shareToApp sends it as EXTRA_TEXT, and the edit and new-item paths
     * return it in the result intent under "post".
     */
    String postText = "";
    /**
     * JSON array text built by submitPost from the photos list, e.g. ["u1","/p/b.jpg"] when one
     * photo finished uploading and another did not. The publish methods copy it into both imgUrl
     * and previewImgUrl, but only while photoContainer is visible.
     */
    String uploadedPhotoUrl = "";
    /**
     * Location strings start empty. loadLocation fills them from the app's cached location, or
     * fetchItem fills them from the edited item, and publishing stores them as they are.
     */
    String locationAddress = "";
    String locationCountry = "";
    String locationCity = "";
    /**
     * Coordinates are kept as text and parsed with Double.valueOf at publish time, so the
     * "0.000000" defaults parse to 0.0 when no location was loaded. fetchItem writes them back as
     * "" plus the double, e.g. "-6.2".
     */
    String latitude = "0.000000";
    String longitude = "0.000000";
    /**
     * Its isAllowed(getActivity()) result gates the video upload button; when it returns false, a
     * tap on that button does nothing.
     */
    EmailValidator permissionChecker = new EmailValidator();
    /**
     * Shared Volley image loader from App, used here for the link preview thumbnail.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    private LinearLayout videoUploadContainer;
    private ImageView deleteVideoPreviewButton;
    /**
     * Set to TRUE in the upload response's finally block, whether the server accepted or rejected
     * the photo.
     */
    private Boolean uploadFinished;
    private CheckBox shareTwitterCheck;
    private WorkspaceViewModel postViewModel;
    private String selectedName;
    /**
     * Created by openSmartImagePicker or createImagePicker and null until one of them runs.
     * onActivityResult wraps its handleActivityResult call in a try, so the exception from a null
     * picker is caught and printed.
     */
    private com.myhexaville.smartimagepicker.ImagePicker imagePicker;
    /**
     * Receives the results that onActivityResult forwards to it. onCreate and onCreateView each
     * replace it, so the instance created last is the one in use.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * selectedLabel, selectedTitle, selectedCategory, selectedImage and selectedDescription are
     * filled by an event pick in showEventPicker and copied onto postItem by every publish path.
     */
    private String selectedLabel;
    /**
     * Adapter bound to the same list object as photos, so every add, remove or status change on
     * photos must be followed by notifyDataSetChanged for the strip to match.
     */
    private PhotoAdapter photoAdapter;
    private String selectedTitle;
    private RecyclerView photoRecycler;
    private String selectedCategory;
    private String selectedImage;
    /**
     * Cleared by the upload callbacks once a response or a failure arrives.
     */
    private boolean isUploading;
    private String selectedDescription;
    private ImageView sendButton;
    private RelativeLayout postModeContainer;
    /**
     * Server id of the post being edited; 0 means a new post. onCreate reads it from the intent
     * extra "itemId", the fetchItem response overwrites it, and dispatchPublish takes the edit
     * paths for a positive value.
     */
    private long itemId;
    /**
     * The single ShareContent this screen fills. onCreate creates it empty, fetchItem replaces it
     * with each parsed item, and one publish method completes it and inserts it. submitPost also
     * writes video fields on it before dispatch.
     */
    private ShareContent postItem;
    /**
     * Created anew on every onActivityResult call; shareToSocialNetworks shows photo and video
     * content through it.
     */
    private com.facebook.share.widget.ShareDialog facebookShareDialog;
    /**
     * Image behind the text field that shows the drawable of the selected background tab.
     */
    private ImageView backgroundImage;
    /**
     * Row that opens ArtikelNewPostActivity for request 1111; fetchItem disables it when the
     * edited post reposts something other than an article.
     */
    private RelativeLayout articleContainer;
    /**
     * Background tabs 1 to 6. The selected tab gets the blue-line drawable and every other tab has
     * its background cleared.
     */
    private ImageView bgOption1;
    private ImageView bgOption2;
    private ImageView bgOption3;
    private ImageView bgOption4;
    private ImageView bgOption5;
    private ImageView bgOption6;
    /**
     * Content URI of the attached video, from the picker or a share intent; the video share dialog
     * reads it.
     */
    private Uri videoUri;
    private CheckBox shareFacebookCheck;
    /**
     * Autocomplete field for the community target. showCommunityPicker attaches the group popup to
     * it, and its text is what publishNewItem checks for emptiness.
     */
    private EditText communityNameEdit;
    private RelativeLayout facebookContainer;
    /**
     * Built in onCreate by initProgressDialog; showProgress and hideProgress assume it exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Parsed from the group.get response in fetchGroupInfo; its id replaces groupId and its full
     * name fills communityNameEdit.
     */
    private UserAccount selectedCommunity;
    private TextView articleTitle;
    private ImageView articleCloseButton;
    /**
     * Autocomplete field for the event target, shown only while eventSwitch is checked. Its text
     * is what publishNewItem checks when posting to an event.
     */
    private EditText eventEdit;
    private LinearLayout articleLayout;
    private LinearLayout shareButton;
    /**
     * Left and right halves of the personal/community toggle; fetchItem disables both while
     * editing.
     */
    private LinearLayout switchLeftButton;
    private ImageView articleImage;
    private LinearLayout switchRightButton;
    private TextView personalLabel;
    private TextView communityLabel;
    private LinearLayout eventContainer;
    private RelativeLayout locationContainer;
    private RelativeLayout modeContainer;
    private RelativeLayout sellContainer;
    /**
     * Disabled, with a greyed background, while a coloured background tab is selected;
     * setBackgroundDefault(true) enables it again.
     */
    private LinearLayout uploadPhotoButton;
    private LinearLayout uploadVideoButton;
    /**
     * Strip of attached photos. It is hidden under coloured backgrounds, and the publish paths
     * test its visibility to decide whether photo URLs are saved.
     */
    private LinearLayout photoContainer;
    private ImageView videoPreview;
    private Switch eventSwitch;
    private Switch locationSwitch;
    /**
     * Data URI returned with request code 3, used for the path lookup in onActivityResult.
     */
    private Uri cameraUri;
    private TextView locationText;
    /**
     * Filesystem path of the chosen video, read from the "_data" column; submitPost stores it as
     * the item's video URL when videoPath is non-empty.
     */
    private String videoFilePath;
    private LinearLayout locationLabelContainer;
    /**
     * Checked means followers-only; every publish path forces access mode 1 while it is checked.
     */
    private Switch shareFriendsSwitch;
    /**
     * Local JPEG path, set by the request-3 and request-5 results, or the JSON photo list after
     * submitPost. The upload-photo button opens the picker only while it is empty and otherwise
     * offers to clear it.
     */
    private String imagePath = "";
    /**
     * Path of the saved video thumbnail JPEG; empty means no video. The video button,
     * setBackgroundDefault and submitPost all test it.
     */
    private String videoPath = "";
    /**
     * Audience value stored as the item's access mode. Values 0 and 1 get their own labels in
     * updatePostModeLabel and every other value shows the community label. onCreate sets 2 when a
     * group is known, and the share-friends switch toggles between 1 and 0.
     */
    private int postMode = 0;
    /**
     * Target community id, 0 for none. It comes from the intent extra, the app's current group, a
     * community pick or an event pick. Switching to personal mode clears it, and so does
     * refreshCommunityInput outside mode 2.
     */
    private long groupId = 0L;
    /**
     * Target event id, 0 for none; set by an event pick or by the edited item, and cleared when
     * eventSwitch is turned off.
     */
    private long eventId = 0L;
    /**
     * Set to TRUE once submitPost starts publishing. Because onCreate retains the instance, a view
     * recreated meanwhile finds it TRUE and shows the progress dialog again.
     */
    private Boolean isLoading = Boolean.FALSE;
    /**
     * Set through withLaunchMode before the view exists. onCreateView opens the camera picker once
     * when it equals OPEN_PICKER_MODE (1000), then resets it to 0 so a recreated view does not
     * reopen the picker.
     */
    private int launchMode = 0;
    /**
     * Paths returned by PickImageActivity under KEY_DATA_RESULT; the request-999 branch walks them
     * and clears the list afterwards.
     */
    private ArrayList<String> pickedPaths = new ArrayList<>();
    /**
     * Photos attached to the post, in display order, each with a local path, a server URL once
     * uploaded, and a status. submitPost serialises this list. The limits checked against it are 5
     * for the source dialog and for dispatch, 6 for additions and 10 in submitPost.
     */
    private ArrayList<PostPhoto> photos = new ArrayList<>();
    /**
     * Toggled by the share-friends switch and by shareButton; here it only decides shareButton's
     * look on the next tap.
     */
    private boolean shareToFriends = false;
    private boolean imagePickerOpened = false;
    private int position = 0;
    /**
     * shareFacebook and shareTwitter are flipped by their checkboxes. After the insert,
     * shareTwitter triggers shareToApp and shareFacebook triggers shareToSocialNetworks.
     */
    private boolean shareFacebook = false;
    private boolean shareTwitter = false;
    /**
     * Set when a video comes back from the picker; together with shareFacebook it makes
     * shareToSocialNetworks share the video.
     */
    private boolean hasVideo = false;
    /**
     * Set whenever an image result arrives for request codes 999, 203 or 200; together with
     * shareFacebook it makes shareToSocialNetworks share the first photo.
     */
    private boolean hasMediaAttached = false;
    /**
     * Intent extra "normal_community"; when it is false, onCreate replaces the app's current group
     * before reading ids.
     */
    private boolean normalCommunity = false;
    /**
     * True while the personal tab is selected. publishNewItem checks the community or event field
     * only when this is false, and the sell button passes it on as isComunity 0 or 1.
     */
    private boolean personalMode = true;
    /**
     * Read by EmojiCharFilter: while false, emoji typed from the system keyboard are rejected. The
     * emoji button, the IME back listener and fetchItem set it.
     */
    private boolean emojiKeyboardOpen = false;
    /**
     * Membership status and the two admin ids of the picked community; every publish path copies
     * them onto postItem.
     */
    private int selectedSelf = 0;
    private long selectedAdmin1Id = 0L;
    private long selectedAdmin2Id = 0L;
    /**
     * URL opened by the link card's click listener and passed to fetchLinkPreview.
     */
    private String linkUrl = "";
    /**
     * Path segment used when fetchItem builds the web address of a reposted post.
     */
    private String profileSlug = "";
    /**
     * Id of the article attached through ArtikelNewPostActivity; "" means none. Publishing parses
     * a non-empty value with Long.valueOf as a type-2 repost, so it must hold only digits.
     */
    private String selectedArticleId = "";
    /**
     * Selected background tab, 1 to 6. applyBackgroundUrl turns 2 to 6 into image URLs and any
     * other value into "". It is 0 only until the final setBackgroundDefault(true) in onCreateView
     * sets it to 1.
     */
    private int backgroundIndex = 0;
    //endregion

    public NewPostFragment withLaunchMode(int mode) {
        // Returns this so the mode can be set in the same expression that creates the fragment;
        // onCreateView consumes the value once.
        this.launchMode = mode;
        return this;
    }

    public void setTextLengthLimit(int maxItemTextLength) {
        // Replaces the whole filter array on postEdit, so any EmojiCharFilter set earlier is
        // dropped. onCreateView assigns other filters later, and the last assignment is the one in
        // effect.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxItemTextLength);
        postEdit.setFilters(FilterArray);
    }

    /**
     * Called when the emoji popup is dismissed, restoring the emoji icon that showKeyboardIcon
     * swapped for the keyboard icon.
     */
    public void showEmoticonIcon() {
        emojiButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.ic_post_action_emoticon);
    }

    public void showKeyboardIcon() {
        emojiButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.ic_keyboard);
    }

    public void loadLocation() {
        // Copies the app's cached country, city, address and coordinates into this screen's fields
        // and shows them. It runs when the location switch turns on while a cached country or city
        // exists, and after LocationActivity returns for request 77.
        locationCountry = App.getInstance().getCountry();
        locationCity = App.getInstance().getCity();
        locationAddress = App.getInstance().getAddress();
        latitude = App.getInstance().getLat();
        longitude = App.getInstance().getLng();
        showLocationFields();
    }

    public void updatePostModeLabel() {
        // Any mode other than 0 or 1, including the 2 set for communities, falls through to the
        // community label.
        switch (postMode) {
            case 0:
                postModeLabel.setText(getString(mirivik.fintech.oorth.R.string.label_post_to_public));
                break;
            case 1:
                postModeLabel.setText(getString(mirivik.fintech.oorth.R.string.label_post_to_followers));
                break;
            default:
                postModeLabel.setText(getString(mirivik.fintech.oorth.R.string.label_post_to_communities));
        }
    }

    public void pickPhotoWithPermission() {
        // Both branches request with code 1. onRequestPermissionsResult only shows the settings
        // snackbar for that code, so after a grant the user has to tap the button again to reach
        // the source dialog.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            // Write access is already granted, so the photo source dialog opens directly.
            showPhotoSourceDialog();
        }
    }

    public void showPhotoSourceDialog() {

        // The cap counts photos already attached, so no sixth photo can be started from this
        // dialog; the camera and multi-pick results themselves allow the list to reach six
        // entries.
        if (photos.size() < 5) {
            // The dialog is shown through the activity's platform FragmentManager, not through
            // this fragment's own manager.
            FragmentManager fm = getActivity().getFragmentManager();
            ImageSourceDialog imageSourceDialog = new ImageSourceDialog();
            imageSourceDialog.setCropEnabled(true);
            imageSourceDialog.show(fm, "alert_dialog_image_choose");
        } else {

            Toast.makeText(getContext(), "maximum upload photo 5", Toast.LENGTH_LONG).show();
        }
    }

    public void openVideoPicker() {
        // Picks from the external video collection through a chooser. The result returns as
        // request 1001 in onActivityResult, where files over 100,000,000 bytes are refused.
        // openImagePicker uses 1001 as a permission code, but permission results arrive through a
        // separate callback.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(
                Intent.createChooser(intent, getActivity().getString(mirivik.fintech.oorth.R.string.label_select_video)),
                1001);
    }

    public void showPostModeDialog() {
        FragmentManager fm = getActivity().getFragmentManager();
        DialogFragment alert = new PostAudienceDialog();
        Bundle args = new Bundle();
        args.putInt("mode", postMode);
        alert.setArguments(args);
        alert.show(fm, "alert_dialog_post_mode");
    }

    /**
     * Fills the country and city labels and shows the label row.
     */
    public void showLocationFields() {

        // Nothing happens when both country and city are empty; the label row keeps whatever
        // visibility it had.
        if (locationCountry.length() > 0 || locationCity.length() > 0) {
            locationLabelContainer.setVisibility(View.VISIBLE);
            // Clears the placeholder text so that only the country and city views show the
            // location.
            locationText.setText("");
            if (locationCountry.length() > 0) {
                locationCountryText.setText(locationCountry);
                locationCountryText.setVisibility(View.VISIBLE);

            } else {
                locationCountryText.setVisibility(View.VISIBLE);
            }

            if (locationCity.length() > 0) {
                locationCityText.setText(locationCity);
                locationCityText.setVisibility(View.VISIBLE);
            } else {
                locationCityText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shown after a location permission denial with no rationale to show. Its action opens this
     * app's details page in system settings, and a toast asks the user to grant the permission
     * there.
     */
    public void showLocationPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(
                getView(),
                getString(mirivik.fintech.oorth.R.string.label_no_location_permission),
                Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(mirivik.fintech.oorth.R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
                Toast.makeText(FacebookSdk.getApplicationContext(), getString(mirivik.fintech.oorth.R.string.label_grant_location_permission), Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.show();
    }

    /**
     * Scales the rotated photo to the 512 limit that App.scaleDown applies and writes it as a
     * full-quality JPEG under the Oorth folder; every failure is swallowed, leaving any earlier
     * file in place.
     */
    public void saveScaledBitmap(String source, String targetName) {
        try {
            // loadRotatedBitmap yields null for a null path or a decode failure. Whatever
            // App.scaleDown then throws ends in the catch below, like any write error.
            Bitmap target = App.scaleDown(loadRotatedBitmap(source), 512.0F, true);

            // The Oorth folder is not created here. If it is absent, the FileOutputStream opened
            // by writeFullQualityJpeg throws FileNotFoundException and the catch swallows it.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", targetName);
            writeFullQualityJpeg(target, file);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Decodes an image file and turns it upright according to its EXIF orientation tag; returns
     * null on any failure.
     */
    public Bitmap loadRotatedBitmap(String path) {
        // A null path returns null without touching the file system.
        if (path == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // Decodes the full image as RGB_565, two bytes per pixel with no alpha, half the
            // memory of ARGB_8888. A 4000×3000 photo takes about 24 MB instead of 48 MB.
            options2.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap src = BitmapFactory.decodeFile(path, options2);
            ExifInterface exif = new ExifInterface(path);
            // When the orientation tag is absent, ORIENTATION_NORMAL is returned, which leads to
            // the unrotated return below.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            // EXIF values 3, 6 and 8 stand for turns of 180°, 90° clockwise and 270°. Normal
            // orientation and the mirrored values fall through to the else branch and return the
            // decoded bitmap as it is.
            if (rotation == 3) {
                matrix.postRotate(180);
            } else if (rotation == 6) {
                matrix.postRotate(90);
            } else if (rotation == 8) {
                matrix.postRotate(270);
            } else {
                return src;
            }
            // Creates a filtered, rotated copy; a 4000×3000 bitmap tagged 6 comes back as
            // 3000×4000.
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true); // rotating bitmap
        } catch (Exception e) {
            // Any failure yields null, including an unreadable file for which decodeFile returned
            // null and getWidth then threw.
            return null;
        }
    }

    /**
     * Same pattern as the location snackbar, used for storage request codes 1 and 4 when no
     * rationale may be shown any more.
     */
    public void showStoragePermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(
                getView(),
                getString(mirivik.fintech.oorth.R.string.label_no_storage_permission),
                Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(mirivik.fintech.oorth.R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
                Toast.makeText(FacebookSdk.getApplicationContext(), getString(mirivik.fintech.oorth.R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.show();
    }

    protected void showProgress() {
        // The isShowing checks turn repeated show or hide calls into no-ops; progressDialog must
        // already have been built by initProgressDialog in onCreate.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void dismissEmojiPopup() {
        // Requires emojiPopup from onCreateView; submitPost calls this before dispatching.
        emojiPopup.dismiss();
    }

    protected void initFacebookSdk() {
        // onCreate calls this and then creates a second callback manager, and onCreateView creates
        // a third, so the manager created last is the one onActivityResult forwards to.
        FacebookSdk.sdkInitialize(getActivity());
        facebookCallbackManager = CallbackManager.Factory.create();
    }

    //region SHOW PICKER

    private void showCommunityPicker() {
        // Gives the community field a white, rounded popup with elevation 6 whose rows come from
        // CommunityMentionPopup. Unlike showFriendPicker, it sets no CharPolicy. Each call
        // attaches a new Autocomplete to communityNameEdit, and the right switch calls it on every
        // tap.
        final ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);

        final CommunityMentionPopup mentionPopup = new CommunityMentionPopup(getActivity());

        final com.otaliastudios.autocomplete.AutocompleteCallback<UserAccount> mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<UserAccount>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, UserAccount item) {
                // The pick replaces the whole field, not only the typed fragment, so the field
                // ends up holding exactly one community name: typing "ab" and picking "Abc Club"
                // leaves "Abc Club".
                String name = item.getFullname();
                int start = 0;
                int end = start + name.length();

                editable.replace(start, editable.length(), name);

                // Spans the inserted name with StyleSpan(Typeface.NORMAL), so the text carries a
                // span without changing how it looks.
                editable.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Group id, name, membership status and admin ids are kept for the publish
                // methods. App.selectedGroupId is set too; submitPost and the send button reset it
                // to 0.
                groupId = item.getId();
                selectedName = item.getFullname();
                selectedSelf = item.getSelf();
                selectedAdmin1Id = item.getAdmin1();
                selectedAdmin2Id = item.getAdmin2();
                App.getInstance().selectedGroupId = groupId;
                // Returning true tells the autocomplete library that the click was handled.
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean hasFocus) {

            }
        };

        final com.otaliastudios.autocomplete.Autocomplete.Builder builderConfig = com.otaliastudios.autocomplete.Autocomplete.on(communityNameEdit);

        // with(float) sets the popup's elevation in the autocomplete library's builder.
        builderConfig.with(6f);

        builderConfig.with(backgroundDrawable);

        builderConfig.with(mentionPopup);

        builderConfig.with(mentionSpanListener);

        // make the popup look like a rounded list window
        builderConfig.with(getActivity()
                .getDrawable(mirivik.fintech.oorth.R.drawable.rect_rounded_white));

        // build() attaches the popup to communityNameEdit; the builder itself is not kept.
        builderConfig.build();
    }

    private void showEventPicker() {
        // Same popup setup as showCommunityPicker, attached to eventEdit with rows from
        // EventMentionPopup.
        final ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);

        final EventMentionPopup mentionPopup = new EventMentionPopup(getActivity());

        final com.otaliastudios.autocomplete.AutocompleteCallback<Post> mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<Post>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, Post item) {
                String name = item.getTitle();
                int start = 0;
                int end = start + name.length();

                // As with communities, the chosen title replaces the whole field.
                editable.replace(start, editable.length(), name);

                editable.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Picking an event also replaces groupId with the event's group, so an event post
                // carries that community even if another community was picked before.
                eventId = item.getId();
                groupId = item.getGroupId();
                selectedLabel = item.getTitle();
                selectedTitle = item.getTitle();
                selectedCategory = String.valueOf(item.getCategory());
                selectedImage = item.getImgUrl();
                selectedDescription = item.getDescription();
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean hasFocus) {

            }
        };

        final com.otaliastudios.autocomplete.Autocomplete.Builder builderConfig = com.otaliastudios.autocomplete.Autocomplete.on(eventEdit);

        builderConfig.with(6f);

        builderConfig.with(backgroundDrawable);

        builderConfig.with(mentionPopup);

        builderConfig.with(mentionSpanListener);

        // make the popup look like a rounded list window
        builderConfig.with(getActivity()
                .getDrawable(mirivik.fintech.oorth.R.drawable.rect_rounded_white));

        builderConfig.build();
    }

    private void showFriendPicker() {
        final ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);

        // The '@' policy limits queries to the text that follows an '@' in postEdit, so ordinary
        // typing does not open the friends popup.
        final com.otaliastudios.autocomplete.CharPolicy tokenizer = new com.otaliastudios.autocomplete.CharPolicy('@');

        final FriendMentionPopup mentionPopup = new FriendMentionPopup(getActivity());

        final com.otaliastudios.autocomplete.AutocompleteCallback<FriendEntry> mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<FriendEntry>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, FriendEntry item) {

                // getQueryRange returns the start and end of the current '@' query in the
                // editable, or null when the cursor is not inside one. On null the method returns
                // false and leaves the text as typed.
                int[] position = com.otaliastudios.autocomplete.CharPolicy.getQueryRange(editable);

                if (position == null) {
                    return false;
                }

                int start = position[0];

                int end = position[1];

                String name = item.getUsername();

                // Replaces only the reported query range with the username; text outside that
                // range, such as "hi " before the mention, is kept.
                editable.replace(start, end, name);

                editable.setSpan(new StyleSpan(Typeface.NORMAL), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean hasFocus) {

            }
        };

        final com.otaliastudios.autocomplete.Autocomplete.Builder builderConfig = com.otaliastudios.autocomplete.Autocomplete.on(postEdit);

        builderConfig.with(6f);

        builderConfig.with(backgroundDrawable);

        builderConfig.with(tokenizer);

        builderConfig.with(mentionPopup);

        builderConfig.with(mentionSpanListener);

        // make the popup look like a rounded list window
        builderConfig.with(getActivity()
                .getDrawable(mirivik.fintech.oorth.R.drawable.rect_rounded_white));

        // This picker is attached once, from a try in onCreateView that ignores failures.
        builderConfig.build();
    }

    //endregion

    //region SHOW INTENT
    private void shareToSocialNetworks() {
        // Shares only the first attached photo, decoded from its local path, with a fixed caption.
        if (hasMediaAttached && shareFacebook) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(photos.get(0).getPath(), options);
            com.facebook.share.model.SharePhoto.Builder photoBuilder = new com.facebook.share.model.SharePhoto.Builder();
            photoBuilder.setBitmap(bitmap);
            photoBuilder.setCaption("shared photos");
            com.facebook.share.model.SharePhoto photo = photoBuilder.build();

            // canShow reports whether the share dialog can present this content type on the
            // device; when it cannot, nothing is shown.
            if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.SharePhotoContent.class)) {
                com.facebook.share.model.SharePhotoContent.Builder contentBuilder = new com.facebook.share.model.SharePhotoContent.Builder();
                contentBuilder.addPhoto(photo);
                com.facebook.share.model.SharePhotoContent content = contentBuilder.build();
                facebookShareDialog.show(content);
            }
        }

        // The video branch does not depend on the photo branch. With both a photo and a video
        // attached and shareFacebook set, the dialog is asked to show twice.
        if (hasVideo && shareFacebook) {
            com.facebook.share.model.ShareVideo.Builder videoBuilder = new com.facebook.share.model.ShareVideo.Builder();
            // videoUri is the content URI from the picker or the share intent, not the thumbnail
            // path held in videoPath.
            videoBuilder.setLocalUrl(videoUri);
            com.facebook.share.model.ShareVideo videoContent = videoBuilder.build();

            if (com.facebook.share.widget.ShareDialog.canShow(com.facebook.share.model.ShareVideoContent.class)) {
                com.facebook.share.model.ShareVideoContent.Builder videoFinalBuilder = new com.facebook.share.model.ShareVideoContent.Builder();
                videoFinalBuilder.setVideo(videoContent);
                videoFinalBuilder.setContentTitle("Sample Studio");
                com.facebook.share.model.ShareVideoContent videoFinal = videoFinalBuilder.build();
                facebookShareDialog.show(videoFinal);
            }
        }
    }

    /**
     * Requests title, description, canonical URL and images for a URL and fills the link card from
     * the answer.
     */
    private void fetchLinkPreview(final String previewUrl) {

        // URLs rejected by App.isValidUrl return before any request, leaving the card as it was.
        if (!App.isValidUrl(previewUrl)) {
            return;
        }

        // Posts the URL as "text", together with the account id and access token, to the metadata
        // method. Volley delivers the response on the main thread, so the listeners update views
        // directly.
        ApiRequest getRequest = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/ios.getMetadata", null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {
                            // Absent keys become "", so a response without title, description or
                            // canonicalUrl still shows the card, with blank fields.
                            String title = response.has("title") ? response.getString("title") : "";
                            String domain = response.has("canonicalUrl") ? response.getString("canonicalUrl") : "";
                            String descr = response.has("description") ? response.getString("description") : "";
                            String rawImages;
                            if (response.has("images")) {
                                rawImages = response.getString("images");
                            } else {
                                rawImages = "";
                            }

                            if (rawImages == null) {
                                rawImages = "";
                            }

                            String images = "";
                            // The server may send the literal text "false" for images; that value
                            // and "" both mean there is no image.
                            if (!"false".equals(rawImages)) {
                                images = rawImages;
                            }
                            String[] photoArray = new String[0];
                            // Several image URLs arrive joined by '|' and only the first is
                            // loaded: "a.jpg|b.jpg" loads "a.jpg". A value without '|' is used
                            // whole.
                            if (images.contains("|")) {
                                photoArray = images.split("\\|");
                            }

                            String urlImages = photoArray.length > 0 ? photoArray[0] : images;

                            linkTitle.setText(title);
                            linkDescription.setText(descr);
                            linkDomain.setText(domain);

                            // The Volley image listener shows the broken-link drawable both while
                            // loading and on error.
                            if (images.length() > 0) {
                                imageLoader.get(urlImages,
                                        ImageLoader.getImageListener(linkImage, mirivik.fintech.oorth.R.drawable.link_preview_broken_image, mirivik.fintech.oorth.R.drawable.link_preview_broken_image));
                            } else {
                                // With no image URL, the thumbnail view is hidden.
                                linkImage.setVisibility(View.GONE);
                            }

                            linkContainer.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            // A parsing or view error hides the whole card rather than leaving a
                            // partial preview.
                            e.printStackTrace();
                            linkContainer.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors hide the card.
                        linkContainer.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", previewUrl);
                return params;
            }

        };

        App.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * Asks before detaching the video.
     */
    private void confirmRemoveVideo() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getText(mirivik.fintech.oorth.R.string.action_remove));
        alert.setMessage(getText(mirivik.fintech.oorth.R.string.label_delete_video));

        alert.setCancelable(true);
        // Cancel only closes the dialog. setCancelable(true) lets the back key or an outside tap
        // do the same.
        alert.setNeutralButton(getText(mirivik.fintech.oorth.R.string.action_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.setPositiveButton(getText(mirivik.fintech.oorth.R.string.action_remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal hides the preview, restores the pick icon and empties videoPath, which
                // is the value submitPost and the video button test for an attached video.
                videoUploadContainer.setVisibility(View.GONE);
                videoPreview.setImageResource(mirivik.fintech.oorth.R.drawable.ic_pick_video);
                videoPath = "";
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Writes the bitmap to file as a full-quality JPEG; the stream is closed even when compressing
     * fails, and any failure reaches the caller.
     */
    private static void writeFullQualityJpeg(Bitmap bitmap, File file) throws IOException {
        // The stream opens before the try, so a failed open throws FileNotFoundException without
        // any close being needed.
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG setting; the boolean result of compress is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Writes a bitmap as a full-quality JPEG into the Oorth folder on external storage and returns
     * the path the file was meant to have. It is used for video thumbnails and for copies of
     * shared images.
     */
    public static String saveBitmapToAppFolder(Context context, Bitmap bitmap, String filename) {
        // Files go to an "Oorth" folder at the root of external storage, which is created on first
        // use.
        String dirpath = Environment.getExternalStorageDirectory() + File.separator + "Oorth";

        File folder = new File(dirpath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // An existing file with this name is overwritten by the new JPEG.
        File file = new File(folder, filename);

        try {
            writeFullQualityJpeg(bitmap, file);
        } catch (FileNotFoundException e) {
            // An absent or unwritable location shows a toast; other I/O errors are only printed.
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even when writing failed: "post.jpg" yields "<external
        // storage>/Oorth/post.jpg" either way, so callers cannot tell success from the return
        // value.
        return Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + filename;
    }

    /**
     * Finds or creates the media-store image row for a file so the file can be shared as a content
     * URI; returns null only when the file is neither indexed nor present.
     */
    public static Uri getMediaStoreUri(Context context, File file) {
        final String filePath = file.getAbsolutePath();
        // Looks up the image row whose "_data" column equals the absolute path; the trailing space
        // in the selection does not change the match.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"},
                "_data=? ",
                new String[]{filePath},
                null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                // Builds the content URI by appending the row id to the external images URI, so id
                // 42 gives a URI ending in /42.
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // An absent file yields null; shareToApp then sends the text with a null stream.
                return null;
            }
        } finally {
            // The cursor is closed on every return path, including the insert branch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only URIs with an authority are decoded and copied into the Oorth folder under
     * suggestedName; other URIs and decode failures return null.
     */
    public static String resolveUriToPath(Context context, Uri uri, String suggestedName) {
        String result = null;

        // uris that have an authority component
        if (uri.getAuthority() != null) {
            InputStream in = null;

            try {
                in = context.getContentResolver().openInputStream(uri);

                // decodeStream returns null for data that is not a decodable image; in that case
                // nothing is written and null is returned.
                Bitmap bmp = BitmapFactory.decodeStream(in);

                if (bmp != null) {
                    // Re-encodes the decoded bitmap as a full-quality JPEG named suggestedName,
                    // replacing any earlier file with that name.
                    result = saveBitmapToAppFolder(context, bmp, suggestedName);
                }

            } catch (FileNotFoundException e) {
                // A URI that cannot be opened leaves result null; exceptions of other types are
                // not caught here.
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not decoding succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Attaches a video shared from another app. It checks write permission, resolves the file
     * path, enforces a size limit, saves a thumbnail and keeps the URI for sharing.
     */
    private void handleSharedVideo(Intent intent) {
        // The shared stream may be null. In that case the permission check is skipped, the path
        // lookup below fails inside its own catch and returns null, and nothing is attached.
        sharedStreamUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The permission request is asynchronous, so the steps below continue without waiting for
        // the user's answer.
        if (sharedStreamUri != null
                && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
        videoFilePath = getRealPathFromUri(sharedStreamUri);

        // Files over 50 MiB (52,428,800 bytes) are refused here with a toast; the picker result
        // path uses a limit of 100,000,000 bytes instead.
        if (videoFilePath != null && new File(videoFilePath).length() > 50 * 1024 * 1024) {
            Toast.makeText(
                    getActivity(),
                    getString(mirivik.fintech.oorth.R.string.msg_video_too_large),
                    Toast.LENGTH_SHORT
            ).show();
        } else if (videoFilePath != null) {

            videoUploadContainer.setVisibility(View.VISIBLE);

            // MINI_KIND asks for a small thumbnail. A null result, for instance from an unreadable
            // video, hides the preview and stops without attaching anything.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
            if (thumb == null) {
                videoUploadContainer.setVisibility(View.GONE);
                return;
            }

            // The matrix is the identity, so createBitmap returns an unrotated copy of the
            // thumbnail.
            Matrix matrix = new Matrix();
            Bitmap rotatedBitmap = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);

            // The file name embeds the current time in milliseconds, e.g. video_1234567890123.jpg,
            // so successive videos do not overwrite each other's thumbnails.
            String thumbPath = "video_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

            videoPath = saveBitmapToAppFolder(getActivity(), rotatedBitmap, thumbPath).toString();

            // Recomputes the same path that saveBitmapToAppFolder returned.
            videoPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + thumbPath;

            videoPreview.setImageURI(Uri.fromFile(new File(videoPath)));

            // videoUri keeps the shared content URI for the video share dialog.
            videoUri = sharedStreamUri;

        }
    }

    /**
     * Reports whether job 1000, the id schedulePublishJob uses, is already pending for this app.
     */
    public static boolean isUploadJobScheduled(Context context) {
        boolean hasBeenScheduled = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The scan stops at the first pending job with that id, so at most one publish job is
        // queued at a time.
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == 1000) {
                hasBeenScheduled = true;
                break;
            }
        }
        return hasBeenScheduled;
    }

    /**
     * Checks one runtime permission for the host activity.
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(String permission, int type) {
        // The rationale answer is discarded, and the request is made either way.
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, type);
    }

    private void openImagePicker() {
        // This path checks READ permission, while the photo-source and video paths check WRITE
        // permission.
        if (hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent in = new Intent(FacebookSdk.getApplicationContext(), PickImageActivity.class);
            // PickImageActivity is told to allow between 1 and 5 images; its result returns as
            // request 999.
            in.putExtra("KEY_LIMIT_MAX_IMAGE", 5);
            in.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            startActivityForResult(in, 999);
        } else {
            // Permission code 1001: onRequestPermissionsResult reopens this picker after a grant
            // and finishes the activity after a denial.
            requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1001);
        }
    }

    /**
     * Queues the background publish job unless a job with the same id is still pending.
     */
    private void schedulePublishJob() {
        if (!isUploadJobScheduled(getActivity())) {
            ComponentName serviceName = new ComponentName(getActivity(), OorthJobService.class);

            JobInfo.Builder builder = new JobInfo.Builder(1000, serviceName);
            // The job may start after 1 second and must run by 3 seconds. The override deadline
            // makes the scheduler run it by then even if the network constraint is not met.
            builder.setMinimumLatency(1000);
            builder.setOverrideDeadline(3000);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            JobScheduler jobScheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
        }
    }

    private void applyBackgroundUrl() {
        // Index 1 is the plain background and maps to "". Indexes 2 to 6 map to fixed image URLs
        // that fetchItem's switch maps back to the same tabs, so both lists must change together.
        if (backgroundIndex == 1) {
            postItem.setBackgroundUrl("");
        } else if (backgroundIndex == 2) {
            postItem.setBackgroundUrl("https://cdn.example/galery/normal_df23d24.png");
        } else if (backgroundIndex == 3) {
            postItem.setBackgroundUrl("https://cdn.example/galery/normal_f3gf96c.png");
        } else if (backgroundIndex == 4) {
            postItem.setBackgroundUrl("https://cdn.example/galery/normal_f75249c.png");
        } else if (backgroundIndex == 5) {
            postItem.setBackgroundUrl("https://cdn.example/galery/normal_53a92db.png");
        } else if (backgroundIndex == 6) {
            postItem.setBackgroundUrl("https://cdn.example/galery/normal_g11dffb.png");
        } else {
            // Any index outside 1 to 6, such as the initial 0, also stores "".
            postItem.setBackgroundUrl("");
        }
    }

    /*
     * Publishes an edited item that belongs to a community or an event and finishes the calling activity
     */
    private void publishToGroupOrEvent() {
        // Forces access mode 1 while the share-friends switch is on; otherwise postMode keeps the
        // value set by onCreate, setPostMode or the switch.
        if (shareFriendsSwitch.isChecked()) {
            postMode = 1;
        }

        // With the location switch on, country and city are read again from their text views, so
        // the stored values match what is displayed.
        if (locationSwitch.isChecked()) {
            locationCountry = locationCountryText.getText().toString();
            locationCity = locationCityText.getText().toString();
        }

        // Creation and update times are both set to the current time in milliseconds, and timeAgo
        // is computed from that time divided by 1000, that is, in seconds.
        long currentTimeLong = Calendar.getInstance().getTimeInMillis();
        postItem.setCreateAt(currentTimeLong);
        postItem.setUpdatedAt(currentTimeLong);
        postItem.setFromUserFullname(App.getInstance().getFullname());
        postItem.setFromUserUsername(App.getInstance().getUsername());
        postItem.setFromUserId(App.getInstance().getId());
        postItem.setFromUserPhotoUrl(App.getInstance().getPhotoUrl());
        // selectedName is null when no community was picked in this session; it is then stored as
        // "".
        postItem.setGroupId(groupId);
        postItem.setGroupName((selectedName == null) ? "" : selectedName);
        postItem.setGroupMemberStatus(selectedSelf);
        postItem.setGroupAdmin1Id(selectedAdmin1Id);
        postItem.setGroupAdmin2Id(selectedAdmin2Id);
        postItem.setTimeAgo(App.getInstance().getTimeAgo(postItem.getCreateAt() / 1000L, App.getInstance().getLanguage()));
        postItem.setEventId(String.valueOf(eventId));
        postItem.setEventName(selectedLabel);
        postItem.setEventTitle(selectedTitle);
        postItem.setEventCategory(selectedCategory);
        postItem.setEventImgUrl(selectedImage);
        postItem.setEventDescription(selectedDescription);
        postItem.setCountry(locationCountry);
        postItem.setLng(Double.valueOf(longitude));

        // photoContainer is hidden while a coloured background is selected, so choosing any of
        // tabs 2 to 6 saves empty photo URLs even if photos remain in the list.
        if (photoContainer.getVisibility() == View.VISIBLE) {
            postItem.setImgUrl(uploadedPhotoUrl);
            postItem.setPreviewImgUrl(uploadedPhotoUrl);
        } else {
            postItem.setImgUrl("");
            postItem.setPreviewImgUrl("");
        }

        // Video fields are cleared only when the video preview is gone; otherwise the values
        // already on postItem, from the server or from submitPost, are kept.
        if (videoUploadContainer.getVisibility() == View.GONE) {
            postItem.setVideoUrl("");
            postItem.setVideoImgUrl("");
        }

        postItem.setLat(Double.valueOf(latitude));
        postItem.setPost(postText);
        // Every publish path writes upload status -1 before the insert.
        postItem.setUploadStatus(-1);
        postItem.setAccessMode(postMode);
        postItem.setAddress(locationAddress);
        postItem.setCity(locationCity);
        postItem.setCountry(locationCountry);
        postItem.setMode(ShareContent.MODE_DEFAULT);

        // An attached article becomes a type-2 repost. If none is attached now but the item was a
        // live type-2 repost, the repost is cleared; this is how closing the article card removes
        // it when editing.
        if (!selectedArticleId.equals("")) {
            postItem.setRePostId(Long.valueOf(selectedArticleId));
            postItem.setRePostType(2);
            postItem.setRePostRemoved(0);
        } else if (postItem.getRePostId() > 0 && postItem.getRePostType() == 2 && postItem.getRePostRemoved() == 0) {
            postItem.setRePostId(0L);
            postItem.setRePostType(0);
            postItem.setRePostRemoved(0);
        }

        // The background URL is set last, from backgroundIndex, after all other fields.
        applyBackgroundUrl();

        // The item is handed to the view model before any sharing, job scheduling or finishing.
        postViewModel.insert(postItem);

        // Dismisses the dialog if one is showing; none of the publish paths shows it themselves.
        hideProgress();

        // With shareTwitter set, shareToApp opens a chooser limited to the hard-coded app package,
        // carrying the text and the first photo.
        if (shareTwitter) {
            shareToApp("com.twitter.android");
        }

        if (shareFacebook) {
            shareToSocialNetworks();
        }

        // Scheduled after the insert; a job that is already pending is left as it is.
        schedulePublishJob();

        // Unlike the edit and new-item paths, this path returns RESULT_OK without the "post" and
        // "imgUrl" extras.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /*
     * Publishes the edited item and finishes the calling activity
     */
    public void publishEditedItem() {
        // Uses the same field mapping as publishToGroupOrEvent. dispatchPublish takes this path
        // when neither groupId nor eventId is positive, and only the result intent differs.
        if (shareFriendsSwitch.isChecked()) {
            postMode = 1;
        }

        if (locationSwitch.isChecked()) {
            locationCountry = locationCountryText.getText().toString();
            locationCity = locationCityText.getText().toString();
        }

        long currentTimeLong = Calendar.getInstance().getTimeInMillis();
        postItem.setCreateAt(currentTimeLong);
        postItem.setUpdatedAt(currentTimeLong);
        postItem.setFromUserFullname(App.getInstance().getFullname());
        postItem.setFromUserUsername(App.getInstance().getUsername());
        postItem.setFromUserId(App.getInstance().getId());
        postItem.setFromUserPhotoUrl(App.getInstance().getPhotoUrl());
        postItem.setGroupId(groupId);
        postItem.setGroupName((selectedName == null) ? "" : selectedName);
        postItem.setGroupMemberStatus(selectedSelf);
        postItem.setGroupAdmin1Id(selectedAdmin1Id);
        postItem.setGroupAdmin2Id(selectedAdmin2Id);
        postItem.setTimeAgo(App.getInstance().getTimeAgo(postItem.getCreateAt() / 1000L, App.getInstance().getLanguage()));
        postItem.setEventId(String.valueOf(eventId));
        postItem.setEventName(selectedLabel);
        postItem.setEventTitle(selectedTitle);
        postItem.setEventCategory(selectedCategory);
        postItem.setEventImgUrl(selectedImage);
        postItem.setEventDescription(selectedDescription);

        postItem.setCountry(locationCountry);
        postItem.setLng(Double.valueOf(longitude));

        if (photoContainer.getVisibility() == View.VISIBLE) {
            postItem.setImgUrl(uploadedPhotoUrl);
            postItem.setPreviewImgUrl(uploadedPhotoUrl);

        } else {
            postItem.setImgUrl("");
            postItem.setPreviewImgUrl("");
        }

        if (videoUploadContainer.getVisibility() == View.GONE) {
            postItem.setVideoUrl("");
            postItem.setVideoImgUrl("");
        }

        postItem.setLat(Double.valueOf(latitude));
        postItem.setPost(postText);
        postItem.setUploadStatus(-1);

        postItem.setAccessMode(postMode);
        postItem.setAddress(locationAddress);
        postItem.setCity(locationCity);

        postItem.setCountry(locationCountry);
        postItem.setMode(ShareContent.MODE_DEFAULT);

        if (!selectedArticleId.equals("")) {
            postItem.setRePostId(Long.valueOf(selectedArticleId));
            postItem.setRePostType(2);
            postItem.setRePostRemoved(0);

        } else if (postItem.getRePostId() > 0 && postItem.getRePostType() == 2 && postItem.getRePostRemoved() == 0) {
            postItem.setRePostId(0L);
            postItem.setRePostType(0);
            postItem.setRePostRemoved(0);
        }

        applyBackgroundUrl();

        postViewModel.insert(postItem);

        hideProgress();

        if (shareTwitter) {
            shareToApp("com.twitter.android");
        }

        if (shareFacebook) {
            shareToSocialNetworks();
        }

        schedulePublishJob();

        // Returns the trimmed text under "post" and the stored image value, either the JSON photo
        // list or "", under "imgUrl".
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("post", postText).putExtra("imgUrl", postItem.getImgUrl()));
        getActivity().finish();
    }

    /*
     * Publishes a new item and finishes the calling activity
     */
    public void publishNewItem() {

        // In community mode the target must be named. With eventSwitch on, the event field must
        // not be empty; otherwise the community field must not be. Either failure hides the
        // progress dialog, shows a toast and stops before postItem is touched.
        if (!personalMode && eventSwitch.isChecked() && eventEdit.getText().toString().equals("")) {
            hideProgress();
            Toast.makeText(getActivity(), getResources().getString(mirivik.fintech.oorth.R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!personalMode && !eventSwitch.isChecked() && communityNameEdit.getText().toString().equals("")) {
            hideProgress();
            Toast.makeText(getActivity(), getResources().getString(mirivik.fintech.oorth.R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_SHORT).show();
            return;
        }

        // The same millisecond time becomes the local id and the first create and update times.
        final long currentTimeLong = Calendar.getInstance().getTimeInMillis();
        postItem.setLocalId(currentTimeLong);
        postItem.setCreateAt(currentTimeLong);
        postItem.setUpdatedAt(currentTimeLong);
        postItem.setFromUserFullname(App.getInstance().getFullname());
        postItem.setFromUserUsername(App.getInstance().getUsername());
        postItem.setFromUserId(App.getInstance().getId());
        postItem.setFromUserPhotoUrl(App.getInstance().getPhotoUrl());
        // Replaces createAt with whole seconds, e.g. 1,234,567,890,123 ms becomes 1,234,567,890.
        // Integer.valueOf parses this as long as the number of seconds stays within 2,147,483,647.
        postItem.setCreateAt(Integer.valueOf("" + currentTimeLong / 1000L));
        postItem.setGroupId(groupId);
        postItem.setGroupName((selectedName == null) ? "" : selectedName);
        postItem.setGroupMemberStatus(selectedSelf);
        postItem.setGroupAdmin1Id(selectedAdmin1Id);
        postItem.setGroupAdmin2Id(selectedAdmin2Id);
        // timeAgo is taken from a fresh Date, in seconds, a few milliseconds after
        // currentTimeLong.
        postItem.setTimeAgo(App.getInstance().getTimeAgo(new Date().getTime() / 1000L, App.getInstance().getLanguage()));
        postItem.setEventId(String.valueOf(eventId));
        postItem.setEventName(selectedLabel);
        postItem.setEventTitle(selectedTitle);
        postItem.setEventCategory(selectedCategory);
        postItem.setEventImgUrl(selectedImage);
        postItem.setEventDescription(selectedDescription);
        postItem.setCountry(locationCountry);
        postItem.setLng(Double.valueOf(longitude));

        if (photoContainer.getVisibility() == View.VISIBLE) {
            postItem.setImgUrl(uploadedPhotoUrl);
            postItem.setPreviewImgUrl(uploadedPhotoUrl);

        } else {
            postItem.setImgUrl("");
            postItem.setPreviewImgUrl("");
        }

        if (videoUploadContainer.getVisibility() == View.GONE) {
            postItem.setVideoUrl("");
            postItem.setVideoImgUrl("");
        }

        postItem.setLat(Double.valueOf(latitude));
        postItem.setPost(postText);
        postItem.setUploadStatus(-1);
        postItem.setAddress(locationAddress);
        postItem.setCity(locationCity);

        postItem.setCountry(locationCountry);
        // Only new items get create mode MODE_ALT; both edit paths leave whatever create mode
        // postItem already has.
        postItem.setCreateMode(ShareContent.MODE_ALT);
        postItem.setMode(ShareContent.MODE_DEFAULT);

        postItem.setAccessMode(postMode);

        // A new post can only gain an article repost; there is no earlier repost to clear.
        if (!selectedArticleId.equals("")) {
            postItem.setRePostId(Long.valueOf(selectedArticleId));
            postItem.setRePostType(2);
            postItem.setRePostRemoved(0);
        }

        applyBackgroundUrl();

        postViewModel.insert(postItem);

        hideProgress();

        if (shareTwitter) {
            shareToApp("com.twitter.android");
        }

        if (shareFacebook) {
            shareToSocialNetworks();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        schedulePublishJob();

        // The result intent carries the trimmed text under "post" and the stored image value under
        // "imgUrl".
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("post", postText).putExtra("imgUrl", postItem.getImgUrl()));
        getActivity().finish();
    }

    //endregion

    //region SUBMIT
    private void submitPost() {

        // Clears the app-wide group selection left by the community picker before publishing.
        App.getInstance().selectedGroupId = 0L;

        try {
            if (photos != null) {
                // More than 10 photos stops here with a toast. Counts from 6 to 10 pass this check
                // and are then stopped by the 5-photo limit in dispatchPublish.
                if (photos.size() > 10) {
                    Toast.makeText(getActivity(), mirivik.fintech.oorth.R.string.max_image_post, Toast.LENGTH_LONG).show();
                    return;
                }
                org.json.JSONArray photosString = new org.json.JSONArray();

                if (photos.size() > 0) {
                    // Each photo contributes its server URL once its status is done, and its local
                    // path otherwise; a finished photo and a pending one give ["u1","/p/b.jpg"].
                    // The resulting text becomes both imagePath and uploadedPhotoUrl.
                    for (PostPhoto photo : photos) {
                        if (photo.getStatus() == photo.stateDone) {
                            photosString.put(photo.getUrl());
                        } else {
                            photosString.put(photo.getPath());
                        }
                    }
                    imagePath = photosString.toString();
                    uploadedPhotoUrl = imagePath;
                } else {
                    // With no photos, both values become "" and the publish paths store "" for the
                    // images.
                    imagePath = "";
                    uploadedPhotoUrl = "";
                }
                photosString.toString();
            }

            // The stored post text is the trimmed copy.
            postText = postEdit.getText().toString();

            // Trimming removes leading and trailing whitespace, so a post made only of spaces
            // counts as empty in the check below.
            postText = postText.trim();

            if (imagePath == null) {
                imagePath = "";
            }

            if (videoPath == null) {
                videoPath = "";
            }

            // Nothing to post (no photos, no video thumbnail and no text): a centred toast is
            // shown and nothing is published.
            if (imagePath.length() == 0 && videoPath.length() == 0 && postText.length() == 0) {
                Toast toast = Toast.makeText(getActivity(), getText(mirivik.fintech.oorth.R.string.msg_enter_item), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (imagePath.length() == 0 && videoPath.length() == 0) {
                dismissEmojiPopup();
                isLoading = Boolean.TRUE;

                if (videoPath.length() > 0) {
                    postItem.setVideoImgUrl(videoPath);
                    postItem.setVideoUrl(videoFilePath);
                    dispatchPublish();
                } else {
                    dispatchPublish();
                }
            } else {
                // Photos or a video are present. When a video thumbnail exists, its path and the
                // video file path go onto postItem before dispatch; the publish paths clear them
                // again if the video preview is hidden.
                dismissEmojiPopup();
                isLoading = Boolean.TRUE;

                if (videoPath.length() > 0) {
                    postItem.setVideoImgUrl(videoPath);
                    postItem.setVideoUrl(videoFilePath);
                    dispatchPublish();
                } else {
                    dispatchPublish();
                }
            }
        } catch (Exception e) {
            // An exception during preparation is only printed, and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    private void refreshCommunityInput() {
        // In mode 2 with a known group, the community name is fetched again from the server; any
        // other mode clears the target community and its field.
        if (postMode == 2) {
            // Community mode is enabled
            if (groupId != 0L) {
                fetchGroupInfo();
            }
        } else {
            // Community mode not enabled
            groupId = 0L;
            communityNameEdit.setText("");
        }
    }

    /**
     * Picks the publish path once submitPost's checks have passed.
     */
    private void dispatchPublish() {
        // More than 5 photos stops publishing with a toast; submitPost has already rejected more
        // than 10. The try ignores failures, for example when the fragment has no resources.
        if (photos.size() > 5) {
            try {
                Toast.makeText(FacebookSdk.getApplicationContext(), "" + getResources().getString(mirivik.fintech.oorth.R.string.konfirmasi_maksimum_upload_photo), Toast.LENGTH_LONG).show();
                hideProgress();
            } catch (Exception e) {

            }
        } else if (itemId > 0L) {
            // When editing, items without a community or event go to publishEditedItem and items
            // with either go to publishToGroupOrEvent.
            if (groupId <= 0L && eventId <= 0L) {
                publishEditedItem();
            } else {
                publishToGroupOrEvent();
            }
        } else {
            // An itemId of 0 means a new post.
            publishNewItem();
        }
    }

    //region SELECT BACKGROUND
    private void setBackgroundDefault(boolean setBack) {

        // true restores the plain style: photo and video buttons enabled, their previews shown
        // again if they have content, index 1, left-aligned text in a frame, every tab highlight
        // cleared, and the 5000-character limit with EmojiCharFilter. false only clears tab 1's
        // highlight.
        if (setBack) {

            uploadPhotoButton.setEnabled(true);
            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded);
            uploadVideoButton.setEnabled(true);
            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded);

            // Previews come back only when they have content, so an empty photo list keeps
            // photoContainer hidden.
            if (photoAdapter.getItemCount() > 0) {
                photoContainer.setVisibility(View.VISIBLE);
            }
            if (videoPath != null && videoPath.length() > 0) {
                videoUploadContainer.setVisibility(View.VISIBLE);
            }

            // Index 1 is the value applyBackgroundUrl turns into an empty background URL.
            backgroundIndex = 1;
            backgroundImage.setImageResource(mirivik.fintech.oorth.R.drawable.post_bg_1);
            postEdit.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded);
            postEdit.setGravity(Gravity.LEFT);
            bgOption1.setBackgroundResource(0);
            bgOption2.setBackgroundResource(0);
            bgOption3.setBackgroundResource(0);
            bgOption4.setBackgroundResource(0);
            bgOption5.setBackgroundResource(0);
            bgOption6.setBackgroundResource(0);
            // Resetting the filters removes the 130-character limit and restores the 5000 limit and
            // EmojiCharFilter set in onCreateView.
            postEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000), new EmojiCharFilter()});
        } else {
            // The false branch leaves buttons, previews and filters alone; the selecting call that
            // follows it sets them.
            bgOption1.setBackgroundResource(0);
        }
    }

    private void selectBackgroundTwo(boolean setChoose) {

        // true applies coloured background 2: photo and video buttons disabled and their previews
        // hidden, text centred without a frame, only tab 2 highlighted, and text capped at 130
        // characters. false only clears tab 2's highlight. Tabs 3 to 6 below follow the same steps
        // with their own index, drawable and tab.
        if (setChoose) {
            uploadPhotoButton.setEnabled(false);
            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            uploadVideoButton.setEnabled(false);
            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            // Hiding the previews keeps the photos and the video. The publish paths skip photo
            // URLs while photoContainer is hidden, and setBackgroundDefault shows the previews
            // again.
            photoContainer.setVisibility(View.GONE);
            videoUploadContainer.setVisibility(View.GONE);

            backgroundIndex = 2;
            backgroundImage.setImageResource(mirivik.fintech.oorth.R.drawable.post_bg_2);
            postEdit.setBackgroundResource(0);
            postEdit.setGravity(Gravity.CENTER);
            bgOption1.setBackgroundResource(0);
            bgOption2.setBackgroundResource(mirivik.fintech.oorth.R.drawable.selected_blue_line);
            bgOption3.setBackgroundResource(0);
            bgOption4.setBackgroundResource(0);
            bgOption5.setBackgroundResource(0);
            bgOption6.setBackgroundResource(0);

            String text = postEdit.getText().toString();

            // Text longer than 130 characters is cut to its first 130 before the filter is set, so
            // 200 characters become 130.
            if (text.length() > 130) {
                text = text.substring(0, 130);
                postEdit.setText(text);
            }

            // The single LengthFilter also replaces EmojiCharFilter, so keyboard emoji are
            // accepted while a coloured background is selected.
            InputFilter[] filterArray = new InputFilter[1];

            filterArray[0] = new InputFilter.LengthFilter(130);
            postEdit.setFilters(filterArray);

        } else {
            bgOption2.setBackgroundResource(0);
        }
    }

    private void selectBackgroundThree(boolean setChoose) {

        // Background 3, using the same steps as selectBackgroundTwo.
        if (setChoose) {
            uploadPhotoButton.setEnabled(false);
            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            uploadVideoButton.setEnabled(false);
            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            photoContainer.setVisibility(View.GONE);
            videoUploadContainer.setVisibility(View.GONE);

            backgroundIndex = 3;
            backgroundImage.setImageResource(mirivik.fintech.oorth.R.drawable.post_bg_3);
            postEdit.setBackgroundResource(0);
            postEdit.setGravity(Gravity.CENTER);
            bgOption1.setBackgroundResource(0);
            bgOption2.setBackgroundResource(0);
            bgOption3.setBackgroundResource(mirivik.fintech.oorth.R.drawable.selected_blue_line);
            bgOption4.setBackgroundResource(0);
            bgOption5.setBackgroundResource(0);
            bgOption6.setBackgroundResource(0);

            String text = postEdit.getText().toString();

            if (text.length() > 130) {
                text = text.substring(0, 130);
                postEdit.setText(text);
            }
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(130);
            postEdit.setFilters(filterArray);

        } else {
            bgOption3.setBackgroundResource(0);
        }
    }

    private void selectBackgroundFour(boolean setChoose) {

        // Background 4, using the same steps as selectBackgroundTwo.
        if (setChoose) {
            uploadPhotoButton.setEnabled(false);
            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            uploadVideoButton.setEnabled(false);
            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            photoContainer.setVisibility(View.GONE);
            videoUploadContainer.setVisibility(View.GONE);

            backgroundIndex = 4;
            backgroundImage.setImageResource(mirivik.fintech.oorth.R.drawable.post_bg_4);
            postEdit.setBackgroundResource(0);
            postEdit.setGravity(Gravity.CENTER);
            bgOption1.setBackgroundResource(0);
            bgOption2.setBackgroundResource(0);
            bgOption3.setBackgroundResource(0);
            bgOption4.setBackgroundResource(mirivik.fintech.oorth.R.drawable.selected_blue_line);
            bgOption5.setBackgroundResource(0);
            bgOption6.setBackgroundResource(0);

            String text = postEdit.getText().toString();

            if (text.length() > 130) {
                text = text.substring(0, 130);
                postEdit.setText(text);
            }
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(130);
            postEdit.setFilters(filterArray);

        } else {
            bgOption4.setBackgroundResource(0);
        }
    }

    private void selectBackgroundFive(boolean setChoose) {

        // Background 5, using the same steps as selectBackgroundTwo.
        if (setChoose) {
            uploadPhotoButton.setEnabled(false);
            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            uploadVideoButton.setEnabled(false);
            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            photoContainer.setVisibility(View.GONE);
            videoUploadContainer.setVisibility(View.GONE);

            backgroundIndex = 5;
            backgroundImage.setImageResource(mirivik.fintech.oorth.R.drawable.post_bg_5);
            postEdit.setBackgroundResource(0);
            postEdit.setGravity(Gravity.CENTER);
            bgOption1.setBackgroundResource(0);
            bgOption2.setBackgroundResource(0);
            bgOption3.setBackgroundResource(0);
            bgOption4.setBackgroundResource(0);
            bgOption5.setBackgroundResource(mirivik.fintech.oorth.R.drawable.selected_blue_line);
            bgOption6.setBackgroundResource(0);

            String text = postEdit.getText().toString();

            if (text.length() > 130) {
                text = text.substring(0, 130);
                postEdit.setText(text);
            }
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(130);
            postEdit.setFilters(filterArray);

        } else {
            bgOption5.setBackgroundResource(0);
        }
    }

    private void selectBackgroundSix(boolean setChoose) {

        // Background 6, using the same steps as selectBackgroundTwo.
        if (setChoose) {
            uploadPhotoButton.setEnabled(false);
            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            uploadVideoButton.setEnabled(false);
            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_disable);
            photoContainer.setVisibility(View.GONE);
            videoUploadContainer.setVisibility(View.GONE);

            backgroundIndex = 6;
            backgroundImage.setImageResource(mirivik.fintech.oorth.R.drawable.post_bg_6);
            postEdit.setBackgroundResource(0);
            postEdit.setGravity(Gravity.CENTER);
            bgOption1.setBackgroundResource(0);
            bgOption2.setBackgroundResource(0);
            bgOption3.setBackgroundResource(0);
            bgOption4.setBackgroundResource(0);
            bgOption5.setBackgroundResource(0);
            bgOption6.setBackgroundResource(mirivik.fintech.oorth.R.drawable.selected_blue_line);

            String text = postEdit.getText().toString();

            if (text.length() > 130) {
                text = text.substring(0, 130);
                postEdit.setText(text);
            }
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(130);
            postEdit.setFilters(filterArray);

        } else {
            bgOption6.setBackgroundResource(0);
        }
    }
    //endregion

    public void fetchItem() {

        // Loads the post being edited by itemId and fills the screen from it. onCreate starts the
        // request, and the response handler writes to views and fields bound in onCreateView.
        ApiRequest itemRequest = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/item.get",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        // Responses that arrive after the fragment was detached are ignored.
                        if (isAdded() && getActivity() != null) {
                            try {

                                if (!response.getBoolean("error")) {

                                    // The server's itemId replaces the one from the intent; getInt
                                    // limits it to the int range.
                                    itemId = response.getInt("itemId");

                                    if (response.has("items")) {
                                        org.json.JSONArray itemsArray = response.getJSONArray("items");

                                        if (itemsArray.length() > 0) {
                                            // Each returned item replaces postItem and refills the
                                            // views, so when several items come back the last one
                                            // wins.
                                            for (int i = 0; i < itemsArray.length(); i++) {
                                                // Set before setText so that EmojiCharFilter lets
                                                // through the emoji already in the stored text.
                                                emojiKeyboardOpen = true;

                                                org.json.JSONObject item = (org.json.JSONObject) itemsArray.get(i);
                                                postItem = new ShareContent();

                                                postItem.fromJson(item);

                                                // Stored "<br>" line breaks become "\r\n" for
                                                // editing.
                                                postEdit.setText((postItem.getPost() != null) ? postItem.getPost().replace("<br>", "\r\n") : postItem.getPost());

                                                String photoUrls;
                                                // The preview URL is preferred over the image URL.
                                                if (postItem.getPreviewImgUrl().length() > 0) {
                                                    photoUrls = postItem.getPreviewImgUrl();
                                                } else {
                                                    photoUrls = postItem.getImgUrl();
                                                }

                                                if (photoUrls == null) {
                                                    photoUrls = "";
                                                }

                                                if (!photoUrls.equals("")) {
                                                    // A value containing '[' is a JSON array of URLs.
                                                    // Each URL becomes a photo with path and URL both
                                                    // set to it and status done, so submitPost reuses it
                                                    // unchanged and PhotoAdapter loads it as a remote
                                                    // image.
                                                    if (photoUrls.length() > 0 && photoUrls.contains("[")) {
                                                        org.json.JSONArray urlPhotos = new org.json.JSONArray(photoUrls);
                                                        if (photos == null) {
                                                            photos = new ArrayList<>();
                                                        } else {
                                                            // The list is cleared first, so fetching again does
                                                            // not duplicate photos.
                                                            photos.clear();
                                                        }
                                                        for (int k = 0; k < urlPhotos.length(); k++) {
                                                            PostPhoto postPhoto = new PostPhoto();
                                                            postPhoto.setPath(urlPhotos.getString(k));
                                                            postPhoto.setUrl(urlPhotos.getString(k));
                                                            postPhoto.setStatus(postPhoto.stateDone);
                                                            photos.add(postPhoto);
                                                        }
                                                        photoContainer.setVisibility(View.VISIBLE);
                                                        photoAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // A single-URL value is added using the URL read
                                                        // from the item.
                                                        PostPhoto postPhoto = new PostPhoto();
                                                        postPhoto.setPath(photoUrls);
                                                        postPhoto.setUrl(photoUrls);
                                                        postPhoto.setStatus(postPhoto.stateDone);
                                                        photos.add(postPhoto);
                                                        photoContainer.setVisibility(View.VISIBLE);
                                                        photoAdapter.notifyDataSetChanged();
                                                    }
                                                }

                                                // A null thumbnail URL becomes "" so the length
                                                // checks below do not throw.
                                                if (postItem.getVideoImgUrl() == null) {
                                                    postItem.setVideoImgUrl("");
                                                }

                                                if (!postItem.getVideoImgUrl().equals("") && postItem.getVideoImgUrl().length() > 0) {

                                                    // Loads the thumbnail into the video preview with
                                                    // Picasso, showing the video-file icon while loading
                                                    // and on error, and reveals the preview.
                                                    com.squareup.picasso.RequestCreator downloadVideo = com.squareup.picasso.Picasso.get().load(postItem.getVideoImgUrl());

                                                    downloadVideo.placeholder(mirivik.fintech.oorth.R.drawable.ic_action_video_file);
                                                    downloadVideo.error(mirivik.fintech.oorth.R.drawable.ic_action_video_file);
                                                    downloadVideo.into(videoPreview);

                                                    videoUploadContainer.setVisibility(View.VISIBLE);
                                                }

                                                if (postItem.getVideoUrl().length() > 0) {
                                                    videoUrl = postItem.getVideoUrl();
                                                }

                                                if (postItem.getVideoImgUrl().length() > 0) {
                                                    lastVideoUrl = postItem.getVideoImgUrl();
                                                }

                                                postText = (postItem.getPost() != null) ? postItem.getPost().replace("<br>", "\r\n") : postItem.getPost();

                                                // Location fields come straight from the item.
                                                // Publishing stores them again unchanged unless the
                                                // location switch makes it read the text views.
                                                locationAddress = postItem.getAddress();
                                                locationCountry = postItem.getCountry();
                                                locationCity = postItem.getCity();
                                                // Coordinates are kept as text for the
                                                // Double.valueOf parse at publish time; a latitude
                                                // of -6.2 becomes "-6.2".
                                                latitude = "" + postItem.getLat();
                                                longitude = "" + postItem.getLng();
                                                lastVideoUrl = "" + lastVideoUrl;

                                                // Access mode 1 turns the share-friends switch on.
                                                // postMode itself is not changed here, but
                                                // publishing forces 1 while the switch is checked.
                                                if (postItem.getAccessMode() == 1) {
                                                    shareFriendsSwitch.setChecked(true);
                                                } else {
                                                    shareFriendsSwitch.setChecked(false);
                                                }

                                                // The location switch is turned on only when both
                                                // country and city are non-empty.
                                                if (postItem.getCountry().length() > 0 && postItem.getCity().length() > 0) {
                                                    locationSwitch.setChecked(true);
                                                    showLocationFields();
                                                }

                                                // Both toggle halves are disabled so the target
                                                // cannot change while editing; the event switch is
                                                // also locked when a group is set.
                                                switchRightButton.setEnabled(false);
                                                if (groupId > 0L) {
                                                    eventSwitch.setEnabled(false);
                                                }

                                                switchLeftButton.setEnabled(false);

                                                // The event id is text. A value above 0 shows the
                                                // stored event name in a locked event field and
                                                // hides the community field.
                                                if (Integer.valueOf(postItem.getEventId()).intValue() > 0) {
                                                    String eventTemp = (postItem.getEventName() == null) ? "" : postItem.getEventName();
                                                    eventEdit.setVisibility(View.VISIBLE);
                                                    communityNameEdit.setVisibility(View.GONE);
                                                    eventSwitch.setChecked(true);
                                                    eventEdit.setText("" + eventTemp);
                                                    eventEdit.setEnabled(false);
                                                    eventId = Long.valueOf(postItem.getEventId());
                                                } else {
                                                    // Without an event, the community field is shown
                                                    // only for a post that has a group.
                                                    eventEdit.setVisibility(View.GONE);
                                                    eventEdit.setText("");
                                                    if (groupId > 0L) {
                                                        communityNameEdit.setVisibility(View.VISIBLE);
                                                    } else {
                                                        communityNameEdit.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Background URLs are matched exactly against the five image
                                    // URLs written by applyBackgroundUrl. Any other http URL
                                    // selects the plain style, and a value without "http" leaves
                                    // the current style.
                                    if (postItem.getBackgroundUrl() != null && postItem.getBackgroundUrl().toLowerCase().contains("http")) {
                                        switch (postItem.getBackgroundUrl()) {
                                            case "https://cdn.example/galery/normal_df23d24.png":
                                                selectBackgroundTwo(true);
                                                break;
                                            case "https://cdn.example/galery/normal_f3gf96c.png":
                                                selectBackgroundThree(true);
                                                break;
                                            case "https://cdn.example/galery/normal_g11dffb.png":
                                                selectBackgroundSix(true);
                                                break;
                                            case "https://cdn.example/galery/normal_53a92db.png":
                                                selectBackgroundFive(true);
                                                break;
                                            case "https://cdn.example/galery/normal_f75249c.png":
                                                selectBackgroundFour(true);
                                                break;
                                            default:
                                                setBackgroundDefault(true);
                                        }
                                    }

                                    // A live type-2 repost is an article: its text fills the
                                    // article card and its id becomes selectedArticleId, so
                                    // publishing keeps it unless the card is closed.
                                    if (postItem.getRePostId() > 0L && postItem.getRePostType() == 2 && postItem.getRePostRemoved() == 0) {
                                        articleTitle.setText(postItem.getRePostPost());
                                        selectedArticleId = String.valueOf(postItem.getRePostId());
                                        articleImage.setVisibility(View.GONE);
                                        articleLayout.setVisibility(View.VISIBLE);

                                    } else if (postItem.getRePostId() > 0L) {

                                        // Any other repost is shown as a link preview of the
                                        // reposted post, and the article picker is disabled.
                                        articleContainer.setEnabled(false);

                                        linkContainer.setVisibility(View.GONE);
                                        linkUrl = "https://www.social.example/" + profileSlug + "/post/" + postItem.getRePostId();
                                        fetchLinkPreview(linkUrl);

                                        // Tapping the card opens the link in WebViewActivity with
                                        // back history turned off.
                                        linkContainer.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                                intent.putExtra("url", linkUrl);
                                                intent.putExtra("title", "Post");
                                                intent.putExtra("allow_back_history", false);
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                }

                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failures are not reported, and the form keeps only the values
                        // taken from the intent.
                        if (isAdded() && getActivity() == null) {
                            // Fragment not attached to an activity.
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The language is sent as the fixed "en" here, while the friends query sends the
                // app language.
                params.put("itemId", Long.toString(NewPostFragment.this.itemId));
                params.put("language", "en");
                return params;
            }
        };

        App.getInstance().addToRequestQueue(itemRequest);

    }

    /**
     * Fetches the name of the community in groupId and shows it; refreshCommunityInput calls this
     * in mode 2.
     */
    public void fetchGroupInfo() {
        Request<org.json.JSONObject> groupRequest = new ApiRequest(Request.Method.POST,
                "https://api.example/api/v2/method/group.get",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {

                                // The whole group response is parsed as a UserAccount; its id
                                // replaces groupId and its name fills the community field.
                                selectedCommunity = new UserAccount(response);
                                groupId = selectedCommunity.getId();
                                communityNameEdit.setText(selectedCommunity.getFullname());
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(NewPostFragment.this.groupId));
                return params;
            }

        };

        // retry rethrows the error, so Volley does not retry: the request fails after its first
        // attempt, which has a 5000 ms timeout.
        groupRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError e) throws VolleyError {
                throw e;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000;
            }
        });

        App.getInstance().addToRequestQueue(groupRequest);

    }

    /**
     * Resolves a content URI to a file path through the media store's "_data" column.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String result = null;
        try {
            String[] proj = {"_data"};
            // The "_data" column of the URI's row holds a file path for media-store URIs.
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);

            try {
                // With no row the result stays null; a null cursor throws on moveToFirst, and the
                // outer catch also yields null then.
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
            } finally {
                cursor.close();
            }

        } catch (Exception e) {
            // Any failure, such as a URI the resolver cannot query, returns null, which callers
            // treat as no file.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the post text and first photo to a single app through ACTION_SEND.
     */
    public void shareToApp(String packageName) {
        Uri uri;

        // Attaches the first photo as a media-store URI built from its local path, or no stream
        // when there are no photos.
        if (photos.size() > 0) {
            PostPhoto photo = photos.get(0);
            File f = new File(photo.getPath());
            uri = getMediaStoreUri(FacebookSdk.getApplicationContext(), f);
        } else {
            uri = null;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, postText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (isPackageInstalled(packageName)) {
            // setPackage limits the chooser to that one app; when it is not installed, only a
            // toast is shown.
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "send"));

        } else {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Install application first", Toast.LENGTH_LONG).show();
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = FacebookSdk.getApplicationContext().getPackageManager();
        try {
            // NameNotFoundException is the only signal that the package is absent; any package
            // that is found returns true.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Adds an image shared from another app: it is re-encoded into Oorth/post.jpg, possibly turned
     * upright, and attached as a photo whose upload starts at once.
     */
    void handleSharedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            // The permission request is asynchronous, so processing continues before the user
            // answers.
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
            imageUri.toString();
            // Every shared image is saved as "post.jpg", so a later shared image overwrites the
            // earlier file.
            String path = resolveUriToPath(getActivity(), imageUri, "post.jpg");
            // A URI without an authority, or one that cannot be decoded, gives null and the image
            // is ignored.
            if (path == null) {
                return;
            }
            // GIF paths skip the EXIF check.
            if (!path.toLowerCase().contains(".gif")) {
                try {
                    ExifInterface exif = new ExifInterface(path);
                    String make = exif.getAttribute("Make");
                    String model = exif.getAttribute("Model");
                    String makeLower = make == null ? "" : make.toLowerCase();
                    String modelLower = model == null ? "" : model.toLowerCase();
                    // photos from these vendors are rewritten upright using their EXIF orientation
                    if (makeLower.contains("samsung") || modelLower.contains("sony")) {
                        // Images whose EXIF Make or Model contains one of two vendor strings are
                        // decoded upright and written back under the same name, replacing the
                        // existing file.
                        Bitmap bitmap = loadRotatedBitmap(path);
                        String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", fileName);
                        if (file.exists()) {
                            file.delete();
                            file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", fileName);
                        }
                        try {
                            writeFullQualityJpeg(bitmap, file);
                            // The path changes only after a successful write; when the write
                            // fails, the unrotated file's path is kept.
                            path = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + fileName;
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.getMessage();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PostPhoto postPhoto = new PostPhoto();
            postPhoto.setPath(path);
            // The uploader gets the upload endpoint and this photo; its startUpload posts the file
            // and sets the photo's status from the response.
            postPhoto.setUploading(true);
            postPhoto.setUploader(new PhotoUploadTask("https://upload.example/web/upload-image", postPhoto));
            photos.add(postPhoto);
            photoContainer.setVisibility(View.VISIBLE);
            // The upload starts before notifyDataSetChanged, so the first redraw already shows the
            // uploading state set by uploadFile.
            postPhoto.getUploader().startUpload();
            photoAdapter.notifyDataSetChanged();
        }
    }

    void handleSharedImages(Intent intent) {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    void handleSharedText(Intent intent) {
        // Shared plain text replaces the post field; a null extra leaves the field alone.
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            postEdit.setText(sharedText);
        }
    }

    /**
     * Opens the camera through the smart image picker.
     */
    public void openSmartImagePicker() {
        try {
            // Marks the picker as opened so the request-200 branch of onActivityResult accepts its
            // result.
            imagePickerOpened = true;
            // The result callback is empty; the picked file is read later through
            // imagePicker.getImageFile in onActivityResult.
            imagePicker = new com.myhexaville.smartimagepicker.ImagePicker(getActivity(), null, uri -> {
            });
            imagePicker.openCamera();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a camera or cropped image as a new photo and starts its upload.
     */
    private void addUploadedPhoto(String path) {
        PostPhoto postPhoto = new PostPhoto();
        postPhoto.setPath(path);
        postPhoto.setUploading(true);
        postPhoto.setUploader(new PhotoUploadTask("https://upload.example/web/upload-image", postPhoto));
        // The list grows only while it holds fewer than 6 entries.
        if (photos.size() < 6) {
            photos.add(postPhoto);
        }
        if (photos.size() > 0) {
            photoContainer.setVisibility(View.VISIBLE);
        }
        postPhoto.getUploader().startUpload();
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Recompresses an image into a folder and returns the new file, or null on failure.
     */
    private File compressImage(String path, String folder) {
        try {
            id.zelory.compressor.Compressor compressor = new id.zelory.compressor.Compressor(getActivity());
            // JPEG at quality 80 into the given folder. On any failure null is returned and
            // callers keep the uncompressed path.
            compressor.setQuality(80);
            compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
            compressor.setDestinationDirectoryPath(folder);
            return compressor.compressToFile(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Routes every activity result by request code: 999 multi-pick, 203 crop, 200 camera, 3 and 5
     * single image, 77 location, 1001 video, 1111 article.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new share dialog is created on every result, so the dialog used for sharing belongs to
        // the latest result call.
        facebookShareDialog = new com.facebook.share.widget.ShareDialog(this);
        try {
            // imagePicker is null until one of the picker methods runs. The resulting exception is
            // caught below, and the callback manager call that follows in the same try is then
            // skipped too.
            imagePicker.handleActivityResult(resultCode, requestCode, data);
            // The callback manager gets the request and result codes.
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Request 999 is the multi-picker from openImagePicker. This branch returns when it is
        // done, so none of the branches below see that code.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            hasMediaAttached = true;
            ArrayList<String> resultPaths = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
            pickedPaths = resultPaths;
            if (resultPaths != null && !resultPaths.isEmpty()) {
                for (int i = 0; i < pickedPaths.size(); i++) {
                    String path = pickedPaths.get(i);
                    // Files already in the Oorth folder are neither rewritten upright nor
                    // recompressed.
                    String folder = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator;
                    String pickedPath = pickedPaths.get(i);
                    String fileName = pickedPath.substring(pickedPath.lastIndexOf(File.separator) + 1);
                    if (!path.toLowerCase().contains(".gif")) {
                        try {
                            ExifInterface exif = new ExifInterface(path);
                            String make = exif.getAttribute("Make");
                            String model = exif.getAttribute("Model");
                            String makeLower = make == null ? "" : make.toLowerCase();
                            String modelLower = model == null ? "" : model.toLowerCase();
                            // photos from these vendors are rewritten upright using their EXIF orientation
                            if (path != null && !path.equalsIgnoreCase(folder + fileName)
                                    && (makeLower.contains("samsung") || modelLower.contains("sony"))) {
                                // The upright copy goes into the Oorth folder under the source
                                // file name, replacing an earlier copy with that name.
                                Bitmap bitmap = loadRotatedBitmap(pickedPaths.get(i));
                                String targetName = path.substring(path.lastIndexOf(File.separator) + 1);
                                File file = new File(folder, targetName);
                                if (file.exists()) {
                                    file.delete();
                                    file = new File(folder, targetName);
                                }
                                try {
                                    writeFullQualityJpeg(bitmap, file);
                                    path = folder + targetName;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    e.getMessage();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    File compressed;
                    // Picked files outside the Oorth folder are recompressed into it. A file
                    // rewritten upright above already has that folder path, so it is not
                    // recompressed; when compression fails, the uncompressed path is used.
                    if (path != null && !path.equalsIgnoreCase(folder + fileName)) {
                        compressed = compressImage(path, folder);
                    } else {
                        compressed = null;
                    }
                    PostPhoto postPhoto = new PostPhoto();
                    if (compressed != null) {
                        path = compressed.getPath();
                    }
                    postPhoto.setPath(path);
                    postPhoto.setUploading(true);
                    postPhoto.setUploader(new PhotoUploadTask("https://upload.example/web/upload-image", postPhoto));
                    // At most 6 entries are kept in the list.
                    if (photos.size() < 6) {
                        photos.add(postPhoto);
                    }
                    if (photos.size() > 0) {
                        photoContainer.setVisibility(View.VISIBLE);
                    }
                    postPhoto.getUploader().startUpload();
                    postPhoto.getPath();
                }
                // The picked list is cleared, and the strip redrawn, once after the whole batch.
                pickedPaths.clear();
                photoAdapter.notifyDataSetChanged();
            }
            return;
        }

        // cropped image
        if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
            hasMediaAttached = true;
            try {
                File pickedFile = imagePicker.getImageFile();
                String path = String.valueOf(pickedFile);
                String folder = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator;
                File compressed;
                // The cropped file is recompressed into the Oorth folder unless it already sits
                // there under the same name; the compressed path is used when compression
                // succeeds.
                if (path == null || path.equalsIgnoreCase(folder + pickedFile.getName())) {
                    compressed = null;
                } else {
                    compressed = compressImage(path, folder);
                }
                addUploadedPhoto(compressed == null ? path : compressed.getPath());
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Camera result from openSmartImagePicker; it is accepted only after that method set
        // imagePickerOpened.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && imagePickerOpened) {
            hasMediaAttached = true;
            try {
                File pickedFile = imagePicker.getImageFile();
                String path = String.valueOf(pickedFile);
                String folder = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator;
                if (!path.toLowerCase().contains(".gif")) {
                    try {
                        ExifInterface exif = new ExifInterface(path);
                        String make = exif.getAttribute("Make");
                        String model = exif.getAttribute("Model");
                        String makeLower = make == null ? "" : make.toLowerCase();
                        String modelLower = model != null ? model.toLowerCase() : "";
                        if (makeLower.contains("samsung") || modelLower.contains("sony")) {
                            Bitmap bitmap = loadRotatedBitmap(path);
                            // Here path is cut to the bare file name, the upright copy is written
                            // into the Oorth folder, and path is rebuilt as the full path after a
                            // successful write.
                            path = path.substring(path.lastIndexOf(File.separator) + 1);
                            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", path);
                            if (file.exists()) {
                                file.delete();
                                file = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", path);
                            }
                            try {
                                writeFullQualityJpeg(bitmap, file);
                                path = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + path;
                            } catch (Exception e) {
                                e.printStackTrace();
                                e.getMessage();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File compressed;
                // After that rewrite the path names a file in the Oorth folder and recompression
                // is skipped; other camera files are recompressed into that folder.
                if (path == null || path.equalsIgnoreCase(folder + pickedFile.getName())) {
                    compressed = null;
                } else {
                    compressed = compressImage(path, folder);
                }
                addUploadedPhoto(compressed == null ? path : compressed.getPath());
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Request 3 with data: resolveUriToPath copies the image to Oorth/post.jpg, then
        // saveScaledBitmap replaces that file with a scaled, upright copy of the source file, and
        // imagePath points at it.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            cameraUri = data.getData();
            imagePath = resolveUriToPath(getActivity(), cameraUri, "post.jpg");
            try {
                saveScaledBitmap(getRealPathFromUri(cameraUri), "post.jpg");
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "post.jpg";
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            try {
                // Request 5 rescales Oorth/post.jpg in place.
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "post.jpg";
                saveScaledBitmap(imagePath, "post.jpg");
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 77 && resultCode == Activity.RESULT_OK) {
            loadLocation();
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Video picker result, request 1001: the same steps as handleSharedVideo, but with a
            // 100,000,000-byte limit, and hasVideo is set before the checks.
            hasVideo = true;
            sharedStreamUri = data.getData();
            videoFilePath = getRealPathFromUri(sharedStreamUri);
            if (videoFilePath != null && new File(videoFilePath).length() > 100000000L) {
                Toast.makeText(getActivity(),
                        getString(mirivik.fintech.oorth.R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
            } else if (videoFilePath != null) {
                videoUploadContainer.setVisibility(View.VISIBLE);
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
                if (thumb == null) {
                    videoUploadContainer.setVisibility(View.GONE);
                    return;
                }
                Matrix matrix = new Matrix();
                Bitmap rotatedBitmap = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                String thumbPath = "video_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                videoPath = saveBitmapToAppFolder(getActivity(), rotatedBitmap, thumbPath).toString();
                videoPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + thumbPath;
                videoPreview.setImageURI(Uri.fromFile(new File(videoPath)));
                videoUri = data.getData();
            }
        }

        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            // ArtikelNewPostActivity returns the article's name under "nama" and its id under
            // "id". Showing the card and storing the id makes publishing attach the article as a
            // type-2 repost.
            articleTitle.setText(data.getStringExtra("nama"));
            selectedArticleId = data.getStringExtra("id");
            articleImage.setVisibility(View.GONE);
            articleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Reads the launch intent, sets up the Facebook SDK and the progress dialog, works out the
     * target group, and starts the edit fetch when needed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings come from the launching activity's intent, so the fragment must already be
        // attached to it.
        final Intent data = getActivity().getIntent();
        normalCommunity = data.getBooleanExtra("normal_community", false);

        // Unless the screen was launched as a normal community post, the app's current group is
        // replaced with a new empty UserAccount before the id checks below.
        if (!normalCommunity) {
            App.getInstance().setCurrentGroup(new UserAccount());
        }

        initFacebookSdk();

        facebookCallbackManager = CallbackManager.Factory.create();

        // Retaining the instance keeps the fields, including photos and isLoading, when the
        // activity is recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        initProgressDialog();
        // Ids come from the intent first. A current group with a positive id then overrides
        // groupId, and any non-zero group switches postMode to 2.
        groupId = data.getLongExtra("groupId", 0L);
        eventId = data.getLongExtra("eventId", 0L);
        postItem = new ShareContent();

        data.getBooleanExtra("fromHomeKomunitas", false);

        if (App.getInstance().getCurrentGroup() != null && App.getInstance().getCurrentGroup().getId() > 0L) {
            groupId = App.getInstance().getCurrentGroup().getId();
        }

        if (groupId != 0L) {
            postMode = 2;
        }

        // A positive itemId means editing, so the item is fetched now.
        itemId = data.getLongExtra("itemId", 0L);
        position = data.getIntExtra("position", 0);
        if (itemId > 0L) {
            fetchItem();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the layout, binds the views, and wires the emoji popup, pickers, switches and
     * buttons. It then applies share intents and the current group, and ends by selecting the
     * plain background, which also sets the final text filters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(mirivik.fintech.oorth.R.layout.fragment_new_item, container, false);

        emojiPopup = new github.ankushsachdeva.emojicon.EmojiconsPopup(rootView, getActivity());
        emojiPopup.setSizeForSoftKeyboard();

        // These first emoji listeners are registered again below with versions that insert at the
        // cursor; as setters, the later registrations are the ones in effect.
        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                postEdit.append(emojicon.getEmoji());
            }
        });
        emojiPopup.setOnEmojiconBackspaceClickedListener(new github.ankushsachdeva.emojicon.EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // The backspace key sends a synthetic KEYCODE_DEL down event to postEdit, so
                // deletion follows the field's own rules.
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                postEdit.dispatchKeyEvent(event);
            }
        });

        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showEmoticonIcon();
            }
        });

        emojiPopup.setOnSoftKeyboardOpenCloseListener(new github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardClose() {
                // Closing the soft keyboard also closes the emoji popup.
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }
        });
        emojiPopup.setOnEmojiconClickedListener(new github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                // Inserts the emoji at the cursor rather than appending it at the end.
                postEdit.getText().insert(postEdit.getSelectionStart(), emojicon.getEmoji());
            }
        });
        emojiPopup.setOnEmojiconBackspaceClickedListener(new github.ankushsachdeva.emojicon.EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                postEdit.dispatchKeyEvent(event);
            }
        });

        // isLoading survives recreation because the instance is retained, so a publish in progress
        // shows the dialog again.
        if (isLoading)
            showProgress();
        // The photo strip scrolls horizontally and is backed directly by the photos list.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        photoRecycler = (RecyclerView) rootView.findViewById(mirivik.fintech.oorth.R.id.recyclerPhoto);
        photoRecycler.setLayoutManager(horizontalLayoutManager);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());

        photoAdapter = new PhotoAdapter(getActivity(), photos);
        photoRecycler.setAdapter(photoAdapter);

        postEdit = (EmojiconEditText) rootView.findViewById(mirivik.fintech.oorth.R.id.postEdit);

        postEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // long texts cannot use a coloured background
                if (postEdit.getLineCount() > 5) {
                    // Text that wraps to more than 5 lines drops any coloured background and its
                    // 130-character cap.
                    setBackgroundDefault(true);
                    selectBackgroundTwo(false);
                    selectBackgroundThree(false);
                    selectBackgroundFour(false);
                    selectBackgroundFive(false);
                    selectBackgroundSix(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        emojiButton = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.emojiBtn);

        postModeContainer = (RelativeLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.postMode);
        sendButton = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.imgSend);

        switchLeftButton = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.btnSwitchLeft);
        switchRightButton = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.btnSwitchRight);
        personalLabel = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.txtLabelPersonal);
        communityLabel = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.txtLabelKomuitas);
        eventContainer = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containAcara);
        eventContainer.setVisibility(View.GONE);
        locationContainer = (RelativeLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containLokasi);
        modeContainer = (RelativeLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containMode);
        sellContainer = (RelativeLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containSell);
        articleContainer = (RelativeLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containArtikel);
        articleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The article picker returns through request code 1111.
                Intent artikel = new Intent(getActivity(), ArtikelNewPostActivity.class);
                startActivityForResult(artikel, 1111);
            }
        });
        backgroundImage = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bgPosting);
        sellContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sell screen needs getAllowMessages above 0; otherwise a toast is shown and
                // nothing opens.
                if (App.getInstance().getAllowMessages() <= 0) {
                    Toast.makeText(getActivity(), mirivik.fintech.oorth.R.string.aktifkan_terima_pesan_dari_siapapun, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), NewSellOnFeedActivity.class);

                if (personalMode) {
                    intent.putExtra("isComunity", 0);
                } else {
                    intent.putExtra("isComunity", 1);
                }

                startActivity(intent);
                // This screen finishes right after opening the sell screen.
                getActivity().finish();
            }
        });

        videoPreview = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.videoPreview);

        locationText = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.txtLokasi);
        locationLabelContainer = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containLokasiLabel);
        locationLabelContainer.setVisibility(View.GONE);
        photoContainer = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containPhotoUpload);
        videoUploadContainer = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containVideoUpload);
        videoUploadContainer.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);

        switchLeftButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_left_blue2);
        switchRightButton.setBackgroundResource(mirivik.fintech.oorth.R.color.white);
        switchLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Personal mode hides and clears the community and event fields, shows the
                // location, mode and sell sections, and resets groupId and App.selectedGroupId to
                // 0.
                personalMode = true;

                switchLeftButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_left_blue2);
                switchRightButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_right_white);

                personalLabel.setTextColor(getResources().getColor(mirivik.fintech.oorth.R.color.white));
                communityLabel.setTextColor(getResources().getColor(mirivik.fintech.oorth.R.color.black));
                communityNameEdit.setVisibility(View.GONE);
                eventContainer.setVisibility(View.GONE);
                locationContainer.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                sellContainer.setVisibility(View.VISIBLE);
                eventEdit.setVisibility(View.GONE);
                App.getInstance().selectedGroupId = 0L;
                groupId = 0L;
                communityNameEdit.setText("");
                communityNameEdit.setVisibility(View.GONE);
                eventEdit.setText("");
            }
        });
        switchRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Community mode attaches the community picker, shows the community field and the
                // event section, and hides the location and mode sections; groupId is kept until a
                // pick changes it.
                personalMode = false;
                showCommunityPicker();
                switchLeftButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_left_white);
                switchRightButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_right_blue2);

                personalLabel.setTextColor(getResources().getColor(mirivik.fintech.oorth.R.color.black));
                communityLabel.setTextColor(getResources().getColor(mirivik.fintech.oorth.R.color.white));
                communityNameEdit.setVisibility(View.VISIBLE);
                eventContainer.setVisibility(View.VISIBLE);
                locationContainer.setVisibility(View.GONE);
                modeContainer.setVisibility(View.GONE);
                sellContainer.setVisibility(View.VISIBLE);
            }
        });

        shareFriendsSwitch = (Switch) rootView.findViewById(mirivik.fintech.oorth.R.id.switchShareTeman);
        shareFriendsSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch sets postMode directly, 1 when on and 0 when off, replacing any 2 set
                // for a community.
                if (shareFriendsSwitch.isChecked()) {
                    shareToFriends = true;
                    postMode = 1;
                } else {
                    shareToFriends = false;
                    postMode = 0;
                }
            }
        });

        uploadPhotoButton = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containBtnUploadPhoto);
        uploadPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty imagePath opens the permission check and the source dialog; a non-empty
                // one asks whether to clear it.
                if (imagePath.length() == 0) {

                    pickPhotoWithPermission();

                    uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_grey);
                    uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded);

                    String postType = "Upload gambar posting ";
                    // Records an analytics event labelled community when a group id is set and
                    // personal otherwise.
                    App.getInstance().trackEvent("IMAGE", "UPLOAD", postType + (groupId > 0L ? "community" : "personal"));

                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                    alert.setTitle(getText(mirivik.fintech.oorth.R.string.action_remove));
                    alert.setMessage(getText(mirivik.fintech.oorth.R.string.label_delete_img));

                    alert.setCancelable(true);
                    alert.setNeutralButton(getText(mirivik.fintech.oorth.R.string.action_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    alert.setPositiveButton(getText(mirivik.fintech.oorth.R.string.action_remove), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            imagePath = "";
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            }
        });

        uploadVideoButton = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.containBtnUploadVideo);
        uploadVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoPath.length() == 0) {
                    // The video picker opens only when permissionChecker allows it and write
                    // permission is granted. Otherwise code 4 requests the permission, and after a
                    // grant the user taps again.
                    if (permissionChecker.isAllowed(getActivity())) {

                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                ActivityCompat.requestPermissions(
                                        getActivity(),
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        4);

                            } else {
                                ActivityCompat.requestPermissions(
                                        getActivity(),
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        4);
                            }
                        } else {
                            openVideoPicker();

                            String postType = "Upload video posting ";
                            App.getInstance().trackEvent("VIDEO", "UPLOAD", postType + (groupId > 0L ? "community" : "personal"));

                            uploadPhotoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded);
                            uploadVideoButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.custom_grayline_rect_rounded_grey);
                        }
                    }

                } else {
                    // With a video attached, the button offers removal instead.
                    confirmRemoveVideo();
                }
            }
        });

        shareButton = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.btnShare);
        shareButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.button_radius_grey);
        // Fill-parent params and 11-pixel side padding are applied again after each background
        // change, since a new background drawable can replace the view's padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
        );
        shareButton.setPadding(11, 0, 11, 0);
        shareButton.setLayoutParams(params);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareToFriends) {

                    shareButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.button_radius_grey);
                    shareButton.setPadding(11, 0, 11, 0);
                    shareButton.setLayoutParams(params);
                    shareToFriends = false;

                } else {
                    shareButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.button_radius_blue);
                    shareButton.setPadding(11, 0, 11, 0);
                    shareToFriends = true;
                    shareButton.setLayoutParams(params);
                }
            }
        });

        communityNameEdit = (EditText) rootView.findViewById(mirivik.fintech.oorth.R.id.edCommunity);
        communityNameEdit.setVisibility(View.GONE);

        shareFacebookCheck = (CheckBox) rootView.findViewById(mirivik.fintech.oorth.R.id.checkboxShareFacebook);
        shareTwitterCheck = (CheckBox) rootView.findViewById(mirivik.fintech.oorth.R.id.checkboxShareTwitter);
        facebookContainer = (RelativeLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.fbContainer);

        locationSwitch = (Switch) rootView.findViewById(mirivik.fintech.oorth.R.id.switchLocation);
        locationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (locationSwitch.isChecked()) {
                    locationText.setText("");
                    locationLabelContainer.setVisibility(View.VISIBLE);
                    // With no cached country or city, location permission is checked and
                    // LocationActivity is opened for request 77; with a cached value, loadLocation
                    // fills the fields directly.
                    if (App.getInstance().getCountry().length() == 0 && App.getInstance().getCity().length() == 0) {

                        // A request is made only when both fine and coarse permissions are absent,
                        // and both branches ask with code 3; if either is granted,
                        // LocationActivity opens directly.
                        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        3);
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                                android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        3);
                            }
                        } else {

                            Intent intent = new Intent(getActivity(), LocationActivity.class);
                            startActivityForResult(intent, 77);
                        }
                    } else {
                        loadLocation();
                    }
                } else {
                    locationText.setText("Tampilkan Lokasimu");
                    locationLabelContainer.setVisibility(View.GONE);
                }
            }
        });

        eventEdit = (EditText) rootView.findViewById(mirivik.fintech.oorth.R.id.edCommunityEvent);
        eventEdit.setVisibility(View.GONE);

        eventSwitch = (Switch) rootView.findViewById(mirivik.fintech.oorth.R.id.switchAcara);
        eventSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the event switch on swaps the community field for the event field and
                // attaches the event picker. Turning it off clears the event id and text and shows
                // the community field again.
                if (eventSwitch.isChecked()) {

                    eventEdit.setVisibility(View.VISIBLE);
                    communityNameEdit.setVisibility(View.GONE);
                    showEventPicker();

                } else {
                    eventId = 0L;
                    eventEdit.setVisibility(View.GONE);
                    eventEdit.setText("");
                    communityNameEdit.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initialises the Facebook SDK with the application context and creates another callback
        // manager, which replaces the one made in onCreate.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        facebookCallbackManager = CallbackManager.Factory.create();

        Arrays.asList(new String[]{"publish_actions"});

        LoginManager.getInstance();

        // A group from the intent or the app's current group starts the screen in community mode,
        // as if the right switch had been tapped, but without attaching the community picker.
        if (groupId != 0L || (App.getInstance().getCurrentGroup() != null && App.getInstance().getCurrentGroup().getId() != 0L)) {
            communityNameEdit.setVisibility(View.VISIBLE);
            personalMode = false;
            switchLeftButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_left_white);
            switchRightButton.setBackgroundResource(mirivik.fintech.oorth.R.drawable.bg_round_right_blue2);

            personalLabel.setTextColor(getResources().getColor(mirivik.fintech.oorth.R.color.black));
            communityLabel.setTextColor(getResources().getColor(mirivik.fintech.oorth.R.color.white));
            communityNameEdit.setVisibility(View.VISIBLE);
            eventContainer.setVisibility(View.VISIBLE);
            locationContainer.setVisibility(View.GONE);
            modeContainer.setVisibility(View.GONE);
            sellContainer.setVisibility(View.VISIBLE);
        }

        shareFacebookCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag flips on each tap rather than reading the checkbox. Turning it on while
                // the app package is absent shows a toast but leaves the flag set.
                if (shareFacebook) {
                    shareFacebook = false;

                } else {
                    shareFacebook = true;

                    if (!isFacebookInstalled()) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Anda harus menginstall aplikasi Facebook untuk menggunakan fitur ini", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        shareTwitterCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (shareTwitter) {
                    shareTwitter = false;

                } else {
                    shareTwitter = true;

                    if (!isTwitterInstalled()) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Anda harus menginstall aplikasi Twitter untuk menggunakan fitur ini", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        postModeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPostModeDialog();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the app-wide group selection, as submitPost also does, and then submits.
                App.getInstance().selectedGroupId = 0L;
                submitPost();
            }
        });

        // Failures while attaching the friend picker are ignored, leaving postEdit without
        // mentions.
        try {
            showFriendPicker();
        } catch (Exception e) {
        }

        // This limit is replaced later in this method: first by EmojiCharFilter alone, then by
        // setBackgroundDefault(true), which installs both the 5000 limit and EmojiCharFilter.
        setTextLengthLimit(5000);
        locationCountryText = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.locationCountry);
        locationCityText = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.locationCity);

        deleteVideoPreviewButton = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.imgDeleteImagePreviewVideo);
        deleteVideoPreviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemoveVideo();
            }
        });

        postModeLabel = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.labelPostMode);
        postModeChooser = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.postModeChoose);
        // The chooser stays hidden whatever the group; the audience dialog is reached through
        // postModeContainer.
        postModeChooser.setVisibility(View.GONE);

        if (groupId != 0L) {
            postModeChooser.setVisibility(View.GONE);
        }

        postModeChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostModeDialog();
            }
        });

        if (imagePath != null) {
            imagePath.length();
        }

        // When Refreshable.emojiEnabled is off, the emoji button is hidden.
        if (!Refreshable.emojiEnabled) {
            emojiButton.setVisibility(View.GONE);
        }
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the soft keyboard open, the popup shows at once over it. Otherwise focus
                // and the keyboard are requested and the popup waits until the keyboard appears.
                // Either way, setting emojiKeyboardOpen lets emoji into the field.
                if (!emojiPopup.isShowing()) {
                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        showKeyboardIcon();
                    } else {
                        postEdit.setFocusableInTouchMode(true);
                        postEdit.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(postEdit, InputMethodManager.SHOW_IMPLICIT);
                        showKeyboardIcon();
                    }
                    emojiKeyboardOpen = true;

                } else {
                    emojiKeyboardOpen = false;
                    emojiPopup.dismiss();
                }
            }
        });

        // The IME back key closes the emoji popup and blocks keyboard emoji again.
        EmojiconEditText.OnEditTextImeBackListener emojiconBackListener = new EmojiconEditText.OnEditTextImeBackListener() {
            @Override
            public void a(EmojiconEditText emojiconEditText, String text) {
                emojiKeyboardOpen = false;
                dismissEmojiPopup();
            }
        };

        postEdit.setOnEditTextImeBackListener(emojiconBackListener);

        updatePostModeLabel();
        showLocationFields();

        // A camera picker requested through withLaunchMode opens once, and launchMode is reset so
        // a recreated view does not reopen it.
        if (launchMode == OPEN_PICKER_MODE) {
            openSmartImagePicker();
            launchMode = 0;
        }

        // Content shared from other apps: plain text fills the field, a single image becomes a
        // photo, and a single video becomes the attached video.
        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // content shared from other apps
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            } else if (type.startsWith("image/")) {
                handleSharedImage(intent);
            } else if (type.startsWith("video/")) {
                handleSharedVideo(intent);
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null && type.startsWith("image/")) {
            handleSharedImages(intent);
        }

        // When the app has a current group, the share button is hidden, any event choice is
        // cleared and that group becomes the target.
        if (App.getInstance().getCurrentGroup() != null && App.getInstance().getCurrentGroup().getId() > 0L) {
            shareButton.setVisibility(View.GONE);
            eventEdit.setText("");
            eventId = 0L;
            communityNameEdit.setVisibility(View.VISIBLE);
            App.getInstance().getCurrentGroup().getFullname();
            groupId = App.getInstance().getCurrentGroup().getId();
        }

        // Leaves only EmojiCharFilter for now; setBackgroundDefault(true) at the end of this
        // method adds the 5000 limit next to it.
        postEdit.setFilters(new InputFilter[]{new EmojiCharFilter()});

        // Fetches the group name when postMode is 2 and a group is set, and clears the community
        // target otherwise.
        refreshCommunityInput();

        // The view model is scoped to this fragment; the publish methods insert postItem through
        // it.
        postViewModel = new ViewModelProvider(this).get(WorkspaceViewModel.class);

        // link preview views
        linkContainer = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.linkContainer);
        linkTitle = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.linkTitle);
        linkDescription = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.linkDescription);
        linkImage = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.linkImage);
        linkDomain = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.linkDomain);
        linkContainer.setVisibility(View.GONE);

        if (!postEdit.getText().toString().isEmpty()) {
            if (postEdit.getText().toString().startsWith("https://") | postEdit.getText().toString().startsWith("http://")) {
                linkContainer.setVisibility(View.VISIBLE);
                linkUrl = postEdit.getText().toString();
                fetchLinkPreview(linkUrl);

                linkContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("title", "Post");
                        intent.putExtra("allow_back_history", false);
                        startActivity(intent);
                    }
                });
            } else {
                linkContainer.setVisibility(View.GONE);
            }
        } else {
            linkContainer.setVisibility(View.GONE);
        }

        // background tabs
        bgOption1 = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bg1);
        bgOption2 = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bg2);
        bgOption3 = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bg3);
        bgOption4 = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bg4);
        bgOption5 = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bg5);
        bgOption6 = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.bg6);

        // article views
        articleTitle = (TextView) rootView.findViewById(mirivik.fintech.oorth.R.id.namaartikel);
        articleImage = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.imgArtikel);
        articleCloseButton = (ImageView) rootView.findViewById(mirivik.fintech.oorth.R.id.artikelclose);
        articleLayout = (LinearLayout) rootView.findViewById(mirivik.fintech.oorth.R.id.artikellayout);
        articleLayout.setVisibility(View.GONE);

        // Closing the article card clears selectedArticleId, so the edit paths remove an existing
        // article repost and the new-item path attaches none.
        articleCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedArticleId = "";
                articleLayout.setVisibility(View.GONE);
                articleImage.setVisibility(View.VISIBLE);
            }
        });

        // Each tab handler deselects the other styles and applies its own.
        // setBackgroundDefault(false) runs first and the selecting call clears the other
        // highlights itself, so only one tab stays highlighted.
        bgOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundDefault(true);
                selectBackgroundTwo(false);
                selectBackgroundThree(false);
                selectBackgroundFour(false);
                selectBackgroundFive(false);
                selectBackgroundSix(false);
            }
        });

        bgOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundDefault(false);
                selectBackgroundTwo(true);
                selectBackgroundThree(false);
                selectBackgroundFour(false);
                selectBackgroundFive(false);
                selectBackgroundSix(false);
            }
        });

        bgOption3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundDefault(false);
                selectBackgroundTwo(false);
                selectBackgroundThree(true);
                selectBackgroundFour(false);
                selectBackgroundFive(false);
                selectBackgroundSix(false);
            }
        });

        bgOption4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundDefault(false);
                selectBackgroundTwo(false);
                selectBackgroundThree(false);
                selectBackgroundFour(true);
                selectBackgroundFive(false);
                selectBackgroundSix(false);
            }
        });

        bgOption5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundDefault(false);
                selectBackgroundTwo(false);
                selectBackgroundThree(false);
                selectBackgroundFour(false);
                selectBackgroundFive(true);
                selectBackgroundSix(false);
            }
        });

        bgOption6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundDefault(false);
                selectBackgroundTwo(false);
                selectBackgroundThree(false);
                selectBackgroundFour(false);
                selectBackgroundFive(false);
                selectBackgroundSix(true);
            }
        });

        // Starts the views in the plain style, which also sets backgroundIndex to 1 and the final
        // filters; fetchItem may switch to another style when its response arrives.
        setBackgroundDefault(true);
        selectBackgroundTwo(false);
        selectBackgroundThree(false);
        selectBackgroundFour(false);
        selectBackgroundFive(false);
        selectBackgroundSix(false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the progress dialog so it does not outlive the view.
        hideProgress();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the post menu item is handled; returning false lets other handlers take other
        // items.
        if (item.getItemId() != mirivik.fintech.oorth.R.id.action_post) {
            return false;
        }
        submitPost();
        return true;
    }

    /**
     * Handles permission answers for the storage, location and image-picker requests made on this
     * screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1001 is the read-storage request from openImagePicker: a grant opens the picker,
        // anything else finishes the activity. A denial of 1002 also finishes it.
        if (requestCode == 1001) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                getActivity().finish();
            }
        } else if (requestCode == 1002
                && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            getActivity().finish();
        }
        switch (requestCode) {
            case 1:
            case 4: {
                // For the write-storage codes 1 and 4, the snackbar appears only when the
                // permission was denied and no rationale may be shown; a grant does nothing, and
                // the user taps again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showStoragePermissionSnackbar();
                }
                return;
            }

            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A location grant opens LocationActivity for request 77; a denial for which
                    // either rationale is unavailable shows the settings snackbar.
                    startActivityForResult(new Intent(getActivity(), LocationActivity.class), 77);
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        android.Manifest.permission.ACCESS_FINE_LOCATION))) {
                    showLocationPermissionSnackbar();
                }
                return;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the multi-image picker after its permission check.
     */
    public void requestImagePicker() {
        openImagePicker();
    }

    public void createImagePicker() {
        com.myhexaville.smartimagepicker.ImagePicker picker = new com.myhexaville.smartimagepicker.ImagePicker(getActivity(),
                null,
                uri -> {
                });
        // Crops at a 1:1 ratio; choosePicture(true) starts the chooser, whose result comes back
        // through onActivityResult.
        picker.setWithImageCrop(1, 1);
        imagePicker = picker;
        picker.choosePicture(true);
    }

    protected void initProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while a publish runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(mirivik.fintech.oorth.R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    public boolean isFacebookInstalled() {
        boolean installed = false;
        try {
            // Looks up the package; NameNotFoundException means the app is not installed.
            FacebookSdk.getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public boolean isTwitterInstalled() {
        boolean installed = false;
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getApplicationInfo("com.twitter.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public void setPostMode(int mode) {
        this.postMode = mode;
        // Applies a new audience mode: refreshCommunityInput fetches or clears the community, then
        // the label is updated.
        refreshCommunityInput();
        updatePostModeLabel();
    }

    public void openAppSettings() {
        Intent i = new Intent(
                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getActivity().getPackageName()));
        // onActivityResult has no branch for 10001, so returning from settings changes nothing
        // until the user tries again.
        startActivityForResult(i, 10001);
    }

    /**
     * Uploads one photo to a fixed URL and records the outcome on that photo. The photo keeps this
     * task as its uploader, so the retry button can start it again.
     */
    class PhotoUploadTask {
        private String url;
        private PostPhoto post;

        public PhotoUploadTask(String url, PostPhoto post) {
            this.url = url;
            this.post = post;
        }

        public void startUpload() {
            // Uploads the file at the photo's current path.
            File file = new File(post.getPath());
            uploadFile(url, file);
        }

        public Boolean uploadFile(String url, File file) {

            // A new OkHttp client is built for each upload.
            final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

            try {
                // The status is set to uploading and the strip redrawn before the request, so the
                // progress bar appears at once; this runs on the calling thread, which is the main
                // thread for picker results.
                post.setStatus(post.stateUploading);
                photoAdapter.notifyDataSetChanged();

                com.squareup.okhttp.MultipartBuilder multipartBodyBuilder = new com.squareup.okhttp.MultipartBuilder();

                multipartBodyBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
                // The file goes in form part "imgs" under its own name, followed by the account id
                // and the access token.
                multipartBodyBuilder.addFormDataPart("imgs", file.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
                multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());

                com.squareup.okhttp.RequestBody req = multipartBodyBuilder.build();

                // build http request
                com.squareup.okhttp.Request.Builder httpRequestBuilder = new com.squareup.okhttp.Request.Builder();
                // The upload URL passes through App.serverUrl before use.
                httpRequestBuilder.url(App.serverUrl(url));
                httpRequestBuilder.header("Accept", "application/json;");
                httpRequestBuilder.post(req);

                // enqueue runs the call on OkHttp's own threads, so the callbacks below touch
                // views only through runOnUiThread.
                client.newCall(httpRequestBuilder.build()).enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                        final String resStr = response.body().string();
                        try {
                            org.json.JSONObject parsed = new org.json.JSONObject(resStr);

                            // A response whose "error" is false must contain an "awsUrl" array;
                            // any parse failure marks the photo failed in the catch below.
                            if (!parsed.getBoolean("error")) {
                                // The first entry of awsUrl becomes this photo's URL.
                                post.setUrl(parsed.getJSONArray("awsUrl").get(0).toString());
                                post.setStatus(post.stateDone);
                            } else {
                                post.setStatus(post.stateFailed);
                            }
                            // If the fragment was detached meanwhile, getActivity() returns null
                            // and the exception is handled by the catch below.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });

                        } catch (Throwable t) {
                            // A photo already marked done keeps that status even if the redraw
                            // failed afterwards.
                            if (post.getStatus() != post.stateDone) {
                                post.setStatus(post.stateFailed);
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            photoAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception ep) {
                                    ep.printStackTrace();
                                }
                            }
                        } finally {
                            // Both flags are reset whatever the outcome.
                            isUploading = false;
                            uploadFinished = Boolean.TRUE;
                        }
                    }

                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                        // A network failure resets isLoading and isUploading and marks the photo
                        // failed on the UI thread, which brings up the retry button.
                        isLoading = Boolean.FALSE;
                        isUploading = false;

                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    post.setStatus(post.stateFailed);
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception ep) {
                            ep.printStackTrace();
                        }

                        request.toString();
                    }
                });

                // TRUE only means the request was queued; the result of the upload arrives later
                // through the callbacks.
                return Boolean.TRUE;

            } catch (Exception e) {
                // A failure while building or queueing the request marks the photo failed at once.
                isLoading = Boolean.FALSE;
                post.setStatus(post.stateFailed);
                photoAdapter.notifyDataSetChanged();
                return Boolean.FALSE;
            }
        }
    }

    /**
     * One attached photo: local path, server URL once uploaded, upload status and its uploader.
     * Statuses are compared against the instance fields stateDone, stateUploading and stateFailed.
     */
    public class PostPhoto {
        private String path;
        private String url;
        /**
         * Starts at 0, which matches none of the three states until uploadFile or fetchItem sets
         * one.
         */
        private int status;
        /**
         * Null for photos created by fetchItem, which start in the done state.
         */
        private PhotoUploadTask uploader;
        // upload states
        public int stateDone = 1;
        public int stateUploading = 2;
        public int stateFailed = 3;

        public int getStatus() {
            return status;
        }

        public PhotoUploadTask getUploader() {
            return this.uploader;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUploader(PhotoUploadTask task) {
            uploader = task;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUploading(boolean upload) {
        }
    }

    /**
     * Popup presenter for community autocomplete. Each query fetches the user's groups, filters
     * and sorts them locally, and hands the list to its adapter; clicks go back through
     * dispatchClick to showCommunityPicker's callback.
     */
    public class CommunityMentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<UserAccount> {

        protected CommunityMentionAdapter adapter;

        ImageLoader imageLoader = App.getInstance().getImageLoader();

        public CommunityMentionPopup(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions configBuilder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            // Fixed width of 600 pixels, with a height that wraps the rows.
            configBuilder.width = 600;
            configBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return configBuilder;
        }

        /**
         * Query counter: each query takes the next number and responses carrying an older number
         * are dropped, so a slow answer for "a" cannot overwrite the list for "ab".
         */
        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            final int seq = ++searchSeq;
            final List<UserAccount> results = new ArrayList<>();
            ApiRequest mRequest = new ApiRequest(Request.Method.POST,
                    "https://api.example/api/v2/method/group.getMyGroups",
                    null,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            if (seq != searchSeq) return;

                            if (response != null) {

                                try {

                                    if (!response.getBoolean("error")) {
                                        // The matches are rebuilt from scratch for each accepted
                                        // response.
                                        results.clear();

                                        final org.json.JSONArray items = response.getJSONArray("items");
                                        for (int i = 0; i < items.length(); i++) {
                                            org.json.JSONObject item = (org.json.JSONObject) items.get(i);

                                            if (item.has("id")) {
                                                item.getLong("id");
                                            }

                                            String groupName = item.has("fullname") ? item.getString("fullname") : "";

                                            if (item.has("username")) {
                                                item.getString("username");
                                            }

                                            if (item.has("normalPhotoUrl")) {
                                                item.getString("normalPhotoUrl");
                                            }

                                            String tempQuery = query.toString().trim();
                                            // Case-insensitive substring match of the trimmed
                                            // query on the group's full name: "abc" matches "My
                                            // ABC Club", and an empty query matches every group.
                                            if (groupName.toUpperCase().contains(tempQuery.toUpperCase())) {
                                                UserAccount entry = new UserAccount(item);
                                                results.add(entry);
                                            }
                                        }

                                        // String.compareTo is case-sensitive, so names starting
                                        // with an uppercase letter sort before lowercase ones.
                                        Collections.sort(results, new Comparator<UserAccount>() {
                                            @Override
                                            public int compare(UserAccount obj1, UserAccount obj2) {
                                                return obj1.getFullname().compareTo(obj2.getFullname());
                                            }
                                        });
                                        adapter.setItems(results);
                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The finally block publishes the list again, so after a JSON
                                    // error the rows parsed so far are still shown.
                                    adapter.setItems(results);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Request errors leave the previous rows in place.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    // The "itemId" and "limit" parameters are sent as "0" and "", and the typed
                    // text goes as "query".
                    params.put("itemId", "0");
                    params.put("limit", "");
                    params.put("query", query.toString());
                    return params;
                }

            };

            App.getInstance().addToRequestQueue(mRequest);
        }

        /**
         * The returned adapter is also stored so that onQuery can update it.
         */
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            adapter = new CommunityMentionAdapter();
            return adapter;
        }

        class CommunityMentionAdapter extends RecyclerView.Adapter<CommunityMentionAdapter.CommunityMentionHolder> {
            private List<UserAccount> items;

            private boolean isListEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(CommunityMentionHolder viewHolder, int position) {

                if (isListEmpty()) {
                    return;
                }

                final UserAccount communityMention = items.get(position);
                viewHolder.fullnameText.setText(communityMention.getFullname());
                // The username gets an '@' prefix, and the followers count is followed by the
                // member label.
                viewHolder.usernameText.setText("@" + communityMention.getUsername().toString());
                viewHolder.friendsText.setText(String.valueOf(communityMention.getFollowersCount()) + " " + getResources().getString(mirivik.fintech.oorth.R.string.label_anggota));
                viewHolder.progressBar.setProgress(0);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setEnabled(false);

                if (communityMention.isVerified()) {
                    viewHolder.iconImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconImage.setVisibility(View.GONE);
                }

                // Only URLs containing "http" are loaded; any other value shows the default
                // community avatar.
                if (communityMention.getLowPhotoUrl() != null && communityMention.getLowPhotoUrl().toLowerCase().contains("http")) {
                    imageLoader.get(communityMention.getLowPhotoUrl(),
                            ImageLoader.getImageListener(viewHolder.photoImage, mirivik.fintech.oorth.R.drawable.avatar_komunitas, mirivik.fintech.oorth.R.drawable.avatar_komunitas));
                } else {
                    viewHolder.photoImage.setImageResource(mirivik.fintech.oorth.R.drawable.avatar_komunitas);
                }

                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dispatchClick hands the community to the autocomplete callback, which
                        // fills the field and stores the group.
                        CommunityMentionPopup.this.dispatchClick(communityMention);
                    }
                });
            }

            @Override
            public CommunityMentionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                return new CommunityMentionHolder(LayoutInflater.from(CommunityMentionPopup.this.getContext())
                        .inflate(mirivik.fintech.oorth.R.layout.community_tag_mention, viewGroup, false));
            }

            public void setItems(List<UserAccount> entries) {
                this.items = entries;
            }

            @Override
            public int getItemCount() {
                // An empty list still reports one row; binding it returns early, so that row shows
                // the inflated layout without data.
                return isListEmpty() ? 1 : items.size();
            }

            public class CommunityMentionHolder extends RecyclerView.ViewHolder {
                private View itemLayout;
                private TextView fullnameText;
                private TextView usernameText;
                private TextView friendsText;
                private ProgressBar progressBar;
                private final CircularImageView photoImage;
                private final CircularImageView iconImage;

                public CommunityMentionHolder(View itemView) {
                    super(itemView);
                    itemLayout = itemView;
                    fullnameText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.username);
                    friendsText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.friends);
                    progressBar = (ProgressBar) itemView.findViewById(mirivik.fintech.oorth.R.id.progressPop);
                    photoImage = (CircularImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.itemAuthorPhoto);
                    iconImage = (CircularImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.itemAuthorIcon);
                }
            }
        }
    }

    /**
     * Popup presenter for '@' mentions. Each query fetches the user's friends with the search
     * text, keeps those matching by name or username, sorts them and shows them.
     */
    public class FriendMentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<FriendEntry> {

        protected FriendAdapter adapter;

        public FriendMentionPopup(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions configBuilder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            configBuilder.width = 600;
            configBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return configBuilder;
        }

        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            final int seq = ++searchSeq;

            final List<FriendEntry> results = new ArrayList<>();
            ApiRequest mRequest = new ApiRequest(Request.Method.POST,
                    "https://api.example/api/v2/method/friends.get",
                    null,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            if (seq != searchSeq) return;

                            if (response != null) {

                                try {

                                    if (!response.getBoolean("error")) {
                                        results.clear();

                                        final org.json.JSONArray items = response.getJSONArray("items");
                                        for (int i = 0; i < items.length(); i++) {
                                            org.json.JSONObject item = (org.json.JSONObject) items.get(i);
                                            String id = item.has("friendUserId") ? item.getString("friendUserId") : "";

                                            String fullName;
                                            if (item.has("friendUserFullname")) {
                                                fullName = item.getString("friendUserFullname");
                                            } else {
                                                fullName = "";
                                            }

                                            String username = "";
                                            if (item.has("friendUserUsername")) {
                                                username = item.getString("friendUserUsername");
                                            }

                                            // A friend matches when the lower-cased full name or
                                            // username contains the lower-cased query; "an"
                                            // matches a username "dan01".
                                            if (fullName.toLowerCase().contains(query.toString().toLowerCase()) | username.toLowerCase().contains(query.toString().toLowerCase())) {
                                                FriendEntry entry = new FriendEntry(id, username, fullName);
                                                results.add(entry);
                                            }
                                        }

                                        // Sorted by full name with case-sensitive comparison.
                                        Collections.sort(results, new Comparator<FriendEntry>() {
                                            @Override
                                            public int compare(FriendEntry obj1, FriendEntry obj2) {
                                                return obj1.getFullName().compareTo(obj2.getFullName());
                                            }
                                        });
                                        adapter.setItems(results);
                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    adapter.setItems(results);
                                    adapter.notifyDataSetChanged();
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
                    // The user's own id goes as profileId, the query as "search" and the app
                    // language as "language".
                    params.put("profileId", Long.toString(App.getInstance().getId()));
                    params.put("itemId", Long.toString(0L));
                    params.put("language", App.getInstance().getLanguage());
                    params.put("search", query.toString());
                    return params;
                }

            };

            App.getInstance().addToRequestQueue(mRequest);
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            adapter = new FriendAdapter();
            return adapter;
        }

        class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendAdapterHolder> {

            private List<FriendEntry> items;

            private boolean isListEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(FriendAdapterHolder friendHolder, final int position) {
                if (isListEmpty()) {
                    return;
                }

                final FriendEntry friendEntry = items.get(position);
                friendHolder.fullnameText.setText(friendEntry.getFullName());
                friendHolder.usernameText.setText("@" + friendEntry.getUsername());
                friendHolder.progressBar.setProgress(0);
                friendHolder.progressBar.setVisibility(View.GONE);
                friendHolder.progressBar.setEnabled(false);
                friendHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FriendMentionPopup.this.dispatchClick(friendEntry);
                    }
                });
            }

            @Override
            public FriendAdapterHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                return new FriendAdapterHolder(
                        LayoutInflater.from(FriendMentionPopup.this.getContext())
                                .inflate(mirivik.fintech.oorth.R.layout.friend_tag_mention, viewGroup, false));
            }

            public void setItems(List<FriendEntry> entries) {
                this.items = entries;
            }

            @Override
            public int getItemCount() {
                return isListEmpty() ? 1 : items.size();
            }

            public class FriendAdapterHolder extends RecyclerView.ViewHolder {
                private View itemLayout;
                private TextView fullnameText;
                private TextView usernameText;
                private ProgressBar progressBar;

                public FriendAdapterHolder(View itemView) {
                    super(itemView);
                    itemLayout = itemView;
                    fullnameText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.username);
                    progressBar = (ProgressBar) itemView.findViewById(mirivik.fintech.oorth.R.id.progressPop);
                }
            }
        }
    }

    /**
     * Popup presenter for events. Each query fetches the events of the current groupId and lists
     * all of them, sorted by title; the typed text does not filter them.
     */
    public class EventMentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<Post> {

        protected EventMentionAdapter adapter;

        public EventMentionPopup(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions configBuilder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            configBuilder.width = 600;
            configBuilder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return configBuilder;
        }

        private int searchSeq;

        @Override
        protected void onQuery(CharSequence query) {
            final int seq = ++searchSeq;

            final List<Post> results = new ArrayList<>();
            ApiRequest mRequest = new ApiRequest(Request.Method.POST,
                    "https://api.example/api/v2/method/calendar_event.get",
                    null,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            if (seq != searchSeq) return;

                            if (response != null) {

                                try {

                                    if (!response.getBoolean("error")) {
                                        results.clear();

                                        final org.json.JSONArray items = response.getJSONArray("items");
                                        for (int i = 0; i < items.length(); i++) {
                                            org.json.JSONObject item = (org.json.JSONObject) items.get(i);
                                            // Every returned event is added as a Post; unlike the
                                            // other popups, nothing is matched against the query.
                                            Post entry = new Post(item);
                                            results.add(entry);
                                        }

                                        // Titles are compared in lower case, so the sort ignores
                                        // case.
                                        Collections.sort(results, new Comparator<Post>() {
                                            @Override
                                            public int compare(Post obj1, Post obj2) {
                                                return obj1.getTitle().toLowerCase().compareTo(obj2.getTitle().toLowerCase());
                                            }
                                        });
                                        adapter.setItems(results);
                                        adapter.notifyDataSetChanged();
                                    }

                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    adapter.setItems(results);
                                    adapter.notifyDataSetChanged();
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
                    // Sends the groupId that is current when the query runs.
                    params.put("groupId", Long.toString(NewPostFragment.this.groupId));
                    params.put("language", "en");
                    return params;
                }

            };

            App.getInstance().addToRequestQueue(mRequest);
        }

        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            adapter = new EventMentionAdapter();
            return adapter;
        }

        class EventMentionAdapter extends RecyclerView.Adapter<EventMentionAdapter.EventMentionHolder> {
            private List<Post> items;
            ImageLoader imageLoader = App.getInstance().getImageLoader();

            private boolean isListEmpty() {
                return items == null || items.isEmpty();
            }

            @Override
            public void onBindViewHolder(EventMentionHolder viewHolder, int position) {

                if (isListEmpty()) {
                    return;
                }

                final Post eventMention = items.get(position);
                // Reuses the community row layout: the event date goes on the name line, the title
                // on the username line, and the verified icon is hidden.
                viewHolder.fullnameText.setText(eventMention.getDate());
                viewHolder.iconImage.setVisibility(View.GONE);
                viewHolder.usernameText.setText(eventMention.getTitle());
                viewHolder.progressBar.setProgress(0);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.setEnabled(false);

                // The event image is requested without the http check the community rows use.
                imageLoader.get(eventMention.getImgUrl(),
                        ImageLoader.getImageListener(viewHolder.photoImage, mirivik.fintech.oorth.R.drawable.avatar_komunitas, mirivik.fintech.oorth.R.drawable.avatar_komunitas));

                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventMentionPopup.this.dispatchClick(eventMention);
                    }
                });
            }

            @Override
            public EventMentionHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                return new EventMentionHolder(LayoutInflater.from(EventMentionPopup.this.getContext())
                        .inflate(mirivik.fintech.oorth.R.layout.community_tag_mention, viewGroup, false));
            }

            public void setItems(List<Post> entries) {
                this.items = entries;
            }

            @Override
            public int getItemCount() {
                return isListEmpty() ? 1 : items.size();
            }

            public class EventMentionHolder extends RecyclerView.ViewHolder {
                private View itemLayout;
                private TextView fullnameText;
                private TextView usernameText;
                private TextView friendsText;
                private ProgressBar progressBar;
                private final CircularImageView photoImage;
                private final CircularImageView iconImage;

                public EventMentionHolder(View itemView) {
                    super(itemView);
                    itemLayout = itemView;
                    fullnameText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.username);
                    friendsText = (TextView) itemView.findViewById(mirivik.fintech.oorth.R.id.friends);
                    progressBar = (ProgressBar) itemView.findViewById(mirivik.fintech.oorth.R.id.progressPop);
                    photoImage = (CircularImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.itemAuthorPhoto);
                    iconImage = (CircularImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.itemAuthorIcon);
                }
            }
        }
    }

    public class FriendEntry {
        private String fullName;
        private String username;

        public FriendEntry(String id, String username, String fullName) {
            this.fullName = fullName;
            this.username = username;
        }

        public String getFullName() {
            return fullName;
        }

        public String getUsername() {
            return username;
        }
    }

    //region VIEW
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        /**
         * The adapter's list and the fragment's photos field are the same object, so the item
         * count and the rows being bound come from one list.
         */
        ArrayList<PostPhoto> items;

        public PhotoAdapter(Context mContext, ArrayList<PostPhoto> photoList) {
            items = photoList;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {

            // Rows are read from photos, the same list as items.
            final PostPhoto photo = photos.get(position);
            try {

                if (photo.getPath() != null && !photo.getPath().equals("")) {

                    if (photo.path.contains("http")) {
                        com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(photo.getPath());
                        requestCreator.resize(800, 800);
                        requestCreator.centerCrop();
                        requestCreator.onlyScaleDown();
                        requestCreator.error(mirivik.fintech.oorth.R.drawable.loadingimage);
                        requestCreator.into(holder.photoImage);

                    } else {
                        com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load("file://" + photo.getPath());
                        requestCreator.config(Bitmap.Config.RGB_565);
                        requestCreator.fit();
                        requestCreator.centerCrop();
                        requestCreator.into(holder.photoImage);
                    }
                }

                // The status picks the overlay: uploading shows the progress bar, failed shows the
                // retry button, done shows neither; status 0 leaves both views as they were.
                if (photo.getStatus() == photo.stateUploading) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.GONE);
                } else if (photo.getStatus() == photo.stateFailed) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                } else if (photo.getStatus() == photo.stateDone) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                }

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the position captured at bind time; notifyDataSetChanged rebinds
                        // every row, so each row's listener then holds its new position.
                        photos.remove(position);
                        notifyDataSetChanged();

                        // Removing the last photo hides the strip.
                        if (photos.size() == 0) {
                            photoContainer.setVisibility(View.GONE);
                        }
                    }
                });

                holder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry restarts the upload through the photo's stored uploader.
                        photo.getUploader().startUpload();
                    }
                });

            } catch (Exception e) {
                // Binding errors are printed, and the row stays as it was.
                e.printStackTrace();
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mirivik.fintech.oorth.R.layout.photo_layout, parent, false);
            return new PhotoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return (items == null) ? 0 : items.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            private ImageView photoImage;
            private ImageView deleteButton;
            private ProgressBar progressBar;
            private ImageView retryButton;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photoImage = (ImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.Photo);
                deleteButton = (ImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.imgDelete);
                progressBar = (ProgressBar) itemView.findViewById(mirivik.fintech.oorth.R.id.pbProgress);
                retryButton = (ImageView) itemView.findViewById(mirivik.fintech.oorth.R.id.imgRetry);
            }
        }
    }
    //endregion

    // Drops emoji characters typed from the system keyboard while the emoji popup is closed
    private class EmojiCharFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // While the emoji popup is open everything is accepted, including the popup's own
            // insertions, which also pass through this filter.
            if (!emojiKeyboardOpen) {
                for (int index = start; index < end; index++) {

                    // Character.getType classifies each UTF-16 unit, so an emoji outside the Basic
                    // Multilingual Plane appears as SURROGATE halves and a BMP symbol such as ☺
                    // appears as OTHER_SYMBOL.
                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        // One match rejects the whole insertion: pasting "hi 😀" inserts nothing,
                        // not even "hi ".
                        return "";
                    }
                }
            }

            // Returning null keeps the source text as it was.
            return null;
        }
    }
}
