/*
 * Drives a group chat screen. It loads message history from the server into a view model whose
 * observed list feeds the message list, and it keeps that list current through socket events.
 * Text, stickers, pings, locations and contacts go through sendNewMessage, which shows the message
 * at once under a temporary id and state -1, then replaces it with the server copy or marks it
 * failed. Videos and files are stored locally and handed to ChatService. Photos are uploaded one
 * by one through ImageUploader before sending. The socket is connected in onCreate and onResume
 * and torn down in onDestroyView, and the staged draft, reply and attachment fields are shared by
 * all the send paths and reset after each send.
 */
package mirivik.fintech.oorth.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.vincent.filepicker.filter.entity.NormalFile;

import com.facebook.FacebookSdk;
import com.google.android.material.snackbar.Snackbar;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.vincent.filepicker.activity.NormalFilePickActivity;

import id.zelory.compressor.Compressor;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconGridView;
import github.ankushsachdeva.emojicon.EmojiconTextView;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MapsLocationPointingActivity;
import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.feed.ChatAdapter;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.artikel.LainnyaArtikelActivity;
import mirivik.fintech.oorth.constants.Constants;
import mirivik.fintech.oorth.database.ChatMessageTable;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.db.room.viewmodel.ChatCleanupViewModel;
import mirivik.fintech.oorth.db.room.viewmodel.ChatRoomViewModel;
import mirivik.fintech.oorth.db.room.viewmodel.SearchPersonalViewModel;
import mirivik.fintech.oorth.dianwijayaputra.DompetKomunitasActivity;
import mirivik.fintech.oorth.dianwijayaputra.FileUtils;
import mirivik.fintech.oorth.dianwijayaputra.GetVerifiedActivity;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.event.LainnyaEventActivity;
import mirivik.fintech.oorth.helper.PickImageActivity;
import mirivik.fintech.oorth.model.MediaLink;
import mirivik.fintech.oorth.notes.LainnyaNoteActivity;
import mirivik.fintech.oorth.service.ChatService;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.ContactUtils;
import mirivik.fintech.oorth.util.SocialActions;

/**
 * The fragment is retained across configuration changes (setRetainInstance in onCreate), so the
 * fields below survive a rotation. Fields that hold views are assigned again in onCreateView each
 * time.
 */
public class ChatGroupFragment extends Fragment implements Constants {

    /**
     * Created fresh by pickCameraImage for each capture. onActivityResult and
     * onRequestPermissionsResult hand it their results, and the null check for permission code 1
     * covers the case where no capture was ever started.
     */
    private ImagePicker mediaPicker;
    private RecyclerView photoRecycler;
    private PhotoAdapter photoAdapter;
    private boolean uploadInProgress;
    private boolean uploadFinished;
    private String uploadedImageUrl;
    private ImageView pinImage;
    private ImageView unpinImage;
    private ImageView pinImageMax;
    private ImageView unpinImageMax;
    private LinearLayout layoutUnpin;
    private EmojiconTextView pinMessage;
    private EmojiconTextView pinMessageMax;
    private LinearLayout layoutPinMin;
    private LinearLayout layoutPinMax;
    /**
     * Image picked under request code 6; sendNewMessage, clearInput and the preview delete button
     * all reset it to null.
     */
    private Uri selectedMediaUri;
    private CardView cardPinned;
    private TextView pinName;
    private ImageView pinProfile;
    private LinearLayout layoutInput;
    private LinearLayout layoutWallet;
    private LinearLayout layoutSchedule;
    private LinearLayout layoutNotes;
    private LinearLayout layoutArticle;
    private LinearLayout layoutPinnedChat;
    private HorizontalScrollView scrollTools;
    private TextView pinDate;
    EmojiconsPopup emojiPopup;
    private TextView btnUnpin;
    /**
     * Opened for chatId in onCreateView; removeMessages deletes rows from it after the server
     * confirms.
     */
    private ChatMessageTable localDb;
    private TextView btnHidePin;
    private LinearLayout replyLayout;
    private ImageView replyImage;
    /**
     * Backs the visible list: the observer in onCreateView passes its list to the adapter, and
     * sends, socket events and loads all write through it rather than to the adapter.
     */
    private ChatRoomViewModel messageViewModel;
    private ProgressDialog progressDialog;
    private TextView replyTextView;
    /**
     * Used only to update the room's last-message preview after a send or a received message.
     */
    private SearchPersonalViewModel roomViewModel;
    RelativeLayout loadingScreen;
    private ImageView deleteReplyButton;
    RelativeLayout errorScreen;
    /**
     * Id of the message being answered, with 0 meaning no reply. It is sent as replyTo and reset
     * after each send and when the reply bar is closed.
     */
    private long replyId;
    LinearLayout contentScreen;
    private String replyBody;
    LinearLayout containerImg;
    private String replyImageUrl;
    ImageView sendButton;
    private String replyFileName;
    ImageView addImageButton;
    ImageView emojiButton;
    ImageView deleteImageButton;
    private LinearLayout loadPrevLayout;
    ImageView previewImage;
    private Button loadPrevButton;
    EmojiconEditText messageInput;
    RecyclerView messageList;
    private Uri pickedUri;
    private ImageView loadingIndicator;
    /**
     * loadMessages clears and refills this list, and sendNewMessage appends to it. The adapter
     * starts with this list, but once the view model observer fires, the adapter is handed the
     * view model's list instead.
     */
    private ArrayList<ChatMessage> messages;
    private TextView fileNameText;
    private TextView fileSizeText;
    private ChatAdapter messageAdapter;
    private long replyFileSize;
    private ImageView stickerButton;
    /**
     * Created once by connectSocket and then reused; getSocket runs connectSocket again on every
     * access.
     */
    private Socket socket;
    private boolean socketListening = false;
    private RecyclerView stickerList;
    String draftText2;
    private long senderId;
    private StickerAdapter stickerAdapter;
    private String senderToken;
    /**
     * Holds the gallery picker's result list (the same object) and is emptied once every path has
     * been queued for upload.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Photos that are queued or already uploaded. A non-empty list sends sendMessage down its
     * photo branch, blocks video and file picking and limits the camera to one shot;
     * sendNewMessage's response handler empties it.
     */
    private ArrayList<PhotoItem> photoItems = new ArrayList<>();
    /**
     * Trimmed input text captured when sendMessage runs. buildMessage and sendNewMessage read it,
     * and it is cleared only when the server answers, not when the request is queued.
     */
    String draftText = "";
    /**
     * The draftExtra fields and draftFileSize are copied into the replyExtra fields and fileSize
     * at the start of every message build, and cleared once the send is queued.
     */
    String draftExtraName = "";
    String draftExtraText = "";
    String draftExtraLink = "";
    /**
     * Comes from the launching intent and forms the socket room name "room-" + chatId. It is
     * replaced by the chatId the server returns after a successful send.
     */
    int chatId = 0;
    /**
     * Incremented for each local send and each new socket message, and overwritten by the server
     * count in loadMessages.
     */
    int messageCount = 0;
    /**
     * Starts as the list position from the intent and is returned in removeChat's result.
     * loadMessages replaces it with the last adapter index whenever an edge message exists.
     */
    int position = 0;
    /**
     * Starts from the intent, then loadChatDialog overwrites it with the dialog's toUserId.
     * sendNewMessage sends it as both profileId and chatToUserId.
     */
    long profileId = 0L;
    /**
     * Sent as msgId by loadMessages. It is taken from the first or last loaded message before the
     * request and then overwritten by the msgId in the response.
     */
    long lastMessageId = 0L;
    /**
     * Image attached by the next sendNewMessage: the first photo's uploaded URL, a sticker URL, or
     * empty. It is reset after each send.
     */
    String imageUrl = "";
    String replyExtraText = "";
    String replyExtraLink = "";
    String replyExtraName = "";
    long draftFileSize = 0L;
    long fileSize = 0L;
    Boolean blocked = Boolean.FALSE;
    /**
     * fromUserId and toUserId start from the intent and are overwritten by every loadMessages
     * response. toUserId is also filled by loadChatDialog while it is still 0, and is emitted as
     * groupId after a send.
     */
    long fromUserId = 0L;
    long toUserId = 0L;
    private String imagePath = "";
    private String filePath = "";
    /**
     * latitude, longitude, hasLocation and mapUrl are set together by the location picker result,
     * read once by sendNewMessage, then reset to 0.0, false and empty at its end.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private boolean hasLocation = false;
    private String mapUrl = "";
    /**
     * Number of messages in the last loadMessages response.
     */
    int loadedCount = 0;
    /**
     * Set by the load-previous button and when the user scrolls down to the bottom; the next
     * scrollToBottom call consumes it and resets it.
     */
    Boolean loadingMore = Boolean.FALSE;
    /**
     * True while a send or chat removal is in flight. It is saved under "loading" so a recreated
     * view shows the progress dialog again.
     */
    private Boolean sending = Boolean.FALSE;
    /**
     * True only when the view is rebuilt from saved state, and it stops onCreateView from starting
     * a fresh load.
     */
    private Boolean restoreState = Boolean.FALSE;
    /**
     * True while messages load. onPrepareOptionsMenu hides every menu item while it is set, and
     * hideLoadingScreen clears it.
     */
    private Boolean preload = Boolean.FALSE;
    /**
     * False between onPause and onResume; a message that arrives in that window plays the
     * notification sound.
     */
    private Boolean resumed = Boolean.TRUE;
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    private String videoPath = "";
    private String videoThumbPath = "";
    /**
     * Message id from the intent. When it is positive, the list scrolls to that message once it
     * has loaded.
     */
    private int goToMessageId = 0;
    private int fileRequestCode = 500;
    private String replyFullname = "";
    /**
     * Id of the group's author. Only the author gets the options menu and the pin button, and the
     * author may delete anyone's message.
     */
    private long authorId = 0L;
    /**
     * Starts as an empty message, so the first socket message always passes the id check. After
     * that, a repeated event for the same id is ignored.
     */
    private ChatMessage lastReceivedMessage = new ChatMessage();
    private int documentRequestCode = 123;
    /**
     * Controls both the tools row and whether the pin button can appear in the message menu.
     */
    private boolean isNeedChatTool = false;
    /**
     * atBottom and atTop are kept by the scroll listener. atTop stops scrollToBottom from pulling
     * the list down while the user reads older messages.
     */
    private boolean atBottom = false;
    private boolean atTop = false;
    int pastVisibleItems = 0;
    int visibleItemCount = 0;
    int totalItemCount = 0;
    /**
     * Set around each programmatic scroll in scrollToBottom so the scroll listener skips its
     * bookkeeping during that call.
     */
    private boolean ignoreScroll = false;
    /**
     * Lets only one loadMessages request run at a time; it is cleared in both the success finally
     * block and the error listener.
     */
    private boolean loadingOlder = false;
    /**
     * True until the first scrollToBottom call, which always jumps whatever the scroll position.
     */
    private boolean firstLoad = true;
    /**
     * While true, EmojiFilter lets emoji and symbol characters into the input.
     */
    private boolean emojiOpen = false;
    /**
     * Prefill values from the intent extras strTextIntent and strImgIntent; empty when an extra is
     * absent.
     */
    private String initialText = "";
    private String initialImageUrl = "";
    private ArrayList<MediaLink> stickers = new ArrayList<>();
    /**
     * pingType is 1 only for a message sent from the ping option and is reset to 0 after every
     * send. lastPingTime holds that ping's wall-clock time in milliseconds and starts at 0, which
     * means no ping has been sent yet.
     */
    int pingType = 0;
    long lastPingTime = 0L;
    /**
     * Set together from the contact picker result, sent once by sendNewMessage and then reset.
     */
    private boolean contactShared = false;
    private String contactNumber = "";
    private String contactName = "";

