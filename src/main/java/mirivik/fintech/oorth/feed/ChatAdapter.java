/*
 * Binds chat messages to RecyclerView rows. Each row is one inflated layout that holds both a
 * right-hand bubble, used when the message's sender id equals the signed-in account id, and a
 * left-hand bubble for every other sender. onBindViewHolder first hides every variant and then
 * shows only the parts that the message's fields select: sell post, link preview, contact, video,
 * image or sticker, file, location, and reply and forward headers. Network calls go through the
 * app's Volley queue: link metadata, username lookup, and resendMessage, which reports its result
 * through the ChatGroupFragment given to setChatListener. File attachments live in a Docs folder
 * on external storage, and docsFile, the click handlers and DownloadTask all build that path from
 * the last segment of the file name. setChatListener must run before setMessages or any bind,
 * because chatListener is used without null checks.
 */
package mirivik.fintech.oorth.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.ProfileActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.VideoPlayerExoActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.chat.ChatGroupFragment;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.service.ChatService;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.FileOpener;
import mirivik.fintech.oorth.util.HashtagMentionSpanBuilder;
import mirivik.fintech.oorth.util.OnSpanClickListener;

/**
 * The adapter also serves as the OnSpanClickListener that it hands to the span builder, so taps on
 * clickable spans in message text come back to onSpanClick. It keeps the activity for starting
 * screens and asking for permissions, and the RecyclerView for scrolling. The messages list is the
 * only data source that getItemCount and onBindViewHolder read.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> implements Refreshable, OnSpanClickListener {
    /**
     * Created once in the constructor from the given context. onCreateViewHolder uses it to
     * inflate the single row layout that every position shares.
     */
    private final LayoutInflater inflater;
    private Activity activity;
    private Context context;
    /**
     * Volley image loader taken from the App singleton. It is used only for reply thumbnails. The
     * ImageContainer it returns is stored on the holder so that the next bind of that holder can
     * cancel a request that is still pending.
     */
    private ImageLoader imageLoader = App.getInstance().getImageLoader();

    private List<ChatMessage> messageCache;
    /**
     * Stays null until setMessages is called. While it is null, getItemCount reports 0 and
     * onBindViewHolder does nothing. setMessages stores the caller's list itself rather than a
     * copy, so changes the caller makes to that list show up here.
     */
    private List<ChatMessage> messages;
    /**
     * Used to scroll to the last row in setMessages, to smooth-scroll to a replied-to message, and
     * in resendMessage, where the adapter's item count becomes the listId parameter.
     */
    private RecyclerView recyclerView;
    /**
     * Supplies isAtBottom, showMessageMenu, the message view model, the socket, and the profile
     * and user ids. None of its uses check for null, so it has to be set through setChatListener
     * before the first setMessages or bind.
     */
    private ChatGroupFragment chatListener;

    /**
     * Keys are row positions written as decimal strings, for example "5". A row is drawn with the
     * darkened bubble only when its key maps back to the same number, such as "5" mapped to 5.
     */
    private Map<String, Integer> messageIdMap;

    /**
     * Replaced by a new instance on every bind, so no span state carries over from one row to the
     * next.
     */
    private HashtagMentionSpanBuilder spanBuilder;
    /**
     * Static, so one value is shared by every adapter instance. It is passed to buildSpannable as
     * the text size for message spans on both sides.
     */
    public static int textSize;

    /**
     * Replaces the list, asks for a full rebind, and then scrolls to the last row only if the
     * fragment reports that the view is at the bottom. The scroll target comes from getItemCount,
     * so it must run after the assignment to point at the new list's last item; with 12 messages
     * it scrolls to position 11.
     */
    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
        this.notifyDataSetChanged();
        if (chatListener.isAtBottom())
            recyclerView.scrollToPosition(getItemCount()-1);
    }

    /**
     * context is used for the inflater and for some string and service lookups. activity is used
     * to start screens, request permissions, show toasts and read display metrics. chatListener is
     * not set here; setChatListener must follow before any data is bound.
     */
    public ChatAdapter(Context context, Activity activity, RecyclerView recyclerView){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.messageCache = messageCache;
        this.recyclerView = recyclerView;

        SparseBooleanArray selectedItems = new SparseBooleanArray();
        messageIdMap = new HashMap<>();
        imageLoader = App.getInstance().getImageLoader();

    }

    /**
     * Inside the anonymous listener classes below, this refers to the listener, so this method
     * gives them the adapter itself. It is passed to DownloadTask, so the task can refresh the
     * list, and to buildSpannable as the span click listener.
     */
    public ChatAdapter self(){
        return(this);
    }

    /**
     * The show and hide helpers below touch only the reply and forward header containers. They use
     * GONE rather than INVISIBLE, so a hidden header takes up no space inside the bubble.
     */
    private void showLeftForward(ChatViewHolder holder){
        holder.leftForwardContainer.setVisibility(View.VISIBLE);
    }
    private void showLeftReply(ChatViewHolder holder){
        holder.leftReplyContainer.setVisibility(View.VISIBLE);
    }

    private void showRightForward(ChatViewHolder holder){
        holder.rightForwardContainer.setVisibility(View.VISIBLE);
    }
    private void showRightReply(ChatViewHolder holder){
        holder.rightReplyContainer.setVisibility(View.VISIBLE);
    }

    private void hideLeftForward(ChatViewHolder holder){
        holder.leftForwardContainer.setVisibility(View.GONE);
    }
    private void hideLeftReply(ChatViewHolder holder){
        holder.leftReplyContainer.setVisibility(View.GONE);
    }

    private void hideRightForward(ChatViewHolder holder){
        holder.rightForwardContainer.setVisibility(View.GONE);
    }
    private void hideRightReply(ChatViewHolder holder){
        holder.rightReplyContainer.setVisibility(View.GONE);
    }

    /**
     * Each size is rounded up to whole units, e.g. 1536 bytes -> "2 KB". A negative size takes the
     * first branch and is shown in bytes.
     */
    private String formatFileSize(long size) {
        // Boundary cases: 1023 gives "1023 B" and 1024 gives "1 KB".
        if (size < 1024) {
            return size + " B";
        }
        // Because of rounding up, 1048575 bytes gives ceil(1023.999) = "1024 KB", and only 1048576
        // bytes switches to "1 MB".
        if (size < 1048576) {
            return (long) Math.ceil(size / 1024.0) + " KB";
        }
        // 1073741823 bytes rounds up to "1024 MB". 1073741824 bytes falls through to the GB line
        // below.
        if (size < 1073741824) {
            return (long) Math.ceil(size / 1024.0 / 1024) + " MB";
        }
        // Anything from 1073741824 bytes up is shown in GB. For example, 1610612736 bytes is
        // ceil(1.5) = "2 GB".
        return (long) Math.ceil(size / 1024.0 / 1024 / 1024) + " GB";
    }

    /**
     * Only the last path segment of the name is kept, so "a/b/report.pdf" resolves to
     * Docs/report.pdf. A null name becomes the file "null" through String.valueOf. DownloadTask
     * names its output file by the same rule, which is why a finished download is found here on
     * the next bind.
     */
    private File docsFile(String fileName) {
        return new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + new File(String.valueOf(fileName)).getName());
    }

    /**
     * Asks the backend for metadata about url and writes the title, canonical link, description
     * and first image back into message. It does not draw the result; a later bind reads those
     * message fields to show the preview. The isLeft flag does not change the request.
     */
    private void fetchLinkPreview(boolean isLeft, String url, final ChatViewHolder holder, final ChatMessage message){

        // Both containers are hidden first, so a recycled row never shows the previous message's
        // preview while the request runs, or at all if the request fails.
        holder.rightLinkContainer.setVisibility(View.GONE);
        holder.leftLinkContainer.setVisibility(View.GONE);

        // When App.isValidUrl rejects the link, no request is sent and both containers stay
        // hidden.
        if (!App.isValidUrl(url)){
            return;
        }

        String newUrl = "https://backend.example/api/v2/method/ios.getMetadata";
        // POST request whose form fields come from getParams below. The null argument means no
        // JSON body is sent.
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, newUrl, null,new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {
                    // Each missing key becomes an empty string, so a response that carries only a
                    // title still updates the message, with blank description, link and image.
                    String urlTitle = response.has("title")? response.getString("title") : "";
                    String urlText = response.has("canonicalUrl")?response.getString("canonicalUrl") : "";
                    String urlDescription = response.has("description")?response.getString("description") : "";
                    String urlThumbnail = response.has("images")?response.getString("images") : "";

                    if (urlThumbnail==null) urlThumbnail = "";
                    if (urlThumbnail=="false") urlThumbnail = "";


                    // The images field can hold several URLs separated by "|". For "a.jpg|b.jpg"
                    // the split gives two entries and "a.jpg" is kept. A value without "|" leaves
                    // images empty, so the whole string stays as the thumbnail.
                    String[] images = new String[]{};
                    if (urlThumbnail.contains("|")){
                        images = urlThumbnail.split("\\|");
                    }
                    if (images.length > 0){
                        urlThumbnail = images[0];
                    }

                    // The fields are written into the same ChatMessage object the row is bound to.
                    // Then the view model receives the updated message.
                    message.setUrlPreviewTitle(urlTitle);
                    message.setUrlPreviewDesc(urlDescription);
                    message.setUrlPreviewLink(urlText);
                    message.setUrlPreviewImage(urlThumbnail);

                    chatListener.getMessageViewModel().update(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", url);
                return params;
            }
        };
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread.
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Resolves a username to an account id on the backend and opens ProfileActivity for that id.
     * The user gets feedback only through the toast when the name is not found.
     */
    private void openProfileByUsername(String username) {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://backend.example/api/v2/method/account.getUserId", null, new Response.Listener<org.json.JSONObject>() {
            public void onResponse(org.json.JSONObject response) {
                try {
                    // When "error" is false, the long "id" becomes the profileId extra. When it is
                    // true, a short toast uses the usernamenotfound string. A missing field throws
                    // JSONException, which the empty catch swallows, so nothing happens.
                    if (!response.getBoolean("error")){
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        intent.putExtra("profileId", response.getLong("id"));
                        activity.startActivity(intent);
                    }else {
                        Toast.makeText(activity, activity.getString(R.string.usernamenotfound), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are silent, so a tap on a mention may simply do nothing.
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // The username captured from the enclosing call is sent as given, with no trimming
                // or case change.
                params.put("username", username);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Decides whether a message should get the large emoji size. Only strings of length 1 or 2 can
     * return true: length 1 needs a match against the character class below, and length 2 goes
     * through the counting and scanning steps.
     */
    private boolean containsEmoji(String str) {
        // The pattern is compiled on every call and matches a single char from the listed class.
        // It is used only to count such chars in str.
        Pattern regex = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
        Matcher matcher = regex.matcher(str);
        String.valueOf(str.length());
        int count2 = 0;

        // A one-char message returns true exactly when that char is in the class. Otherwise it
        // falls through to the final false.
        if (str.length() == 1){
            if (matcher.find()) {
                return true;
            }
        }else if (str.length() == 2){
            // Counts every char of the two that matches the class, so count2 ends as 0, 1 or 2.
            while (matcher.find()) {
                count2++;
            }

            // Two matching chars return false without any further check.
            if (count2 == 2){
                return false;
            } else if (count2 == 1 && hasAlphanumericOrSymbol(str)){
                return false;
            } else {
                // The remaining two-char cases, with no match or one match next to a char that
                // hasAlphanumericOrSymbol does not flag, are checked char by char with the numeric
                // ranges below. The first hit returns true.
                for (int i = 0; i < str.length(); i++) {
                    char c = str.charAt(i);
                    // A char from 0xD800 to 0xDBFF is a UTF-16 high surrogate. It is combined with
                    // the following low surrogate into one code point before the range test.
                    if (0xD800 <= c && c <= 0xDBFF) {
                        // combine the surrogate pair into a code point
                        char c2 = str.charAt(i + 1);
                        // Standard UTF-16 decoding. For the pair 0xD83D, 0xDE00: (0x3D * 0x400) =
                        // 0xF400, plus (0xDE00 - 0xDC00) = 0x200, plus 0x10000, gives 0x1F600.
                        int uc = ((c - 0xD800) * 0x400) + (c2 - 0xDC00) + 0x10000;
                        // Only combined code points from 0x1D000 to 0x1F77F count. For any other
                        // pair the loop moves on, and the next index is the low surrogate, which
                        // fails the surrogate test and goes through the single-char ranges.
                        if (0x1D000 <= uc && uc <= 0x1F77F) {
                            return true;
                        }
                    } else {
                        if (Character.isHighSurrogate(c)) {
                            char next = str.charAt(i + 1);
                            if (next == 0x20e3) {
                                return true;
                            }
                        } else {

                            // Single chars are tested against the fixed ranges and values below,
                            // and any one hit returns true. For example, 0x2100 and 0x27ff both
                            // pass the first test because the bounds are inclusive.
                            if (0x2100 <= c && c <= 0x27ff)
                                return true;

                            if (0x2B05 <= c && c <= 0x2b07) {
                                return true;
                            }

                            if (0x2934 <= c && c <= 0x2935) {
                                return true;
                            }

                            if (0x3297 <= c && c <= 0x3299) {
                                return true;
                            }

                            if (c == 0xa9 || c == 0xae || c == 0x303d || c == 0x3030
                                    || c == 0x2b55 || c == 0x2b1c || c == 0x2b1b
                                    || c == 0x2b50) {
                                return true;
                            }

                        }
                    }
                }
            }
        }

        // Empty strings, strings longer than two chars, and two-char strings that pass none of the
        // tests above all end here with false, so their messages get the regular emoji size.
        return false;
    }

    /**
     * A link must pass all three checks to count. java.net.URL must parse it, so plain text
     * without a protocol throws MalformedURLException and returns false. Then Android's
     * URLUtil.isValidUrl and the Patterns.WEB_URL full match must both accept it.
     */
    private boolean isValidUrl(String url)
    {
        /* Try creating a valid URL */
        try {
            new URL(url);
            if (!URLUtil.isValidUrl(url) || !Patterns.WEB_URL.matcher(url).matches()) {
                return false;
            } else {
                return true;
            }
        }

        // If there was an Exception
        // while creating URL object
        catch (MalformedURLException ignored) {
            return false;
        }
    }

    private void loadFileIcon(String filePath, ImageView imageView, boolean isLeft){
        try {
            // The extension is the text after the last '.', lowercased. "Report.DOCX" gives
            // "docx". A name without a dot gives lastIndexOf -1, so the whole path, lowercased, is
            // tested.
            String fileType = filePath.substring(filePath.lastIndexOf(".")+1,filePath.length()).toLowerCase();
        // The checks use contains rather than equals, so "docx", "xlsx" and "pptx" match the doc,
        // excel and ppt icons. The order matters: a doc match wins before the spreadsheet, slide
        // and pdf checks run. Each icon comes in a left and a right variant chosen by isLeft.
        if (fileType.contains("doc")  |  fileType.contains("odt") ) {
            Picasso.get()
                    .load(isLeft?R.drawable.ic_left_attachment_doc:R.drawable.ic_right_attachment_doc)
                    .into(imageView);
        } else if (fileType.contains("xls") |  fileType.contains("ods") ) {
            Picasso.get()
                    .load(isLeft?R.drawable.ic_left_attachment_excel:R.drawable.ic_right_attachment_excel)
                    .into(imageView);
        } else if (fileType.contains("ppt") |  fileType.contains("odp")) {
            Picasso.get()
                    .load(isLeft?R.drawable.ic_left_attachment_ppt:R.drawable.ic_right_attachment_ppt)
                    .into(imageView);
        }
        else if (fileType.contains("pdf")) {
            Picasso.get()
                    .load(isLeft?R.drawable.ic_left_attachment_pdf:R.drawable.ic_right_attachment_pdf)
                    .into(imageView);
        }
        else {
            Picasso.get()
                    .load(isLeft?R.drawable.ic_left_attachment_other:R.drawable.ic_right_attachment_other)
                    .into(imageView);
        }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSpanClick(CharSequence clickedText) {
        if (clickedText.toString().substring(0, 1).equals("@")) {
            openProfileByUsername(clickedText.toString().substring(2, clickedText.length()));
        }
    }

    /**
     * Returns true when at least one char anywhere in input matches one of three classes: the
     * letter range A to z, a digit, or the listed punctuation. For example, "1" and "?" each
     * return true, and an empty string returns false. containsEmoji uses it for two-char messages.
     */
    public boolean hasAlphanumericOrSymbol(String input) {
        Pattern aToZ = Pattern.compile("[a-zA-z]");
        Pattern digits = Pattern.compile("[0-9]");
        Pattern specialCharas = Pattern.compile("[!@#$%&*()_+=|<>?:;{}\\[\\]~-]");

        Matcher aToZMatcher = aToZ.matcher(input);
        Matcher digitMatcher = digits.matcher(input);
        Matcher specialCharMatcher = specialCharas.matcher(input);

        if (aToZMatcher.find()) {
            return true;
        }
        if (digitMatcher.find()) {
            return true;
        }
        if (specialCharMatcher.find()) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be attached to the RecyclerView before setMessages runs,
        // showing zero rows.
        return messages != null ? messages.size() : 0;
    }

    /**
     * Converts density-independent pixels to pixels and rounds half up by adding 0.5 before the
     * int cast. At density 2.625, 25dp gives 65.625 + 0.5 = 66.125, which becomes 66px. At density
     * 2.0, 60dp gives 120px.
     */
    public int dpToPx(int dp){
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        int px = (int)(dp * density + 0.5f);

        return px;
    }

    /**
     * Stays null until setChatListener is called.
     */
    public ChatGroupFragment getChatListener() {
        return chatListener;
    }
	
	/**
	 * Returns the adapter's own list reference, so a caller that changes it also changes what the
	 * adapter shows, without any notification.
	 */
	public List<ChatMessage> getMessages() {
        return messages;
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        // A null list or holder leaves the row as it was.
        if(messages != null && holder != null){

            final ChatMessage message = messages.get(position);
            // The message keeps a reference to this row's layout. Because holders are recycled,
            // that reference may later belong to another message's row.
            message.setRowView(holder.rowLayout);
            // Drops reply thumbnail requests still pending for the message this holder showed before.
            if (holder.rightReplyImageRequest != null) {
                holder.rightReplyImageRequest.cancelRequest();
                holder.rightReplyImageRequest = null;
            }
            if (holder.leftReplyImageRequest != null) {
                holder.leftReplyImageRequest.cancelRequest();
                holder.leftReplyImageRequest = null;
            }

            // A new span builder per bind, shared by both sides of this row.
            spanBuilder = new HashtagMentionSpanBuilder();
            // The listener captures this bind's message, so tapping the row opens the menu for the
            // message shown, even if the list changes later.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatListener.showMessageMenu(message);
                }
            });

            // The row is selected when messageIdMap holds the position as a string key with the
            // same number as its value. The side branches below pick a darkened bubble for it.
            boolean isSelected = false;
            if (messageIdMap.containsKey(position+"")){
                int value = messageIdMap.get(position+"");
                if (value == position) isSelected = true;
            }

            // The date header compares yyyy-MM-dd strings from this message and the one above it.
            // Today's date, in the same format, is the fallback for messages without a date.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // At position 0 this new placeholder stands in as the previous message, so whether a
            // header shows for the first row depends on the placeholder's date.
            ChatMessage previousMessage = new ChatMessage();

            if (position>0) previousMessage = messages.get(position-1);
            String todayDate = df.format(calendar.getTime());

            // A null or empty date is replaced with today's date in the message object itself.
            // Later comparisons, including the next row's, then see today's date.
            if (message.getDate()==null){
                message.setDate(todayDate);
            } else if (message.getDate().equals("")){
                message.setDate(todayDate);
            }

            // The header shows only when the previous date is non-null and differs from this one,
            // ignoring case. It is converted from the "yyyy-MM-dd" pattern to the "dd MMMM yyyy"
            // pattern by App.formatDate. Only the left date view is used for messages from both
            // sides.
            if (previousMessage.getDate()!=null){
                if (!previousMessage.getDate().equalsIgnoreCase(message.getDate())){
                    holder.leftDate.setVisibility(View.VISIBLE);
                    holder.leftDate.setText(App.formatDate(message.getDate().equals("")?previousMessage.getDate():message.getDate(), "yyyy-MM-dd", "dd MMMM yyyy"));
                    String leftDate = message.getDate();
                } else {
                    holder.leftDate.setVisibility(View.GONE);
                }
            } else {
                holder.leftDate.setVisibility(View.GONE);
            }

            // Every side container and every variant that a branch below may show is hidden first.
            // The branches then switch on only what applies to this message.
            holder.leftItem.setVisibility(View.GONE);
            holder.rightItem.setVisibility(View.GONE);
            holder.rightSellLayout.setVisibility(View.GONE);
            holder.leftSellLayout.setVisibility(View.GONE);
            holder.rightSticker.setVisibility(View.GONE);
            holder.leftSticker.setVisibility(View.GONE);
            holder.rightLocationImage.setVisibility(View.GONE);
            holder.leftLocationImage.setVisibility(View.GONE);
            holder.rightContactLayout.setVisibility(View.GONE);
            holder.leftContactLayout.setVisibility(View.GONE);

            // Messages whose sender id equals the signed-in account id are drawn on the right. All
            // others go to the left branch further down.
            if (App.getInstance().getId()==message.getFromUserId()){

                if (message.getMessage() != null){
                    String lengNya = "A " + String.valueOf(containsEmoji(message.getMessage()));
                    // Messages that containsEmoji accepts, which are only one or two chars long,
                    // get 60dp emoji. Everything else gets 25dp, converted with dpToPx for this
                    // screen.
                    if(containsEmoji(message.getMessage())) {
                        holder.rightMessage.setEmojiconSize(dpToPx(60));
                        holder.rightMessage.invalidate();
                    }else{
                        holder.rightMessage.setEmojiconSize(dpToPx(25));
                        holder.rightMessage.invalidate();
                    }
                }

                // The darkened drawable marks a selected row. Otherwise the normal right bubble is
                // restored, because a recycled holder may still carry the darkened one.
                if (isSelected==true){
                    holder.rightBubble.setBackgroundResource(R.drawable.round_corner_darken);
                } else holder.rightBubble.setBackgroundResource(R.drawable.chat_bubble_right);
                holder.leftItem.setVisibility(View.GONE);
                holder.rightItem.setVisibility(View.GONE);
                holder.rightSellLayout.setVisibility(View.GONE);

                // A positive post id turns the row into a sell card instead of the normal bubble.
                // The card has a title, price and optional image, and the normal right item stays
                // hidden.
                if (message.getPostId() > 0){
                    holder.rightItem.setVisibility(View.GONE);
                    holder.rightSellLayout.setVisibility(View.VISIBLE);
                    holder.rightSellTitle.setVisibility(View.GONE);
                    holder.rightSellImage.setVisibility(View.GONE);

                    // Placeholder title and zero price, so a card with missing data still shows
                    // something. Both are overwritten below when the message has values.
                    holder.rightSellTitle.setText(R.string.title_unknown);
                    holder.rightSellPrice.setText("Rp. 0");

                    // The sell image is shown only for a non-empty sell image value. If that value
                    // contains '[', it is parsed as a JSON array and its first entry is loaded.
                    // Otherwise, or when parsing fails, the message's imgUrl is loaded.
                    if (message.getSellImgUrl() != null){
                        if (message.getSellImgUrl().length() > 0){
                            holder.rightSellImage.setVisibility(View.VISIBLE);

                            String cekImages = message.getImgUrl();
                            if (message.getSellImgUrl().contains("[")){
                                try {
                                    org.json.JSONArray jsonArray = new org.json.JSONArray(message.getSellImgUrl());
                                    cekImages = jsonArray.getString(0);
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The sell icon serves as both placeholder and error image. Corners
                            // are rounded with RoundedTransformation(10, 0). Load setup errors are
                            // printed and the card stays without that image.
                            try {
                                RequestCreator requestCreator = Picasso.get()
                                        .load(cekImages);
                                requestCreator.placeholder(R.drawable.ic_post_action_sell);
                                requestCreator.error(R.drawable.ic_post_action_sell);
                                requestCreator.transform(new RoundedTransformation(10, 0));
                                requestCreator.into(holder.rightSellImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The title view was hidden above and is shown again only for a non-empty sell
                    // title.
                    if (message.getSellTitle() != null){
                        if (message.getSellTitle().length() > 0){
                            holder.rightSellTitle.setVisibility(View.VISIBLE);
                            holder.rightSellTitle.setText(message.getSellTitle());
                        }
                    }

                    // The price is turned into a string and passed through App.formatNumber, then
                    // prefixed with "Rp. ".
                    holder.rightSellPrice.setText("Rp. " + App.formatNumber(message.getSellPrice() + ""));

                    // An auto-send message is posted once through resendMessage, and its flag is
                    // then cleared on the same object. Without the clear, every later rebind of
                    // this row would post it again.
                    if (message.isAutoSend() == true){
                        resendMessage(message, holder);
                        message.setAutoSend(false);
                    }
                } else {
                    // Normal right-hand bubble. The sections below fill in its link preview,
                    // contact, media or file, location, text, read state, reply and forward parts.
                    holder.rightItem.setVisibility(View.VISIBLE);
                    holder.rightSellLayout.setVisibility(View.GONE);


                    // The name is filled from the signed-in account but kept hidden on the
                    // sender's own side.
                    holder.rightMyName.setText(App.getInstance().getFullname());
                    holder.rightMyName.setVisibility(View.GONE);

                    // Hidden by default. Only the two local-video upload branches below show it
                    // again.
                    holder.uploadProgressLayout.setVisibility(View.GONE);

                    // A stored preview link is shown only when isValidUrl accepts it. Tapping the
                    // preview opens the link through openUrl.
                    if (message.getUrlPreviewLink() != null){
                        if (isValidUrl(message.getUrlPreviewLink())){
                            holder.rightLinkContainer.setVisibility(View.VISIBLE);

                            holder.rightLinkContainer.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    openUrl(message.getUrlPreviewLink());
                                }
                            });
                            try {
                                if (message.getUrlPreviewLink() != null){
                                    // A link longer than 3 chars is treated as already fetched, so
                                    // the stored title, description and link are shown. Otherwise
                                    // fetchLinkPreview is called, which hides the container until
                                    // a later bind.
                                    if (message.getUrlPreviewLink().length()>3){
                                        holder.rightLinkTitle.setText(message.getUrlPreviewTitle());
                                        holder.rightLinkDescription.setText(message.getUrlPreviewDesc());
                                        holder.rightLinkDomain.setText(message.getUrlPreviewLink());
                                        if (message.getUrlPreviewImage() != null){
                                            // The preview image is loaded only when its value
                                            // contains "http", ignoring case, with img_link as the
                                            // placeholder and error image. Any other value hides
                                            // the image view and keeps the text part.
                                            if (message.getUrlPreviewImage().toLowerCase().contains("http")){
                                                holder.rightLinkImage.setVisibility(View.VISIBLE);

                                                try {
                                                    RequestCreator creator = Picasso.get()
                                                            .load(message.getUrlPreviewImage());
                                                    creator.placeholder(R.drawable.img_link);
                                                    creator.error(R.drawable.img_link);
                                                    creator.into(holder.rightLinkImage);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                holder.rightLinkImage.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.rightLinkImage.setVisibility(View.GONE);
                                            }
                                        } else {
                                            holder.rightLinkImage.setVisibility(View.GONE);
                                        }
                                        holder.rightLinkContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        fetchLinkPreview(false, message.getUrlPreviewLink(), holder, message);
                                    }
                                } else {
                                    fetchLinkPreview(false, message.getUrlPreviewLink(), holder, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.rightLinkContainer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.rightLinkContainer.setVisibility(View.GONE);
                    }

                    // The contact card shows name and number on two lines. No else branch is
                    // needed because the reset above already hid it.
                    if(message.isContact()){
                        holder.rightContactLayout.setVisibility(View.VISIBLE);
                        holder.rightContactDetail.setText(message.getContactName() + "\n" + message.getContactNumber());
                    }

                    // Upload in progress: a local video with status code 0, 1 or 2. The thumbnail
                    // is shown with the progress bar and percent, and the resend and cancel
                    // controls are hidden.
                    if (message.getLocalVideoUrl() != null && !TextUtils.isEmpty(message.getLocalVideoUrl()) && message.getStatusCode() >= 0 && message.getStatusCode() <= 2) {
                        holder.rightImage.setVisibility(View.VISIBLE);
                        holder.rightPlayVideo.setVisibility(View.GONE);
                        holder.rightFile.setVisibility(View.GONE);

                        holder.uploadProgressLayout.setVisibility(View.VISIBLE);
                        holder.uploadProgressBar.setVisibility(View.VISIBLE);
                        holder.uploadPercent.setVisibility(View.VISIBLE);
                        holder.uploadLabel.setText("");
                        holder.uploadPercent.setText(message.getUploadPercent() + "%");
                        // The bar runs from 0 to 100, so the upload percent is drawn directly. The
                        // long percent goes through its decimal string to become an int for
                        // setProgress.
                        holder.uploadProgressBar.setMax(100);
                        holder.uploadProgressBar.setProgress(Integer.valueOf(Long.toString(message.getUploadPercent())));
                        holder.resendVideoLayout.setVisibility(View.GONE);
                        holder.cancelUploadButton.setVisibility(View.GONE);

                        try {
                            if (message.getLocalImageUrl() != null) {
                                // A local thumbnail path is used only when it is longer than 5
                                // chars after trimming. Shorter or null paths show the rounded
                                // error image.
                                if (message.getLocalImageUrl().trim().length() > 5) {
                                    // GIF thumbnails go through Glide with no rounding, so they
                                    // can animate. Other images are read from the local file by
                                    // Picasso and get rounded corners.
                                    if (message.getLocalImageUrl().toLowerCase().contains(".gif")){
                                        com.bumptech.glide.DrawableTypeRequest requestCreator = com.bumptech.glide.Glide.with(this.activity)
                                                .load(message.getLocalImageUrl());
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.into(holder.rightImage);
                                    } else {
                                        File imageFileRightSend = new File(message.getLocalImageUrl());
                                        RequestCreator requestCreator = Picasso.get()
                                                .load(imageFileRightSend);
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.transform(new RoundedTransformation(10, 0));
                                        requestCreator.into(holder.rightImage);
                                    }
                                } else {
                                        Transformation xsection = new RoundedTransformation(10, 0);
                                        RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                        requestCreator.transform(xsection);
                                        requestCreator.into(holder.rightImage);
                                }
                            } else {
                                Transformation xsection = new RoundedTransformation(10, 0);
                                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                requestCreator.transform(xsection);
                                requestCreator.into(holder.rightImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (message.getLocalVideoUrl() != null && !TextUtils.isEmpty(message.getLocalVideoUrl()) && message.getStatusCode() == 4) {
                        holder.rightImage.setVisibility(View.VISIBLE);
                        holder.rightPlayVideo.setVisibility(View.GONE);
                        holder.rightFile.setVisibility(View.GONE);

                        holder.uploadProgressLayout.setVisibility(View.VISIBLE);

                        holder.uploadProgressBar.setVisibility(View.GONE);
                        holder.uploadLabel.setText(context.getString(R.string.upload_belum_terkirim));

                        holder.resendVideoLayout.setVisibility(View.VISIBLE);

                        holder.cancelUploadButton.setVisibility(View.GONE);
                        holder.uploadPercent.setVisibility(View.GONE);

                        // Tapping resend starts ChatService with mediaType 11 and this message's
                        // id. The service side decides what happens next, and this row changes
                        // only when the data is rebound.
                        holder.resendVideoLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ChatService.class);
                                intent.putExtra("mediaType", 11);
                                intent.putExtra("idMessage", message.getMessageId());
                                context.startService(intent);
                            }
                        });

                        try {
                            // Thumbnail source in order: the local image path if longer than 5
                            // chars, then the remote imgUrl if longer than 5 chars (GIFs through
                            // Glide), otherwise the rounded error image.
                            if (message.getLocalImageUrl() != null && message.getLocalImageUrl().trim().length() > 5) {
                                File imageFileRightSend = new File(message.getLocalImageUrl());
                                RequestCreator requestCreator = Picasso.get()
                                        .load(imageFileRightSend);

                                requestCreator.placeholder(R.drawable.loadingimage);
                                requestCreator.error(R.drawable.img_loading_error);
                                requestCreator.transform(new RoundedTransformation(10, 0));
                                requestCreator.into(holder.rightImage);
                            } else if (message.getImgUrl() != null && message.getImgUrl().trim().length() > 5) {
                                if (message.getImgUrl().toLowerCase().contains(".gif")){
                                    com.bumptech.glide.DrawableTypeRequest requestCreator = com.bumptech.glide.Glide.with(this.activity)
                                            .load(message.getImgUrl());
                                    requestCreator.error(R.drawable.img_loading_error);
                                    requestCreator.placeholder(R.drawable.loadingimage);
                                    requestCreator.into(holder.rightImage);
                                } else {
                                    RequestCreator requestCreator = Picasso.get()
                                            .load(message.getImgUrl());
                                    requestCreator.placeholder(R.drawable.loadingimage);
                                    requestCreator.error(R.drawable.img_loading_error);
                                    requestCreator.transform(new RoundedTransformation(10, 0));
                                    requestCreator.into(holder.rightImage);
                                }
                            } else {
                                Transformation xsection = new RoundedTransformation(10, 0);
                                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                requestCreator.transform(xsection);
                                requestCreator.into(holder.rightImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (message.getLocalVideoUrl() != null && !TextUtils.isEmpty(message.getLocalVideoUrl()) && message.getStatusCode() == 3) {
                        holder.rightImage.setVisibility(View.VISIBLE);
                        holder.rightPlayVideo.setVisibility(View.VISIBLE);
                        holder.rightFile.setVisibility(View.GONE);

                        holder.uploadProgressLayout.setVisibility(View.GONE);

                        try {
                            if (message.getLocalImageUrl() != null && message.getLocalImageUrl().trim().length() > 5) {
                                File imageFileRightSend = new File(message.getLocalImageUrl());
                                RequestCreator requestCreator = Picasso.get()
                                        .load(imageFileRightSend);

                                requestCreator.placeholder(R.drawable.loadingimage);
                                requestCreator.error(R.drawable.img_loading_error);
                                requestCreator.transform(new RoundedTransformation(10, 0));
                                requestCreator.into(holder.rightImage);
                            } else if (message.getImgUrl() != null && message.getImgUrl().trim().length() > 5) {
                                if (message.getImgUrl().toLowerCase().contains(".gif")){
                                    com.bumptech.glide.DrawableTypeRequest requestCreator = com.bumptech.glide.Glide.with(this.activity)
                                            .load(message.getImgUrl());
                                    requestCreator.error(R.drawable.img_loading_error);
                                    requestCreator.placeholder(R.drawable.loadingimage);
                                    requestCreator.into(holder.rightImage);
                                } else {
                                    RequestCreator requestCreator = Picasso.get()
                                            .load(message.getImgUrl());
                                    requestCreator.placeholder(R.drawable.loadingimage);
                                    requestCreator.error(R.drawable.img_loading_error);
                                    requestCreator.transform(new RoundedTransformation(10, 0));
                                    requestCreator.into(holder.rightImage);
                                }
                            } else {
                                Transformation xsection = new RoundedTransformation(10, 0);
                                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                requestCreator.transform(xsection);
                                requestCreator.into(holder.rightImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The play icon and the thumbnail both open VideoPlayerExoActivity with
                        // the message's remote videoUrl, not the local file path.
                        holder.rightPlayVideo.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", message.getVideoUrl());
                                activity.startActivity(intent);
                            }
                        });
                        holder.rightImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", message.getVideoUrl());
                                activity.startActivity(intent);
                            }
                        });
                    } else if(message.getVideoUrl() != null && !TextUtils.isEmpty(message.getVideoUrl()) && message.getVideoUrl().trim().length()>5){
                        holder.rightImage.setVisibility(View.VISIBLE);
                        holder.rightPlayVideo.setVisibility(View.VISIBLE);
                        holder.rightFile.setVisibility(View.GONE);

                        holder.uploadProgressLayout.setVisibility(View.GONE);

                        try {
                            // Only imgUrl is tried here. A null or short value shows the rounded
                            // error image under the play icon.
                            if (message.getImgUrl() != null) {
                                if (message.getImgUrl().trim().length() > 5) {
                                    if (message.getImgUrl().toLowerCase().contains(".gif")){
                                        com.bumptech.glide.DrawableTypeRequest requestCreator = com.bumptech.glide.Glide.with(this.activity)
                                                .load(message.getImgUrl());
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.into(holder.rightImage);
                                    } else {
                                        RequestCreator requestCreator = Picasso.get()
                                                .load(message.getImgUrl());
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.transform(new RoundedTransformation(10, 0));
                                        requestCreator.into(holder.rightImage);
                                    }
                                } else {
                                        Transformation xsection = new RoundedTransformation(10, 0);
                                        RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                        requestCreator.transform(xsection);
                                        requestCreator.into(holder.rightImage);
                                }
                            } else {
                                Transformation xsection = new RoundedTransformation(10, 0);
                                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                requestCreator.transform(xsection);
                                requestCreator.into(holder.rightImage);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                        holder.rightPlayVideo.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", message.getVideoUrl());
                                activity.startActivity(intent);
                            }
                        });
                        holder.rightImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", message.getVideoUrl());
                                activity.startActivity(intent);
                            }
                        });
                    } else if(message.getImgUrl() != null && message.getImgUrl().length() != 0){
                        ImageView imageView;
                        // An image URL containing "/sticker/", ignoring case, is drawn in the
                        // sticker view instead of the image view. The chosen view is then loaded
                        // through the shared code below.
                        if(message.getImgUrl().toLowerCase().contains("/sticker/")) {
                            imageView = holder.rightSticker;
                            holder.rightImage.setVisibility(View.GONE);
                            holder.rightSticker.setVisibility(View.VISIBLE);
                        } else {
                            imageView = holder.rightImage;
                            holder.rightImage.setVisibility(View.VISIBLE);
                            holder.rightSticker.setVisibility(View.GONE);
                            holder.rightBubble.setVisibility(View.VISIBLE);
                        }
                        try {
                            if (message.getImgUrl() != null) {
                                if (message.getImgUrl().trim().length() > 5) {
                                    // In this branch GIFs and other images go through Picasso with
                                    // the same placeholder, error image and rounding.
                                    if (message.getImgUrl().toLowerCase().contains(".gif")){
                                        RequestCreator requestCreator = Picasso.get()
                                                .load(message.getImgUrl());
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.transform(new RoundedTransformation(10, 0));
                                        requestCreator.into(imageView);
                                    } else {
                                        RequestCreator requestCreator = Picasso.get()
                                                .load(message.getImgUrl());
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.transform(new RoundedTransformation(10, 0));
                                        requestCreator.into(imageView);
                                    }
                                } else {
                                        Transformation xsection = new RoundedTransformation(10, 0);
                                        RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                        requestCreator.transform(xsection);
                                        requestCreator.into(imageView);
                                }
                            } else {
                                Transformation xsection = new RoundedTransformation(10, 0);
                                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                requestCreator.transform(xsection);
                                requestCreator.into(imageView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder.rightPlayVideo.setVisibility(View.GONE);
                        holder.rightFile.setVisibility(View.GONE);

                        // Tapping the image opens PhotoViewActivity with the URL, mode 2000 and
                        // the sender id. Sticker URLs return early, so a sticker is never opened
                        // full screen this way.
                        holder.rightImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (message.getImgUrl()!=null){
                                    if(message.getImgUrl().toLowerCase().contains("/sticker/")) return;
                                }
                                Intent intent = new Intent(activity, PhotoViewActivity.class);
                                intent.putExtra("imgUrl", message.getImgUrl());
                                intent.putExtra("mode", 2000);
                                intent.putExtra("id", message.getFromUserId());
                                activity.startActivity(intent);
                            }
                        });
                    } else if(message.getLocalDocUrl() != null && message.getLocalDocUrl().length() > 0){

                        holder.rightImage.setVisibility(View.GONE);
                        holder.rightPlayVideo.setVisibility(View.GONE);
                        holder.rightFile.setVisibility(View.VISIBLE);
                        holder.resendFileLayout.setVisibility(View.GONE);

                        holder.resendLayout.setVisibility(View.GONE);

                        holder.rightFileName.setText(message.getCaptionFile());
                        holder.rightFileSize.setText(formatFileSize(message.getFileSize()));

                        // Status codes 0 to 2 show "Uploading" with the percent on a second line,
                        // and 3 shows the open label. Any other code leaves the text as the
                        // recycled row had it.
                        if (message.getStatusCode() >=0 && message.getStatusCode()<=2){
                            holder.rightPercentText.setText("Uploading" + "\n" + message.getUploadPercent() + "%");
                        } else if (message.getStatusCode() == 3){
                            holder.rightPercentText.setText(activity.getString(R.string.open));
                        }
                        else if (message.getStatusCode() == 4) {
                            holder.resendFileLayout.setVisibility(View.VISIBLE);
                            holder.resendLayout.setVisibility(View.GONE);
                            holder.resendFileLayout.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ChatService.class);
                                    intent.putExtra("mediaType", 12);
                                    intent.putExtra("idMessage", message.getMessageId());
                                    context.startService(intent);
                                }
                            });
                            holder.rightPercentText.setText(activity.getString(R.string.coba_lagi));
                        }
                    } else if(message.getCaptionFile() != null && message.getCaptionFile().length() > 0) {
                        holder.rightImage.setVisibility(View.GONE);
                        holder.rightPlayVideo.setVisibility(View.GONE);
                        holder.rightFile.setVisibility(View.VISIBLE);
                        holder.resendFileLayout.setVisibility(View.GONE);

                        if (message.getCaptionFile() != null) {
                            loadFileIcon(message.getCaptionFile(), holder.rightFileIcon, false);
                        }
                        boolean downloadState = false;
                        // The label is decided by whether docsFile finds a regular file with this
                        // name: "open" if it exists, "download" if not. downloadState is only set
                        // here.
                        File file = docsFile(message.getCaptionFile());
                        if (file.exists() && file.isFile()) {
                            downloadState = true;
                            holder.rightPercentText.setText(activity.getString(R.string.open));
                        } else {
                            downloadState = false;
                            holder.rightPercentText.setText(activity.getString(R.string.download));
                        }

                        holder.rightFileName.setText(message.getCaptionFile());
                        holder.rightFileSize.setText(formatFileSize(message.getFileSize()));

                        // Final copies let the click listener hand this row's progress views to
                        // DownloadTask.
                        final ProgressBar mprogressBar = holder.rightDownloadProgress;
                        final TextView mpercentText = holder.rightPercentText;
                        holder.rightFile.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // checkSelfPermission returns 0 for granted. Without the storage
                                // permission, both branches request it with request code 1 and
                                // return, so the user has to tap again after granting.
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        return;
                                    } else {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        return;
                                    }
                                }
                                else {
                                    // tells which step failed for the error toast
                                    boolean openingFile = true;
                                    try {
                                        // Creates the whole Docs path, including missing parent
                                        // folders, before anything is read from or written there.
                                        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/");
                                        if (!myDir.exists()) {
                                            myDir.mkdirs();
                                        }
                                        // An existing copy is opened through FileOpener and the
                                        // handler returns without downloading again.
                                        File file = docsFile(message.getCaptionFile());
                                        if (file.exists() && file.isFile()) {
                                             FileOpener.openFile(activity, file);
                                             return;
                                        }
                                        // From here on, a failure counts as a download failure for
                                        // the toast text.
                                        openingFile = false;
                                        // A new task for each tap. The setters must run before
                                        // execute, because onPreExecute uses the progress views
                                        // and the adapter right away. The file URL is passed to
                                        // execute and becomes f_url[0] in doInBackground.
                                        DownloadTask downloadFile = new DownloadTask();
                                        downloadFile.setFileName(message.getCaptionFile());
                                        downloadFile.setChatAdapter(self());
                                        downloadFile.setProgressBar(mprogressBar);
                                        downloadFile.setProgressText(mpercentText);
                                        downloadFile.execute(message.getFileUrl());

                                    } catch (Exception e) {
                                        String messageStr = activity.getString(R.string.download_gagal);
                                        String openFailedStr = activity.getString(R.string.open_file_gagal);
                                        Toast.makeText(activity, openingFile ? openFailedStr : messageStr, Toast.LENGTH_LONG)
                                                    .show();

                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    } else {
                        // A message with no media, video or file hides all three attachment views.
                        holder.rightImage.setVisibility(View.GONE);
                        holder.rightPlayVideo.setVisibility(View.GONE);
                        holder.rightFile.setVisibility(View.GONE);
                    }

                    // A location message shows a rounded map preview from getUrlPreviewMap.
                    if(message.isLocation()){
                        holder.rightLocationImage.setVisibility(View.VISIBLE);

                        RequestCreator requestCreator = Picasso.get()
                                .load(message.getUrlPreviewMap());
                        requestCreator.placeholder(R.drawable.loadingimage);
                        requestCreator.error(R.drawable.img_loading_error);
                        requestCreator.transform(new RoundedTransformation(10, 0));
                        requestCreator.into(holder.rightLocationImage);

                        holder.rightLocationImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                    // The tap builds a navigation URI from latitude and longitude
                                    // and restricts the intent to the Google Maps package. When no
                                    // activity resolves it, resolveActivity returns null and the
                                    // tap does nothing.
                                    String strUri = "google.navigation:q=" + message.getLatitude() + "," + message.getLongitude();
                                    Uri gmmIntentUri = Uri.parse(strUri);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    // Attempt to start an activity that can handle the Intent
                                    if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                                        activity.startActivity(mapIntent);
                                    }
                            }
                        });
                    } else {
                        holder.rightLocationImage.setVisibility(View.GONE);
                    }

                    // Text longer than 28 chars stretches the reply header to full width. Shorter
                    // text keeps it wrapped, so the header does not widen a small bubble.
                    if (message.getMessage() != null && message.getMessage().length()>28){
                        holder.rightReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        holder.rightReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }


                    holder.rightTimeAgo.setText(App.getInstance().getTimeAgo(message.getCreateAt(), App.getInstance().getLanguage()));
                    // Only the last setText below stays visible. The earlier calls are overwritten
                    // in the same bind.
                    holder.rightMessage.setText(message.getMessage() == null?"":message.getMessage().replaceAll("<br>","\n"));
                    holder.rightMessage.setMovementMethod(LinkMovementMethod.getInstance());

                    String messageText = message.getMessage();
                    holder.rightMessage.setText(messageText==null?"":messageText);
                    messageText = messageText==null?"":messageText;
                    // From API 24 the legacy HTML mode is passed explicitly. Both paths turn
                    // markup such as <br> into plain text. The span builder then adds clickable
                    // spans in #5BCFF2 at textSize, with the adapter as click listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.rightMessage.setText(spanBuilder.buildSpannable(Html.fromHtml(messageText, Html.FROM_HTML_MODE_LEGACY).toString(), self(), textSize, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    } else {
                        holder.rightMessage.setText(spanBuilder.buildSpannable(Html.fromHtml(messageText).toString(), self(), textSize, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    }


                    // Non-empty text is shown in white. An empty message with isPing 1 shows a
                    // fixed red ping text instead. All other empty messages hide the text view.
                    if (message.getMessage() != null && message.getMessage().length()>0){
                        holder.rightMessage.setVisibility(View.VISIBLE);
                        holder.rightMessage.setTextColor(Color.WHITE);
                    }
                    else if(message.getIsPing() == 1){
                        holder.rightMessage.setVisibility(View.VISIBLE);
                        holder.rightMessage.setText("(((Ping!!!)))");
                        holder.rightMessage.setTextColor(Color.RED);
                    }
                    else holder.rightMessage.setVisibility(View.GONE);

                    // Read state: -1 shows the clock icon, -2 shows the delete icon with a resend
                    // control, 0 shows unread, and any positive value shows read. Other negative
                    // values change neither the icon nor the resend control.
                    if (message.getIsRead() == -1) {
                        holder.resendLayout.setVisibility(View.GONE);
                        holder.readStateIcon.setImageResource(R.drawable.ic_time);
                    } else if(message.getIsRead() == -2){
                        holder.resendLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The message is fetched again by the position captured at bind
                                // time. If the list changes before the tap, it may be a different
                                // message than the one drawn.
                                ChatMessage message = messages.get(position);
                                resendMessage(message, holder);
                            }
                        });
                        holder.resendLayout.setVisibility(View.VISIBLE);
                        holder.readStateIcon.setImageResource(R.drawable.ic_delete);

                    }
                    else if (message.getIsRead() == 0) {
                        holder.resendLayout.setVisibility(View.GONE);
                        holder.readStateIcon.setImageResource(R.drawable.ic_message_unread);
                    } else if (message.getIsRead() > 0) {
                        holder.resendLayout.setVisibility(View.GONE);
                        holder.readStateIcon.setImageResource(R.drawable.ic_message_read);
                    }

                    // A positive replyTo shows the quoted header with the author, up to 49 chars
                    // of the quoted text, and a file icon or thumbnail.
                    if (message.getReplyTo() > 0) {
                        showRightReply(holder);

                        String sendMessageReply = message.getReplyMessage() == null ? "" : message.getReplyMessage();
                        // A quote over 50 chars is cut to its first 49. For example, 60 chars
                        // become 49, while exactly 50 chars stay whole.
                        if (sendMessageReply.length()>50) sendMessageReply = sendMessageReply.substring(0,49);

                        holder.rightReplyAuthor.setText(message.getReplyUserAuthor());
                        holder.rightMessageReply.setText(message.getReplyMessage()!=null?sendMessageReply.replaceAll("<br>","\n"):"");

                        // A reply to a file shows its icon, its name, and its size by integer
                        // division. 1536 bytes shows "1 kB", while formatFileSize shows the same
                        // size as "2 KB".
                        if (message.getReplyCaptionFile() != null && message.getReplyCaptionFile().trim().length() > 0){
                            holder.rightReplyImage.setVisibility(View.VISIBLE);
                            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/"+ message.getReplyCaptionFile());
                            loadFileIcon(message.getReplyCaptionFile(), holder.rightReplyImage, false);
                            holder.rightFileReply.setText(message.getReplyCaptionFile() + "\n" + (message.getReplyFileSize()/1024) + " kB");
                        } else if(message.getReplyImgUrl() != null){
                            if (message.getReplyImgUrl().length() > 0){
                                holder.rightReplyImage.setVisibility(View.VISIBLE);
                                // The returned container is kept on the holder, so the next bind
                                // of this holder can cancel it before the view shows another
                                // message.
                                holder.rightReplyImageRequest = imageLoader.get(message.getReplyImgUrl(), ImageLoader.getImageListener( holder.rightReplyImage, R.drawable.profile_default_photo,R.drawable.profile_default_photo));
                            } else
                                holder.rightReplyImage.setVisibility(View.GONE);
                        } else
                            holder.rightReplyImage.setVisibility(View.GONE);

                        // Tapping the quote walks the list in order and smooth-scrolls to the
                        // first message whose id equals replyTo. If none matches, nothing happens.
                        holder.rightReplyContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int pos = 0;
                                Iterator it = messages.iterator();
                                while (it.hasNext()){
                                    ChatMessage item = (ChatMessage) it.next();
                                    if (item.getMessageId()==message.getReplyTo()){
                                        recyclerView.smoothScrollToPosition(pos);
                                        break;
                                    }
                                    pos++;
                                }
                            }
                        });
                    } else hideRightReply(holder);

                    // A positive forwardFrom shows the diteruskan_dari label followed by the
                    // original author.
                    if (message.getForwardFrom() > 0) {
                        showRightForward(holder);

                        holder.rightForwardAuthor.setText(context.getString(R.string.diteruskan_dari) + " " + message.getForwardUserAuthor());
                    } else hideRightForward(holder);
                }
            }
            else {

                // Left-hand bubble for messages from other accounts. It mirrors the right side but
                // has no upload states, and it shows the sender's name and avatar.
                if (message.getMessage() != null){
                    String lengNya = "A " + String.valueOf(containsEmoji(message.getMessage()));
                    if (containsEmoji(message.getMessage())) {
                        holder.leftMessage.setEmojiconSize(dpToPx(60));
                        holder.leftMessage.invalidate();
                    } else {
                        holder.leftMessage.setEmojiconSize(dpToPx(25));
                        holder.leftMessage.invalidate();
                    }
                }

                // The left bubble has its own darkened and normal drawables for the selected and
                // unselected states.
                if (isSelected==true){
                    holder.leftBubble.setBackgroundResource(R.drawable.round_corner_darken_left);
                } else holder.leftBubble.setBackgroundResource(R.drawable.chat_bubble_left);
                holder.leftItem.setVisibility(View.GONE);
                holder.rightItem.setVisibility(View.GONE);
                holder.leftSellLayout.setVisibility(View.GONE);

                holder.leftFromFullName.setText(message.getFromUserFullname());
                holder.leftFromUser.setVisibility(View.VISIBLE);

                // Tapping the avatar opens the sender's profile. The message is fetched again by
                // the position captured at bind time.
                holder.leftFromUser.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ChatMessage message = messages.get(position);
                        Intent intent = new Intent(activity, ProfileActivity.class);
                        intent.putExtra("profileId", message.getFromUserId());
                        activity.startActivity(intent);

                    }
                });

                // Sell card on the left, with the same image, title and price rules as the
                // right-hand card.
                if (message.getPostId() > 0){
                    holder.leftItem.setVisibility(View.GONE);
                    holder.leftSellLayout.setVisibility(View.VISIBLE);
                    holder.leftSellImage.setVisibility(View.GONE);
                    holder.leftSellTitle.setVisibility(View.GONE);

                    holder.leftSellTitle.setText(R.string.title_unknown);
                    holder.leftSellPrice.setText("Rp. 0");

                    if (message.getSellImgUrl() != null){
                        if (message.getSellImgUrl().length() > 0){
                            holder.leftSellImage.setVisibility(View.VISIBLE);

                            String cekImages = message.getImgUrl();
                            if (message.getSellImgUrl().contains("[")){
                                try {
                                    org.json.JSONArray jsonArray = new org.json.JSONArray(message.getSellImgUrl());
                                    cekImages = jsonArray.getString(0);
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            try {
                                RequestCreator requestCreator = Picasso.get()
                                        .load(cekImages);
                                requestCreator.placeholder(R.drawable.ic_post_action_sell);
                                requestCreator.error(R.drawable.ic_post_action_sell);
                                requestCreator.transform(new RoundedTransformation(10, 0));
                                requestCreator.into(holder.leftSellImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (message.getSellTitle() != null){
                        if (message.getSellTitle().length() > 0){
                            holder.leftSellTitle.setVisibility(View.VISIBLE);
                            holder.leftSellTitle.setText(message.getSellTitle());
                        }
                    }

                    holder.leftSellPrice.setText("Rp. " + App.formatNumber(message.getSellPrice() + ""));

                    // Auto-send is handled on this side too: one resendMessage call, then the flag
                    // is cleared so rebinds do not post again.
                    if (message.isAutoSend() == true){
                        resendMessage(message, holder);
                        message.setAutoSend(false);
                    }
                } else {
                    holder.leftItem.setVisibility(View.VISIBLE);
                    holder.leftSellLayout.setVisibility(View.GONE);

                    // Replaces the avatar listener set above with an identical one for normal
                    // bubbles.
                    holder.leftFromUser.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            ChatMessage message = messages.get(position);
                            Intent intent = new Intent(activity, ProfileActivity.class);
                            intent.putExtra("profileId", message.getFromUserId());
                            activity.startActivity(intent);

                        }
                    });

                    if (message.getUrlPreviewLink() != null){
                        if (isValidUrl(message.getUrlPreviewLink())){
                            holder.leftLinkContainer.setVisibility(View.VISIBLE);

                            holder.leftLinkContainer.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    openUrl(message.getUrlPreviewLink());
                                }
                            });
                            try {
                                if (message.getUrlPreviewLink() != null){
                                    if (message.getUrlPreviewLink().length()>3){
                                        holder.leftLinkTitle.setText(message.getUrlPreviewTitle());
                                        holder.leftLinkDescription.setText(message.getUrlPreviewDesc());
                                        holder.leftLinkDomain.setText(message.getUrlPreviewLink());
                                        if (message.getUrlPreviewImage() != null){
                                            if (message.getUrlPreviewImage().toLowerCase().contains("http")){
                                                holder.leftLinkImage.setVisibility(View.VISIBLE);

                                                try {
                                                    RequestCreator creator = Picasso.get()
                                                            .load(message.getUrlPreviewImage());
                                                    creator.placeholder(R.drawable.img_link);
                                                    creator.error(R.drawable.img_link);
                                                    creator.into(holder.leftLinkImage);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                holder.leftLinkImage.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.leftLinkImage.setVisibility(View.GONE);
                                            }
                                        } else {
                                            holder.leftLinkImage.setVisibility(View.GONE);
                                        }
                                        holder.leftLinkContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        fetchLinkPreview(true,message.getUrlPreviewLink(), holder,message);
                                    }
                                } else {
                                    fetchLinkPreview(true,message.getUrlPreviewLink(), holder,message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            holder.leftLinkContainer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.leftLinkContainer.setVisibility(View.GONE);
                    }

                    if(message.isContact()){
                        holder.leftContactLayout.setVisibility(View.VISIBLE);
                        holder.leftContactDetail.setText(message.getContactName() + "\n" + message.getContactNumber());
                    }

                    // Avatar URLs containing "https" are loaded with the community avatar as
                    // placeholder and error image. Other non-empty values show that avatar
                    // directly, and an empty value shows default_male.
                    if(message.getFromUserPhotoUrl().length() >0){
                        if (message.getFromUserPhotoUrl().toLowerCase().contains("https")){
                            RequestCreator requestCreator = Picasso.get()
                                    .load(message.getFromUserPhotoUrl());
                            requestCreator.placeholder(R.drawable.avatar_komunitas);
                            requestCreator.error(R.drawable.avatar_komunitas);
                            requestCreator.into(holder.leftFromUser);
                        } else {
                            RequestCreator requestCreator = Picasso.get()
                                    .load(R.drawable.avatar_komunitas);
                            requestCreator.placeholder(R.drawable.avatar_komunitas);
                            requestCreator.error(R.drawable.avatar_komunitas);
                            requestCreator.into(holder.leftFromUser);
                        }
                    } else holder.leftFromUser.setImageResource(R.drawable.default_male);

                    // A received video with a URL longer than 5 chars shows a thumbnail from
                    // imgUrl; GIFs are loaded through Glide without rounding. The play icon and
                    // the thumbnail both open the player.
                    if (message.getVideoUrl()!= null && !TextUtils.isEmpty(message.getVideoUrl()) && message.getVideoUrl().trim().length() > 5) {
                        holder.leftImage.setVisibility(View.VISIBLE);
                        holder.leftPlayVideo.setVisibility(View.VISIBLE);
                        holder.leftFile.setVisibility(View.GONE);

                        try {
                            if (message.getImgUrl() != null) {
                                if (message.getImgUrl().trim().length() > 5) {
                                    if (message.getImgUrl().toLowerCase().contains(".gif")){
                                        com.bumptech.glide.DrawableTypeRequest requestCreator = com.bumptech.glide.Glide.with(this.activity)
                                                .load(message.getImgUrl());
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.into(holder.leftImage);
                                    } else {
                                        RequestCreator requestCreator = Picasso.get()
                                                .load(message.getImgUrl());
                                        requestCreator.placeholder(R.drawable.loadingimage);
                                        requestCreator.error(R.drawable.img_loading_error);
                                        requestCreator.transform(new RoundedTransformation(10, 0));
                                        requestCreator.into(holder.leftImage);
                                    }
                                } else {
                                        Transformation xsection = new RoundedTransformation(10, 0);
                                        RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                        requestCreator.transform(xsection);
                                        requestCreator.into(holder.leftImage);
                                }
                            } else {
                                Transformation xsection = new RoundedTransformation(10, 0);
                                RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                requestCreator.transform(xsection);
                                requestCreator.into(holder.leftImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        holder.leftPlayVideo.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", message.getVideoUrl());
                                activity.startActivity(intent);
                            }
                        });
                        holder.leftImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, VideoPlayerExoActivity.class);
                                intent.putExtra("videoUrl", message.getVideoUrl());
                                activity.startActivity(intent);
                            }
                        });
                    } else if (message.getImgUrl() != null && message.getImgUrl().length() != 0) {
                        ImageView imageView;
                        // Sticker URLs go to the sticker view, and all other images go to the
                        // image view. The loading rules are the same as on the right side.
                        if (message.getImgUrl().toLowerCase().contains("/sticker/")) {
                            imageView = holder.leftSticker;
                            holder.leftImage.setVisibility(View.GONE);
                            holder.leftSticker.setVisibility(View.VISIBLE);
                        } else {
                            imageView = holder.leftImage;
                            holder.leftImage.setVisibility(View.VISIBLE);
                            holder.leftSticker.setVisibility(View.GONE);
                            holder.leftBubble.setVisibility(View.VISIBLE);
                        }
                        if (message.getImgUrl() != null) {
                            if (message.getImgUrl().trim().length() > 5) {
                                if (message.getImgUrl().toLowerCase().contains(".gif")){
                                    RequestCreator requestCreator = Picasso.get()
                                            .load(message.getImgUrl());
                                    requestCreator.placeholder(R.drawable.loadingimage);
                                    requestCreator.error(R.drawable.img_loading_error);
                                    requestCreator.transform(new RoundedTransformation(10, 0));
                                    requestCreator.into(imageView);
                                } else {
                                    RequestCreator requestCreator = Picasso.get()
                                            .load(message.getImgUrl());
                                    requestCreator.placeholder(R.drawable.loadingimage);
                                    requestCreator.error(R.drawable.img_loading_error);
                                    requestCreator.transform(new RoundedTransformation(10, 0));
                                    requestCreator.into(imageView);
                                }
                            } else {
                                    Transformation xsection = new RoundedTransformation(10, 0);
                                    RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                                    requestCreator.transform(xsection);
                                    requestCreator.into(imageView);
                            }
                        } else {
                            Transformation xsection = new RoundedTransformation(10, 0);
                            RequestCreator requestCreator = Picasso.get().load(R.drawable.img_loading_error);
                            requestCreator.transform(xsection);
                            requestCreator.into(imageView);
                        }

                        holder.leftPlayVideo.setVisibility(View.GONE);
                        holder.leftFile.setVisibility(View.GONE);

                        // As on the right, a sticker URL makes the image tap return before
                        // PhotoViewActivity is started.
                        holder.leftImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (message.getImgUrl()!=null) {
                                    if(message.getImgUrl().toLowerCase().contains("/sticker/")) return;
                                }
                                Intent intent = new Intent(activity, PhotoViewActivity.class);
                                intent.putExtra("imgUrl", message.getImgUrl());
                                intent.putExtra("mode", 2000);
                                intent.putExtra("id", message.getFromUserId());
                                activity.startActivity(intent);
                            }
                        });
                    } else if (message.getCaptionFile() != null && message.getCaptionFile().length() > 0) {
                        holder.leftImage.setVisibility(View.GONE);
                        holder.leftPlayVideo.setVisibility(View.GONE);
                        holder.leftFile.setVisibility(View.VISIBLE);

                        if (message.getCaptionFile() != null) {
                            loadFileIcon(message.getCaptionFile(), holder.leftFileIcon, true);
                        }

                        boolean downloadState = false;
                        File file = docsFile(message.getCaptionFile());
                        if (file.exists() && file.isFile()) {
                            downloadState = true;
                            holder.leftPercentText.setText(context.getString(R.string.open));
                        } else {
                            downloadState = false;
                            holder.leftPercentText.setText(activity.getString(R.string.download));
                        }

                        holder.leftFileName.setText(message.getCaptionFile());
                        holder.leftFileSize.setText(formatFileSize(message.getFileSize()));

                        final ProgressBar mprogressBar = holder.leftDownloadProgress;
                        final TextView mpercentText = holder.leftPercentText;
                        holder.leftFile.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Same permission handling as the right side: without the
                                // permission, it is requested with code 1 and this tap ends.
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    } else {
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    }
                                } else {
                                    try {
                                        File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/");
                                        if (!myDir.exists()) {
                                            myDir.mkdirs();
                                        }
                                        // An existing copy is opened. Otherwise a DownloadTask
                                        // wired to this row's progress views fetches it.
                                        File file = docsFile(message.getCaptionFile());
                                        if (file.exists() && file.isFile()) {
                                            FileOpener.openFile(activity, file);
                                        } else {
                                            DownloadTask downloadFile = new DownloadTask();
                                            downloadFile.setFileName(message.getCaptionFile());
                                            downloadFile.setChatAdapter(self());
                                            downloadFile.setProgressBar(mprogressBar);
                                            downloadFile.setProgressText(mpercentText);
                                            downloadFile.execute(message.getFileUrl());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    } else {
                        holder.leftImage.setVisibility(View.GONE);
                        holder.leftPlayVideo.setVisibility(View.GONE);
                        holder.leftFile.setVisibility(View.GONE);
                    }

                    // Received location, with the same preview image and navigation intent as the
                    // right side.
                    if(message.isLocation()){
                        holder.leftLocationImage.setVisibility(View.VISIBLE);

                        RequestCreator requestCreator = Picasso.get()
                                .load(message.getUrlPreviewMap());
                        requestCreator.placeholder(R.drawable.loadingimage);
                        requestCreator.error(R.drawable.img_loading_error);
                        requestCreator.transform(new RoundedTransformation(10, 0));
                        requestCreator.into(holder.leftLocationImage);

                        holder.leftLocationImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String strUri = "google.navigation:q=" + message.getLatitude() + "," + message.getLongitude();
                                Uri gmmIntentUri = Uri.parse(strUri);
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                mapIntent.setPackage("com.google.android.apps.maps");
                                // Attempt to start an activity that can handle the Intent
                                if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                                    activity.startActivity(mapIntent);
                                }
                            }
                        });
                    } else {
                        holder.leftLocationImage.setVisibility(View.GONE);
                    }

                    // Only the left reply container is resized here. The right side resizes both
                    // containers.
                    if (message.getMessage() != null && message.getMessage().length()>28){
                        holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    } else {
                        holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }

                    holder.leftTimeAgo.setText(App.getInstance().getTimeAgo(message.getCreateAt(), App.getInstance().getLanguage()));
                    holder.leftMessage.setText(message.getMessage() == null?"":message.getMessage().replaceAll("<br>","\n"));
                    holder.leftMessage.setMovementMethod(LinkMovementMethod.getInstance());

                    String messageText = message.getMessage();
                    holder.leftMessage.setText(messageText==null?"":messageText);
                    messageText = messageText==null?"":messageText;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.leftMessage.setText(spanBuilder.buildSpannable(Html.fromHtml(messageText, Html.FROM_HTML_MODE_LEGACY).toString(), self(), textSize, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    } else {
                        holder.leftMessage.setText(spanBuilder.buildSpannable(Html.fromHtml(messageText).toString(), self(), textSize, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                    }

                    if (message.getMessage() != null && message.getMessage().length()>0){
                        holder.leftMessage.setVisibility(View.VISIBLE);
                        holder.leftMessage.setTextColor(Color.BLACK);
                    }
                    else if(message.getIsPing() == 1){
                        holder.leftMessage.setVisibility(View.VISIBLE);
                        holder.leftMessage.setText("(((Ping!!!)))");
                        holder.leftMessage.setTextColor(Color.RED);
                    }
                    else holder.leftMessage.setVisibility(View.GONE);

                    if (message.getReplyTo() > 0) {
                        showLeftReply(holder);

                        String sendMessageReply = message.getReplyMessage() == null ? "" : message.getReplyMessage();
                        if (sendMessageReply.length()>50) sendMessageReply = sendMessageReply.substring(0,49);

                        holder.leftReplyAuthor.setText(message.getReplyUserAuthor());
                        // When the quoted message is null, the literal "Kosong" is shown instead
                        // of an empty line.
                        holder.leftMessageReply.setText(message.getReplyMessage()!=null?sendMessageReply.replaceAll("<br>","\n"):"Kosong");

                        if (message.getReplyCaptionFile() != null && message.getReplyCaptionFile().trim().length() > 0){
                            holder.leftReplyImage.setVisibility(View.VISIBLE);
                            File file = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/"+ message.getReplyCaptionFile());
                            loadFileIcon(message.getReplyCaptionFile(), holder.leftReplyImage, true);
                            holder.leftFileReply.setText(message.getReplyCaptionFile() + "\n" + (message.getReplyFileSize()/1024) + " kB");
                        } else if (message.getReplyImgUrl() != null) {
                            if (message.getReplyImgUrl().length() > 0){
                                holder.leftReplyImage.setVisibility(View.VISIBLE);
                                holder.leftReplyImageRequest = imageLoader.get(message.getReplyImgUrl(), ImageLoader.getImageListener( holder.leftReplyImage, R.drawable.profile_default_photo,R.drawable.profile_default_photo));
                            } else
                                holder.leftReplyImage.setVisibility(View.GONE);
                        } else
                            holder.leftReplyImage.setVisibility(View.GONE);

                        holder.leftReplyContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int pos = 0;
                                Iterator it = messages.iterator();
                                while (it.hasNext()){
                                    ChatMessage item = (ChatMessage) it.next();
                                    if (item.getMessageId()==message.getReplyTo()){
                                        recyclerView.smoothScrollToPosition(pos);
                                        break;
                                    }
                                    pos++;
                                }
                            }
                        });
                    } else hideLeftReply(holder);

                    if (message.getForwardFrom() > 0) {
                        showLeftForward(holder);

                        holder.leftForwardAuthor.setText(context.getString(R.string.diteruskan_dari) + " " + message.getForwardUserAuthor());
                    } else hideLeftForward(holder);
                }
            }
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chat_left_item_list_row, parent, false);
        return new ChatViewHolder(view);
    }

    public void openUrl(String stringUrl){
        // Opens the link with ACTION_VIEW. If no installed app handles the URI, startActivity
        // throws ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl));
        activity.startActivity(intent);
    }

    /**
     * Must be called before setMessages and before the first bind. Both use chatListener without
     * checking it.
     */
    public void setChatListener(ChatGroupFragment chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Posts the message to the backend again using the fields it already holds. On success, the
     * message gets its server id and time, is marked unread, is passed to the view model, and is
     * sent over the socket. Failures change only the holder's resend views.
     */
    public void resendMessage(final ChatMessage message, final ChatViewHolder holder){
        long currentTime = new Date().getTime();
        // The sending label is shown while the request runs.
        holder.resendText.setText(activity.getString(R.string.text_send));
        String theUrl = "https://backend.example/api/v2/method/msg.new";
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, theUrl, null, new Response.Listener<org.json.JSONObject>() {

            public void onResponse(org.json.JSONObject response) {
                // The response is dropped if the adapter no longer has an activity to take strings
                // and toasts from.
                if (activity==null) return;
                try {
                    if (!response.getBoolean("error")){

                        org.json.JSONObject jsonObjectMessage = response.getJSONObject("message");
                        // Missing id or createAt default to 0. createAt is read with getInt and
                        // widened to long.
                        int messageId = jsonObjectMessage.has("id")?jsonObjectMessage.getInt("id"):0;
                        long createAt = jsonObjectMessage.has("createAt")?jsonObjectMessage.getInt("createAt"):0;

                        // isRead 0 selects the unread icon the next time this row is bound.
                        message.setIsRead(0);
                        message.setMessageId(messageId);
                        message.setCreateAt(createAt);

                        // The view model receives the message with its new id and time.
                        chatListener.getMessageViewModel().updateSent(message);

                        // The server's message JSON is emitted only when the socket is connected
                        // at that moment. Otherwise nothing is queued for later.
                        if (chatListener.getSocket().connected()) chatListener.getSocket().emit( "personal message send", jsonObjectMessage.toString());
                    } else {
                        // When the server reports an error, the resend control is shown with the
                        // kirim_ulang label and a short toast is shown.
                        holder.resendLayout.setVisibility(View.VISIBLE);
                        holder.resendText.setText(activity.getString(R.string.kirim_ulang));
                        Toast.makeText(activity, activity.getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                if (activity==null) return;
                // A network failure only restores the kirim_ulang label and leaves the resend
                // control's visibility as it was.
                holder.resendText.setText(activity.getString(R.string.kirim_ulang));
            }
        }) {
            protected Map<String, String> getParams() {
                // The form fields mirror the stored message: text, media URLs, file name and size,
                // the reply target, the temporary id and the post id, plus account credentials and
                // chat participant ids taken from chatListener.
                Map<String, String> params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(chatListener.getProfileId()));
                params.put("chatId", Integer.toString(message.getChatId()));
                params.put("messageText", message.getMessage());
                params.put("messageImg", message.getImgUrl());
                params.put("messageVideo", message.getVideoUrl());
                params.put("messageFile", message.getFileUrl());
                params.put("caption_file", message.getCaptionFile());
                params.put("file_size", message.getFileSize() + "");
                // listId is the adapter's current item count at the moment Volley builds the body.
                params.put("listId", Integer.toString(recyclerView.getAdapter().getItemCount()));
                params.put("chatFromUserId", Long.toString(chatListener.getFromUserId()));
                params.put("chatToUserId", Long.toString(chatListener.getToUserId()));
                params.put("replyTo", message.getReplyTo() + "");
                // A resend never carries a forward source.
                params.put("forwardFrom", "0");
                params.put("tempId", message.getTempId()+"");
                params.put("postId", message.getPostId()+"");
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }

    /**
     * Downloads one attachment into the Docs folder on a worker thread and reports progress in the
     * row's percent text. The adapter is refreshed before and after. The setters must be called
     * before execute.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        /**
         * Used as the output name when setFileName is never called.
         */
        private String fileName = "unknown.txt";
        private ProgressBar progressBar = null;
        private TextView progressText;
        private ChatAdapter chatAdapter;
        /**
         * Set from the server's Content-Length and used to turn bytes read into a percent. It is 0
         * or below when unknown, and then no progress is published.
         */
        int contentLength = 0;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
        public void setProgressText(TextView progressText) {
            this.progressText = progressText;
        }
        public void setChatAdapter(ChatAdapter chatAdapter) {
            this.chatAdapter = chatAdapter;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            File outputFile = null;
            try {
                // App.serverUrl turns the stored file URL into the full address before the
                // connection is opened.
                URL url = new URL(App.serverUrl(f_url[0]));
                // The Firebase Performance wrapper returns the same kind of connection and records
                // the request for monitoring.
                URLConnection conection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                conection.connect();

                contentLength = conection.getContentLength();

                // The bytes are read from the same connection; the length is -1 when the server
                // sends none.
                input = new BufferedInputStream(conection.getInputStream(), 8192);
                String theFileName = url.getFile();
                // The click handlers already create the full path with mkdirs before this task
                // starts, so this single-level mkdir normally finds the folder in place.
                File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs");
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                // Output stream; directory parts of the name are dropped so the file stays in myDir
                outputFile = new File(myDir.getPath() +"/"+new File(String.valueOf(fileName)).getName());
                output = new FileOutputStream(outputFile);

                // Reads in 1024-byte chunks through the 8192-byte buffered stream.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Percent is total * 100 / contentLength in long arithmetic. For example,
                    // 512000 bytes read of 1024000 gives 50.
                    total += count;
                    // publishing the progress....
                    if (contentLength > 0)
                        publishProgress(""+total,""+(int)((total*100)/contentLength));
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // A partly written file is deleted, so the row offers the download again.
                if (output != null)
                    outputFile.delete();
                // A non-null result tells onPostExecute that the download failed.
                return e.toString();
            } finally {
                try { if (input != null) input.close(); } catch (Exception ignored) { }
                try { if (output != null) output.close(); } catch (Exception ignored) { }
            }

            // Null signals success to onPostExecute.
            return null;
        }
        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                chatAdapter.notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(activity.getString(result == null ? R.string.open : R.string.download));
                if (result != null)
                    Toast.makeText(activity, activity.getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
                chatAdapter.notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                int progress = Integer.valueOf(values[0]);
                values[1]+="%";
                progressText.setText(values[1]);
            } catch (Exception e){
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }
    }

    /**
     * Looks up each view of the shared two-sided row once. Bind code then only toggles visibility
     * and content on these references.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder{
        private final CircularImageView leftFromUser;
        private final EmojiconTextView leftMessage;
        private final TextView leftTimeAgo;
        private final TextView leftFromFullName;
        private final EmojiconTextView rightMessage;
        private final TextView rightTimeAgo;
        private final TextView rightMyName;
        private final EmojiconTextView leftMessageReply;
        private final EmojiconTextView rightMessageReply;

        private final LinearLayout leftItem, rightItem;
        private final LinearLayout leftReplyContainer, rightReplyContainer;
        private final LinearLayout leftBubble, rightBubble;

        private final TextView leftReplyAuthor, rightReplyAuthor;
        private final TextView leftForwardAuthor, rightForwardAuthor;
        private final LinearLayout leftForwardContainer, rightForwardContainer;
        private final RelativeLayout leftVideo;
        private final ImageView leftPlayVideo;
        private final RelativeLayout rightVideo;
        private final ImageView rightPlayVideo;

        private final ImageView leftImage, rightImage;
        private final ImageView rightReplyImage, leftReplyImage;
        /**
         * Reply thumbnail requests can be replaced, unlike the other fields. The bind code cancels
         * and clears them at the start of each bind.
         */
        private ImageLoader.ImageContainer rightReplyImageRequest, leftReplyImageRequest;
        private final LinearLayout rightFile, leftFile;

        private final TextView leftFileSize,  rightFileSize;
        private final ProgressBar leftDownloadProgress, rightDownloadProgress;
        private final ImageView leftFileIcon, rightFileIcon;
        private final TextView leftDate, rightDate;
        private final TextView leftFileName, rightFileName;

        private final TextView leftFileReply, rightFileReply, leftPercentText,  rightPercentText;

        private final ImageView leftLocationImage;
        private final ImageView rightLocationImage;

        private final ImageView readStateIcon;
        private final LinearLayout resendLayout;
        private final TextView resendText;

        private final LinearLayout rightSellLayout;
        private final ImageView rightSellImage;
        private final TextView rightSellTitle, rightSellPrice;

        private final LinearLayout leftSellLayout;
        private final ImageView leftSellImage;
        private final TextView leftSellTitle, leftSellPrice;
        private final LinearLayout uploadProgressLayout;
        private final ProgressBar uploadProgressBar;
        private final TextView uploadPercent;
        private final TextView uploadLabel;
        private final Button cancelUploadButton;
        private final LinearLayout resendVideoLayout;
        private final LinearLayout resendFileLayout;

        private final LinearLayout rightFromNameContainer;
        private final LinearLayout rightLinkContainer;
        private final ImageView rightLinkImage;
        private final TextView rightLinkTitle;
        private final TextView rightLinkDescription;
        private final TextView rightLinkDomain;

        private final LinearLayout leftLinkContainer;
        private final ImageView leftLinkImage;
        private final TextView leftLinkTitle;
        private final TextView leftLinkDescription;
        private final TextView leftLinkDomain;

        private final ImageView rightSticker;
        private final ImageView leftSticker;

        private final LinearLayout rightContactLayout;
        private final TextView rightContactDetail;

        private final LinearLayout leftContactLayout;
        private final TextView leftContactDetail;

        private final LinearLayout rowLayout;

        /**
         * All views are found by id in the inflated row. A few get default visibility right away:
         * file containers, download bars and date views are hidden, and percent texts are shown.
         */
        private ChatViewHolder(View itemView){
            super(itemView);

            leftImage = (ImageView) itemView.findViewById(R.id.left_img);
            leftLocationImage = (ImageView) itemView.findViewById(R.id.left_imgLocation);
            rightImage = (ImageView) itemView.findViewById(R.id.right_img);
            rightLocationImage = (ImageView) itemView.findViewById(R.id.right_imgLocation);
            leftReplyImage = (ImageView) itemView.findViewById(R.id.left_imgReply);
            rightReplyImage = (ImageView) itemView.findViewById(R.id.right_imgReply);
            leftItem = (LinearLayout) itemView.findViewById(R.id.leftItem);
            rightItem = (LinearLayout) itemView.findViewById(R.id.rightItem);
            leftFromUser = (CircularImageView) itemView.findViewById(R.id.left_fromUser);
            leftMessage = (EmojiconTextView) itemView.findViewById(R.id.left_message);
            leftMessageReply = (EmojiconTextView) itemView.findViewById(R.id.left_messageReply);
            leftTimeAgo = (TextView) itemView.findViewById(R.id.left_timeAgo);
            leftFromFullName = (TextView) itemView.findViewById(R.id.left_fromFullName);
            rightMessage = (EmojiconTextView) itemView.findViewById(R.id.right_message);
            rightMessageReply = (EmojiconTextView) itemView.findViewById(R.id.right_messageReply);
            rightTimeAgo = (TextView) itemView.findViewById(R.id.right_timeAgo);
            rightMyName = (TextView) itemView.findViewById(R.id.right_myName);
            leftReplyContainer = (LinearLayout) itemView.findViewById(R.id.left_replyContainer);
            rightReplyContainer = (LinearLayout) itemView.findViewById(R.id.right_replyContainer);
            leftBubble = (LinearLayout) itemView.findViewById(R.id.left_layoutBubble);
            rightBubble = (LinearLayout) itemView.findViewById(R.id.right_layoutBubble);

            leftReplyAuthor = (TextView) itemView.findViewById(R.id.tvLeft_replyAuthor);
            rightReplyAuthor = (TextView) itemView.findViewById(R.id.tvRight_replyAuthor);

            leftForwardAuthor = (TextView) itemView.findViewById(R.id.tvLeft_forwardAuthor);
            rightForwardAuthor = (TextView) itemView.findViewById(R.id.tvRight_forwardAuthor);

            leftForwardContainer = (LinearLayout) itemView.findViewById(R.id.left_forwardContainer);
            rightForwardContainer = (LinearLayout) itemView.findViewById(R.id.right_forwardContainer);

            leftVideo = (RelativeLayout) itemView.findViewById(R.id.left_video);
            leftPlayVideo = (ImageView) itemView.findViewById(R.id.leftItemPlayVideo);
            rightVideo = (RelativeLayout) itemView.findViewById(R.id.right_video);
            rightPlayVideo = (ImageView) itemView.findViewById(R.id.rightItemPlayVideo);

            rightFile = (LinearLayout) itemView.findViewById(R.id.right_file);
            leftFile = (LinearLayout) itemView.findViewById(R.id.left_file);

            leftDownloadProgress = (ProgressBar) itemView.findViewById(R.id.leftPbDownload);
            rightDownloadProgress = (ProgressBar) itemView.findViewById(R.id.rightPbDownload);
            leftFileIcon = (ImageView) itemView.findViewById(R.id.left_img_file);
            rightFileIcon = (ImageView) itemView.findViewById(R.id.right_img_file);

            leftDate = (TextView) itemView.findViewById(R.id.left_tvTanggal);
            rightDate = (TextView) itemView.findViewById(R.id.right_tvTanggal);

            leftFileName = (TextView) itemView.findViewById(R.id.left_tvFileName);
            rightFileName = (TextView) itemView.findViewById(R.id.right_tvFileName);

            rightFromNameContainer = (LinearLayout) itemView.findViewById(R.id.right_fromNameContainer);

            rightLinkContainer = (LinearLayout) itemView.findViewById(R.id.right_linkContainer);
            rightLinkImage = (ImageView) itemView.findViewById(R.id.right_linkImage);
            rightLinkTitle = (TextView) itemView.findViewById(R.id.right_linkTitle);
            rightLinkDescription = (TextView) itemView.findViewById(R.id.right_linkDescription);
            rightLinkDomain = (TextView) itemView.findViewById(R.id.right_linkDomain);

            leftLinkContainer = (LinearLayout) itemView.findViewById(R.id.left_linkContainer);
            leftLinkImage = (ImageView) itemView.findViewById(R.id.left_linkImage);
            leftLinkTitle = (TextView) itemView.findViewById(R.id.left_linkTitle);
            leftLinkDescription = (TextView) itemView.findViewById(R.id.left_linkDescription);
            leftLinkDomain = (TextView) itemView.findViewById(R.id.left_linkDomain);

            leftFileReply = (TextView) itemView.findViewById(R.id.left_fileReply);
            rightFileReply = (TextView) itemView.findViewById(R.id.right_fileReply);
            leftPercentText = (TextView) itemView.findViewById(R.id.left_tvPersenDownload);
            leftFileSize = (TextView) itemView.findViewById(R.id.left_tvFileSize);
            rightPercentText = (TextView) itemView.findViewById(R.id.right_tvPersenDownload);
            rightFileSize = (TextView) itemView.findViewById(R.id.right_tvFileSize);

            readStateIcon = (ImageView) itemView.findViewById(R.id.img_readState);

            resendLayout = (LinearLayout) itemView.findViewById(R.id.layoutResend);
            resendText = (TextView) itemView.findViewById(R.id.tvResend);

            // These defaults apply only to a new holder. A recycled holder keeps whatever the last
            // bind set.
            rightFile.setVisibility(View.GONE);
            leftFile.setVisibility(View.GONE);
            rightDownloadProgress.setVisibility(View.GONE);
            leftDownloadProgress.setVisibility(View.GONE);
            leftDate.setVisibility(View.GONE);
            rightDate.setVisibility(View.GONE);
            leftPercentText.setVisibility(View.VISIBLE);
            rightPercentText.setVisibility(View.VISIBLE);

            rightSellLayout = (LinearLayout) itemView.findViewById(R.id.right_linearSellChat);
            rightSellImage = (ImageView) itemView.findViewById(R.id.right_imgSell);
            rightSellTitle = (TextView) itemView.findViewById(R.id.right_tvSellTitle);
            rightSellPrice = (TextView) itemView.findViewById(R.id.right_tvSellPrice);

            leftSellLayout = (LinearLayout) itemView.findViewById(R.id.left_linearSellChat);
            leftSellImage = (ImageView) itemView.findViewById(R.id.left_imgSell);
            leftSellTitle = (TextView) itemView.findViewById(R.id.left_tvSellTitle);
            leftSellPrice = (TextView) itemView.findViewById(R.id.left_tvSellPrice);
            uploadProgressLayout = (LinearLayout) itemView.findViewById(R.id.layoutUploadProgress);
            uploadProgressBar = (ProgressBar) itemView.findViewById(R.id.pbUpload);
            uploadPercent = (TextView) itemView.findViewById(R.id.tvUploadPercent);
            uploadLabel = (TextView) itemView.findViewById(R.id.tvUploadLabel);
            cancelUploadButton = (Button) itemView.findViewById(R.id.btnCancelUpload);
            resendVideoLayout = (LinearLayout) itemView.findViewById(R.id.layoutResendVideo);
            resendFileLayout = (LinearLayout) itemView.findViewById(R.id.layoutResendFile);

            rightSticker = (ImageView) itemView.findViewById(R.id.right_imgSticker);
            leftSticker = (ImageView) itemView.findViewById(R.id.left_imgSticker);

            rightContactLayout = (LinearLayout) itemView.findViewById(R.id.right_layoutContact);
            rightContactDetail = (TextView) itemView.findViewById(R.id.right_tvContactDetail);

            leftContactLayout = (LinearLayout) itemView.findViewById(R.id.left_layoutContact);
            leftContactDetail = (TextView) itemView.findViewById(R.id.left_tvContactDetail);

            // The row layout receives the message-menu click and is stored on the bound message.
            rowLayout = (LinearLayout) itemView.findViewById(R.id.row);
        }
    }
}
