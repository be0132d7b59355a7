/*
 * Lets the user compose one broadcast message and send it to many chosen chat targets at once.
 * Targets picked in BroadcastSelectContactsActivity live in three shared lists on App.
 * reloadTargets flattens the selected ones into contacts for ContactAdapter, with a header row for
 * each non-empty list, and buildTargetIds turns the real rows into the JSON sent with the post. A
 * photo starts uploading as soon as it is picked and keeps its remote URL in a PhotoItem, while a
 * video or document is uploaded only at send time, and that upload's callback then calls
 * postBroadcast. sendBroadcast takes the first of photo, video, document or plain text that is
 * present, and postBroadcast sends the form through Volley, closing the activity on success and
 * restoring the typed text on failure.
 */
package mirivik.fintech.oorth.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.dianwijayaputra.GetVerifiedActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.model.ChatTarget;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Screen fragment for the broadcast composer. It keeps its fields across configuration changes
 * through setRetainInstance, so the chosen attachment paths and flags outlive a rotation while the
 * views are rebuilt in onCreateView.
 */
public class BroadcastChatFragment extends Fragment implements Refreshable {

    RelativeLayout loadingScreen;
    RelativeLayout errorScreen;
    LinearLayout contentScreen;
    /**
     * Trimmed input text, captured by sendBroadcast before any upload starts. The Volley error
     * listener writes it back into messageInput so the user does not lose what they typed.
     */
    String messageText = "";
    /**
     * Together with documentUrl and documentSize, filled by uploadDocument's response and copied
     * into the sent fields by postBroadcast.
     */
    String documentName = "";
    /**
     * Remote video URL, set by the uploadVideo callback before that callback calls postBroadcast.
     */
    String videoUrl = "";
    String documentUrl = "";
    long documentSize = 0;
    long fileSize = 0;
    /**
     * Starts at 0. It is handed to App.setCurrentChatId on a fresh start and to presenter.markRead
     * in onCreateView.
     */
    int chatId = 0;
    /**
     * Counts calls to postBroadcast for the life of this instance.
     */
    int sendCount = 0;
    long profileId = 0;