    /**
     * Asks for confirmation before unpinning. The button built with R.string.yes calls unpinChat,
     * and both buttons close the dialog.
     */
    private void showUnpinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("" + getResources().getString(R.string.konfirmasi));
        builder.setMessage(R.string.chat_unpin_confirmation);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                unpinChat();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Creates the socket once and keeps it for the fragment's life. Any exception is rethrown
     * unchecked, so it reaches whichever caller got here, including getSocket and onResume.
     */
    private void connectSocket() {
        try {
            if (socket == null)
                socket = IO.socket(App.serverUrl("https://socket.messenger.example"));

            // Listeners are registered only on this path. They are the same field objects that
            // disconnectSocketCall later passes to socket.d, so the two methods must keep
            // identical event names and listeners.
            if (!socket.connected()) {
                socket.connect();
                if (socketListening) return;
                socketListening = true;

                socket.on("connect", onConnect);
                socket.on("disconnect", onDisconnect);
                socket.on("connect_error", onSocketError);
                socket.on("connect_timeout", onSocketError);

                // These event names must match what the server emits. The join, typing and read
                // events this class sends use the same "room-" + chatId room string.
                socket.on("join personal", onJoinPersonal);
                socket.on("personal typing", onTyping);
                socket.on("personal stop typing", onStopTyping);
                socket.on("personal message delivered read", onMessageDelivered);
                socket.on("personal message read all", onMessageReadAll);
                socket.on("user leave chat", onUserLeave);
                socket.on("personal message receive", onMessageReceived);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows or hides every item in the menu; onPrepareOptionsMenu uses it to switch the whole menu
     * at once.
     */
    private void setMenuItemsVisible(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++)
            menu.getItem(i).setVisible(visible);
    }

    /**
     * Joins ids with commas and no spaces, and a null or empty array gives an empty string.
     * Example: {5, 9, 12} gives "5,9,12", because a comma follows every element except the last.
     */
    public static String joinIds(long[] vals) {
        StringBuffer buf = new StringBuffer("");
        for (int i = 0; vals != null && i < vals.length; i++) {
            buf.append(vals[i]);

            if (i < vals.length - 1)
                buf.append(',');
        }
        return buf.toString();
    }

    /**
     * Builds the attachment popup each time it opens and wires one handler per option. Most
     * options dismiss the popup first; the ping and contact options leave it open.
     */
    private void showAttachPopup(LinearLayout layoutInput, ImageView addImageButton) {
        LinearLayout pilihPing, pilihGallery, pilihKamera, pilihVideo, pilihDokumen, pilihLokasi, pilihContact;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.chat_popup_media_layout, null);
        final PopupWindow pw = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.setElevation(5.0f);
        }
        pilihPing = (LinearLayout) popup.findViewById(R.id.pilihPing);
        pilihContact = (LinearLayout) popup.findViewById(R.id.pilihContact);
        pilihLokasi = (LinearLayout) popup.findViewById(R.id.pilihLokasi);
        pilihGallery = (LinearLayout) popup.findViewById(R.id.pilihGallery);
        pilihKamera = (LinearLayout) popup.findViewById(R.id.pilihKamera);
        pilihVideo = (LinearLayout) popup.findViewById(R.id.pilihVideo);
        pilihDokumen = (LinearLayout) popup.findViewById(R.id.pilihDokumen);

        pilihPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Worked example: a ping sent at 10000 ms and a tap at 110000 ms give timeDiff
                // 100, so 200 seconds remain. Since 200 is over 59, the toast shows 200 / 60 = 3
                // minutes, rounded down by integer division.
                long currentTime = System.currentTimeMillis();
                long timeDiff = (currentTime - lastPingTime) / 1000; // Time difference in seconds

                // Jika pengguna belum mengirim ping sebelumnya atau waktu sudah lebih dari 5 menit
                if (lastPingTime <= 0 || timeDiff >= 5 * 60) {
                    // Izinkan pengguna mengirim ping
                    pingType = 1;
                    // The cooldown starts here, before the message is built, so it runs even if
                    // the request later fails.
                    lastPingTime = currentTime;
                    // sendNewMessage copies pingType into the message and resets it to 0 at its
                    // end, so the next ordinary send is not a ping.
                    sendNewMessage();
                } else {
                    // Hitung waktu tersisa hingga dapat mengirim ping lagi
                    long remainingTime = (5 * 60) - timeDiff;
                    String remainingTimeFormatted;

                    // With 45 seconds left the else branch shows the count in seconds, while 119
                    // seconds left shows 1 minute.
                    if (remainingTime > 59) {
                        // Jika waktu yang tersisa lebih dari 1 menit, tampilkan dalam menit
                        long remainingMinutes = remainingTime / 60;
                        remainingTimeFormatted = remainingMinutes + " " + getString(R.string.menit);
                    } else {
                        // Jika waktu yang tersisa kurang dari 1 menit, tampilkan dalam detik
                        remainingTimeFormatted = remainingTime + " " + getString(R.string.detik);
                    }

                    // Tampilkan pesan kepada pengguna dan tunjukkan waktu tersisa
                    Toast.makeText(getActivity(), getString(R.string.ping_diperbolehkan_setelah) + " " + remainingTimeFormatted, Toast.LENGTH_LONG).show();
                }
            }
        });
        pilihContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1050 serves both the permission request and the contact picker.
                // onRequestPermissionsResult calls pickContact when permission is granted, and
                // onActivityResult reads the chosen contact.
                if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                    pickContact();
                } else {
                    requestPermission(Manifest.permission.READ_CONTACTS, 1050);
                }
            }
        });
        pilihLokasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // The result comes back under request code 1000 and is handled only when the
                // result code is also 1000 and extras are present. The forward action in
                // showMessageMenu uses the same request code.
                Intent mapA = new Intent(getActivity(), MapsLocationPointingActivity.class);
                mapA.putExtra("from", "chatsiapbantu");
                startActivityForResult(mapA, 1000);
            }
        });
        pilihGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                pickGalleryImage();
            }
        });
        pilihKamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                // Only one camera photo may be pending, so any queued photo blocks the camera.
                if (photoItems.size() >= 1) {
                    Toast.makeText(getActivity(), R.string.hanya_satu_gambar, Toast.LENGTH_LONG).show();
                } else {
                    pickCameraImage();
                }
            }
        });
        pilihVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                pickVideo();
            }
        });
        pilihDokumen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw.dismiss();
                pickFile();
            }
        });
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup's top-left corner is placed at the input row's on-screen top-left corner, as
        // returned by getViewRect.
        pw.showAtLocation(layoutInput, Gravity.TOP | Gravity.LEFT, getViewRect(layoutInput).left, getViewRect(layoutInput).top);
    }

    /**
     * Leaves the chat when the view goes away. The read receipt and leave notice are emitted while
     * the socket check still passes, before socket.disconnect() is called. Then every listener added in
     * connectSocket is passed to socket.off with its event name. Exceptions are printed and
     * swallowed.
     */
    private void disconnectSocketCall() {
        try {
            if (socket.connected()) {
                sendReadReceipt();
                sendLeaveChat();
            }
            socket.disconnect();

            socket.off("connect", onConnect);
            socket.off("disconnect", onDisconnect);
            socket.off("connect_error", onSocketError);
            socket.off("connect_timeout", onSocketError);

            socket.off("join personal", onJoinPersonal);
            socket.off("personal typing", onTyping);
            socket.off("personal stop typing", onStopTyping);
            socket.off("personal message delivered read", onMessageDelivered);
            socket.off("personal message read all", onMessageReadAll);
            socket.off("user leave chat", onUserLeave);
            socket.off("personal message receive", onMessageReceived);
            socketListening = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before deleting the whole chat; only the Yes button calls removeChat.
     */
    private void showDeleteChatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("" + getResources().getString(R.string.konfirmasi));
        builder.setMessage("" + getResources().getString(R.string.askdelete));
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                removeChat();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Emits the read-all event for this room with senderId and senderToken, where senderToken
     * holds the username set in onCreate. getSocket may create the socket first.
     */
    private void sendReadReceipt() {
        try {
            if (getSocket().connected()) {
                getSocket().emit("personal message read all", "room-" + chatId, senderId, senderToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app folder on external storage, creating
     * the folder when it is missing. The returned path is built from the filename alone, so it is
     * returned even when writing failed. Only FileNotFoundException produces a toast.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String filename) {
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth";

        File dest = new File(filePath);
        if (!dest.exists()) {
            dest.mkdirs();
        }

        File file = new File(dest, filename);

        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (FileNotFoundException ex) {
            Toast.makeText(context, "Error occured. Please try again later.",
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + filename;
    }

    /**
     * Item at index 0 of the adapter's current list, or null when the list is missing or empty.
     * loadMessages uses it as the edge for orderby 0.
     */
    private ChatMessage firstMessage() {
        if (messageAdapter.getMessages() != null && messageAdapter.getMessages().size() > 0) {
            return messageAdapter.getMessages().get(0);
        } else {
            return null;
        }
    }

    /**
     * Item at the other end of the adapter's list, or null when it is empty; used as the edge for
     * orderby 1.
     */
    private ChatMessage lastMessage() {
        if (messageAdapter.getMessages() != null && messageAdapter.getMessages().size() > 0) {
            return messageAdapter.getMessages().get(messageAdapter.getMessages().size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Last valid index of the adapter's list, or -1 when it is empty.
     */
    private int lastMessageIndex() {
        if (messageAdapter.getMessages() != null && messageAdapter.getMessages().size() > 0) {
            return messageAdapter.getMessages().size() - 1;
        } else {
            return -1;
        }
    }

    /**
     * Fetches every sticker for the account and refills the sticker grid. The response holds
     * groups that each carry their own stickers list, and all inner items are flattened into
     * stickers in order, so groups of 3 and 5 give 8 entries. The grid appears only after a
     * successful parse, so a failed or error response leaves it hidden.
     */
    private void loadStickers() {
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://api.messenger.example/api/node/method/stickers.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // Cleared before refilling so that opening the grid again does
                                    // not duplicate entries.
                                    stickers.clear();
                                    JSONArray stickersArray = response.getJSONArray("stickers");
                                    for (int i = 0; i < stickersArray.length(); i++) {
                                        String.valueOf(stickersArray.length());
                                        JSONArray stiker = ((JSONObject) stickersArray.get(i)).getJSONArray("stickers");
                                        for (int j = 0; j < stiker.length(); j++) {
                                            String.valueOf(stiker.length());
                                            JSONObject stik = (JSONObject) stiker.get(j);
                                            MediaLink sticker = new MediaLink(stik);
                                            stickers.add(sticker);
                                        }
                                    }
                                    stickerList.setVisibility(View.VISIBLE);
                                    stickerAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException err) {
                                err.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * True only when the permission is currently granted.
     */
    private boolean hasPermission(String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Joins the room for this chat, sending the ids and token the server expects. It is called
     * from the connect listener on the UI thread, so it runs again after every reconnect.
     */
    private void sendJoinPersonal() {
        try {
            if (getSocket().connected()) {
                getSocket().emit("join personal", "room-" + chatId, senderId, senderToken, App.getInstance().getAccessToken(), chatId, fromUserId, toUserId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls to the newest message whose id equals goToMessageId, searching from the end. If no
     * message matches it falls back to the last index, and it does nothing when the list is empty.
     */
    private void scrollToMessage() {
        int pos = messages.size() - 1;

        if (messages.size() > 0) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).getMessageId() == goToMessageId) {
                    pos = i;
                    break;
                }
            }
            messageList.smoothScrollToPosition(pos);
        }
    }

    /**
     * Emits the leave event for this room; disconnectSocketCall calls it before the listeners are
     * removed.
     */
    private void sendLeaveChat() {
        try {
            if (getSocket().connected()) {
                getSocket().emit("personal leave chat", "room-" + chatId, senderId, senderToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the view's bounds in screen coordinates, or null for a null view or when the
     * location lookup throws. Example: a 300 by 120 view at screen point (40, 900) gives left 40,
     * top 900, right 340, bottom 1020.
     */
    public static Rect getViewRect(View v) {
        int[] location = new int[2];

        if (v == null) {
            return null;
        }

        try {
            v.getLocationOnScreen(location);
        } catch (NullPointerException npe) {
            // the view is no longer on screen
            return null;
        }

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + v.getWidth();
        rect.bottom = rect.top + v.getHeight();

        return rect;
    }

    /**
     * Toggles the expanded pinned card. When the expanded layout is visible, the card and layout
     * are hidden; otherwise both are shown. The compact layout is hidden either way.
     */
    private void togglePinnedMax() {
        if (layoutPinMax.getVisibility() == View.VISIBLE) {
            layoutPinMin.setVisibility(View.GONE);
            cardPinned.setVisibility(View.GONE);
            layoutPinMax.setVisibility(View.GONE);
        } else {
            layoutPinMin.setVisibility(View.GONE);
            cardPinned.setVisibility(View.VISIBLE);
            layoutPinMax.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the image picker limited to exactly one image under request code 999. Without storage
     * read permission it requests that permission instead, under request code 1001.
     */
    private void pickImage() {
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), PickImageActivity.class);
            intent.putExtra("KEY_LIMIT_MAX_IMAGE", 1);
            intent.putExtra("KEY_LIMIT_MIN_IMAGE", 1);
            startActivityForResult(intent, 999);
        } else {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1001);
        }
    }

    /**
     * Builds a local outgoing message for the video and file branches of sendMessage. The current
     * time in milliseconds serves as both the temporary id and tempId, rowId is the adapter's
     * current count, and state -1 marks the message as unconfirmed. Unlike sendNewMessage it sets
     * reads, profileId and the real toUserId, whereas sendNewMessage stores profileId as
     * the receiver.
     */
    private ChatMessage buildMessage() {
        long tempId = new Date().getTime();
        // The draft extras are copied into the reply extras and fileSize here, so the message
        // carries the values staged before the send.
        replyExtraText = draftExtraText;
        replyExtraLink = draftExtraLink;
        replyExtraName = draftExtraName;
        fileSize = draftFileSize;

        ChatMessage message = new ChatMessage();
        message.setListId(messageList.getAdapter().getItemCount());
        message.setMessageId(tempId);
        message.setFromUserId(App.getInstance().getId());
        message.setFromUserFullname(App.getInstance().getFullname());
        message.setFromUserUsername(App.getInstance().getUsername());
        message.setFromUserPhotoUrl(App.getInstance().getPhotoUrl());

        message.setReplyUserAuthor(replyFullname);

        message.setMessage(draftText);
        message.setImgUrl(imageUrl);
        message.setTimeAgo("Just now");
        message.setReplyTo(replyId);

        message.setReplyMessage(replyBody);
        message.setReplyImgUrl(replyImageUrl);

        message.setReplyCaptionFile(replyFileName);
        message.setReplyFileSize(replyFileSize);
        message.setLinkDescription(replyExtraText);
        message.setLinkTitle(replyExtraLink);

        message.setReplyFileCaption(replyFileName);
        message.setCaptionFile(replyExtraName);
        message.setFileSize(fileSize);
        message.setTempId(tempId);
        message.setChatId(chatId);
        message.setIsRead(-1);
        message.setCreateAt(Calendar.getInstance().getTime().getTime());

        message.setUnreadCount(0);
        message.setShowPage(true);
        message.setProfileId(profileId);
        message.setToUserId(toUserId);

        Calendar.getInstance().getTime().toString();

        return message;
    }

    /**
     * Both calls go through ActivityCompat. The first call's result is not used, and the
     * permission is requested with the given code either way.
     */
    private void requestPermission(String permission, int code) {
        ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
        ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, code);
    }

    /**
     * Scrolls to forcePosition, or to the last item when forcePosition is 0 or less, and only when
     * the adapter has more than one item. The very first call, and the first call after
     * loadingMore was set, always scroll and consume their flag; later calls scroll only when the
     * user is not at the top. Example: loadMessages passes 20, so with 50 items the list lands on
     * position 20, not 49.
     */
    private void scrollToBottom(int forcePosition) {
        if (firstLoad) {
            ignoreScroll = true;
            if (messageAdapter.getItemCount() > 1) messageList.smoothScrollToPosition(forcePosition <= 0 ? messageAdapter.getItemCount() - 1 : forcePosition);
            ignoreScroll = false;
            firstLoad = false;
            return;
        }

        if (loadingMore) {
            ignoreScroll = true;
            if (messageAdapter.getItemCount() > 1) messageList.smoothScrollToPosition(forcePosition <= 0 ? messageAdapter.getItemCount() - 1 : forcePosition);
            ignoreScroll = false;
            loadingMore = Boolean.FALSE;
            return;
        }

        if (!atTop) {
            ignoreScroll = true;
            if (messageAdapter.getItemCount() > 1) messageList.smoothScrollToPosition(forcePosition <= 0 ? messageAdapter.getItemCount() - 1 : forcePosition);
            ignoreScroll = false;
        }
    }

    /**
     * Picks an attachment icon from the text after the last dot, lowercased, using contains checks
     * in order: doc or odt, xls or ods, ppt or odp, pdf, else a generic icon. So "Report.DOCX"
     * gives "docx" and the doc icon, and a name without a dot is tested whole. Errors such as a
     * null name are printed and ignored.
     */
    private void setFileIcon(String fileName, ImageView img) {
        try {
            String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

            if (fileExtension.contains("doc") | fileExtension.contains("odt")) {
                Picasso.get().load(R.drawable.ic_right_attachment_doc).into(img);
            } else if (fileExtension.contains("xls") | fileExtension.contains("ods")) {
                Picasso.get().load(R.drawable.ic_right_attachment_excel).into(img);
            } else if (fileExtension.contains("ppt") | fileExtension.contains("odp")) {
                Picasso.get().load(R.drawable.ic_right_attachment_ppt).into(img);
            } else if (fileExtension.contains("pdf")) {
                Picasso.get().load(R.drawable.ic_right_attachment_pdf).into(img);
            } else {
                Picasso.get().load(R.drawable.ic_right_attachment_other).into(img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both the compact and expanded pinned views from one message. "<br>" becomes a space in
     * the compact text and a line break in the expanded text, and each text or image view is
     * hidden when its value is empty. Both layouts are hidden at the end, so the caller decides
     * what becomes visible.
     */
    private void showPinnedMessage(final ChatMessage chatMessage) {
        pinMessage.setText(chatMessage.getMessage().replace("<br>", " "));
        pinMessageMax.setText(chatMessage.getMessage().replace("<br>", "\n"));
        pinName.setText(chatMessage.getFromUserFullname());
        App.getInstance();
        pinDate.setText(App.formatDate(chatMessage.getCreateAt(), "hh.mm dd MMMM yyyy"));

        try {
            pinMessage.setVisibility(chatMessage.getMessage().length() > 0 ? View.VISIBLE : View.GONE);
            pinImage.setVisibility(chatMessage.getImgUrl().length() > 0 ? View.VISIBLE : View.GONE);

            Glide.with(getActivity()).load(chatMessage.getImgUrl()).into(pinImage);

            pinMessageMax.setVisibility(chatMessage.getMessage().length() > 0 ? View.VISIBLE : View.GONE);
            pinImageMax.setVisibility(chatMessage.getImgUrl().length() <= 0 ? View.GONE : View.VISIBLE);

            Glide.with(getActivity()).load(chatMessage.getImgUrl()).into(pinImageMax);

            // Only a URL containing "http", in any letter case, is loaded as the author photo;
            // anything else shows the community avatar.
            if (chatMessage.getFromUserPhotoUrl() != null && chatMessage.getFromUserPhotoUrl().toLowerCase().contains("http")) {
                RequestCreator requestCreator = Picasso.get().load(chatMessage.getFromUserPhotoUrl());
                requestCreator.placeholder(R.drawable.default_male);
                requestCreator.error(R.drawable.default_male);
                requestCreator.transform(new RoundedTransformation(50, 4));
                requestCreator.into(pinProfile);
            } else {
                RequestCreator requestCreator = Picasso.get().load(R.drawable.avatar_komunitas);
                requestCreator.placeholder(R.drawable.avatar_komunitas);
                requestCreator.error(R.drawable.avatar_komunitas);
                requestCreator.transform(new RoundedTransformation(50, 4));
                requestCreator.into(pinProfile);
            }

            layoutPinMin.setVisibility(View.GONE);
            layoutPinMax.setVisibility(View.GONE);

            // Tapping the expanded image opens the photo viewer with mode 2000 and the author's
            // user id.
            pinImageMax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    intent.putExtra("imgUrl", chatMessage.getImgUrl());
                    intent.putExtra("mode", 2000);
                    intent.putExtra("id", chatMessage.getFromUserId());
                    getActivity().startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires @-mentions into the input. The tokenizer starts a query at '@', MentionPopup supplies
     * the matches, and the listener below writes the chosen username into the text.
     */
    private void setupMentionPopup() {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        com.otaliastudios.autocomplete.CharPolicy mentionTokenizer = new com.otaliastudios.autocomplete.CharPolicy('@');
        MentionPopup mentionPopup = new MentionPopup(getActivity());
        com.otaliastudios.autocomplete.AutocompleteCallback<MentionUser> mentionSpanListener = new com.otaliastudios.autocomplete.AutocompleteCallback<MentionUser>() {

            // Replaces the typed query with the chosen username and clears any style on it. It
            // returns false and leaves the text alone when no query bounds are found. Example:
            // bounds [3, 7] and username "user01" replace characters 3 to 6 and put a NORMAL span
            // over 3 to 9.
            @Override
            public boolean onPopupItemClicked(Editable editable, MentionUser selectedMention) {
                // substitute the typed query with the username
                int[] bounds = com.otaliastudios.autocomplete.CharPolicy.getQueryRange(editable);
                if (bounds == null) {
                    return false;
                }
                int start = bounds[0];
                int end = bounds[1];
                String replacement = selectedMention.getUsername();
                editable.replace(start, end, replacement);

                // apply no formatting
                editable.setSpan(new StyleSpan(Typeface.NORMAL), start, replacement.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean mentionStarted) {

            }
        };

        com.otaliastudios.autocomplete.Autocomplete.Builder mentionBuilderConfig = com.otaliastudios.autocomplete.Autocomplete.on(messageInput);
        mentionBuilderConfig.with(6.0F);
        mentionBuilderConfig.with(backgroundDrawable);
        mentionBuilderConfig.with(mentionTokenizer);
        mentionBuilderConfig.with(mentionPopup);
        mentionBuilderConfig.with(mentionSpanListener);
        mentionBuilderConfig.with(getActivity().getDrawable(R.drawable.rect_rounded_white));
        mentionBuilderConfig.build();
    }

    /**
     * Resets the composer after a video or file send. It leaves the ping, location and contact
     * fields alone, which buildMessage never reads, and it does not touch photoItems.
     */
    private void clearInput() {
        containerImg.setVisibility(View.GONE);

        imagePath = "";
        videoThumbPath = "";
        videoPath = "";
        selectedMediaUri = null;
        filePath = "";
        draftExtraText = "";
        draftExtraLink = "";
        draftExtraName = "";
        draftFileSize = 0L;
        messageInput.setText("");
        // Counts local sends the same way the tail of sendNewMessage does.
        messageCount++;

        replyId = 0L;
        replyLayout.setVisibility(View.GONE);
        fileNameText.setText("");
        fileNameText.setVisibility(View.GONE);
        fileSizeText.setText("0KB");
        fileSizeText.setVisibility(View.GONE);
        imageUrl = "";
        replyExtraText = "";
        replyExtraLink = "";
        replyExtraName = "";
        fileSize = 0L;
        filePath = "";
        imagePath = "";
        selectedMediaUri = null;
        videoThumbPath = "";
        videoPath = "";
    }

    /**
     * Shows the long-press menu for one message. Visibility rules apply in order, and later rules
     * win. Copy needs text, and Delete needs the sender or the author. Location and contact
     * messages lose Reply, Pin and Forward, and keep Copy and Save only for contacts. A non-author
     * then loses Pin and Delete, and Pin is hidden without the chat tools. So a sender who is not
     * the author has Delete set visible and then hidden again.
     */
    public void showMessageMenu(final ChatMessage chatMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_popupmenu_chat, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        Button btnCopy = (Button) view.findViewById(R.id.btnCopy);
        Button btnSaveContact = (Button) view.findViewById(R.id.btnSaveContact);
        Button btnReply = (Button) view.findViewById(R.id.btnReply);
        Button btnPinMessage = (Button) view.findViewById(R.id.btnPinMessage);
        Button btnForward = (Button) view.findViewById(R.id.btnForward);
        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnPinMessage.setVisibility(View.GONE);
        btnSaveContact.setVisibility(View.GONE);
        String text = chatMessage.getMessage();
        if (text != null && text.length() > 0) {
            btnCopy.setVisibility(View.VISIBLE);
        } else {
            btnCopy.setVisibility(View.GONE);
        }
        if (App.getInstance().getId() != chatMessage.getFromUserId() && App.getInstance().getId() != authorId) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }
        if (chatMessage.isLocation() | chatMessage.isContact()) {
            btnCopy.setVisibility(chatMessage.isContact() ? View.VISIBLE : View.GONE);
            btnSaveContact.setVisibility(chatMessage.isContact() ? View.VISIBLE : View.GONE);
            btnReply.setVisibility(View.GONE);
            btnPinMessage.setVisibility(View.GONE);
            btnForward.setVisibility(View.GONE);
            if (App.getInstance().getId() == chatMessage.getFromUserId()) {
                dialog.dismiss();
            }
        }
        if (authorId != App.getInstance().getId()) {
            btnPinMessage.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        } else {
            btnPinMessage.setVisibility(View.VISIBLE);
        }
        if (!isNeedChatTool) {
            btnPinMessage.setVisibility(View.GONE);
        }
        btnPinMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinChatMessage(chatMessage);
                dialog.dismiss();
            }
        });
        btnSaveContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUtils.saveContact(getActivity(), chatMessage.getContactName(), chatMessage.getContactNumber());
            }
        });
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A contact copies just its number; any other message copies its text, with "<br>"
                // turned into line breaks and a trailing newline added.
                String messageText = chatMessage.getMessage().replaceAll("<br>", "\n") + "\n";
                String copied = chatMessage.isContact() ? chatMessage.getContactNumber() : messageText;
                ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("msg", copied));
                Toast.makeText(getActivity(), getActivity().getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        // Stages a reply, whose fields the next buildMessage or sendNewMessage call attaches. A
        // file reply shows a downloaded icon when the file is already in the Docs folder on
        // external storage, and otherwise a download icon with the file name as text. An image
        // reply loads the image, and anything else hides the thumbnail.
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyLayout.setVisibility(View.VISIBLE);
                try {
                    replyTextView.setText(chatMessage.getMessage() == null ? null : chatMessage.getMessage().replace("<br>", " "));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                replyId = chatMessage.getMessageId();
                replyBody = chatMessage.getMessage();
                replyImageUrl = chatMessage.getImgUrl();
                replyFileName = chatMessage.getCaptionFile();
                replyFileSize = chatMessage.getFileSize();
                replyFullname = chatMessage.getFromUserFullname();
                if (replyFileName.length() > 0) {
                    if (replyFileName.trim().length() > 0) {
                        replyImage.setVisibility(View.VISIBLE);
                        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + replyFileName);
                        if (file.exists() && file.isFile()) {
                            replyImage.setImageResource(R.drawable.ic_file_downloaded);
                        } else {
                            replyImage.setImageResource(R.drawable.ic_download_attach);
                            replyTextView.setText("" + replyFileName);
                        }
                    }
                } else if (chatMessage.getImgUrl() != null) {
                    if (chatMessage.getImgUrl().length() > 0) {
                        replyImage.setVisibility(View.VISIBLE);
                        imageLoader.get(chatMessage.getImgUrl(),
                                ImageLoader.getImageListener(replyImage, R.drawable.img_loading, R.drawable.img_loading));
                    } else {
                        replyImage.setVisibility(View.GONE);
                    }
                } else {
                    replyImage.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward passes a one-element id array under "idmessages" with request code 1000.
                long[] ids = {chatMessage.getMessageId()};
                Intent intent = new Intent(getActivity(), ChatForwardActivity.class);
                intent.putExtra("idmessages", ids);
                startActivityForResult(intent, 1000);
                dialog.dismiss();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final long[] ids = new long[1];
                final long[] positions = new long[1];
                AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
                confirm.setTitle("" + getResources().getString(R.string.konfirmasi));
                confirm.setMessage("" + getResources().getString(R.string.askdelete));
                confirm.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        // The view model row is deleted at once, without waiting for the server
                        // reply that removeMessages handles.
                        ids[0] = chatMessage.getMessageId();
                        positions[0] = position;
                        removeMessages(ids, positions);
                        messageViewModel.delete(chatMessage);
                        confirmDialog.dismiss();
                    }
                });
                confirm.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
                confirm.show();
                dialog.dismiss();
            }
        });
        // A transparent window background lets the custom layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Asks the server to pin one message in this chat. On success the banner is filled through
     * showPinnedMessage and the pinned strip is shown, and the adapter is refreshed in every
     * outcome. Callbacks that arrive after the fragment is detached return at once.
     */
    private void pinChatMessage(final ChatMessage chatMessage) {
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chat.pinned", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        try {
                            if (!response.getBoolean("error")) {
                                showPinnedMessage(chatMessage);
                                layoutPinnedChat.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        } finally {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                preload = Boolean.FALSE;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("msgId", "" + chatMessage.getMessageId());
                params.put("profileId", Long.toString(profileId));
                params.put("chatId", "" + chatId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    private PhotoItem addUploadingPhoto(String path) {
        return null;
    }

    /**
     * Routes every picker result by request code. Most branches stage an attachment in the fields
     * and the preview, while the contact and location branches send at once. The gallery branch
     * returns early, and everything after it runs inside one try block whose errors are printed
     * and ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2001 with result 2002 closes the host activity with RESULT_OK. The later checks
        // do not match 2001, so nothing else runs for it.
        if (requestCode == 2001 && resultCode == 2002) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        // Contact pick reads the number and display name from the first row, marks the next
        // message as a contact and sends it at once. Any failure, such as a cancelled pick with no
        // data, is printed and dropped.
        if (requestCode == 1050 && resultCode == Activity.RESULT_OK) {
            data.getData();
            try {
                Uri contactData = data.getData();
                Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                c.moveToFirst();
                int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                final String num = c.getString(phoneIndex);
                final String name = c.getString(nameIndex);
                c.close();
                contactShared = true;
                contactNumber = num;
                contactName = name;
                Toast.makeText(getActivity(), name + " : " + num, Toast.LENGTH_LONG).show();
                sendNewMessage();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Location pick: the coordinates arrive as strings and default to "0" when missing. A
        // static map preview URL is built with the same point as centre and marker, at zoom 15 and
        // 400 by 400 pixels, and the message is sent immediately.
        if (requestCode == 1000 && resultCode == 1000 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            String latValue = bundle.containsKey("latitude") ? bundle.getString("latitude") : "0";
            String lngValue = bundle.containsKey("longitude") ? bundle.getString("longitude") : "0";

            latitude = Double.valueOf(latValue);
            longitude = Double.valueOf(lngValue);
            hasLocation = true;

            String mapUrl = new StringBuilder()
                    .append("https://maps.googleapis.com/maps/api/staticmap?")
                    .append("center=")
                    .append(latitude)
                    .append(",")
                    .append(longitude)
                    .append("&zoom=15&scale=1&size=400x400&maptype=roadmap")
                    .append("&key=YOUR_GOOGLE_MAPS_API_KEY")
                    .append("&format=jpg&visual_refresh=true&markers=size:mid%7Ccolor:0xff2600%7Clabel:%7C")
                    .append(latitude).append(",")
                    .append(longitude)
                    .toString();
            // The local mapUrl shadows the field, so the assignment must go through this.
            this.mapUrl = mapUrl;
            sendNewMessage();

            String latLngString = latitude + ", " + longitude;
        }
        // Gallery pick: each path may be re-saved upright into the app folder and is then
        // compressed to JPEG quality 80 into that folder. Example: "/DCIM/a.jpg" from a Samsung
        // device is re-saved as the folder's "a.jpg", which equals dirPath + filename, so
        // compression is skipped; the same file from another device is compressed instead. Every
        // result is queued and uploaded at once.
        if (resultCode == Activity.RESULT_OK && requestCode == 999) {
            final ArrayList<String> returnValue = data.getExtras().getStringArrayList("KEY_DATA_RESULT");

            selectedPaths = returnValue;
            if (returnValue != null && !returnValue.isEmpty()) {
                StringBuilder builder = new StringBuilder("");
                for (int i = 0; i < selectedPaths.size(); i++) {

                    builder.append("Photo" + (i + 1) + ":" + selectedPaths.get(i));
                    builder.toString();
                    builder.append("\n");
                    String path = selectedPaths.get(i);
                    String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator;
                    String ff = selectedPaths.get(i);
                    String filename = ff.substring(ff.lastIndexOf(File.separator) + 1);

                    try {
                        ExifInterface exif = new ExifInterface(selectedPaths.get(i));
                        String manufacturer = exif.getAttribute(ExifInterface.TAG_MAKE);
                        String model = exif.getAttribute(ExifInterface.TAG_MODEL);
                        if (manufacturer == null) {
                            manufacturer = "";
                        } else {
                            manufacturer = manufacturer.toLowerCase();
                        }
                        if (model == null) {
                            model = "";
                        } else {
                            model = model.toLowerCase();
                        }
                        String deviceInfo = manufacturer + ", " + model;

                        // re-save the photo upright on Samsung and Sony devices
                        if (path != null && (!path.equalsIgnoreCase(dirPath + filename)) && (manufacturer.contains("samsung") | model.contains("sony"))) {
                            Bitmap bitmap = decodeRotatedBitmap(selectedPaths.get(i));
                            String sdPath = selectedPaths.get(i);
                            String name = sdPath.substring(sdPath.lastIndexOf(File.separator) + 1);
                            File file = new File(dirPath, name);

                            if (file.exists()) {
                                file.delete();
                                file = new File(dirPath, name);
                            }

                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                } finally {
                                    out.close();
                                }
                                path = dirPath + name;
                            } catch (Exception err) {
                                err.printStackTrace();
                                err.getMessage();
                            }
                        }

                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    File compressedImageFile;
                    // Files already in the app folder under their own name are not compressed
                    // again.
                    if (path != null && (!path.equalsIgnoreCase(dirPath + filename))) {
                        try {
                            Compressor compressor = new Compressor(getActivity());
                            compressor.setQuality(80);
                            compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                            compressor.setDestinationDirectoryPath(dirPath);
                            compressedImageFile = compressor.compressToFile(new File(path));
                        } catch (IOException e) {
                            e.printStackTrace();
                            compressedImageFile = null;
                        }
                    } else {
                        compressedImageFile = null;
                    }
                    PhotoItem photo = new PhotoItem();
                    if (compressedImageFile != null) {
                        path = compressedImageFile.getPath();
                    }
                    photo.setPath(path);
                    photo.setLocal(true);
                    // The send button stays hidden until an ImageUploader callback shows it again,
                    // so a photo message cannot be sent during an upload.
                    sendButton.setVisibility(View.INVISIBLE);
                    photo.setUploader(new ImageUploader("https://s3upload.chatapp.example/web/upload-image", photo));
                    photoItems.add(photo);
                    // The upload starts right away and reads the photo's path when it runs, so the
                    // path must be set first.
                    photo.getUploadTask().upload();
                    photo.getPath3();

                    photoAdapter.notifyDataSetChanged();
                }

                // selectedPaths is the picker's own list object, so clearing it also empties
                // returnValue.
                selectedPaths.clear();
            }
            return;
        }
        // Both camera request codes are passed to the picker before this class reads the captured
        // file.
        if (requestCode == 200 || requestCode == 203) {
            mediaPicker.handleActivityResult(resultCode, requestCode, data);
        }
        // Camera capture: the photo is rotated and written over the fixed msg.jpg in the app
        // folder, so each capture replaces the previous file on disk. It is then queued for upload
        // like a gallery photo.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK
                && data != null) {
            try {
                File cameraImage = mediaPicker.getImageFile();
                Uri uri = GetVerifiedActivity.getImageContentUri(getActivity(), cameraImage);
                saveImage(App.getRealPathFromUri(getActivity(), uri), "msg.jpg");
                imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "msg.jpg";

                PhotoItem photo = new PhotoItem();
                photo.setPath(imagePath);
                photo.setLocal(true);
                sendButton.setVisibility(View.INVISIBLE);
                photo.setUploader(new ImageUploader("https://s3upload.chatapp.example/web/upload-image", photo));
                photoItems.add(photo);
                photo.getUploadTask().upload();
                photo.getPath3();
                photoAdapter.notifyDataSetChanged();

            } catch (Exception ex) {
                ex.getMessage();
            }
        }
        try {
            // Same handling as request code 203 above, applied to request code 200.
            if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
                try {
                    File cameraImage = mediaPicker.getImageFile();
                    Uri uri = GetVerifiedActivity.getImageContentUri(getActivity(), cameraImage);
                    saveImage(App.getRealPathFromUri(getActivity(), uri), "msg.jpg");
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "msg.jpg";

                    PhotoItem photo = new PhotoItem();
                    photo.setPath(imagePath);
                    photo.setLocal(true);
                    sendButton.setVisibility(View.INVISIBLE);
                    photo.setUploader(new ImageUploader("https://s3upload.chatapp.example/web/upload-image", photo));
                    photoItems.add(photo);
                    photo.getUploadTask().upload();
                    photo.getPath3();
                    photoAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
            if (requestCode == 4) {
                int requestCodeGroup = mirivik.fintech.oorth.chat.ChatActivity.requestCodeGroup;
            }
            // Request code 6 only shows a preview and sets imagePath; the image is not added to
            // photoItems.
            if (requestCode == 6 && resultCode == Activity.RESULT_OK
                    && data != null) {
                selectedMediaUri = data.getData();
                selectedMediaUri.getPath();
                getRealPath(selectedMediaUri);
                try {
                    saveImage(getRealPath(selectedMediaUri), "msg.jpg");
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "msg.jpg";
                    // load preview image
                    previewImage.setImageURI(null);
                    previewImage.setImageURI(Uri.fromFile(new File(imagePath)));

                    containerImg.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (requestCode == 13 && resultCode == Activity.RESULT_OK
                    && data != null) {

                // Video pick: files over 52428800 bytes (50 × 1024 × 1024) are refused. Otherwise
                // a thumbnail is saved under a millisecond-timestamp name and shown as the
                // preview, and sendMessage's video branch later sends videoPath and
                // videoThumbPath.
                Uri uri = data.getData();
                uri.toString();
                videoPath = getRealPath(uri);

                if (videoPath == null) {
                    videoPath = "";
                } else if (new File(videoPath).length() > 52428800L) {
                    Toast.makeText(getActivity(), getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
                } else if (videoPath != null) {
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    Matrix matrix = new Matrix();
                    Bitmap thumbnail = Bitmap.createBitmap(bmThumbnail, 0, 0, bmThumbnail.getWidth(), bmThumbnail.getHeight(), matrix, true);
                    String filename = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                    videoThumbPath = saveBitmap(getActivity(), thumbnail, filename).toString();
                    videoThumbPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + filename;
                    previewImage.setImageURI(Uri.fromFile(new File(videoThumbPath)));
                    containerImg.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
                // Request code 7 saves the existing msg.jpg over itself, rotated, and queues it
                // for upload.
                try {
                    imagePath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "msg.jpg";
                    saveImage(imagePath, "msg.jpg");

                    PhotoItem photo = new PhotoItem();
                    photo.setPath(imagePath);
                    photo.setLocal(true);
                    photo.setUploader(new ImageUploader("https://s3upload.chatapp.example/web/upload-image", photo));
                    photoItems.add(photo);
                    sendButton.setVisibility(View.INVISIBLE);
                    photo.getUploadTask().upload();
                    photo.getPath3();
                    photoAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.getMessage();
                }
            } else if (requestCode == fileRequestCode
                    && resultCode == Activity.RESULT_OK
                    && data != null && data.getData() != null) {
                // Get the Uri of the selected file
                pickedUri = data.getData();

                // Generic file result: an empty or missing file is refused. Otherwise filePath is
                // staged and the preview shows the type icon, the name and the formatted size.
                File originalFile = new File(FileUtils.getPath(getActivity(), pickedUri));

                if (originalFile.length() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.errorfile), Toast.LENGTH_SHORT).show();
                } else {
                    filePath = originalFile.getPath();
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    previewImage.setImageResource(R.drawable.ic_attach);
                    setFileIcon(fileName, previewImage);

                    fileSizeText.setText(App.getInstance().formatFileSize(originalFile.length()));
                    fileNameText.setText(fileName);
                    fileNameText.setVisibility(View.VISIBLE);
                    fileSizeText.setVisibility(View.VISIBLE);
                    fileNameText.setText(fileName);
                    fileNameText.setVisibility(View.VISIBLE);
                    containerImg.setVisibility(View.VISIBLE);
                }
            }
            // Document picker result from pickFile. The chosen paths are concatenated, which gives
            // a single path because pickFile allows one file. An empty result returns with a
            // toast; otherwise it is staged like the branch above.
            if (requestCode == documentRequestCode
                    && resultCode == Activity.RESULT_OK) {

                ArrayList<NormalFile> dox = data.getParcelableArrayListExtra("ResultPickFILE");
                StringBuilder pathsFiles = new StringBuilder();

                for (NormalFile files : dox) {
                    pathsFiles.append(files.getPath());
                }
                File originalFile = new File(pathsFiles.toString());

                if (originalFile.length() <= 0) {
                    Toast.makeText(getActivity(), getString(R.string.errorfile), Toast.LENGTH_SHORT).show();
                    return;
                }
                filePath = originalFile.getPath();
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                previewImage.setImageResource(R.drawable.ic_attach);
                setFileIcon(fileName, previewImage);

                fileSizeText.setText(App.getInstance().formatFileSize(originalFile.length()));
                fileNameText.setText(fileName);
                fileNameText.setVisibility(View.VISIBLE);
                fileSizeText.setVisibility(View.VISIBLE);
                fileNameText.setText(fileName);
                fileNameText.setVisibility(View.VISIBLE);
                containerImg.setVisibility(View.VISIBLE);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Handles the list context menu by title; the titles come from onCreateContextMenu. The
     * message is taken from messages at the menu position minus one, and "Hapus" has no branch
     * here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        final ChatMessage chatMessage = messages.get(info.position - 1);

        if (item.getTitle().equals("Salin")) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("msg", chatMessage.getMessage().replaceAll("<br>", "\n"));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
        }
        // Sharing needs write storage permission. Both branches request it under code 1, which
        // onRequestPermissionsResult handles, and the share happens only when permission is
        // already granted.
        if (item.getTitle().equals("Bagikan")) {

            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            } else {
                shareMessage(chatMessage);
            }
        }

        // Stages a reply like the menu's Reply button, but without the file handling or
        // replyFullname.
        if (item.getTitle().equals("Balas")) {
            replyLayout.setVisibility(View.VISIBLE);
            replyTextView.setText(chatMessage.getMessage());
            replyId = chatMessage.getMessageId();
            replyBody = chatMessage.getMessage();
            replyImageUrl = chatMessage.getImgUrl();

            if (chatMessage.getImgUrl() != null) {
                if (chatMessage.getImgUrl().length() > 0) {
                    replyImage.setVisibility(View.VISIBLE);
                    imageLoader.get(chatMessage.getImgUrl(),
                            ImageLoader.getImageListener(replyImage, R.drawable.img_loading, R.drawable.img_loading));
                } else {
                    replyImage.setVisibility(View.GONE);
                }
            } else {
                replyImage.setVisibility(View.GONE);
            }
        }

        return true;
    }

    /**
     * Reads the chat's identity from the launching intent before any view exists. It then connects
     * the socket and loads the chat dialog so that profileId and toUserId are settled early. The
     * progress dialog is created first because later steps may show it. Finally the cleanup view
     * model is asked to delete for this chat id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.getInstance().setCurrentFragment(ChatGroupFragment.class);
        // Retaining the instance keeps these fields across rotations, while onCreateView rebuilds
        // only the views.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        initLoadingDialog();

        Intent i = getActivity().getIntent();
        position = i.getIntExtra("position", 0);
        chatId = i.getIntExtra("chatId", 0);
        profileId = i.getLongExtra("profileId", 0L);
        blocked = i.getBooleanExtra("blocked", false);
        fromUserId = i.getLongExtra("fromUserId", 0L);
        toUserId = i.getLongExtra("toUserId", 0L);
        goToMessageId = i.getIntExtra("goToMessageId", 0);
        authorId = i.getLongExtra("authorId", 0L);
        isNeedChatTool = i.getBooleanExtra("isNeedChatTool", false);

        // Marks this chat as the one on screen; onDetach sets the value back to 0.
        App.getInstance().setCurrentChatId(chatId);

        String infoPosition = "Position : " + position;
        String infoChatId = "chatId : " + chatId;
        String infoProfileId = "profileId : " + profileId;
        String infoBlocked = "blocked : " + blocked;
        String infofromUserId = "fromUserId : " + fromUserId;
        String infotoUserId = "toUserId : " + toUserId;
        String infogoToMessageId = "goToMessageId : " + goToMessageId;

        initialText = i.getExtras().containsKey("strTextIntent") ? i.getStringExtra("strTextIntent") : "";
        initialImageUrl = i.getExtras().containsKey("strImgIntent") ? i.getStringExtra("strImgIntent") : "";

        messages = new ArrayList<>();

        // senderToken holds the username, and every socket emit sends it next to senderId.
        senderId = App.getInstance().getId();
        senderToken = App.getInstance().getUsername();
        connectSocket();

        loadChatDialog();

        final ChatCleanupViewModel mChatCleanupViewModel = ViewModelProviders.of(this).get(ChatCleanupViewModel.class);
        mChatCleanupViewModel.delete(chatId);
    }

    /**
     * All four items share the same group, id and order, so onContextItemSelected can tell them
     * apart only by their title text.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, v.getId(), 0, "Hapus");
        menu.add(0, v.getId(), 0, "Salin");
        menu.add(0, v.getId(), 0, "Bagikan");
        menu.add(0, v.getId(), 0, "Balas");
    }

    /**
     * Only the group author gets a menu; clearing first removes anything a parent added.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (App.getInstance().getId() == authorId)
            inflater.inflate(R.menu.menu_chat, menu);
    }

    /**
     * Builds the chat screen and wires every control. The saved flags are read before showLoading
     * can run, and the adapter is attached before the first load. The sticker list is looked up
     * last, so only listeners that fire after creation read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_chat_group, container, false);

        localDb = new ChatMessageTable(getActivity());

        emojiPopup = new EmojiconsPopup(view, getActivity());
        emojiPopup.setSizeForSoftKeyboard();

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                messageInput.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A synthetic Delete key-down is sent to the input, so the backspace key on the
                // emoji panel erases one character as the soft keyboard would.
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                messageInput.dispatchKeyEvent(event);
            }
        });

        // dismiss listener
        emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setEmojiIconDefault();
            }
        });

        emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardClose() {
                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }
            }

            @Override
            public void onKeyboardOpen(int i) {

            }
        });

        emojiPopup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                messageInput.append(emojicon.getEmoji());
            }
        });

        emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
                messageInput.dispatchKeyEvent(event);
            }
        });

        // if orientation changed
        if (savedInstanceState != null) {
            // With saved state, the sending and preload flags come back and restoreState becomes
            // true. A fresh start records this chat as the last one opened and clears the flags.
            restoreState = savedInstanceState.getBoolean("restore");
            sending = savedInstanceState.getBoolean("loading");
            preload = savedInstanceState.getBoolean("preload");
        } else {
            App.getInstance().setLastChatId(chatId);

            restoreState = false;
            sending = false;
            preload = false;
        }
        initLoadingDialog();
        if (sending) showLoading();

        loadingScreen = (RelativeLayout) view.findViewById(R.id.loadingScreen);
        errorScreen = (RelativeLayout) view.findViewById(R.id.errorScreen);
        contentScreen = (LinearLayout) view.findViewById(R.id.contentScreen);

        sendButton = (ImageView) view.findViewById(R.id.sendMessage);
        messageInput = (EmojiconEditText) view.findViewById(R.id.messageText);
        // Touching the input hides the sticker grid; returning false keeps the normal focus and
        // cursor handling.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                }
                return false;
            }
        });
        layoutInput = (LinearLayout) view.findViewById(R.id.layoutInput);
        scrollTools = (HorizontalScrollView) view.findViewById(R.id.scrollTools);
        scrollTools.setHorizontalScrollBarEnabled(false);

        scrollTools.setVisibility(isNeedChatTool ? View.VISIBLE : View.GONE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // Horizontal layout manager for photo recycler view.
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        photoRecycler = (RecyclerView) view.findViewById(R.id.recyclerPhoto);
        photoRecycler.setLayoutManager(layoutManager2);

        photoRecycler.setItemAnimator(new DefaultItemAnimator());

        photoAdapter = new PhotoAdapter(getActivity(), photoItems);
        photoRecycler.setAdapter(photoAdapter);

        messageList = (RecyclerView) view.findViewById(R.id.listView);
        loadPrevLayout = (LinearLayout) view.findViewById(R.id.loadPrev);
        loadPrevButton = (Button) view.findViewById(R.id.btnLoadprev);
        loadingIndicator = (ImageView) view.findViewById(R.id.imgTriDot);
        Glide.with(getActivity()).load(R.drawable.tri_dot_blue).into(loadingIndicator);
        loadingIndicator.setVisibility(View.GONE);
        // Loads with orderby 0, whose edge is the adapter's first message, and sets loadingMore so
        // the following scrollToBottom jumps once.
        loadPrevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingMore = Boolean.TRUE;
                loadMessages(0);
            }
        });

        messageAdapter = new ChatAdapter(getActivity(), getActivity(), messageList);
        messageAdapter.setChatListener(this);
        messageAdapter.setMessages(messages);
        messageList.setAdapter(messageAdapter);

        final LinearLayoutManager linearManager = new LinearLayoutManager(getActivity());
        messageList.setLayoutManager(linearManager);

        // Tracks the list edges for scrollToBottom and the load-previous row. When scrolling down,
        // atBottom is set once the visible count plus the first visible index reaches the total,
        // for example 8 + 32 >= 40, and loadingMore is set too. When scrolling up with the first
        // visible index at 0, atTop is set and the load-previous row is shown. Every scroll that
        // is not ignored hides that row first.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (!ignoreScroll) {
                    visibleItemCount = linearManager.getChildCount();
                    totalItemCount = linearManager.getItemCount();
                    pastVisibleItems = linearManager.findFirstVisibleItemPosition();

                    loadPrevLayout.setVisibility(View.GONE);

                    if (dy > 0) //check for scroll down
                    {
                        String InformationLoading = "dy > 0 || loadingmore = " + loadingMore;

                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            atBottom = true;
                            loadingMore = Boolean.TRUE;
                        } else {
                            atBottom = false;
                        }
                    } else if (dy <= 0) {
                        if (pastVisibleItems <= 0) {
                            atTop = true;
                            String CountingChat = "visibleItemCount : " + visibleItemCount + ", totalItemCount : " + totalItemCount + ", pastVisiblesItems : " + pastVisibleItems;

                            loadPrevLayout.setVisibility(View.VISIBLE);
                        } else {
                            atTop = false;
                        }
                    } else {
                        atBottom = false;
                        atTop = false;

                        String LoadingMessage = "dy <= 0 ||loadingmore = " + loadingMore;
                    }
                }
            }
        });

        messageViewModel = new ViewModelProvider(this).get(ChatRoomViewModel.class);
        roomViewModel = new ViewModelProvider(this).get(SearchPersonalViewModel.class);

        // Every change in the view model's list replaces the adapter's items, so inserts, state
        // updates and deletes made through the view model reach the screen here. The observer is
        // tied to the activity's lifecycle.
        messageViewModel.getMessages().observe(getActivity(), new Observer<List<ChatMessage>>() {
            @Override
            public void onChanged(List<ChatMessage> persons) {
                String MessageItems = "SIZE : " + persons.size();
                messageAdapter.setMessages(persons);
            }
        });
        addImageButton = (ImageView) view.findViewById(R.id.addImg);
        emojiButton = (ImageView) view.findViewById(R.id.emojiBtn);
        deleteImageButton = (ImageView) view.findViewById(R.id.deleteImg);
        previewImage = (ImageView) view.findViewById(R.id.previewImg);
        containerImg = (LinearLayout) view.findViewById(R.id.container_img);
        containerImg.setVisibility(View.GONE);
        fileNameText = (TextView) view.findViewById(R.id.tvFileName);
        fileNameText.setVisibility(View.GONE);
        fileSizeText = (TextView) view.findViewById(R.id.tvFileSize);
        fileSizeText.setVisibility(View.GONE);
        // Removes the staged preview and clears the image, video and file fields and the file
        // labels.
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMediaUri = null;
                imagePath = "";
                videoPath = "";
                videoThumbPath = "";
                filePath = "";
                fileNameText.setText("");
                fileSizeText.setText("");
                containerImg.setVisibility(View.GONE);
            }
        });
        // The attach popup needs write storage permission. Without it, the permission is requested
        // under code 1 and the popup is not shown.
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }

                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    openAttachPopup();
                }
            }
        });
        // A retained instance may still hold a staged image after the view is rebuilt, so its
        // preview is restored.
        if (imagePath != null && imagePath.length() > 0) {
            // load preview image
            previewImage.setImageURI(Uri.fromFile(new File(imagePath)));
            containerImg.setVisibility(View.VISIBLE);
        }
        replyLayout = (LinearLayout) view.findViewById(R.id.container_reply);
        replyImage = (ImageView) view.findViewById(R.id.replyImg);
        replyTextView = (TextView) view.findViewById(R.id.messageReply);
        deleteReplyButton = (ImageView) view.findViewById(R.id.deleteReply);
        replyLayout.setVisibility(View.GONE);
        // Closing the reply bar resets only replyId; the next reply overwrites the other reply
        // fields.
        deleteReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyId = 0L;
                replyLayout.setVisibility(View.GONE);
            }
        });

        if (!Constants.EMOJI_KEYBOARD) {
            emojiButton.setVisibility(View.GONE);
        }

        // Toggles the emoji panel, closing the sticker grid first. When the panel opens, emojiOpen
        // becomes true so that EmojiFilter lets emoji through. The button then shows the keyboard
        // icon, and the dismiss listener switches it back.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                }
                if (!emojiPopup.isShowing()) {

                    if (emojiPopup.isKeyBoardOpen()) {
                        emojiPopup.showAtBottom();
                        setKeyboardIcon();
                    } else {

                        messageInput.setFocusableInTouchMode(true);
                        messageInput.requestFocus();
                        emojiPopup.showAtBottomPending();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
                        setKeyboardIcon();
                    }
                    emojiOpen = true;
                } else {
                    emojiPopup.dismiss();
                    emojiOpen = false;
                }
            }
        });

        // The IME back key closes the emoji panel and turns emojiOpen off.
        EmojiconEditText.OnEditTextImeBackListener backLst = new EmojiconEditText.OnEditTextImeBackListener() {
            @Override
            public void a(EmojiconEditText emojiconEditText, String string) {
                emojiOpen = false;
                dismissEmojiPopup();
            }
        };
        pinImage = (ImageView) view.findViewById(R.id.imgPinImage);
        pinMessage = (EmojiconTextView) view.findViewById(R.id.tvPinMessage);
        pinImageMax = (ImageView) view.findViewById(R.id.imgPinImageMax);
        pinMessageMax = (EmojiconTextView) view.findViewById(R.id.tvPinMessageMax);
        cardPinned = (CardView) view.findViewById(R.id.cardPinnedMessage);
        layoutPinMin = (LinearLayout) view.findViewById(R.id.layoutPinMin);
        layoutPinMax = (LinearLayout) view.findViewById(R.id.layoutPinMax);
        layoutUnpin = (LinearLayout) view.findViewById(R.id.layoutUnpin);
        unpinImage = (ImageView) view.findViewById(R.id.imgUnPinMessage);
        unpinImageMax = (ImageView) view.findViewById(R.id.imgUnPinMessageMax);
        pinName = (TextView) view.findViewById(R.id.tvPinName);
        pinProfile = (ImageView) view.findViewById(R.id.imgPinProfile);
        btnUnpin = (TextView) view.findViewById(R.id.tvBtnUnpin);
        btnHidePin = (TextView) view.findViewById(R.id.tvBtnHidePin);
        pinDate = (TextView) view.findViewById(R.id.tvPinDate);

        // The card, the hide button and the pinned strip all toggle the expanded view, while the
        // unpin image and unpin button both ask for confirmation first.
        cardPinned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePinnedMax();
            }
        });

        unpinImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnpinDialog();
            }
        });

        btnUnpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUnpinDialog();
            }
        });
        btnHidePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePinnedMax();
            }
        });

        cardPinned.setVisibility(View.GONE);
        layoutWallet = (LinearLayout) view.findViewById(R.id.dompet);
        layoutSchedule = (LinearLayout) view.findViewById(R.id.jadwal);
        layoutNotes = (LinearLayout) view.findViewById(R.id.catatan);
        layoutArticle = (LinearLayout) view.findViewById(R.id.artikel);
        layoutPinnedChat = (LinearLayout) view.findViewById(R.id.pinnedchat);
        layoutPinnedChat.setVisibility(View.GONE);

        layoutSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent eventIntent = new Intent(getActivity(), LainnyaEventActivity.class);
                eventIntent.putExtra("isFromCommunityChat", true);
                startActivity(eventIntent);
            }
        });

        layoutNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent noteIntent = new Intent(getActivity(), LainnyaNoteActivity.class);
                noteIntent.putExtra("isFromCommunityChat", true);
                startActivity(noteIntent);
            }
        });

        layoutArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent artikelIntent = new Intent(getActivity(), LainnyaArtikelActivity.class);
                artikelIntent.putExtra("isFromCommunityChat", true);
                startActivity(artikelIntent);
            }
        });

        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent walletIntent = new Intent(getActivity(), DompetKomunitasActivity.class);
                walletIntent.putExtra("isFromCommunityChat", true);
                startActivity(walletIntent);
            }
        });
        layoutPinnedChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePinnedMax();
            }
        });

        messageInput.setOnEditTextImeBackListener(backLst);
        // The chat's messages in the local table are marked read as it opens, before any load or
        // delete touches it.
        localDb.markRead(chatId);
        // Start-up load choice: a fresh start loads when online, also when a target message is
        // set, which is scrolled to once loaded. A rebuild from saved state loads nothing and
        // relies on the retained data.
        if (goToMessageId > 0) {
            if (!restoreState && App.getInstance().isConnected()) {
                loadMessages(0);
            }
            scrollToMessage();
        } else if (!restoreState) {
            if (App.getInstance().isConnected()) {
                loadMessages(0);
            }
        } else if (App.getInstance().isConnected()) {
            preload.booleanValue();
        }
        // Every text change emits typing while the input has text, and stop-typing once it is
        // empty. Nothing is sent when the socket check fails.
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count2) {
                if (!getSocket().connected()) {
                    return;
                }

                if (s.length() > 0) {
                    getSocket().emit("personal typing", "room-" + chatId, senderId, senderToken);
                } else {
                    getSocket().emit("personal stop typing", "room-" + chatId, senderId, senderToken);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }
        });

        messageInput.setFilters(new InputFilter[]{new EmojiFilter()});

        setupMentionPopup();

        stickerList = (RecyclerView) view.findViewById(R.id.recyclerStiker);

        // The grid has four columns and stays hidden until loadStickers succeeds.
        final GridLayoutManager stickerLayoutManager = new GridLayoutManager(getActivity(), 4);
        stickerList.setLayoutManager(stickerLayoutManager);

        stickerList.setItemAnimator(new DefaultItemAnimator());

        stickerAdapter = new StickerAdapter(getActivity(), stickers);
        stickerList.setAdapter(stickerAdapter);

        stickerList.setVisibility(View.GONE);

        stickerButton = (ImageView) view.findViewById(R.id.stikerBtn);
        // Closes the emoji panel, then either hides an open sticker grid or hides the keyboard and
        // fetches the stickers again. The grid appears when that request succeeds.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emojiPopup.isShowing()) {
                    emojiPopup.dismiss();
                }

                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    messageInput.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                    loadStickers();
                }
            }
        });
        // Prefilled text goes through the same TextWatcher and filter as typed text.
        if (initialText.length() > 0) {
            messageInput.setText(initialText);
        }

        // A prefilled image is handled like a gallery pick: an upright re-save on Samsung or Sony
        // devices, compression into the app folder, then an immediate upload.
        if (initialImageUrl.length() > 0) {
            String path = initialImageUrl;
            String dirPath = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator;
            String filename = initialImageUrl.substring(initialImageUrl.lastIndexOf(File.separator) + 1);
            try {
                ExifInterface exif = new ExifInterface(initialImageUrl);
                String manufacturer2 = exif.getAttribute(ExifInterface.TAG_MAKE);
                String model2 = exif.getAttribute(ExifInterface.TAG_MODEL);
                if (manufacturer2 == null) {
                    manufacturer2 = "";
                } else {
                    manufacturer2 = manufacturer2.toLowerCase();
                }
                if (model2 == null) {
                    model2 = "";
                } else {
                    model2 = model2.toLowerCase();
                }
                String deviceInfo = manufacturer2 + ", " + model2;

                // re-save the photo upright on Samsung and Sony devices
                if (path != null && (!path.equalsIgnoreCase(dirPath + filename)) && (manufacturer2.contains("samsung") | model2.contains("sony"))) {

                    Bitmap bitmap = decodeRotatedBitmap(initialImageUrl);
                    String name = initialImageUrl.substring(initialImageUrl.lastIndexOf(File.separator) + 1);
                    File file = new File(dirPath, name);

                    if (file.exists()) {
                        file.delete();
                        file = new File(dirPath, name);
                    }
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        path = dirPath + name;
                    } catch (Exception err) {
                        err.printStackTrace();
                        err.getMessage();
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }

            File compressedImageFile = null;
            if (path != null && (!path.equalsIgnoreCase(dirPath + filename))) {
                try {
                    Compressor compressor = new Compressor(getActivity());
                    compressor.setQuality(80);
                    compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
                    compressor.setDestinationDirectoryPath(dirPath);
                    compressedImageFile = compressor.compressToFile(new File(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PhotoItem photo = new PhotoItem();
            photo.setPath(compressedImageFile != null ? compressedImageFile.getPath() : path);
            photo.setLocal(true);
            sendButton.setVisibility(View.INVISIBLE);
            photo.setUploader(new ImageUploader("https://s3upload.chatapp.example/web/upload-image", photo));
            photoItems.add(photo);
            photo.getUploadTask().upload();
            photo.getPath3();
            photoAdapter.notifyDataSetChanged();
        }

        return view;
    }

    /**
     * Disconnects when the view is torn down and closes the progress dialog so it does not outlive
     * its window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disconnectSocketCall();
        hideLoading();
    }

    /**
     * Reports the chat to the server on detach; the callback returns early because the fragment is
     * no longer added. The current chat id is cleared afterwards.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        updateChat();
        App.getInstance().setCurrentChatId(0);
    }

    /**
     * Refresh restarts from lastMessageId 0, and delete asks for confirmation first.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_chat_refresh:
                lastMessageId = 0L;
                loadMessages(0);
                return true;
            case R.id.action_chat_delete:
                showDeleteChatDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Items are shown only when the device is online and no load is running. hideLoadingScreen
     * invalidates the menu so this runs again after each load.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (App.getInstance().isConnected()) {
            if (!preload) {
                setMenuItemsVisible(menu, true);
            } else {
                setMenuItemsVisible(menu, false);
            }
        } else {
            setMenuItemsVisible(menu, false);
        }
    }

    /**
     * Code 1 is shared by the camera picker and the storage permission requests. When storage is
     * denied and the ActivityCompat check returns false, a snackbar offers the settings screen.
     * Code 1050 opens the contact picker once permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            switch (requestCode) {
                case 1:
                    if (mediaPicker != null) {
                        mediaPicker.handlePermission(requestCode, grantResults);
                    }
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_DENIED
                            && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStoragePermissionSnackbar();
                    }
                    return;
                case 1050:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        pickContact();
                    }
                    return;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Reconnects each time the screen returns. connectSocket skips setup when its socket check
     * already passes.
     */
    @Override
    public void onResume() {
        super.onResume();
        connectSocket();
        resumed = true;
    }

    /**
     * restore is always saved as true, so a rebuilt view skips the initial load.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        outState.putBoolean("loading", sending);
        outState.putBoolean("preload", preload);
    }

    /**
     * Writes an upright, scaled copy of the image at imagePath as a JPEG at quality 100, under
     * filename in the app folder. Any failure is swallowed.
     */
    public void saveImage(String imagePath, String filename) {
        try {
            Bitmap bitmap = decodeRotatedBitmap(imagePath);
            File dest = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", filename);
            dest.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(dest);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Picks from phone entries, so the returned row has the number and display-name columns that
     * onActivityResult reads. Nothing starts when no app can handle the intent.
     */
    public void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, 1050);
        }
    }

    /**
     * Sends one group message through the server. The message is first added to messages and to
     * the view model under the current millisecond time as temporary id, with state -1, so it
     * shows at once. On success the server copy replaces it through updateSent with state 0 and is
     * emitted on the socket; on an error flag, state -2 with the same tempId marks it failed. The
     * staged fields are reset as soon as the request is queued.
     */
    public void sendNewMessage() {

        final long tempId = new Date().getTime();
        replyExtraText = draftExtraText;
        replyExtraLink = draftExtraLink;
        replyExtraName = draftExtraName;
        fileSize = draftFileSize;

        Calendar cal = Calendar.getInstance();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

        final ChatMessage message = new ChatMessage();
        message.setListId(messageList.getAdapter().getItemCount());
        message.setMessageId(tempId);

        // The receiver is profileId, which loadChatDialog sets to the dialog's toUserId.
        message.setToUserId(profileId);
        message.setFromUserId(App.getInstance().getId());
        message.setFromUserFullname(App.getInstance().getFullname());
        message.setFromUserUsername(App.getInstance().getUsername());
        message.setFromUserPhotoUrl(App.getInstance().getPhotoUrl());

        message.setMessage(draftText);
        message.setImgUrl(imageUrl);
        // A typed message carries no video or file; the entity leaves both null until set, and
        // getParams posts them.
        message.setVideoUrl("");
        message.setFileUrl("");
        message.setTimeAgo("Just now");
        message.setReplyTo(replyId);

        message.setReplyUserAuthor(replyFullname);
        message.setReplyMessage(replyBody);
        message.setReplyCaptionFile(replyFileName);
        message.setReplyFileSize(replyFileSize);
        message.setReplyImgUrl(replyImageUrl);
        message.setLinkDescription(replyExtraText);
        message.setLinkTitle(replyExtraLink);
        message.setCaptionFile(replyExtraName);
        message.setFileSize(fileSize);
        message.setDate(currentDate);
        message.setTempId(tempId);
        message.setChatId(chatId);
        message.setIsRead(-1);
        message.setCreateAt(Calendar.getInstance().getTimeInMillis());
        message.setShowPage(true);
        message.setIsPing(pingType);
        message.setLocation(hasLocation);
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setUrlPreviewMap(mapUrl);
        message.setContact(contactShared);
        message.setContactNumber(contactNumber);
        message.setContactName(contactName);

        messages.add(message);
        // The optimistic copy enters both messages and the view model before the request is
        // queued.
        messageViewModel.insert(message);

        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/msgGroup.new", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        String sendingResult = "NEW CHAT COMM RESULT : " + response.toString();
                        try {
                            if (!response.getBoolean("error")) {
                                // The server's chat id replaces the field and becomes the app's
                                // last chat id.
                                chatId = response.getInt("chatId");
                                App.getInstance().setLastChatId(chatId);

                                if (response.has("message")) {
                                    JSONObject json = response.getJSONObject("message");
                                    final ChatMessage sentMessage = new ChatMessage();
                                    sentMessage.parseJson(json);

                                    // tempId links the server copy to the optimistic row, and is 0
                                    // when the server omits it.
                                    sentMessage.setTempId(json.has("tempId") ? json.getLong("tempId") : 0L);
                                    sentMessage.setIsRead(0);

                                    // Preview text for the room list: "Sticker" for stickers, a
                                    // fixed ping label for pings, "Location" for locations, and
                                    // otherwise the message text.
                                    String msgChat = sentMessage.getIsSticker() == 1 ? "Sticker" : (sentMessage.getIsPing() == 1 ? "(((Ping!!!)))" : (sentMessage.isLocation() ? "Location" : sentMessage.getMessage()));

                                    messageViewModel.updateSent(sentMessage);

                                    roomViewModel.updateLastMessage(chatId, msgChat, sentMessage.getTimeAgo(), sentMessage.getCreateAt(), 0);

                                    // The JSON gets profileId and groupId added before it is
                                    // emitted to the room.
                                    if (chatId > 0 && getSocket().connected()) {
                                        json.put("profileId", profileId);
                                        json.put("groupId", toUserId);
                                        getSocket().emit("personal message send", json.toString());
                                    }
                                }
                            } else {
                                // Only the state and tempId are set, which is what
                                // updateStateByTempId needs to find the optimistic row.
                                ChatMessage failedMessage = new ChatMessage();
                                failedMessage.setIsRead(-2);
                                failedMessage.setTempId(tempId);

                                messageViewModel.updateStateByTempId(failedMessage);
                            }

                        } catch (JSONException err) {
                            err.printStackTrace();
                        } finally {
                            // Runs for every success or error-flag response. It clears the text
                            // drafts, the reply and all pending photos.
                            sending = false;
                            hideLoading();
                            draftText = "";
                            draftText2 = "";
                            replyId = 0L;
                            replyLayout.setVisibility(View.GONE);

                            // clear photos
                            photoItems.clear();
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                draftText = "";
                draftText2 = "";
                sending = false;
                hideLoading();

                ChatMessage failedMessage = new ChatMessage();
                failedMessage.setIsRead(-2);
                failedMessage.setTempId(tempId);
                messageViewModel.updateStateByTempId(failedMessage);

                photoItems.clear();
                photoAdapter.notifyDataSetChanged();
            }

        }) {
            // getParams reads from the local message object, except for chatId and the adapter
            // count, so resetting the staged fields right after queuing does not change what is
            // posted.
            @Override
            protected Map<String, String> getParams() {
                requestCounter++;
                String infoRequestCounter = "" + requestCounter;
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(message.getToUserId()));
                params.put("chatId", Integer.toString(chatId));
                params.put("messageText", message.getMessage());
                params.put("messageImg", message.getImgUrl());
                params.put("messageVideo", message.getVideoUrl());
                params.put("messageFile", message.getFileUrl());
                params.put("caption_file", message.getCaptionFile());
                params.put("file_size", "" + message.getFileSize());

                params.put("listId", Integer.toString(messageList.getAdapter().getItemCount()));
                params.put("chatFromUserId", Long.toString(message.getFromUserId()));
                params.put("chatToUserId", Long.toString(message.getToUserId()));
                params.put("replyTo", "" + message.getReplyTo());
                params.put("forwardFrom", "0");
                params.put("tempId", "" + message.getTempId());
                // The sticker flag comes from whether the image URL contains "/sticker/", in any
                // letter case.
                params.put("is_sticker", message.getImgUrl() != null && message.getImgUrl().toLowerCase().contains("/sticker/") ? "1" : "0");
                params.put("is_ping", message.getIsPing() == 1 ? "1" : "0");
                params.put("isLocation", message.isLocation() ? "1" : "0");
                params.put("latitude", String.valueOf(message.getLatitude()));
                params.put("longitude", String.valueOf(message.getLongitude()));
                params.put("urlPreviewMap", message.getUrlPreviewMap());
                params.put("is_contact", message.isContact() ? "1" : "0");
                params.put("contactName", message.getContactName());
                params.put("contactNumber", message.getContactNumber());
                return params;
            }
        };
        // Zero retries, so the queue never posts the same message twice.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        App.getInstance().addToRequestQueue(postRequest);
        // Resets the composer immediately after queuing, including the ping, location and contact
        // fields.
        containerImg.setVisibility(View.GONE);
        imagePath = "";
        videoThumbPath = "";
        videoPath = "";
        selectedMediaUri = null;
        draftExtraText = "";
        draftExtraLink = "";
        draftExtraName = "";
        draftFileSize = 0L;
        if (messageInput.getText().toString().trim().equals(draftText)) {
            messageInput.setText("");
        }
        messageCount++;

        replyId = 0L;
        replyLayout.setVisibility(View.GONE);
        fileNameText.setText("");
        fileNameText.setVisibility(View.GONE);
        imageUrl = "";
        replyExtraLink = "";
        replyExtraName = "";
        fileSize = 0L;
        filePath = "";
        imagePath = "";
        selectedMediaUri = null;
        videoThumbPath = "";
        videoPath = "";
        pingType = 0;
        hasLocation = false;
        latitude = 0.0;
        longitude = 0.0;
        mapUrl = "";
        contactShared = false;
        contactName = "";
        contactNumber = "";
    }

    public void setEmojiIconDefault() {
        emojiButton.setBackgroundResource(R.drawable.ic_emoji);
    }

    public void setKeyboardIcon() {
        emojiButton.setBackgroundResource(R.drawable.ic_keyboard);
    }

    public void shareMessage(final ChatMessage message) {
        SocialActions socialActions = new SocialActions(getActivity());
        socialActions.sharePostEntity(message);
    }

    public void openAttachPopup() {
        showAttachPopup(layoutInput, addImageButton);
    }

    /**
     * Switches from the loading screen to the content, ends the preload state and rebuilds the
     * options menu so onPrepareOptionsMenu shows its items again.
     */
    public void hideLoadingScreen() {
        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        contentScreen.setVisibility(View.VISIBLE);
        preload = false;

        getActivity().invalidateOptionsMenu();
    }

    /**
     * Popup listing the followers that match the text typed after '@'. A row tap passes the user
     * on, and the listener in setupMentionPopup inserts the username.
     */
    public class MentionPopup extends com.otaliastudios.autocomplete.RecyclerViewPresenter<MentionUser> {
        protected MentionAdapter adapter;

        public MentionPopup(Context context) {
            super(context);
        }

        @Override
        protected com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions getPopupDimensions() {
            com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions builder = new com.otaliastudios.autocomplete.AutocompletePresenter.PopupDimensions();
            builder.width = 600;
            builder.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return builder;
        }

        /**
         * Asks the server for followers matching newText, then filters again on the client. The
         * current user is dropped, and a follower is kept when the full name or username contains
         * the text, ignoring case. For example, "Banyan" or username "xan" matches "an" but "Bob"
         * does not. Results are sorted by full name, and the finally block sets the list even
         * after a parse error.
         */
        @Override
        protected void onQuery(final CharSequence newText) {
            // query the followers matching the typed text
            final List<MentionUser> list = new ArrayList<>();
            ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/profile.followers", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            if (response != null) {
                                try {
                                    if (!response.getBoolean("error")) {
                                        list.clear();
                                        JSONArray result = response.getJSONArray("friends");
                                        for (int i = 0; i < result.length(); i++) {
                                            JSONObject json = (JSONObject) result.get(i);

                                            String id = json.has("id") ? json.getString("id") : "0";
                                            String fullname = json.has("fullname") ? json.getString("fullname") : "";
                                            String username = json.has("username") ? json.getString("username") : "";

                                            if (Long.valueOf(id).longValue() != App.getInstance().getId() && ((fullname.toLowerCase().contains(newText.toString().toLowerCase())) | (username.toLowerCase().contains(newText.toString().toLowerCase())))) {
                                                MentionUser user = new MentionUser(id, username, fullname);
                                                list.add(user);
                                            }
                                        }

                                        Collections.sort(list, new Comparator<MentionUser>() {
                                            @Override
                                            public int compare(MentionUser o1, MentionUser o2) {
                                                return o1.getFullname().compareTo(o2.getFullname());
                                            }
                                        });

                                        adapter.setItems(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                } finally {
                                    adapter.setItems(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("accountId", Long.toString(App.getInstance().getId()));
                    params.put("accessToken", App.getInstance().getAccessToken());
                    params.put("profileId", Long.toString(profileId));
                    params.put("itemId", Long.toString(0L));
                    params.put("language", App.getInstance().getLanguage());
                    params.put("search", newText.toString());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(postRequest);
        }

        /**
         * Creates the adapter and keeps it in adapter, where the search callback writes its
         * results.
         */
        @Override
        protected RecyclerView.Adapter instantiateAdapter() {
            adapter = new MentionAdapter();
            return adapter;
        }

        class MentionAdapter extends
                RecyclerView.Adapter<MentionAdapter.MentionViewHolder> {
            private List<MentionUser> mentionUsers;

            private boolean isEmpty() {
                return this.mentionUsers == null || this.mentionUsers.isEmpty();
            }

            @Override
            public void onBindViewHolder(MentionViewHolder holder, int position) {
                if (isEmpty()) {
                    return;
                }
                final MentionUser user = mentionUsers.get(position);
                holder.fullnameText.setText(user.getFullname());
                holder.usernameText.setText("@" + user.getUsername());

                holder.progressBar.setProgress(0);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setEnabled(false);

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MentionPopup.this.dispatchClick(user);
                    }
                });
            }

            @Override
            public MentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MentionViewHolder(LayoutInflater.from(MentionPopup.this.getContext()).inflate(R.layout.friend_tag_mention, parent, false));
            }

            public void setItems(List<MentionUser> mentionUsers) {
                this.mentionUsers = mentionUsers;
            }

            @Override
            public int getItemCount() {
                // An empty or null list still reports one row, and onBindViewHolder leaves that
                // row unfilled.
                return isEmpty() ? 1 : this.mentionUsers.size();
            }

            public class MentionViewHolder extends RecyclerView.ViewHolder {
                private View rootView;
                private TextView fullnameText;
                private TextView usernameText;
                private ProgressBar progressBar;

                public MentionViewHolder(View itemView) {
                    super(itemView);

                    this.rootView = itemView;

                    fullnameText = (TextView) itemView.findViewById(R.id.fullname);
                    usernameText = (TextView) itemView.findViewById(R.id.username);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressPop);
                }
            }
        }
    }

    /**
     * Mention a user
     */
    public class MentionUser {
        private String fullname;
        private String username;

        public MentionUser(String id, String username, String fullname) {
            this.fullname = fullname;
            this.username = username;
        }

        public String getFullname() {
            return this.fullname;
        }

        public String getUsername() {
            return this.username;
        }
    }

    // drops emoji and other symbol characters unless the emoji keyboard is open
    private class EmojiFilter implements InputFilter {
        /**
         * While the panel is closed, the whole inserted text is rejected when any one character in
         * it is a surrogate or other-symbol character. Returning null accepts the input unchanged.
         * Example: pasting "hi 😀" with the panel closed inserts nothing, because the emoji is
         * stored as a surrogate pair.
         */
        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {

            if (!emojiOpen) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }
            }
            return null;
        }
    }

    /**
     * Uploads one PhotoItem's file and records the resulting URL and state on that item; the retry
     * button calls upload again on the same instance.
     */
    class ImageUploader {
        private String url;
        private PhotoItem photoItem;

        public ImageUploader(String urlUpload, PhotoItem photoItem) {
            this.url = urlUpload;
            this.photoItem = photoItem;
        }

        /**
         * Reads the path at call time, so a retry sends whatever path the item holds then.
         */
        public void upload() {
            File file = new File(photoItem.getPath3());
            postImage(this.url, file);
        }

        /**
         * Marks the item as uploading and posts a multipart form holding the file under "imgs"
         * plus the account id and access token. It returns TRUE once the request is queued. The
         * response callback stores the first awsUrl entry as the item's URL and marks it done, or
         * marks it failed on an error flag. A failure while building the request marks the item
         * failed and returns FALSE.
         */
        public Boolean postImage(String url, File file) {
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            try {
                photoItem.setState(photoItem.STATE_UPLOADING);

                photoAdapter.notifyDataSetChanged();

                com.squareup.okhttp.MultipartBuilder builderBody = new com.squareup.okhttp.MultipartBuilder();
                builderBody.type(com.squareup.okhttp.MultipartBuilder.FORM);
                builderBody.addFormDataPart("imgs", file.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), file));
                builderBody.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                builderBody.addFormDataPart("accessToken", App.getInstance().getAccessToken());
                com.squareup.okhttp.RequestBody requestBody = builderBody.build();

                com.squareup.okhttp.Request.Builder builderRequest = new com.squareup.okhttp.Request.Builder();
                builderRequest.url(App.serverUrl(url));
                builderRequest.header("Accept", "application/json;");
                builderRequest.post(requestBody);

                client.newCall(builderRequest.build()).enqueue(new com.squareup.okhttp.Callback() {
                    @Override
                    public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                        String body = response.body().string();
                        try {

                            JSONObject jr = new JSONObject(body);

                            if (!jr.getBoolean("error")) {

                                // A missing awsUrl is treated as an empty array, and only its
                                // first entry is used.
                                JSONArray awsUrl = jr.has("awsUrl") ? jr.getJSONArray("awsUrl") : new JSONArray();

                                if (awsUrl != null && awsUrl.length() > 0) {
                                    uploadedImageUrl = awsUrl.getString(0);
                                    String uploaded = uploadedImageUrl;

                                    ImageUploader.this.photoItem.setUrl(uploadedImageUrl);

                                    ImageUploader.this.photoItem.setState(ImageUploader.this.photoItem.STATE_DONE);
                                }

                            } else {
                                ImageUploader.this.photoItem.setState(ImageUploader.this.photoItem.STATE_FAILED);
                            }

                            // UI changes are posted to the main thread with runOnUiThread, after
                            // the item's state is set.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoAdapter.notifyDataSetChanged();
                                    sendButton.setVisibility(View.VISIBLE);
                                }
                            });
                            String loggingState = ImageUploader.this.photoItem.getUrl() + " state " + ImageUploader.this.photoItem.getState();

                        } catch (Throwable t) {
                            String unParsable = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        }

                        uploadInProgress = false;
                        uploadFinished = true;
                    }

                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                        sending = false;
                        uploadInProgress = false;

                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageUploader.this.photoItem.setState(ImageUploader.this.photoItem.STATE_FAILED);
                                    photoAdapter.notifyDataSetChanged();
                                    sendButton.setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        request.toString();
                    }
                });
                return Boolean.TRUE;

            } catch (Exception e) {
                sending = false;
                ImageUploader.this.photoItem.setState(ImageUploader.this.photoItem.STATE_FAILED);
                photoAdapter.notifyDataSetChanged();
                return Boolean.FALSE;
            }
        }
    }

    /**
     * One pending photo with its local path, uploaded URL and upload state. The state constants
     * are instance fields, so code compares against item.STATE_DONE and the like. The initial
     * state is 0, which matches none of them.
     */
    public class PhotoItem {

        private String path;
        private String url;
        private int state;
        private ImageUploader uploadTask;
        public int STATE_DONE = 1;
        public int STATE_UPLOADING = 2;
        public int STATE_FAILED = 3;

        public int getState() {
            return state;
        }

        public ImageUploader getUploadTask() {
            return uploadTask;
        }

        public String getPath3() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setUploader(ImageUploader task) {
            this.uploadTask = task;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLocal(boolean local) {
        }
    }

    /**
     * Shows the pending photos with a progress bar while uploading and a retry icon after a
     * failure. It holds the fragment's photoItems list itself, so changes there show after
     * notifyDataSetChanged.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        ArrayList<PhotoItem> items;

        public PhotoAdapter(Context context, ArrayList<PhotoItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            final PhotoItem item = items.get(position);
            try {
                if (item.getPath3() != null && !item.getPath3().equals("")) {

                    // Paths containing "http" are loaded remotely, and anything else is treated as
                    // a local file.
                    if (item.path.contains("http")) {

                        RequestCreator requestCreator = Picasso.get().load(item.getPath3());
                        requestCreator.resize(800, 800);
                        requestCreator.centerCrop();
                        requestCreator.onlyScaleDown();
                        requestCreator.error(R.drawable.loadingimage);
                        requestCreator.into(holder.photoImage);

                    } else {
                        holder.photoImage.setImageURI(Uri.fromFile(new File(item.getPath3())));
                    }
                }
                // Each state shows at most one of the progress bar and the retry icon.
                if (item.getState() == item.STATE_UPLOADING) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.retryImage.setVisibility(View.GONE);
                } else if (item.getState() == item.STATE_FAILED) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryImage.setVisibility(View.VISIBLE);
                } else if (item.getState() == item.STATE_DONE) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.retryImage.setVisibility(View.GONE);
                }

                // Removing an item only drops it from the list; an upload already running for it
                // still completes on the item.
                holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                });

                holder.retryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses the same uploader, which reads the item's path again.
                        item.getUploadTask().upload();
                    }
                });
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_layout, parent, false);

            return new PhotoViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            private ImageView photoImage;
            private ImageView deleteImage;
            private ProgressBar progressBar;
            private ImageView retryImage;

            public PhotoViewHolder(View view) {
                super(view);

                photoImage = (ImageView) view.findViewById(R.id.Photo);
                deleteImage = (ImageView) view.findViewById(R.id.imgDelete);
                progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);
                retryImage = (ImageView) view.findViewById(R.id.imgRetry);
            }
        }
    }

    /**
     * Decodes the image, passes it through App.scaleDown, and applies the rotation its EXIF
     * orientation asks for. Only the 90, 180 and 270 degree tags rotate the bitmap; any other
     * value returns the scaled bitmap as it is. A null path or any failure returns null.
     */
    public Bitmap decodeRotatedBitmap(String pathImage) {
        if (pathImage == null) return null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathImage, options);

            int width = options.outWidth, height = options.outHeight;
            int inSampleSize = 0;
            while (width / 2 >= 140 && height / 2 >= 140) {
                width /= 2;
                height /= 2;
                inSampleSize++;
            }

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;

            Bitmap bitmap = App.scaleDown(BitmapFactory.decodeFile(pathImage, options2), 1024f, false);

            ExifInterface exifInterface = new ExifInterface(pathImage);
            int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String rotation2 = "rotation =" + rotation;
            String daf = "" + rotation;
            Matrix matrix = new Matrix();
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                String dafs = "" + rotation;
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                String dafs = "" + rotation;
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                String dafs = "" + rotation;
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the whole chat on the server while the progress dialog blocks input. On success the
     * host activity finishes with RESULT_OK and an intent carrying action "Delete", the list
     * position and the chat id. On an error flag nothing changes and the dialog closes.
     */
    public void removeChat() {

        sending = true;
        showLoading();

        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chat.remove", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        try {
                            if (!response.getBoolean("error")) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("action", "Delete");
                                returnIntent.putExtra("position", position);
                                returnIntent.putExtra("chatId", chatId);
                                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                                getActivity().finish();
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        } finally {
                            sending = false;
                            hideLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                sending = false;
                hideLoading();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                params.put("chatId", Integer.toString(chatId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Shows the shared progress dialog unless it is already showing; initLoadingDialog must have
     * run first.
     */
    protected void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Asks the server to delete the given ids, sent comma-joined as itemId. After a successful
     * reply each id is also deleted from the local table.
     */
    public void removeMessages(final long[] messageId, final long[] positions) {
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/msg.remove", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        try {
                            if (!response.getBoolean("error")) {
                                for (int i = positions.length - 1; i >= 0; i--) {
                                    localDb.deleteById(messageId[i]);
                                    messages.remove(Long.valueOf(positions[i]));
                                }
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        } finally {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                preload = false;
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", joinIds(messageId));
                params.put("profileId", Long.toString(profileId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Unpins this chat's message on the server; on success both the card and the pinned strip are
     * hidden.
     */
    public void unpinChat() {
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chat.unpinned", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        try {
                            if (!response.getBoolean("error")) {
                                cardPinned.setVisibility(View.GONE);
                                layoutPinnedChat.setVisibility(View.GONE);
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        } finally {
                            messageAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                preload = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                params.put("chatId", "" + chatId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Reports this chat to the server with fromPersonal "0", and the reply is checked only for its
     * error flag. It is called after every load and on detach.
     */
    public void updateChat() {
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chat.update", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            return;
                        }
                        try {
                            response.getBoolean("error");
                        } catch (JSONException err) {
                            err.printStackTrace();
                        } finally {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                preload = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("chatId", Integer.toString(chatId));
                params.put("chatFromUserId", Long.toString(fromUserId));
                params.put("chatToUserId", Long.toString(toUserId));
                params.put("fromPersonal", "0");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Refused while photos are pending. Otherwise it opens the file picker for one document of the
     * listed types, whose result arrives under documentRequestCode.
     */
    public void pickFile() {
        if (photoItems.size() > 0) {
            Toast.makeText(getActivity(), R.string.tidak_dapat_mengirim_foto_dan_video_bersamaan, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent3 = new Intent(getContext(), NormalFilePickActivity.class);
        intent3.putExtra("MaxNumber", 1);
        intent3.putExtra("Suffix", new String[]{"xlsx", "xls", "doc", "dOcX", "ppt", ".pptx", "pdf"});
        startActivityForResult(intent3, documentRequestCode);
    }

    /**
     * Refused while photos are pending. Otherwise it opens a chooser for one video, whose result
     * arrives under request code 13.
     */
    public void pickVideo() {
        if (photoItems.size() > 0) {
            Toast.makeText(getActivity(), R.string.tidak_dapat_mengirim_foto_dan_video_bersamaan, Toast.LENGTH_LONG).show();
            return;
        }
        startActivityForResult(
                Intent.createChooser(
                        new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        ),
                        getText(R.string.label_select_video)
                ),
                13
        );
    }

    /**
     * Loads the chat around an edge message: orderby 1 uses the adapter's last message and
     * anything else the first, and its id is sent as msgId. The response sets the counts and
     * participants, the pinned banner, remote deletions and the message list, which is rebuilt,
     * stored through the view model and scrolled. The finally block always restores the controls,
     * clears the loading flags and calls updateChat.
     */
    public void loadMessages(final int orderby) {

        // preload is set before the guard, so a call rejected because a load is already running
        // still leaves it true until that load finishes.
        preload = true;

        // Only one load runs at a time; the flag is cleared in both the success finally block and
        // the error listener.
        if (loadingOlder)
            return;

        loadingOlder = true;

        loadPrevButton.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);

        ChatMessage edgeMessage = (orderby == 1) ? lastMessage() : firstMessage();
        lastMessageId = (edgeMessage != null) ? edgeMessage.getMessageId() : 0L;

        if (edgeMessage != null) {
            position = lastMessageIndex();
        }

        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chatGroup.get", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded() || getActivity() == null) {
                            hideLoading();
                            return;
                        }
                        try {

                            if (!response.getBoolean("error")) {
                                // The response's msgId replaces the edge id used for the request.
                                lastMessageId = response.getInt("msgId");
                                messageCount = response.getInt("messagesCount");
                                App.getInstance().setCurrentChatId(chatId);
                                fromUserId = response.getLong("chatFromUserId");
                                toUserId = response.getLong("chatToUserId");
                                // id_pinned decides whether the pinned strip shows. A missing or
                                // unparsable pinned message only skips filling the banner.
                                long id_pinned = response.has("id_pinned") ? response.getLong("id_pinned") : 0L;

                                layoutPinnedChat.setVisibility(View.GONE);

                                try {
                                    ChatMessage chatMessage = new ChatMessage();
                                    chatMessage.parseJson(response.getJSONObject("msg_pinned"));

                                    showPinnedMessage(chatMessage);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    cardPinned.setVisibility(View.GONE);
                                    layoutPinnedChat.setVisibility(id_pinned > 0L ? View.VISIBLE : View.GONE);
                                    layoutPinMin.setVisibility(View.GONE);
                                    layoutPinMax.setVisibility(View.GONE);
                                }

                                // Ids the server reports as removed are deleted through the view
                                // model, as stub messages that carry only the id.
                                JSONArray msgRemove = response.getJSONArray("message_remove");
                                if (msgRemove != null && msgRemove.length() > 0) {
                                    ArrayList<ChatMessage> removes = new ArrayList<>();
                                    for (int i = 0; i < msgRemove.length(); i++) {
                                        ChatMessage chatMessage = new ChatMessage();
                                        chatMessage.setMessageId(msgRemove.getLong(i));
                                        removes.add(chatMessage);
                                    }
                                    messageViewModel.deleteAll(removes);
                                }

                                // The unread count is stored only when the response carries it.
                                if (response.has("newMessagesCount")) {
                                    App.getInstance().setMessagesCount(response.getInt("newMessagesCount"));
                                }

                                if (response.has("messages")) {
                                    JSONArray result = response.getJSONArray("messages");
                                    String orderingInfo2 = "DIRECTION : " + orderby + ", COUNT : " + result.length() + ", msgId : " + lastMessageId;

                                    loadedCount = result.length();

                                    // The list is cleared before refilling, so each load replaces
                                    // the previous page instead of adding to it.
                                    messages.clear();

                                    if (loadedCount > 0) {

                                        // Walks the array from its end, so [m3, m2, m1] becomes
                                        // messages [m1, m2, m3]. Each item is tagged with this
                                        // chat, the group flag, toUserId and profileId.
                                        for (int i = result.length() - 1; i > -1; i--) {
                                            JSONObject json = (JSONObject) result.get(i);
                                            ChatMessage chatMessage = new ChatMessage();
                                            chatMessage.parseJson(json);
                                            chatMessage.setChatId(chatId);
                                            chatMessage.setShowPage(true);
                                            chatMessage.setToUserId(toUserId);
                                            chatMessage.setProfileId(profileId);
                                            messages.add(chatMessage);

                                            String InformationChatGroup = chatMessage.getMessageId() + " - " + chatMessage.getMessage() + " - " + chatMessage.getDate();
                                        }

                                        messageViewModel.insertAll(messages);

                                        // When the status line does not read "Online", it shows
                                        // the time of the newest message sent by someone else.
                                        if (messages.size() > 0 && !App.getInstance().getStatusView().getText().toString().equalsIgnoreCase("Online")) {
                                            for (int i = messages.size() - 1; i >= 0; i--) {
                                                ChatMessage chatMessage = messages.get(i);
                                                if (chatMessage.getFromUserId() != App.getInstance().getId()) {
                                                    if (App.getInstance().getStatusView() != null) App.getInstance().getStatusView().setText(chatMessage.getTimeAgo());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            messageList.scrollToPosition(messages.size() - 1);

                        } catch (JSONException err) {
                            hideLoading();
                            err.printStackTrace();
                        } finally {
                            // Passing 20 scrolls to position 20 when the adapter has more than one
                            // item, as scrollToBottom describes.
                            scrollToBottom(20);
                            if (goToMessageId > 0) {
                                scrollToMessage();
                                goToMessageId = 0;
                            }
                            loadPrevButton.setVisibility(View.VISIBLE);
                            loadingIndicator.setVisibility(View.GONE);
                            loadingOlder = false;
                            hideLoadingScreen();
                            updateChat();
                            hideLoading();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded() || getActivity() == null) {
                    hideLoading();
                    return;
                }
                loadPrevButton.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.GONE);
                loadingOlder = false;
                preload = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(profileId));
                params.put("chatId", Integer.toString(chatId));
                params.put("msgId", Long.toString(lastMessageId));
                params.put("chatFromUserId", Long.toString(fromUserId));
                params.put("chatToUserId", Long.toString(toUserId));
                params.put("orderby", String.valueOf(orderby));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Looks up the chat dialog to settle the participants. toUserId keeps a positive value from
     * the intent and otherwise takes the response's value; profileId always takes the response's
     * value, or 0 when absent. Example: intent toUserId 0 and response 57 give 57 for both, while
     * intent toUserId 12 gives toUserId 12 and profileId 57.
     */
    public void loadChatDialog() {
        ApiRequest postRequest = new ApiRequest(Request.Method.POST, "https://chatapp.example/api/v2/method/chat.getChatDialogById", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                long toUserId = response.has("toUserId") ? response.getLong("toUserId") : 0L;
                                String toUserFullname = response.has("toUserFullname") ? response.getString("toUserFullname") : "";
                                String toUserLowPhotoUrl = response.has("toUserLowPhotoUrl") ? response.getString("toUserLowPhotoUrl") : "";

                                ChatGroupFragment.this.toUserId = ChatGroupFragment.this.toUserId <= 0L ? toUserId : ChatGroupFragment.this.toUserId;

                                ChatGroupFragment.this.profileId = toUserId;
                            }
                        } catch (JSONException err) {
                            err.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("chatId", Long.toString(chatId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(postRequest);
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public long getProfileId() {
        return profileId;
    }

    /**
     * Returns the DATA column of the first row for the URI, or null when there is no row.
     */
    public String getRealPath(Uri contentUri) {
        String path = null;
        String[] proj = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }

    /**
     * Runs connectSocket before returning, so every emit path makes sure the socket exists and its
     * listeners are set.
     */
    public Socket getSocket() {
        connectSocket();
        return socket;
    }

    public long getToUserId() {
        return toUserId;
    }

    public ChatRoomViewModel getMessageViewModel() {
        return messageViewModel;
    }

    public void dismissEmojiPopup() {
        emojiPopup.dismiss();
    }

    protected void hideLoading() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Refused while a preview is staged. Otherwise it starts a camera capture; the picker callback
     * also sets the preview image, and the file itself comes back through onActivityResult.
     */
    public void pickCameraImage() {
        if (containerImg.getVisibility() == View.VISIBLE) {
            Toast.makeText(getActivity(), R.string.tidak_dapat_mengirim_foto_dan_video_bersamaan, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            mediaPicker = new ImagePicker(getActivity(), null, imageUri -> previewImage.setImageURI(imageUri));
            mediaPicker.openCamera();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occured. Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refused while a preview is staged; otherwise goes through the permission-checked gallery
     * picker.
     */
    public void pickGalleryImage() {
        if (containerImg.getVisibility() == View.VISIBLE) {
            Toast.makeText(getActivity(), R.string.tidak_dapat_mengirim_foto_dan_video_bersamaan, Toast.LENGTH_LONG).show();
            return;
        }
        pickImage();
    }

    /**
     * Not cancelable, so the user cannot dismiss it while a send or removal runs. It is created in
     * onCreate before anything can show it.
     */
    protected void initLoadingDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    /**
     * Chooses one send path, in this order: pending photos, a staged video, a staged file, then
     * plain text. Photos go through sendNewMessage with the first photo's URL. Videos and files
     * are stored locally with buildMessage and handed to ChatService with mediaType 11 or 12 and
     * the message id. Text must contain at least one non-space character. Example: text plus a
     * staged video sends a single video message that carries the text.
     */
    public void sendMessage() {
        if (App.getInstance().isConnected()) {

            draftText = messageInput.getText().toString();
            draftText = draftText.trim();

            if (photoItems.size() > 0) {
                sending = true;
                JSONArray imgRray = new JSONArray();

                if (photoItems.size() > 0) {
                    for (PhotoItem photoItem2 : photoItems) {
                        if (photoItem2.getState() == photoItem2.STATE_DONE) {
                            imgRray.put(photoItem2.getUrl());
                        }
                    }
                    // Only the first photo's URL is attached.
                    imageUrl = photoItems.get(0).getUrl();
                } else {
                    imageUrl = "";
                }

                sendNewMessage();
                return;
            }
            // send the selected video
            if (videoPath.length() != 0) {
                ChatMessage messageVm = buildMessage();
                messageVm.setLocalVideoUrl(videoPath);
                messageVm.setLocalImageUrl(videoThumbPath);

                // ChatService receives only the message id, not the message itself.
                messageViewModel.insert(messageVm);
                clearInput();

                Intent serviceIntent = new Intent(getActivity(), ChatService.class);
                serviceIntent.putExtra("mediaType", 11);
                serviceIntent.putExtra("idMessage", messageVm.getMessageId());
                getActivity().startService(serviceIntent);

                return;
            }

            if (filePath.length() != 0) {

                final File file = new File(filePath);
                ChatMessage messageFl = buildMessage();

                messageFl.setLocalVideoUrl("");
                messageFl.setLocalImageUrl("");
                messageFl.setLocalDocUrl(filePath);
                messageFl.setCaptionFile(file.getName());
                // The caption and size come from the file itself and replace what buildMessage
                // set.
                messageFl.setFileSize(file.length());
                messageViewModel.insert(messageFl);
                clearInput();

                Intent serviceIntent = new Intent(getActivity(), ChatService.class);
                serviceIntent.putExtra("mediaType", 12);
                serviceIntent.putExtra("idMessage", messageFl.getMessageId());
                getActivity().startService(serviceIntent);

                return;
            }

            if (draftText.length() > 0) {

                sending = true;
                JSONArray imgRray = new JSONArray();

                if (photoItems.size() > 0) {
                    for (PhotoItem photoItem2 : photoItems) {
                        if (photoItem2.getState() == photoItem2.STATE_DONE) {
                            imgRray.put(photoItem2.getUrl());
                        }
                    }
                    imageUrl = imgRray.toString();
                } else {
                    imageUrl = "";
                }

            } else {
                // Empty text with nothing staged sends nothing.
                Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_enter_msg), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                return;
            }

            sendNewMessage();

        } else {
            Toast toast = Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Returns false when it had to close an open sticker grid, and true when nothing was open.
     */
    public boolean hideStickers() {
        if (stickerList.getVisibility() == View.VISIBLE) {
            stickerList.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    /**
     * Opens this app's system settings page so the user can grant storage permission.
     */
    public void openAppSettings() {
        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getActivity().getPackageName())), 10001);
    }

    /**
     * Sticker grid cells. Tapping one sends it at once with the sticker URL as imageUrl, and
     * sendNewMessage flags it as a sticker only when that URL contains "/sticker/".
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        ArrayList<MediaLink> items;

        public StickerAdapter(Context context, ArrayList<MediaLink> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, int position) {
            final MediaLink item = items.get(position);
            try {
                if (item.getLowUrl() != null) {
                    RequestCreator requestCreator = Picasso.get().load(item.getLowUrl());
                    requestCreator.error(R.drawable.banner_default);
                    requestCreator.into(holder.stickerImage);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageUrl = item.getUrl();
                    sendNewMessage();
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.stiker_layout, parent, false);

            return new StickerViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {

            private ImageView stickerImage;

            public StickerViewHolder(View view) {
                super(view);

                stickerImage = (ImageView) view.findViewById(R.id.imgProduct);
            }
        }
    }

    /**
     * Offers a shortcut to the app settings after storage permission was refused.
     */
    public void showStoragePermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(getView(),
                getString(R.string.label_no_storage_permission), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
            }
        });
        snackbar.show();
    }

    /**
     * Joins this chat's room from the UI thread on every connect.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendJoinPersonal();
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Updates the status line with the room's online count; a missing or negative count shows 0.
     */
    private Emitter.Listener onUserLeave = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = (JSONObject) args[0];
                            int roomPersonCount = obj.has("roomPersonCount") ? obj.getInt("roomPersonCount") : 0;

                            App.getInstance().getStatusView().setText((roomPersonCount > 0 ? roomPersonCount : 0) + " " + getActivity().getString(R.string.chat_group_online));

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    private Emitter.Listener onSocketError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

        }
    };

    /**
     * Handles a live message for this room. It tags the message with this chat and skips it when
     * the id equals the previous message's. Otherwise it stores the message through the view
     * model, updates the room preview, emits a read receipt and reacts to pings. While the screen
     * is paused, the default notification sound plays.
     */
    private Emitter.Listener onMessageReceived = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = (JSONObject) args[0];

                            if (data.has("jsonMessage")) {
                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.parseJson(data.getJSONObject("jsonMessage"));

                                chatMessage.setChatId(chatId);
                                chatMessage.setShowPage(true);
                                chatMessage.setProfileId(profileId);
                                chatMessage.setToUserId(toUserId);

                                if (lastReceivedMessage.getMessageId() != chatMessage.getMessageId()) {
                                    messageCount = messageCount + 1;
                                    lastReceivedMessage = chatMessage;

                                    messageViewModel.insert(chatMessage);
                                    roomViewModel.updateLastMessage(chatId, chatMessage.getMessage(), chatMessage.getTimeAgo(), chatMessage.getCreateAt(), 0);

                                    if (!resumed) {
                                        try {
                                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                            RingtoneManager.getRingtone(getActivity(), notification).play();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The last-seen line shows "Online" when the message time
                                    // reads "just now" in any letter case, and otherwise shows
                                    // that time text.
                                    if (App.getInstance().getStatusView() != null) App.getInstance().getStatusView().setText(chatMessage.getTimeAgo().equalsIgnoreCase("just now") ? "Online" : chatMessage.getTimeAgo());

                                    // The per-message read receipt carries the room, the sender,
                                    // the message id and the access token.
                                    if (getSocket().connected()) {
                                        getSocket().emit("personal message received read",
                                                "room-" + chatId,
                                                senderId,
                                                senderToken,
                                                chatMessage.getMessageId(),
                                                App.getInstance().getAccessToken());
                                    }
                                    // Pings vibrate. On API 26 and later the pattern is off 0, on
                                    // 400, off 800, on 600, off 800, on 800, off 800, on 1000 ms,
                                    // 5200 ms in total, played once at full amplitude where
                                    // supported. Older devices vibrate for 5000 ms.
                                    if (chatMessage.getIsPing() == 1) {
                                        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            long[] timings = new long[]{0, 400, 800, 600, 800, 800, 800, 1000};
                                            int[] amplitudes = new int[]{0, 255, 0, 255, 0, 255, 0, 255};
                                            if (v.hasAmplitudeControl()) {
                                                v.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
                                            } else {
                                                v.vibrate(VibrationEffect.createWaveform(timings, -1));
                                            }
                                        } else
                                            v.vibrate(5000);
                                    }
                                }
                            }

                            data.toString();

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Shows the room's online count after someone joins.
     */
    private Emitter.Listener onJoinPersonal = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = (JSONObject) args[0];

                            String message = data.has("message") ? data.getString("message") : "";
                            String personName = data.has("personName") ? data.getString("personName") : "";
                            long personId = data.has("personId") ? data.getLong("personId") : 0L;
                            int roomPersonCount = data.has("roomPersonCount") ? data.getInt("roomPersonCount") : 0;

                            App.getInstance().getStatusView().setText((roomPersonCount > 0 ? roomPersonCount : 0) + " " + getActivity().getString(R.string.chat_group_online));

                        } catch (Exception err) {
                            err.getMessage();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Shows "<name> typing" for anyone other than the current user.
     */
    private Emitter.Listener onTyping = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = (JSONObject) args[0];

                            final long personId = data.has("personId") ? data.getLong("personId") : 0L;
                            final String personName = data.has("personName") ? data.getString("personName") : "";
                            if (personId != App.getInstance().getId()) App.getInstance().getStatusView().setText(personName + " " + getActivity().getString(R.string.chat_typing));

                        } catch (Exception err) {
                            err.getMessage();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Restores the online count when someone else stops typing.
     */
    private Emitter.Listener onStopTyping = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = (JSONObject) args[0];

                            long personId = data.has("personId") ? data.getLong("personId") : 0L;
                            String personName = data.has("personName") ? data.getString("personName") : "";
                            int roomPersonCount = data.has("roomPersonCount") ? data.getInt("roomPersonCount") : 0;

                            if (personId != App.getInstance().getId()) App.getInstance().getStatusView().setText((roomPersonCount > 0 ? roomPersonCount : 0) + " " + getActivity().getString(R.string.chat_group_online));

                        } catch (Exception err) {
                            err.getMessage();
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Sets one message to state 1 by id; a missing id gives 0.
     */
    private Emitter.Listener onMessageDelivered = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        try {
                            long personId = data.has("personId") ? data.getLong("personId") : 0L;
                            String personName = data.has("personName") ? data.getString("personName") : "";
                            int messageId = data.has("messageId") ? data.getInt("messageId") : 0;

                            ChatMessage msg = new ChatMessage();
                            msg.setMessageId(messageId);
                            msg.setIsRead(1);

                            messageViewModel.updateState(msg);

                        } catch (Exception err) {
                            err.getMessage();
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * When allRead is true, passes updateAllState a filter message with state 1 and an update
     * message with this chat id and state 0.
     */
    private Emitter.Listener onMessageReadAll = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        try {
                            long personId = data.has("personId") ? data.getLong("personId") : 0L;
                            String personName = data.has("personName") ? data.getString("personName") : "";
                            boolean allRead = data.has("allRead") ? data.getBoolean("allRead") : false;

                            if (allRead) {
                                ChatMessage filter = new ChatMessage();
                                filter.setIsRead(1);

                                ChatMessage update = new ChatMessage();
                                update.setChatId(chatId);
                                update.setIsRead(0);

                                messageViewModel.updateAllState(filter, update);
                            }
                        } catch (Exception err) {
                            err.getMessage();
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    };

    /**
     * Incremented each time the send request builds its parameters.
     */
    int requestCounter = 0;
}