    private ContactAdapter contactAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Flat list shown by ContactAdapter. It holds header rows and selected targets, and the
     * adapter keeps this same reference, so reloadTargets and the remove button change what is
     * displayed.
     */
    private ArrayList<ChatTarget> contacts;
    private ChatMessageTable presenter;
    /**
     * Picked photos with their upload state. pickImageIfNone refuses a second one, so
     * sendBroadcast only needs to check the first entry.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    private RecyclerView photoRecycler;
    private Button pickButton;
    ImageView deleteImageButton;
    EmojiconsPopup emojiPopup;
    private AlertDialog confirmDialog;
    String pendingMessage;
    private CircularImageView avatarImage;
    ImageView addImageButton;
    ImageView emojiButton;
    private ImageView imageButton;
    private ImageView videoButton;
    private ImageView documentButton;
    /**
     * Sent as the "replyTo" form field and reset to 0 after every post.
     */
    private int replyTo;
    /**
     * The sent fields are copied from the working fields at the start of postBroadcast and read by
     * the request's getParams. sentImageUrl is also written directly by sendBroadcast and by
     * uploadVideo.
     */
    String sentMessageText = "";
    String sentImageUrl = "";
    String sentVideoUrl = "";
    String sentFileUrl = "";
    String sentCaption = "";
    private ProgressDialog progressDialog;
    long fromUserId = 0;
    long chatToUserId = 0;
    LinearLayout imageContainer;
    private LinearLayout inputLayout;
    private TextView fileNameText;
    private Uri selectedImageUri;
    private String imagePath = "";
    private String documentPath = "";
    private RecyclerView contactRecycler;
    /**
     * Saved and restored through the instance state bundle. When it is true on recreation, the
     * progress dialog is shown again.
     */
    private Boolean loading = false;
    /**
     * When true, onPrepareOptionsMenu hides every menu item, including the send action.
     */
    private Boolean preload = false;
    private ImagePicker imagePicker;
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();
    private LoadingDialog sendLoader;
    private Uri pickedFileUri;
    private File selectedDocument;
    private String selectedVideoPath = "";
    private String selectedVideoThumbPath = "";
    /**
     * Request code for the document picker, matched in onActivityResult.
     */
    private int filePickRequestCode = 500;
    ImageView sendButton;
    ImageView previewImage;
    EmojiconEditText messageInput;
    /**
     * The three upload fields are written by ImageUploader's callbacks: the last uploaded image
     * URL and whether an upload is running or finished.
     */
    private String uploadedImageUrl;
    private boolean uploadingImage;
    private boolean uploadDone;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BroadcastChatFragment() {
        new ChatMessage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this fragment class as the current screen on App, the shared application object.
        App.getInstance().setCurrentFragment(BroadcastChatFragment.class);
        // Keeps this instance across configuration changes, so the composer fields survive a
        // rotation. Only the views are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Built here and built again in onCreateView, so the dialog is tied to the activity that
        // is current when the view is made.
        createProgressDialog();
        App.getInstance().getId();
        App.getInstance().getCurrentChatId();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // All four items reuse the clicked view's id as their item id, so a handler can tell them
        // apart only by title.
        menu.add(0, v.getId(), 0, "Hapus");//groupId, itemId, order, title
        menu.add(0, v.getId(), 0, "Salin");
        menu.add(0, v.getId(), 0, "Bagikan");
        menu.add(0, v.getId(), 0, "Balas");


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears whatever the host placed in the menu first, so only the broadcast menu's items
        // remain and repeated calls do not add duplicates.
        menu.clear();
        inflater.inflate(R.menu.menu_chat_broadcast, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_chat, container, false);
        // Gives access to the local message table. It is used below to mark chatId as read.
        presenter = new ChatMessageTable(getActivity());
        sendLoader = new LoadingDialog(getActivity());
        createProgressDialog();
        // The emoji popup is anchored to this fragment's root view and takes the soft keyboard's
        // height, so it can stand in for the keyboard area.
        emojiPopup = new EmojiconsPopup(view, getActivity());

        // Will automatically set size according to the soft keyboard size

        emojiPopup.setSizeForSoftKeyboard();
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                messageInput.append(emojicon.getEmoji());
            }
        });
        // If the backspace key is pressed, delete emoji above.
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // Sends a synthetic DEL key down event to the input, which deletes one character
                // or emoji just as the keyboard's backspace would.
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                messageInput.dispatchKeyEvent(event);
            }
        });

        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Once the popup closes, the button goes back to the emoticon icon. It shows the
                // keyboard icon while the popup is open.
                showEmoticonIcon();
            }
        });
        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(final int height) {
            }

            @Override
            public void onKeyboardClose() {
                // The popup is sized to the keyboard, so when the keyboard goes away the popup is
                // closed with it.
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }
        });
        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(github.ankushsachdeva.emojicon.emoji.Emojicon emojicon) {
                messageInput.append(emojicon.getEmoji());
            }
        });
        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                messageInput.dispatchKeyEvent(event);
            }
        });
        // After recreation, only the loading and preload flags are restored from the bundle. A
        // fresh start instead registers chatId with App and clears both flags.
        if (savedInstanceState != null) {

            savedInstanceState.getBoolean("restore");

            this.loading = savedInstanceState.getBoolean("loading");
            this.preload = savedInstanceState.getBoolean("preload");


        } else {
            App.getInstance().setCurrentChatId(this.chatId);
            this.loading = false;
            this.preload = false;

        }

        // If a send was in flight when the view was torn down, the blocking progress dialog is
        // shown again.
        if (loading) {
            showProgress();
        }

        loadingScreen = (RelativeLayout) view.findViewById(R.id.loadingScreen);
        errorScreen = (RelativeLayout) view.findViewById(R.id.errorScreen);
        contentScreen = (LinearLayout) view.findViewById(R.id.contentScreen);
        sendButton = (ImageView) view.findViewById(R.id.sendMessage);
        messageInput = (EmojiconEditText) view.findViewById(R.id.messageText);

        // The send icon calls sendBroadcast directly. The menu's send action goes through
        // showSendConfirmation first.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcast();
            }
        });
        // A new list is made on each view creation, and the adapter is given this same reference.
        contacts = new ArrayList<ChatTarget>();
        contactRecycler = (RecyclerView) view.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        contactRecycler.setLayoutManager(layoutManager);
        contactRecycler.setItemAnimator(new DefaultItemAnimator());
        contactAdapter = new ContactAdapter(getActivity(), contacts);
        contactRecycler.setAdapter(contactAdapter);
        // On recreation the target rows are rebuilt from the shared App lists, which onDestroyView
        // leaves alone during a configuration change.
        if (savedInstanceState != null) {
            reloadTargets();
        }

        // The photo strip scrolls horizontally and shares the photos list with its adapter.
        LinearLayoutManager layoutManagerPhoto = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        photoRecycler = (RecyclerView) view.findViewById(R.id.recyclerPhoto);
        photoRecycler.setLayoutManager(layoutManagerPhoto);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        photoAdapter = new PhotoAdapter(getActivity(), photos);
        photoRecycler.setAdapter(photoAdapter);

        addImageButton = (ImageView) view.findViewById(R.id.addImg);
        emojiButton = (ImageView) view.findViewById(R.id.emojiBtn);
        deleteImageButton = (ImageView) view.findViewById(R.id.deleteImg);
        previewImage = (ImageView) view.findViewById(R.id.previewImg);
        pickButton = (Button) view.findViewById(R.id.btnPilih);
        avatarImage = (CircularImageView) view.findViewById(R.id.imgProfile);
        imageButton = (ImageView) view.findViewById(R.id.btnImage);
        videoButton = (ImageView) view.findViewById(R.id.btnVideo);
        documentButton = (ImageView) view.findViewById(R.id.btnDocument);


        // Opens the contact selector with request code 150. onActivityResult reloads the target
        // rows only when that activity returns result code 155.
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BroadcastSelectContactsActivity.class);
                startActivityForResult(i, 150);

            }
        });
        // Own avatar: a missing photo URL, or one without "http", shows a bundled avatar, and
        // getSex equal to "2" picks the female drawable while any other value picks the male one.
        // A URL with "http" is loaded remotely, and the same rule picks the placeholder and error
        // images.
        if (App.getInstance().getPhotoUrl() != null) {
            if (!App.getInstance().getPhotoUrl().toLowerCase().contains("http")) {
                if (App.getInstance().getSex().equalsIgnoreCase("2")) {
                    RequestCreator py = Picasso.get().load(R.drawable.femaleavatar);
                    py.placeholder((App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.femaleavatar : R.drawable.manavatar);
                    py.error(!(App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.manavatar : R.drawable.femaleavatar);
                    py.into(avatarImage);

                } else {
                    RequestCreator py = Picasso.get().load(R.drawable.manavatar);
                    py.placeholder((App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.femaleavatar : R.drawable.manavatar);
                    py.error(!(App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.manavatar : R.drawable.femaleavatar);
                    py.into(avatarImage);

                }
            } else {
                RequestCreator py = Picasso.get().load(App.getInstance().getPhotoUrl());
                py.placeholder((App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.femaleavatar : R.drawable.manavatar);
                py.error(!(App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.manavatar : R.drawable.femaleavatar);
                py.into(avatarImage);
            }
        } else {
            RequestCreator py = Picasso.get().load((App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.femaleavatar : R.drawable.manavatar);
            py.placeholder((App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.femaleavatar : R.drawable.manavatar);
            py.error(!(App.getInstance().getSex().equalsIgnoreCase("2")) ? R.drawable.manavatar : R.drawable.femaleavatar);
            py.into(avatarImage);

        }


        fileNameText = (TextView) view.findViewById(R.id.tvFileName);
        fileNameText.setVisibility(View.GONE);
        imageContainer = (LinearLayout) view.findViewById(R.id.container_img);
        imageContainer.setVisibility(View.GONE);
        // Clears the chosen image, video and document paths and hides the preview. Entries already
        // in the photo strip are left as they are.
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageUri = null;
                imagePath = "";
                selectedVideoPath = "";
                documentPath = "";
                imageContainer.setVisibility(View.GONE);
            }
        });


        // The three attach buttons pass a media type to chooseMedia: 0 for image, 1 for video and
        // 2 for document.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMedia(0);
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseMedia(1);
            }
        });

        documentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                chooseMedia(2);

            }
        });
        // imagePath survives recreation because the instance is retained, so a previously chosen
        // image is previewed again in the new view.
        if (imagePath != null) {
            if (imagePath.length() > 0) {
                previewImage.setImageURI(Uri.fromFile(new File(imagePath)));
                imageContainer.setVisibility(View.VISIBLE);
            }
        }

        // The emoji button is hidden when the shared Refreshable.emojiEnabled flag is off. Its
        // listeners are still set up.
        if (!Refreshable.emojiEnabled) {
            emojiButton.setVisibility(View.GONE);
        }
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the keyboard is already open, the popup is shown right away over it.
                // Otherwise the input takes focus, the popup is queued with showAtBottomPending
                // and the keyboard is requested, so the popup appears once the keyboard opens. A
                // second tap closes the popup.
                if (!emojiPopup.isShowing()) {
                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        showKeyboardIcon();
                    } else {
                        messageInput.setFocusableInTouchMode(true);
                        messageInput.requestFocus();
                        emojiPopup.showAtBottomPending();
                        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                        showKeyboardIcon();
                    }
                } else {
                    emojiPopup.dismiss();
                }
            }
        });

        // Pressing back from the keyboard also closes the emoji popup.
        EmojiconEditText.OnEditTextImeBackListener backListener = new EmojiconEditText.OnEditTextImeBackListener() {
            @Override
            public void a(EmojiconEditText msg, String backs) {
                dismissEmojiPopup();
            }
        };

        messageInput.setOnEditTextImeBackListener(backListener);

        // Marks chatId as read in the local table each time the view is created.
        presenter.markRead(chatId);
        inputLayout = (LinearLayout) view.findViewById(R.id.layoutInput);
        // The target lists live in App and outlive this screen. They are emptied on every view
        // creation without saved state so a previous broadcast's selection is not carried into a new one.
        if (savedInstanceState == null && App.getInstance().getPersonalTargets().size()>0){
            App.getInstance().getPersonalTargets().clear();
        }
        if (savedInstanceState == null && App.getInstance().getCommunityTargets().size()>0){
            App.getInstance().getCommunityTargets().clear();
        }
        if (savedInstanceState == null && App.getInstance().getGroupTargets().size()>0){
            App.getInstance().getGroupTargets().clear();
        }
        return view;
    }

    /**
     * Empties the three shared target lists and the local rows. It is called from onDestroyView
     * when the activity is not changing configuration.
     */
    private void clearTargets() {
        App.getInstance().getPersonalTargets().clear();
        App.getInstance().getCommunityTargets().clear();
        App.getInstance().getGroupTargets().clear();
        contacts.clear();
    }

    /**
     * Returns true as soon as one row has a positive sendToId. Rows with zero or lower ids are
     * skipped, the same filter that buildTargetIds uses, so an empty list or a list of headers
     * only gives false.
     */
    private boolean hasRealTargets() {
        for (ChatTarget target : contacts) {
            if (target.getSendToId() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a JSON array holding each real row's toJson() and skips rows whose sendToId is zero
     * or lower. For example, a header, two targets and a second header give a two-element array,
     * and empty contacts give "[]".
     */
    private String buildTargetIds() {

        org.json.JSONArray ids = new org.json.JSONArray();
        for(ChatTarget target:contacts){
            long id = target.getSendToId();
            if(id<=0){
                continue;
            }
            ids.put(target.toJson());
        }
        String json = ids.toString();
        return json;
    }

    /**
     * Reads the document id from a Uri path shaped like /document/<id>. It needs at least two path
     * segments, with "document" first, and throws IllegalArgumentException otherwise. For
     * /document/abc it returns "abc".
     */
    public static String getDocumentId(final Uri uri)
    {
        final List<String> paths=uri.getPathSegments();
        if(paths.size()<2)
        {
            throw new IllegalArgumentException("Not a document: " + uri);
        }
        if(!"document".equals(paths.get(0)))
        {
            throw new IllegalArgumentException("Not a document: " + uri);
        }
        return paths.get(1);
    }

    private boolean hasPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens PickImageActivity limited to exactly one image, since the minimum and maximum are both
     * 1. Its result arrives under request code 999. Without read permission it asks for it with
     * request id 1001 and opens nothing.
     */
    private void pickImageFromGallery() {
        if (hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            Intent fileChooserIntent = new Intent(FacebookSdk.getApplicationContext(), PickImageActivity.class);
            fileChooserIntent.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
            fileChooserIntent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            int PICK_MULTIPLE_IMAGES = 999;
            int REQUEST_CODE = PICK_MULTIPLE_IMAGES;

            startActivityForResult(fileChooserIntent, REQUEST_CODE);

        } else {
            requestPermission("android.permission.READ_EXTERNAL_STORAGE", 1001);
        }
    }

    /**
     * Rebuilds contacts from the three shared lists in the fixed order personal, community, group.
     * Each non-empty list gets a header row first, even when none of its entries are selected,
     * followed by its selected entries only. For example, personal [a selected, b not], community
     * empty and group [c selected] give [personal header, a, group header, c].
     */
    private void reloadTargets() {
        contacts.clear();
        if(App.getInstance().getPersonalTargets().size()>0){
            ChatTarget tTmp = new ChatTarget();
            tTmp.setBroadcastType("SEPARATOR_PERSONAL");
            contacts.add(tTmp);
        }

        for(ChatTarget t:App.getInstance().getPersonalTargets()){

                if(!t.isSelected()){
                    continue;
                }
                contacts.add(t);
            }

        if(App.getInstance().getCommunityTargets().size()>0){
            ChatTarget tTmp = new ChatTarget();
            tTmp.setBroadcastType("SEPARATOR_KOMUNITAS");
            contacts.add(tTmp);
        }

        for(ChatTarget t:App.getInstance().getCommunityTargets()){
                if(!t.isSelected()){
                    continue;
                }
                contacts.add(t);
            }

        if(App.getInstance().getGroupTargets().size()>0){
            ChatTarget tTmp = new ChatTarget();
            tTmp.setBroadcastType("SEPARATOR_GROUP");
            contacts.add(tTmp);
        }

        for(ChatTarget t:App.getInstance().getGroupTargets()){
                if(!t.isSelected()){
                    continue;
                }
                contacts.add(t);
        }
        contactAdapter.notifyDataSetChanged();

    }

    /**
     * Asks the host activity to request one permission under requestId.
     */
    private void requestPermission(String permission, int requestId) {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permission);
        ActivityCompat.requestPermissions(getActivity(),new String[]{permission}, requestId);
    }

    /**
     * Shows a yes/no dialog built from a custom layout with its icon hidden. The positive button
     * runs sendBroadcast and then closes the dialog, and the negative button only closes it.
     */
    private void showSendConfirmation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_popupmenu_confirmation, null);
        builder.setView(dialogView);
        confirmDialog = builder.create();

        Button posButton = (Button)dialogView.findViewById(R.id.btnPositive);
        Button negButton = (Button)dialogView.findViewById(R.id.btnNegative);
        CircularImageView icon = (CircularImageView) dialogView.findViewById(R.id.imgDialog);
        icon.setVisibility(View.GONE);

        TextView statusText = (TextView)dialogView.findViewById(R.id.tvMessage);

        statusText.setText(R.string.konfirmasi_dikirim);

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcast();
                confirmDialog.dismiss();
            }
        });

        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.show();
    }



    /**
     * Sets every item in the menu to the same visibility.
     */
    private void setMenuItemsVisible(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            menu.getItem(i).setVisible(visible);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named name into an AppFiles folder on external
     * storage, creating the folder first if needed. The returned path is built from the folder and
     * name whether or not the write succeeded. A FileNotFoundException shows a toast, and other IO
     * errors are only printed.
     */
    public static String saveBitmap(Context context, Bitmap bm, String name)
    {
        String filepath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles";
        File f = new File(filepath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File imageFile = new File(f, name);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "Error occured. Please try again later.",
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Environment.getExternalStorageDirectory()+File.separator+"AppFiles" + File.separator + name;
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 1 when it is missing. The request is
     * asynchronous, so on that first tap the second check below still fails and no picker opens.
     * The user taps the button again once permission is granted.
     */
    public void chooseMedia(int mediaType){
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);

            } else {

                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {


            // Removes a leftover video.jpg from AppFiles before any new pick.
            File fdelete = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "AppFiles" + File.separator + "video.jpg");
            if (fdelete.exists()){
                fdelete.delete();
            }

            // Only 0, 1 and 2 open a picker. Any other value does nothing.
            switch (mediaType){ //0=Image; 1=Video; 2=File
                case 0:
                    pickImageIfNone();
                    break;
                case 1:
                    pickVideo();
                    break;
                case 2:
                    pickDocument();
                    break;
            }
        }
}

    /**
     * Decodes an image at reduced size, caps it with App.scaleDown at 1024, and applies the EXIF
     * rotation. Returns null on a null path or on any exception.
     */
    public Bitmap decodeRotatedBitmap(String filePath) {
        if (filePath == null) {
            return null;
        }
        try
        {
            // DECODE BITMAP WITH INSAMPLESIZE SET
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode reads the width and height without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            int width = o.outWidth;
            int height = o.outHeight;
            int scale = 0;

            // Counts how many halvings fit before either side would fall below 140. For example,
            // 4000x3000 goes to 2000x1500, 1000x750, 500x375 and 250x187, then stops because 125 <
            // 140, so scale is 4 and that count is used as inSampleSize.
            while (true) {
                if (width / 2 < 140 || height / 2 < 140) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale++;
            }
            o = new BitmapFactory.Options();
            o.inSampleSize = scale;
            Bitmap sampledSrcBitmap = BitmapFactory.decodeFile(filePath  ,o);

            sampledSrcBitmap = App.scaleDown(sampledSrcBitmap, 1024, false);

            // FIND THE ANGLE TO ROTATE
            ExifInterface exif = new ExifInterface(filePath);
            // We only recognize a subset of orientation tag values
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            String log = "rotation =" +orientation;

            Matrix matrix = new Matrix();
            if (orientation == 3) {
                matrix.postRotate(180);
                String orien = "" + orientation;

                // createBitmap with the rotation matrix and filtering on returns a new, rotated
                // bitmap. For 90 and 270 degrees its width and height are swapped.
                sampledSrcBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                        sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
                        matrix, true);

                return sampledSrcBitmap;
            } else if (orientation == 6) {
                matrix.postRotate(90);
                String orien = "" + orientation;

                sampledSrcBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                        sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
                        matrix, true);

                return sampledSrcBitmap;

            } else if (orientation == 8) {
                matrix.postRotate(270);
                String orien = "" + orientation;

                sampledSrcBitmap = Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
                        sampledSrcBitmap.getWidth(), sampledSrcBitmap.getHeight(),
                        matrix, true);

                return sampledSrcBitmap;

            }

            return sampledSrcBitmap;
        }
        catch(Exception e)
        {
            // Any failure, whether decode, EXIF read or rotation, becomes null. saveImageCopy
            // turns that null into an exception.
            return null;
        }
    }

    /**
     * Opens the file picker for one file of the listed office or PDF types. The choice comes back
     * under filePickRequestCode with its entries in "ResultPickFILE".
     */
    public void pickDocument(){

        Intent i = new Intent(getContext(), NormalFilePickActivity.class);
        i.putExtra("MaxNumber", 1);
        // Suffixes are matched against file extensions and are written without a leading dot.
        i.putExtra("Suffix",
                new String[] {"xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf"});
        startActivityForResult(i, filePickRequestCode);
    }

    public void dismissEmojiPopup() {
        emojiPopup.dismiss();
    }

    /**
     * Dismisses the progress dialog only if it is showing, so extra calls from several callbacks
     * do no harm.
     */
    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    /**
     * Enforces the single-photo rule. With one photo already in the strip, it shows a toast
     * instead of opening the picker.
     */
    public void pickImageIfNone(){
        if(photos.size()>=1){
            Toast.makeText(getActivity(), R.string.hanya_satu_gambar, Toast.LENGTH_LONG).show();
        }else{
            pickImageFromGallery();
        }
    }

    /**
     * The dialog cannot be cancelled by the user. It stays up until hideProgress is called.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }



    public void sendBroadcast(){
        // The loader is shown first, so each early return below has to hide it again.
        sendLoader.showDialog();
        // Without at least one row that has a positive sendToId, nothing is sent and any open
        // confirmation dialog is closed.
        if(!hasRealTargets()){
            Toast.makeText(getActivity(), R.string.target_broadcast_empty, Toast.LENGTH_LONG).show();
            if(confirmDialog!=null)
                confirmDialog.dismiss();
            sendLoader.hideDialog();
            return;
        }
        if(App.getInstance().isConnected()) {
            // The text is captured before branching, so it goes along with whichever attachment is
            // sent.
            messageText = messageInput.getText()
                    .toString();
            messageText = messageText.trim();
            // Photo branch, which comes first in priority. The send is refused unless the first
            // photo has finished uploading, for example while its state is still uploading or has
            // failed.
            if (this.photos.size() > 0) {
                if (this.photos.get(0).getState() != this.photos.get(0).stateDone) {
                    sendLoader.hideDialog();
                    Toast.makeText(getActivity(), R.string.broadcast_gagal_dikirim, Toast.LENGTH_LONG).show();
                    return;
                }
                this.loading = true;

                org.json.JSONArray images = new org.json.JSONArray();
                if(this.photos.size()>0){
                    for(PhotoItem i:this.photos){
                        if(i.getState()==i.stateDone){
                            images.put(i.getRemoteUrl());
                        }
                    }
                }

                // The first photo's remote URL is sent as the image field.
                sentImageUrl = (this.photos.size()>0)?this.photos.get(0).getRemoteUrl():"";
                postBroadcast();
            } else if (this.selectedVideoPath.length() != 0) {
                {
                    this.loading = true;
                    showProgress();
                    String path = Environment.getExternalStorageDirectory()+File.separator+"AppFiles";
                    File thumbFile = new File(path,App.getInstance().videoFileName + ".jpg");
                    File videoFile = new File(selectedVideoPath);
                    uploadVideo("https://s3upload.app.example/web/upload-video", thumbFile, videoFile);
                }
            } else if (this.documentPath.length() != 0) {

                showProgress();
                File file = new File(documentPath);
                uploadDocument("https://s3upload.app.example/web/upload-document", file);
            } else if (messageText.length() > 0 ){
                this.loading = true;

                org.json.JSONArray images = new org.json.JSONArray();
                if(this.photos.size()>0){
                    for(PhotoItem i:this.photos){
                        if(i.getState()==i.stateDone){
                            images.put(i.getRemoteUrl());
                        }
                    }
                }
                sentImageUrl = (this.photos.size()>0)?images.toString():"";
                postBroadcast();
            }else{
                sendLoader.hideDialog();
                Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_enter_msg), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }else{

            sendLoader.hideDialog();
            Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Opens this app's system details page, where the user can grant the storage permission.
     */
    public void openAppSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(myAppSettings, 10001);
    }

    /**
     * Decodes and rotates the image at imagepath, then writes it as a quality-100 JPEG named
     * filename inside AppFiles. Any failure, including a null decode, is rethrown as
     * IllegalStateException, and every caller in onActivityResult catches it.
     */
    public void saveImageCopy(String imagepath, String filename){

        try {
            Bitmap bm = decodeRotatedBitmap(imagepath);
            if (bm == null) {
                throw new IOException("Could not decode " + imagepath);
            }
            File folder = new File(Environment.getExternalStorageDirectory()+File.separator+"AppFiles");
            File file = new File(folder, filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }


        } catch (Exception e) {

            String err = e.getMessage();
            throw new IllegalStateException(err, e);
        }
    }

    public void postBroadcast(){
        // The current time in milliseconds is sent as tempId, so each post carries a distinct
        // temporary id.
        final String tmpId = Long.toString(new Date().getTime());
        // Copies the working fields into the sent fields that getParams reads.
        sentMessageText = messageText;
        sentVideoUrl = videoUrl;
        sentFileUrl = documentUrl;
        sentCaption = documentName;
        fileSize = documentSize;

        Request<org.json.JSONObject> req = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/msgBroadcash.new", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {

                // The response can arrive after the fragment is gone, and then there is no
                // activity to show toasts on or finish.
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                try {

                    Boolean error = response.getBoolean("error");

                    // On success the photo strip is emptied and the host activity is finished.
                    // When the server reports an error the screen stays open.
                    if (!error) {
                        photos.clear();
                        photoAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), R.string.broadcast_berhasil_dikirim, Toast.LENGTH_LONG).show();
                        getActivity().finish();

                    } else {
                        Toast.makeText(getActivity(), R.string.broadcast_gagal_dikirim, Toast.LENGTH_LONG).show();
                    }


                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    // These resets and hiding the loaders run whether the response parsed or
                    // threw.
                    loading = false;
                    messageText = "";
                    pendingMessage = "";
                    replyTo = 0;
                    sendLoader.hideDialog();
                    hideProgress();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                // On a network or server error the same reset is done, the typed text is put
                // back and the screen stays open.
                messageInput.setText(messageText);
                messageText = "";
                pendingMessage = "";
                loading = false;
                sendLoader.hideDialog();
                hideProgress();
                Toast.makeText(getActivity(), R.string.broadcast_gagal_dikirim, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("messageText", sentMessageText);
                params.put("messageImg", sentImageUrl);
                params.put("messageVideo", sentVideoUrl);
                params.put("messageFile", sentFileUrl);
                params.put("caption_file", sentCaption);
                params.put("file_size", Long.toString(fileSize));
                String videoText = sentVideoUrl;
                String msgText = sentMessageText+", " + sentVideoUrl;
                params.put("replyTo", Integer.toString(replyTo));
                params.put("forwardFrom", "0");
                params.put("tempId", tmpId);
                params.put("postId", "0");
                // The target list is read from contacts at the time the request body is built.
                params.put("target", buildTargetIds());
                String log = "profileId : "+profileId;
                String targetLog = "chatTouserId : "+chatToUserId;
                String fromLog = "fromTouserId : "+fromUserId;
                String chatLog = "chatId : "+chatId;
                return params;
            }
        };
        // Volley is set to zero retries, so a failed or timed-out post is not sent a second time,
        // which would deliver the broadcast twice.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(0, 0, 1.0F));

        // Once the request is queued, the whole compose state is cleared at once without waiting
        // for the response. The error listener restores only the text.
        App.getInstance().addToRequestQueue(req);
        imageContainer.setVisibility(View.GONE);
        imagePath = "";
        selectedVideoThumbPath = "";
        selectedVideoPath = "";
        selectedImageUri = null;
        documentPath = "";
        videoUrl ="";
        documentUrl = "";
        documentName = "";
        documentSize = 0;
        messageInput.setText("");
        sendCount++;
        replyTo = 0;
        fileNameText.setText("");
        fileNameText.setVisibility(View.GONE);
        sentMessageText = "";
        sentImageUrl = "";
        sentVideoUrl = "";
        sentFileUrl = "";
        sentCaption = "";
        fileSize = 0;
        documentPath ="";
        imagePath ="";
        selectedImageUri = null;
        selectedVideoThumbPath ="";
        selectedVideoPath = "";
    }

    /**
     * Shows the emoticon icon, meaning a tap opens the emoji popup.
     */
    public void showEmoticonIcon() {
        emojiButton.setBackgroundResource(R.drawable.emoticon);
    }

    /**
     * Shows the keyboard icon while the emoji popup stands in for the keyboard.
     */
    public void showKeyboardIcon() {
        emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
    }

    /**
     * Tells the user that storage permission is missing and offers an action that opens the app's
     * settings page.
     */
    public void showPermissionSnackbar(){
        Snackbar snackbar = Snackbar.make(getView(),
                getString(R.string.label_no_storage_permission), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.action_settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppSettings();
                        Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                    }
                });

        snackbar.show();
    }

    /**
     * Shows the dialog only if it is not already up, so repeated calls do nothing.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }



    /**
     * Uploads the document as multipart form part "docs", together with the account id and access
     * token, to the address produced by App.serverUrl. The call is asynchronous. The return value
     * only says whether the request was built and queued, true, or building it threw, false.
     */
    public Boolean uploadDocument(String url, final File file){
        String fileName = file.getPath();
        final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

        try {

            com.squareup.okhttp.MultipartBuilder mpb = new com.squareup.okhttp.MultipartBuilder();

            mpb.type(com.squareup.okhttp.MultipartBuilder.FORM);

            // Add file part
            mpb.addFormDataPart("docs", file.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
            mpb.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            mpb.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            com.squareup.okhttp.RequestBody requestBody3 = mpb.build();

            // Setup our request
            com.squareup.okhttp.Request.Builder httpRequestBuilder3 = new com.squareup.okhttp.Request.Builder();
            httpRequestBuilder3.url(App.serverUrl(url));
            httpRequestBuilder3.header("Accept", "application/json;");
            httpRequestBuilder3.post(requestBody3);

            // Execute the request
            client.newCall(httpRequestBuilder3.build()).enqueue(new com.squareup.okhttp.Callback() {

                @Override
                public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                    // OkHttp calls this on its own background thread, so UI work below is moved to
                    // the UI thread.
                    String body = httpResponse.body().string();
                    try {

                        org.json.JSONObject mainObject = new org.json.JSONObject(body);
                        org.json.JSONArray responses;
                        if (mainObject.has("awsUrl")) {
                            responses = mainObject.getJSONArray("awsUrl");
                        } else {
                            responses = new org.json.JSONArray();
                        }

                        // The first entry of the "awsUrl" array is the stored file URL. The local
                        // name and byte length are kept for the caption and file_size fields.
                        if (responses.length() > 0) {
                            documentName = file.getName();
                            documentUrl = responses.getString(0);
                            documentSize = file.length();
                        }
                    } catch (Throwable t) {
                        hideProgress();
                        String s = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    }finally {
                        hideProgress();
                        // postBroadcast runs after every parsed response, whether or not a URL was
                        // found, so the text still goes out on its own if the upload gave no URL.
                        getActivity().runOnUiThread( new Runnable () { public void run() { postBroadcast(); } }
                        );

                    }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                    // On a network failure nothing is posted. Only the loaders are closed and the
                    // loading flag is cleared.
                    loading = false;
                    hideProgress();
                    sendLoader.hideDialog();
                }

            });


        } catch (Exception ex) {
            loading = false;
            hideProgress();
            return false;
        }
        return true;
    }



    /**
     * Uploads the video as multipart form part "vids" with the account fields, and posts the
     * broadcast from the response callback. Like uploadDocument, it returns whether the request
     * was queued.
     */
    public Boolean uploadVideo(String url, File fileThumb, final File fileVideo){
        final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

        try {

            com.squareup.okhttp.MultipartBuilder mpb = new com.squareup.okhttp.MultipartBuilder();
            mpb.type( com.squareup.okhttp.MultipartBuilder.FORM);

            // Add video part
            mpb.addFormDataPart("vids", fileVideo.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), fileVideo));

            mpb.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            mpb.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            com.squareup.okhttp.RequestBody requestBody3 = mpb.build();

            // Setup our request
            com.squareup.okhttp.Request.Builder httpRequestBuilder3 = new com.squareup.okhttp.Request.Builder();
            httpRequestBuilder3.url(App.serverUrl(url));
            httpRequestBuilder3.post(requestBody3);

            httpRequestBuilder3.header("Accept", "application/json;");

            // Execute the request

            client.newCall(httpRequestBuilder3.build()).enqueue(new com.squareup.okhttp.Callback() {

                @Override
                public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                    String body = httpResponse.body().string();
                    try {

                        org.json.JSONObject responses = new org.json.JSONObject(body);

                        Boolean error = responses.getBoolean("error");

                        // Only a response with "error" false is read. It takes the first awsUrl
                        // object: its "thumbnail" becomes the image field and its "url" the video
                        // URL, and a missing key gives an empty string.
                        if (!error) {
                            org.json.JSONArray responseJA = responses.getJSONArray("awsUrl");
                            org.json.JSONObject responseJO = (org.json.JSONObject) responseJA.get(0);

                            // Here we access our JSONArray -> JSONObject -> String
                            sentImageUrl = responseJO.has("thumbnail") ? responseJO.getString("thumbnail") : "";
                            videoUrl = responseJO.has("url") ? responseJO.getString("url") : "";

                        }
                        httpResponse.toString();
                    } catch (Throwable t) {
                        String s = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    }finally {

                        // postBroadcast runs on the UI thread after any response, including one
                        // with an error or malformed JSON.
                        getActivity().runOnUiThread( new Runnable () { public void run() { postBroadcast(); } }
                        );
                    }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                    // A failed upload posts nothing and only closes the loaders.
                    loading = false;
                    hideProgress();
                    sendLoader.hideDialog();
                }

            });


        } catch (Exception ex) {
            loading = false;
            hideProgress();
            return false;
        }
        return true;
    }

    /**
     * Opens a chooser over the system's video picker. The result comes back under request code 13.
     */
    public void pickVideo(){

        Intent getIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        Intent chooserIntent = Intent.createChooser(getIntent, getText(R.string.label_select_video));

        startActivityForResult(chooserIntent, 13);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All branches run inside one try, so a failure in any of them is printed and the fragment
        // keeps running.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // 155 is the result code the contact selector uses when targets changed.
            if(requestCode == 150 && resultCode == 155){
                reloadTargets();
            }
            // Result from PickImageActivity. Picking an image clears any chosen video or document,
            // because only one kind of attachment is sent.
            if (resultCode == Activity.RESULT_OK && requestCode == 999) {
                selectedVideoPath = "";
                documentPath = "";
                imageContainer.setVisibility(View.GONE);
                fileNameText.setText("");
                Bitmap bitmap = null;
                selectedImagePaths = data.getExtras().getStringArrayList("KEY_DATA_RESULT");

                if (selectedImagePaths != null && !selectedImagePaths.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0, l = selectedImagePaths.size(); i < l; i++) {
                        stringBuilder.append("Photo" + (i+1) + ":" + selectedImagePaths.get(i));
                        stringBuilder.append("\n");
                        String photoPath = selectedImagePaths.get(i);
                        try {
                            // For photos whose EXIF make contains "samsung" or whose model
                            // contains "sony", a rotated copy is written to AppFiles under the
                            // same file name and used instead of the original. Other photos are
                            // uploaded from their own path.
                            ExifInterface exif=new ExifInterface(selectedImagePaths.get(i));
                            String make  = exif . getAttribute ( ExifInterface . TAG_MAKE ) ;
                            String model = exif . getAttribute ( ExifInterface . TAG_MODEL ) ;
                            String makeLower = (make==null)?"":make.toLowerCase();
                            String modelLower = (model==null)?"":model.toLowerCase();
                            String str = makeLower+", "+modelLower;
                            if(makeLower.contains("samsung") || modelLower.contains("sony") ){
                                bitmap = decodeRotatedBitmap(selectedImagePaths.get(i));
                                String filename = selectedImagePaths.get(i).substring(selectedImagePaths.get(i).lastIndexOf(File.separator) + 1);
                                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles");
                                File file = new File(folder, filename);
                                // Any older copy with the same name is removed before writing the
                                // new one.
                                if (file.exists()) {
                                    file.delete();
                                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", filename);
                                }
                                try {
                                    if (bitmap == null) {
                                        throw new IOException("Could not decode " + filename);
                                    }
                                    FileOutputStream fos = new FileOutputStream(file);
                                    try {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                    photoPath = Environment.getExternalStorageDirectory()+ File.separator+"AppFiles" + File.separator + filename;
                                }catch (Exception e){
                                    e.printStackTrace();
                                    e.getMessage();
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }




                        // Each picked photo becomes a PhotoItem and starts uploading at once.
                        // sendBroadcast later accepts it only after the upload marks it done.
                        final PhotoItem item = new PhotoItem();
                        item.setLocalPath(photoPath);
                        item.setAutoUpload(true);
                        item.setUploader(new BroadcastChatFragment.ImageUploader("https://s3upload.app.example/web/upload-image", item));
                        photos.add(item);
                        item.getUploader().upload();
                        item.getLocalPath();
                        photoAdapter.notifyDataSetChanged();



                    }
                    selectedImagePaths.clear();
                }
            }


            if (requestCode == 200 || requestCode == 203) {
                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
            if (requestCode == 203 && resultCode == Activity.RESULT_OK && data != null) {
                try {
                    File file = imagePicker.getImageFile();
                    Uri uri = GetVerifiedActivity.getImageContentUri(getActivity(), file);

                    saveImageCopy(App.getRealPathFromUri(getActivity(),uri),"msg.jpg");
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "msg.jpg";
                    previewImage.setImageURI(null);
                    previewImage.setImageURI(Uri.fromFile(new File(imagePath)));
                    imageContainer.setVisibility(View.VISIBLE);

                } catch (Exception e) {

                    e.printStackTrace();
                    String err = e.getMessage();
                }
            }


            // Single-image result given as a content Uri. The photo strip is emptied and the image
            // is copied to AppFiles/msg.jpg, which becomes imagePath and the preview.
            if (requestCode == 6) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {

                        selectedVideoPath = "";
                        documentPath = "";
                        imageContainer.setVisibility(View.GONE);
                        for (int x = 0; x < photos.size(); x++) {
                            photos.remove(x);
                        }
                        fileNameText.setText("");
                        photos.clear();
                        photoAdapter.notifyDataSetChanged();
                        selectedImageUri = data.getData();
                        String selImgPath = selectedImageUri.getPath();
                        try {
                            saveImageCopy(App.getRealPathFromUri(getActivity(), selectedImageUri), "msg.jpg");
                            imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "msg.jpg";
                            previewImage.setImageURI(null);
                            previewImage.setImageURI(Uri.fromFile(new File(imagePath)));
                            imageContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }


            // Video result. Image, document and photo-strip selections are cleared, so the video
            // is the only attachment.
            if (requestCode == 13) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {

                        imagePath = "";
                        documentPath = "";
                        fileNameText.setText("");
                        imageContainer.setVisibility(View.GONE);
                        for (int x = 0; x < photos.size(); x++) {
                            photos.remove(x);
                        }
                        photos.clear();
                        photoAdapter.notifyDataSetChanged();
                        Uri selectedVideoUri = data.getData();
                        selectedVideoPath = App.getRealPathFromUri(getActivity(), selectedVideoUri);
                        File videoFile = new File(selectedVideoPath);
                        final long fileLength = videoFile.length();

                        // 50 * 1024 * 1024 = 52,428,800 bytes. A larger video is rejected with a
                        // toast, and selectedVideoPath is cleared.
                        if (fileLength > 50 * 1024 * 1024) {
                            selectedVideoPath = "";
                            Toast.makeText(getActivity(), getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            if (selectedVideoPath != null) {
                                // The thumbnail is taken from the video file, copied through an
                                // identity matrix and saved as videoFileName plus ".jpg".
                                // sendBroadcast later finds it under that name.
                                Bitmap bm = ThumbnailUtils.createVideoThumbnail(selectedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);

                                Matrix matrix = new Matrix();
                                Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
                                        bm.getWidth(), bm.getHeight(),
                                        matrix, true);

                                // The video's file name is stored on App, where sendBroadcast
                                // reads it back to build the thumbnail path.
                                App.getInstance().videoFileName = videoFile.getName();
                                selectedVideoThumbPath = saveBitmap(getActivity(), rotatedBitmap, App.getInstance().videoFileName + ".jpg").toString();
                                selectedVideoThumbPath = String.valueOf(Environment.getExternalStorageDirectory())+ File.separator+"AppFiles" + File.separator + App.getInstance().videoFileName + ".jpg";
                                previewImage.setImageURI(Uri.fromFile(new File(selectedVideoThumbPath)));
                                imageContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            // Re-encodes AppFiles/msg.jpg in place through saveImageCopy, which applies its EXIF
            // rotation, and then refreshes the preview.
            if (requestCode == 7) {
                if (resultCode == getActivity().RESULT_OK) {


                    try {
                        // imagePath is set before the copy, so it points at msg.jpg even if the
                        // copy throws.
                        imagePath = Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "msg.jpg";

                        saveImageCopy(imagePath,"msg.jpg");
                        previewImage.setImageURI(null);
                        previewImage.setImageURI(Uri.fromFile(new File(imagePath)));
                        imageContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }

            // Document result. The video, image and photo-strip selections are cleared. The picked
            // paths are joined, and with MaxNumber 1 there is a single path.
            if (requestCode == filePickRequestCode && resultCode == Activity.RESULT_OK
                    && data != null) {
                selectedVideoPath = "";
                imagePath = "";
                for (int x = 0; x < photos.size(); x++) {
                    photos.remove(x);
                }
                photos.clear();
                photoAdapter.notifyDataSetChanged();
                ArrayList<com.vincent.filepicker.filter.entity.NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");

                StringBuilder sb = new StringBuilder();
                for (com.vincent.filepicker.filter.entity.NormalFile pickedFile: list) {
                    sb.append(pickedFile.getPath());
                }
                File file = new File(sb.toString());

                try {
                    selectedDocument = new File(sb.toString());
                }catch (Exception ext){
                    // If building the File throws, the document id taken from the result Uri is
                    // used as documentPath.
                    documentPath = getDocumentId(data.getData());
                }
                String filePath = selectedDocument.getPath();
                documentPath = filePath;
                // The text after the last "/" is shown as the file name next to a generic attach
                // icon.
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                previewImage.setImageResource(R.drawable.ic_attach);
                fileNameText.setText(fileName);
                fileNameText.setVisibility(View.VISIBLE);
                imageContainer.setVisibility(View.VISIBLE);
                Toast.makeText(FacebookSdk.getApplicationContext(), pickedFileUri.getLastPathSegment(), Toast.LENGTH_LONG).show();

            }
        }  catch (Exception e) {
        e.printStackTrace();}
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send action goes through the confirmation dialog. Other items are left to the
        // default handling.
        int id = item.getItemId();

        if(id == R.id.action_broadcast_send){
            showSendConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Menu items are visible only when App reports a connection and preload is false.
        // Otherwise all of them are hidden.
        if(App.getInstance().isConnected()){
            if(!this.preload) {
                setMenuItemsVisible(menu, true);
            }else {
                setMenuItemsVisible(menu, false);
            }
        }else{
            setMenuItemsVisible(menu, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the storage request from chooseMedia, is handled. If granted,
        // nothing more happens here, and the user taps the attach button again.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A denial where no rationale should be shown, typically "don't ask again",
                    // can only be undone in settings, so the snackbar offers that route.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionSnackbar();
                    }
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared target lists are emptied when the view goes for good, so a later broadcast
        // starts with none.
        if (!getActivity().isChangingConfigurations()) {
            this.clearTargets();
        }
        // Closes the progress dialog so it does not outlive the view.
        hideProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loading and preload flags are restored in onCreateView when savedInstanceState is
        // present.
        outState.putBoolean("restore", true);
        outState.putBoolean("loading", this.loading);
        outState.putBoolean("preload", this.preload);

    }




    /**
     * Shows the flattened target rows. It shares the contacts list with the fragment, so changes
     * from reloadTargets or the remove button appear after a notify.
     */
    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

        ArrayList<ChatTarget> items;

        public ContactAdapter(Context context, ArrayList<ChatTarget> cAL) {

            items = cAL;
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.broadcast_list_contact_item_ready, parent, false);

            return new ContactViewHolder(itemView);


        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, int position) {
            final ChatTarget target = items.get(position);
            long targetId = target.getSendToId();

            // Rows with a sendToId of zero or lower are shown as section headers, labelled by
            // their broadcast type. Other rows show the target's avatar, name and username.
            if(targetId<=0){
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.nameLayout.setVisibility(View.GONE);

                switch (target.getBroadcastType()){
                    case "SEPARATOR_PERSONAL":
                        holder.separatorText.setText(R.string.personal);
                        break;
                    case "SEPARATOR_KOMUNITAS":
                        holder.separatorText.setText(R.string.komunitas);
                        break;
                    case "SEPARATOR_GROUP":
                        holder.separatorText.setText(R.string.group);
                        break;
                }
            }else{
                holder.typeLayout.setVisibility(View.GONE);
                holder.nameLayout.setVisibility(View.VISIBLE);

                if(imageLoader==null) {
                    imageLoader = App.getInstance().getImageLoader();
                }
                // Only photo URLs containing "http" are loaded remotely. Any other value gets the
                // placeholder avatar.
                if(target.getTargetPhotoUrl()!=null && target.getTargetPhotoUrl().toLowerCase().contains("http")) {
                    // Only URLs containing "http" are loaded. PERSONAL targets fall back to the
                    // person avatar, and every other type to the community avatar.
                    if(target.getBroadcastType().equalsIgnoreCase("PERSONAL")){
                        RequestCreator py = Picasso.get().load(target.getTargetPhotoUrl());
                        py.placeholder(R.drawable.manavatar);
                        py.error(R.drawable.manavatar);
                        py.into(holder.avatarImage);
                    }else{
                        RequestCreator py = Picasso.get().load(target.getTargetPhotoUrl());
                        py.placeholder(R.drawable.avatar_komunitas);
                        py.error(R.drawable.avatar_komunitas);
                        py.into(holder.avatarImage);
                    }
                }else{
                    if(target.getBroadcastType().equalsIgnoreCase("PERSONAL")){
                        holder.avatarImage.setImageResource(R.drawable.manavatar);
                    }else{
                        holder.avatarImage.setImageResource(R.drawable.avatar_komunitas);
                    }
                }

                holder.nameText.setText(target.getTargetFullname());
                holder.usernameText.setText("@" + target.getTargetUsername());

                // Removes the target from the displayed rows and also from its shared App list,
                // matched by sendToId. PERSONAL and KOMUNITAS map to their lists and any other
                // type to the group list, so a later reloadTargets does not bring the target back.
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            for (int x = 0; x < contacts.size(); x++) {
                                if (contacts.get(x).getSendToId() == target.getSendToId()){
                                    contacts.remove(x);
                                }
                            }
                            ArrayList<ChatTarget> origin = null;


                            if(target.getBroadcastType().equalsIgnoreCase("PERSONAL")){
                                origin = App.getInstance().getPersonalTargets();
                            }else{
                                if(target.getBroadcastType().equalsIgnoreCase("KOMUNITAS")){
                                    origin = App.getInstance().getCommunityTargets();
                                }else{
                                    origin = App.getInstance().getGroupTargets();
                                }
                            }

                            for(int x=0;x<origin.size();x++){
                                if (origin.get(x).getSendToId() == target.getSendToId()){
                                    origin.remove(x);
                                }
                            }
                            ContactAdapter.this.notifyDataSetChanged();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }

                });

                // Opens ProfileActivity for the row's target, passing its sendToId as profileId.
                holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int targetId = Integer.valueOf(position);
                        ChatTarget b = items.get(targetId);
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        intent.putExtra("profileId", b.getSendToId());
                        getActivity().startActivity(intent);
                    }

                });

            }



        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }



        /**
         * Holds both row layouts, the header and the target, so one item layout serves both kinds
         * of row.
         */
        public class ContactViewHolder extends RecyclerView.ViewHolder {

            private CircularImageView avatarImage;
            private TextView nameText;
            private TextView usernameText;
            private ImageView removeButton;
            private LinearLayout typeLayout;
            private LinearLayout nameLayout;
            private TextView separatorText;
            private LinearLayout rowLayout;



            public ContactViewHolder(View view) {
                super(view);


                avatarImage = (CircularImageView) view.findViewById(R.id.chatOpponent);
                nameText = (TextView)view.findViewById(R.id.tvContactFullname);
                usernameText = (TextView)view.findViewById(R.id.tvUsername);
                removeButton = (ImageView)view.findViewById(R.id.btnRemove);
                typeLayout = (LinearLayout) view.findViewById(R.id.layoutTargetType);
                nameLayout = (LinearLayout) view.findViewById(R.id.layoutTargetName);
                separatorText = (TextView)view.findViewById(R.id.tvSeparatorText);
                rowLayout = (LinearLayout) view.findViewById(R.id.row);


            }
        }
    }

    /**
     * A picked photo and its upload progress. The state constants are 1 for done, 2 for uploading
     * and 3 for failed. A new item starts at 0, which matches none of them until its uploader sets
     * uploading.
     */
    public class PhotoItem {
        public int stateDone = 1;
        public int stateUploading = 2;
        public int stateFailed = 3;

        private int state;
        private ImageUploader uploader;
        private String localPath;
        private String remoteUrl;

        public int getState() {
            return this.state;
        }

        public ImageUploader getUploader() {
            return this.uploader;
        }

        public String getLocalPath() {
            return this.localPath;
        }

        public String getRemoteUrl() {
            return this.remoteUrl;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setUploader(ImageUploader uploader) {
            this.uploader = uploader;
        }

        public void setLocalPath(String path) {
            this.localPath = path;
        }

        public void setRemoteUrl(String path) {
            this.remoteUrl = path;
        }

        public void setAutoUpload(boolean b) {


        }
    }

    /**
     * Shows the photo strip over the fragment's photos list, with a progress bar or retry button
     * that follows each item's upload state.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        ArrayList<PhotoItem> photos;

        public PhotoAdapter(Context context, ArrayList<PhotoItem> photos) {

            this.photos = photos;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_layout, parent, false);

            return new PhotoViewHolder(itemView);


        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            PhotoItem photoItem = this.photos.get(position);

            try {
                if (photoItem.getLocalPath() != null) {
                    if (!photoItem.getLocalPath().equals("")) {
                        // A path containing "http" is loaded remotely, cropped into 800x800 and
                        // only ever scaled down. Any other non-empty path is shown from the local
                        // file.
                        if (photoItem.getLocalPath().contains("http")) {
                            RequestCreator py = Picasso.get().load(photoItem.getLocalPath());

                            py.resize(800, 800);
                            py.centerCrop();
                            py.onlyScaleDown();
                            py.error(R.drawable.loadingimage);
                            py.into(holder.photoImage);
                        } else {
                            holder.photoImage.setImageURI(Uri.fromFile(new File(photoItem.getLocalPath())));
                        }
                    }
                }
                // Uploading shows the progress bar, failed shows the retry button, and done shows
                // neither.
                if (photoItem.getState() == photoItem.stateUploading) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.retryButton.setVisibility(View.GONE);
                } else if (photoItem.getState() == photoItem.stateFailed) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.VISIBLE);
                } else if (photoItem.getState() == photoItem.stateDone) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                }

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the photo at the position bound to this row and redraws the
                        // strip. Any upload already running is not stopped.
                        photos.remove(position);
                        PhotoAdapter.this.notifyDataSetChanged();
                    }
                });

                holder.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts the same item's upload again, which resets its state to
                        // uploading.
                        photoItem.getUploader().upload();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return this.photos == null ? 0 : this.photos.size();
        }



        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            private ImageView photoImage;
            private ImageView deleteButton;
            private ProgressBar progressBar;
            private ImageView retryButton;

            public PhotoViewHolder(View view) {
                super(view);


                photoImage = (ImageView) view.findViewById(R.id.Photo);
                deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
                progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);
                retryButton = (ImageView) view.findViewById(R.id.imgRetry);
            }
        }
    }

    /**
     * Ties one PhotoItem to its upload address and writes the upload's result back into that item.
     */
    class ImageUploader {
        private String uploadUrl;
        private PhotoItem photo;

        public ImageUploader(String uploadUrl, PhotoItem photo) {
            this.uploadUrl = uploadUrl;
            this.photo = photo;
        }

        /**
         * Uploads the file at the item's local path.
         */
        public void upload() {
            File file3 = new File(this.photo.getLocalPath());
            uploadImage(this.uploadUrl, file3);

        }

        public Boolean uploadImage(String url, final File file) {
            final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

            try {
                // The item is set to uploading and redrawn on the calling thread, which is the UI
                // thread when called from onActivityResult or the retry button.
                photo.setState(photo.stateUploading);
                photoAdapter.notifyDataSetChanged();
                com.squareup.okhttp.MultipartBuilder mpb = new com.squareup.okhttp.MultipartBuilder();
                mpb.type( com.squareup.okhttp.MultipartBuilder.FORM);

                // Add first part
                mpb.addFormDataPart("imgs", file.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
                mpb.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                mpb.addFormDataPart("accessToken", App.getInstance().getAccessToken());

                com.squareup.okhttp.RequestBody requestBody3 = mpb.build();

                // Setup our request
                com.squareup.okhttp.Request.Builder httpRequestBuilder3 = new com.squareup.okhttp.Request.Builder();
                httpRequestBuilder3.url(App.serverUrl(url));


                httpRequestBuilder3.header("Accept", "application/json;");
                httpRequestBuilder3.post(requestBody3);


                // Execute the request

                client.newCall(httpRequestBuilder3.build()).enqueue(new com.squareup.okhttp.Callback() {

                    @Override
                    public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                        String body = httpResponse.body().string();
                        try {
                            org.json.JSONObject responses = new org.json.JSONObject(body);
                            Boolean error = responses.getBoolean("error");

                            // With "error" false, the first awsUrl entry becomes the item's remote
                            // URL and the item is marked done, which is what sendBroadcast
                            // requires. Otherwise it is marked failed.
                            if (!error) {


                                org.json.JSONArray awsArray = responses.getJSONArray("awsUrl");
                                uploadedImageUrl = awsArray.get(0).toString();

                                String url = uploadedImageUrl;
                                photo.setRemoteUrl(uploadedImageUrl);
                                photo.setState(photo.stateDone);



                            } else {
                                photo.setState(photo.stateFailed);
                            }
                            // This callback runs on an OkHttp thread, so the adapter is notified
                            // on the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    photoAdapter.notifyDataSetChanged();
                                }
                            });
                            String result = photo.getRemoteUrl() + " state " + photo.getState();

                        } catch (Throwable t) {
                            String s = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        }finally {
                            uploadingImage = false;
                            uploadDone = true;
                        }
                    }

                    // A network failure marks the item failed on the UI thread, which brings up
                    // its retry button.
                    @Override
                    public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                        loading = false;
                        uploadingImage = false;
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    photo.setState(photo.stateFailed);
                                    photoAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                });

                // true only means the request was queued. The outcome arrives later through the
                // item's state.
                return true;
            } catch (Exception ex) {
                // If building the request throws, the item is marked failed at once, so its retry
                // button appears.
                loading = false;
                this.photo.setState(this.photo.stateFailed);
                photoAdapter.notifyDataSetChanged();
                return false;
            }

        }


    }


}
