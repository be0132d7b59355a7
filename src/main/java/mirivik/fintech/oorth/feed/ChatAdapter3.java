/*
 * Binds a list of chat messages to rows of a ListView for a help chat. Each row is inflated from
 * one layout that holds two sides: the right side for messages whose sender id equals the
 * signed-in account id, and the left side for everyone else. getView resets the parts it shares
 * between messages and then shows only what the current message needs. Network work goes through
 * the app's Volley queue: link previews come from a metadata call, and sendMessage posts a message
 * and then pushes it on the socket of the HelpChatFragment given to setBantuan, so that setter
 * must run before any send. File attachments are opened from, or downloaded by FileDownloadTask
 * into, a Docs folder on external storage. After a download the adapter refreshes so each row
 * checks the file again.
 */
package mirivik.fintech.oorth.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;

import mirivik.fintech.oorth.PhotoViewActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.VideoViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.RoundedTransformation;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.siapbantu.HelpChatFragment;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;
import mirivik.fintech.oorth.util.FileOpener;

/**
 * Item ids are list positions, so the selection maps, view tags and scroll targets all refer to
 * positions in messages. The list reference passed in is held as is, so outside edits to it show
 * after notifyDataSetChanged.
 */
public class ChatAdapter3 extends BaseAdapter implements Refreshable {

    /**
     * Serves as the Context for inflating rows, reading strings, showing toasts, checking
     * permissions and starting activities; the send callbacks stop early when it is null.
     */
    private Activity activity;
    /**
     * Supplies the socket, profile id, sender and receiver ids and transaction id to sendMessage,
     * which calls getBantuan() without a null check, so this must be set before a message is sent.
     */
    private HelpChatFragment bantuan;
    private LayoutInflater inflater;
    /**
     * Row positions index straight into this list; getView also reads position - 1 to decide
     * whether a date header is needed.
     */
    private List<ChatMessage> messages;
    /**
     * Volley image loader used only for reply thumbnails; getView fetches it again from App when
     * it is null.
     */
    ImageLoader imageLoader = App.getInstance().getImageLoader();
    /**
     * Used to scroll to a replied-to message and to count rows for the listId send parameter.
     */
    private ListView listView;
    /**
     * Maps each selected position to true; clearSelection swaps in a new instance, so a reference
     * taken earlier from getSelected keeps the old contents.
     */
    private SparseBooleanArray selected;
    /**
     * Holds each selected position under its decimal string; getView reads this map, not the
     * sparse array, to pick the darker bubble, and setSelected and clearSelection keep the two in
     * step.
     */
    private Map<String,Integer> selectedIds;

    /**
     * Only stores references; the inflater is created lazily in getView on first use.
     */
    public ChatAdapter3(Activity activity, List<ChatMessage> messages, ListView listView) {
        this.activity = activity;
        this.messages = messages;
        this.listView = listView;
        selected = new SparseBooleanArray();
        selectedIds = new HashMap<>();

    }

    /**
     * Caches every subview of the shared row layout, found once when the row is inflated and kept
     * in the row's tag. left* fields belong to the other-sender side and right* to the own side. A
     * recycled row keeps whatever a previous message set, so getView must reset each part it might
     * not set again.
     */
    static class ViewHolder {
        public LinearLayout  leftReplyContainer,rightReplyContainer,rightFromNameContainer,leftForwardContainer,rightForwardContainer
                ,rightLinkContainer,leftLinkContainer;
        public ImageView leftStickerImage,rightStickerImage,
                leftSellImage,rightSellImage,leftReplyImage,rightReplyImage,leftFileImage,rightFileImage,leftImage, leftLocationImage,
                rightImage, rightLocationImage,rightLinkImage,leftLinkImage;
        /**
         * Pending Volley thumbnail requests for the reply quote, kept so getView can cancel them
         * when the row is reused for another message.
         */
        public ImageLoader.ImageContainer rightReplyImageRequest, leftReplyImageRequest;
        public TextView leftFromFullName, rightMyName, leftTimeAgo, rightTimeAgo,leftSellTitle, rightSellTitle,leftSellPrice, rightSellPrice, leftReplyAuthor,rightReplyAuthor,leftForwardAuthor,rightForwardAuthor;
        public EmojiconTextView leftMessage, rightMessage, leftMessageReply, rightMessageReply;

        public LinearLayout rightBubble;
        public LinearLayout leftBubble;
        public  RelativeLayout rightVideo, leftVideo;

        public LinearLayout leftContactLayout;
        public ImageView leftPlayButton;

        public ImageView rightPlayButton;
        public  LinearLayout rightItem,leftItem, rightSellLayout, leftSellLayout,uploadProgressLayout,rightContactLayout;
        public  TextView leftFileReply,rightFileReply,leftDownloadPercent,rightDownloadPercent,leftDate,rightDate,leftFileSize,rightFileSize;
        public LinearLayout rightFile,leftFile;
        public ProgressBar rightDownloadProgress,leftDownloadProgress;
        public TextView rightFileName,leftFileName,leftLinkTitle,rightLinkTitle,leftLinkDescription,rightLinkDescription,leftLinkDomain,rightLinkDomain;
        /**
         * There is a single read-state icon, and it is updated only on the own-message path.
         */
        public ImageView readStateImage;

        /**
         * Shown for a message whose read state is -2 or after the server answers a send with an
         * error; a click on it sends the message again.
         */
        public LinearLayout resendLayout;
        public  TextView resendText;
    }

    /**
     * These eight helpers only switch visibility of the reply and forward containers. getView
     * calls the show form when replyTo or forwardFrom is above zero and the hide form otherwise,
     * so a reused row never keeps the quote or forward label of its previous message.
     */
    private void hideRightReply(ViewHolder holder){
        holder.rightReplyContainer.setVisibility(View.GONE);

    }
    private void hideLeftReply(ViewHolder holder){
        holder.leftReplyContainer.setVisibility(View.GONE);

    }
    private void hideRightForward(ViewHolder holder){
        holder.rightForwardContainer.setVisibility(View.GONE);

    }
    private void hideLeftForward(ViewHolder holder){
        holder.leftForwardContainer.setVisibility(View.GONE);

    }
    private void showRightReply(ViewHolder holder){
        holder.rightReplyContainer.setVisibility(View.VISIBLE);

    }
    private void showLeftReply(ViewHolder holder){
        holder.leftReplyContainer.setVisibility(View.VISIBLE);

    }
    private void showLeftForward(ViewHolder holder){
        holder.leftForwardContainer.setVisibility(View.VISIBLE);

    }
    private void showRightForward(ViewHolder holder){
        holder.rightForwardContainer.setVisibility(View.VISIBLE);

    }
    /**
     * Returns the fragment that sendMessage relies on; it is null until setBantuan runs.
     */
    public HelpChatFragment getBantuan() {
        return bantuan;
    }

    public void setBantuan(HelpChatFragment bantuan) {
        this.bantuan = bantuan;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int location) {
        return messages.get(location);
    }

    /**
     * The position doubles as the id, so ids shift whenever messages are inserted or removed
     * before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW for it; the link-preview containers call
     * this on click.
     */
    public void openUrl ( String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(i);
    }


    /**
     * All three checks must pass: the java.net.URL constructor, which needs a known scheme;
     * URLUtil.isValidUrl; and a full match of Patterns.WEB_URL. A bare host name with no scheme
     * fails the constructor, lands in the empty catch and gives false. getView shows a preview
     * only when this returns true.
     */
    private boolean isValidUrl ( String url) {
        boolean validity = false;
        try {
            // This object is built only so that a MalformedURLException ends the check early; it
            // is not used afterwards.
            URL tmp = new URL(url);
            if (URLUtil.isValidUrl(url)) {
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    validity = true;
                }
            }
        } catch ( MalformedURLException e) {

        }
        return validity;
    }


    /**
     * Downloads one attachment off the UI thread. setFileName, setAdapter, setProgressBar and
     * setPercentView must be called before execute, with the file URL as the only parameter.
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread inside try blocks, so
     * a missing setter only prints a stack trace. The result is null on success and the exception
     * text on failure.
     */
    class FileDownloadTask extends AsyncTask<String, String, String> {

        /**
         * Used when setFileName is never called; the click handlers always pass the message's
         * caption file name.
         */
        private String fileName = "unknown.txt";
        private ChatAdapter3 adapter;
        private ProgressBar progressBar = null;
        private TextView percentView;
        /**
         * Holds -1 when the server sends no length, and progress is then not published at all.
         */
        int contentLength = 0;

        // Saves the file into /Oorth/Docs, publishing bytes read and percent done
        @Override
        protected String doInBackground(String... params) {
            // Every failure, including a bad URL or an I/O error, ends here and returns its text.
            InputStream input = null;
            OutputStream output = null;
            File target = null;
            try {
                URL url = new URL(params[0]);
                // Wraps the connection so Firebase Performance Monitoring can record the request;
                // the download itself is unchanged.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // URLConnection reports -1 when the length is unknown, and the int type also gives
                // -1 for bodies too large for an int.
                contentLength = connection.getContentLength();
                // Buffers reads from the socket in 8192-byte blocks, while the loop below copies
                // 1024 bytes at a time.
                input = new BufferedInputStream(connection.getInputStream(), 8192);

                String urlString = url.getFile();
                // Files go under external storage in a fixed Docs folder. The click handlers check
                // the same folder to decide between Open and Download.
                String path = Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs";
                File nf = new File(path);
                // The click handlers create this folder with mkdirs before starting the task, so
                // it is normally already there.
                if (!nf.exists()) nf.mkdir();
                target = new File(nf, fileName);
                // fileName comes from the message's caption. A name whose canonical path leaves
                // the folder, such as one that starts with a parent step, stops the task before
                // any output file is opened.
                if (!isInsideFolder(nf, target)) {
                    input.close();
                    return null;
                }
                output = new FileOutputStream(target);


                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    if (contentLength > 0)
                        publishProgress(new String[]{total + "", ((int) (100 * total / contentLength)) + ""});
                    output.write(data, 0, count);
                }
                // The streams are closed here on success and again in finally; closing these
                // streams twice has no further effect.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // A partly written file is deleted, so the row offers the download again.
                if (output != null)
                    target.delete();
                // A non-null result makes onPostExecute show the download-failed toast.
                return e.toString();
            } finally {
                // Runs on every path, including the early return for a name outside the folder, so
                // neither stream is left open.
                try { if (input != null) input.close(); } catch (IOException ignored) { }
                try { if (output != null) output.close(); } catch (IOException ignored) { }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {

                progressBar.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            try {
                String a = Arrays.toString(values);
                int total = Integer.valueOf(values[0]);
                String percent = values[1];
                percentView.setText("" + percent + "%");
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // When it's finished:
            try {

                // Hides the download views on both success and failure. The refresh below rebinds
                // the rows, so the label turns to Open once the file exists.
                progressBar.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                if (result != null)
                    Toast.makeText(activity, activity.getString(R.string.download_gagal), Toast.LENGTH_LONG).show();
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        public void setAdapter(ChatAdapter3 adapter) {
            this.adapter = adapter;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setPercentView(TextView percentView) {
            this.percentView = percentView;
        }
    }

    /**
     * Chooses the icon from the text after the last dot, lowercased, using contains, so "docx"
     * matches doc, "xlsx" matches xls and "pptx" matches ppt. A name with no dot uses the whole
     * name, because lastIndexOf returns -1 and the substring then starts at 0. The order matters:
     * a type with both "doc" and "pdf" in it gets the document icon. left selects the left-side
     * drawable set.
     */
    private void loadFileIcon(String file_name, final ImageView receiverFileImage,  boolean left) {
        try {

            String type = file_name.substring(file_name.lastIndexOf(".") + 1).toLowerCase();
            // The single | evaluates both contains calls, but the boolean result is the same as
            // with ||.
            if (type.contains("doc") | type.contains("odt")) {


                Picasso.get().load(left ? mirivik.fintech.oorth.R.drawable.ic_left_attachment_doc : mirivik.fintech.oorth.R.drawable.ic_right_attachment_doc).into(receiverFileImage);
            } else if (type.contains("xls") | type.contains("ods")) {


                Picasso.get().load(left ? mirivik.fintech.oorth.R.drawable.ic_left_attachment_excel : mirivik.fintech.oorth.R.drawable.ic_right_attachment_excel).into(receiverFileImage);
            } else if (type.contains("ppt") | type.contains("odp")) {

                Picasso.get().load(left ? mirivik.fintech.oorth.R.drawable.ic_left_attachment_ppt : mirivik.fintech.oorth.R.drawable.ic_right_attachment_ppt).into(receiverFileImage);
            } else if (type.contains("pdf")) {

                Picasso.get().load(left ? mirivik.fintech.oorth.R.drawable.ic_left_attachment_pdf : mirivik.fintech.oorth.R.drawable.ic_right_attachment_pdf).into(receiverFileImage);
            } else {

                Picasso.get().load(left ? mirivik.fintech.oorth.R.drawable.ic_left_attachment_other : mirivik.fintech.oorth.R.drawable.ic_right_attachment_other).into(receiverFileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Hides both preview containers and tags them with the URL, then posts the URL to the metadata
     * service. getView has just made the container visible, so it stays hidden until a usable
     * response arrives, and it remains hidden when the request fails, because the error listener
     * does nothing.
     */
    private void loadLinkPreview(final boolean left, final String url, final ViewHolder holder) {
        holder.leftLinkContainer.setVisibility(View.GONE);
        holder.rightLinkContainer.setVisibility(View.GONE);
        // The tag ties the pending response to this URL. getView clears it on every bind, so a
        // reply that arrives after the row was reused finds a different or null tag.
        holder.leftLinkContainer.setTag(url);
        holder.rightLinkContainer.setTag(url);
        ApiRequest metaReq = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/ios.getMetadata", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                // Drops the response when the row now shows another message or has no preview, so
                // stale text never lands on a reused row.
                if (!url.equals((left ? holder.leftLinkContainer : holder.rightLinkContainer).getTag())) {
                    return;
                }
                try {
                    String title = "";
                    if (response.has("title")) {
                        title = response.getString("title");
                    }
                    String domain = "";
                    // The domain text is taken from canonicalUrl, when the response has it.
                    if (response.has("canonicalUrl")) {
                        domain = response.getString("canonicalUrl");
                    }
                    String desc = "";
                    if (response.has("description")) {
                        desc = response.getString("description");
                    }
                    String img = "";
                    if (response.has("images")) {
                        img = response.getString("images");
                    }
                    img = img != null ? img : "";
                    // The service sends the text false when there is no image, and that is treated
                    // like an empty value.
                    img = "false".equals(img) ? "" : img;
                    // Several image urls come joined with '|'; the first one is shown
                    String[] imgs = new String[]{};
                    if (img.contains("|")) {
                        imgs = img.split("\\|");
                    }
                    // With "a|b", imgs is {a, b} and imgUrl is a. With "a", imgs stays empty and
                    // imgUrl is the whole text. With "|x", imgs[0] is empty, Picasso rejects the
                    // empty path, the catch prints it, and the length check below hides the view.
                    String imgUrl = (imgs.length > 0) ? imgs[0] : img;

                    if (left) {
                        holder.leftLinkTitle.setText(title);
                        holder.leftLinkDescription.setText(desc);
                        holder.leftLinkDomain.setText(domain);
                        if (img.length() > 0) {
                            holder.leftLinkImage.setVisibility(View.VISIBLE);
                            try {
                                RequestCreator requester = Picasso.get().load(imgUrl);
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.img_link);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_link);
                                requester.into(holder.leftLinkImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An image URL shorter than four characters cannot be a usable link,
                            // so the view is hidden again after the load attempt.
                            if (imgUrl == null) {
                                holder.leftLinkImage.setVisibility(View.GONE);
                            } else if (imgUrl.length() < 4) {
                                holder.leftLinkImage.setVisibility(View.GONE);
                            }
                        } else {
                            holder.leftLinkImage.setVisibility(View.GONE);
                        }
                        holder.leftLinkContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightLinkTitle.setText(title);
                        holder.rightLinkDescription.setText(desc);
                        holder.rightLinkDomain.setText(domain);
                        if (img.length() > 0) {
                            holder.rightLinkImage.setVisibility(View.VISIBLE);
                            try {
                                RequestCreator requester = Picasso.get().load(imgUrl);
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.img_link);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_link);
                                requester.into(holder.rightLinkImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (imgUrl == null) {
                                holder.rightLinkImage.setVisibility(View.GONE);
                            } else if (imgUrl.length() < 4) {
                                holder.rightLinkImage.setVisibility(View.GONE);
                            }
                        } else {
                            holder.rightLinkImage.setVisibility(View.GONE);
                        }
                        holder.rightLinkContainer.setVisibility(View.VISIBLE);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("text", url);
                return params;
            }
        };
        // The request runs asynchronously; loadLinkPreview returns at once, and the listener above
        // runs later on the main thread.
        App.getInstance().addToRequestQueue(metaReq);
    }

    /**
     * Posts one message to the help chat endpoint. It is called from getView for a sale card whose
     * autoSend flag is set and from the resend control. On success it sets the read state to 0 and
     * refreshes the list; when the response's error flag is true it shows the resend control and a
     * toast; a network error only relabels the resend text.
     */
    public void sendMessage ( final ChatMessage chat, final ViewHolder holder) {
        final long timeNow = (new Date()).getTime();
        holder.resendText.setText(activity.getString(R.string.text_send));
        ApiRequest sendMessageReq = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/bantuan_msg", null, new com.android.volley.Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                if (activity == null) {
                    return;
                }
                try {
                    // A missing error key throws a JSONException, which is caught and printed, so
                    // the message keeps its current state.
                    if(response.getBoolean("error") == false) {
                        chat.setIsRead(0);
                        notifyDataSetChanged();
                        org.json.JSONObject messageJsonObj = response.getJSONObject("message");

                        // The push is skipped while the socket is not connected; the send is still
                        // treated as done, and the read state stays 0.
                        if(getBantuan().getSocket().connected()) {
                            getBantuan().getSocket().emit("personal message send", messageJsonObj.toString());
                        }

                    } else {
                        holder.resendLayout.setVisibility(View.VISIBLE);
                        holder.resendText.setText(activity.getString(R.string.kirim_ulang));
                        Toast.makeText(activity,activity.getString(R.string.msg_send_msg_error),Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (activity == null) {
                    return;
                }
                // Only the label changes here, so the resend control appears only if the row
                // already showed it.
                holder.resendText.setText(activity.getString(R.string.kirim_ulang));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(getBantuan().getProfileId()));
                params.put("chatId", Integer.toString(chat.getChatId()));
                params.put("messageText", chat.getMessage());
                params.put("messageImg", chat.getImgUrl());
                params.put("messageVideo", chat.getVideoUrl());
                params.put("messageFile", chat.getFileUrl());
                params.put("caption_file", chat.getCaptionFile());
                params.put("file_size","" + chat.getFileSize());
                params.put("listId",Integer.toString(listView.getAdapter().getCount()));
                params.put("chatFromUserId", String.valueOf(getBantuan().getFromUserId()));
                params.put("chatToUserId", Long.toString(getBantuan().getToUserId()));
                params.put("replyTo", "" + chat.getReplyTo());
                params.put("forwardFrom", "0");
                params.put("tempId", "" + chat.getTempId());
                params.put("postId", "" + chat.getPostId());
                params.put("id_transaksi_bantuan", Long.toString(getBantuan().getTransactionId()));
                String chatId =  "chatId : " + chat.getChatId();
                String profileId = "profileId : " + getBantuan().getProfileId();
                String chatToUserId =  "chatTouserId : " + getBantuan().getToUserId();
                String chatFromUserId =  "chatFromuserId : " +getBantuan().getFromUserId();
                return params;
            }
        };
        App.getInstance().addToRequestQueue(sendMessageReq);
    }

    /**
     * Replaces the sparse array instead of clearing it, then redraws so every bubble loses its
     * darker background.
     */
    public void clearSelection()
    {
        selected = new SparseBooleanArray();
        selectedIds.clear();
        notifyDataSetChanged();
    }
    /**
     * Updates the sparse array and the string-keyed map together. Each change redraws all rows,
     * because getView decides the bubble background from the map.
     */
    public void setSelected(int position,boolean selection)
    {
        if(selection) {
            selected.put(position, selection);
            selectedIds.put(""+position,position);
        }
        else {
            selected.delete(position);
            selectedIds.remove(""+position);
        }
        notifyDataSetChanged();
    }
    /**
     * SparseBooleanArray.get returns false for a position it does not hold, so the first toggle of
     * a row selects it.
     */
    public void toggleSelection(int position)
    {
        setSelected(position, !(selected.get(position)));
    }

    public SparseBooleanArray getSelected() {
        return selected;
    }

    /**
     * Every call runs the same order of steps. It fetches or builds the holder and resets the
     * shared parts, then decides the date header. It picks the side from the sender id, and then
     * either a sale card or the regular content: link, one of video, image or file, location,
     * text, read state, reply and forward. Each part is set or hidden on every path, so reused
     * rows carry nothing over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The click listeners created below capture m, so each one acts on the message bound at
        // the time it was set.
        ChatMessage m  = messages.get(position);
        final ViewHolder holder;
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout parameters, and the list then
            // gives the row default ones.
            convertView = inflater.inflate(mirivik.fintech.oorth.R.layout.chat_left_item_list_row, null);
            holder = new ViewHolder();
            holder.leftImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_img);
            holder.leftLocationImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_imgLocation);
            holder.rightImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_img);
            holder.rightLocationImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_imgLocation);
            holder.leftReplyImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_imgReply);
            holder.rightReplyImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_imgReply);
            holder.leftItem = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.leftItem);
            holder.rightItem = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.rightItem);
            holder.leftMessage = (EmojiconTextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_message);
            holder.leftMessageReply = (EmojiconTextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_messageReply);

            holder.leftTimeAgo = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_timeAgo);
            holder.leftFromFullName = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_fromFullName);
            holder.rightMessage = (EmojiconTextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_message);
            holder.rightMessageReply = (EmojiconTextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_messageReply);
            holder.rightTimeAgo = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_timeAgo);
            holder.rightMyName = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_myName);
            holder.leftReplyContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_replyContainer);
            holder.rightReplyContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_replyContainer);
            holder.leftBubble = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_layoutBubble);
            holder.rightBubble = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_layoutBubble);

            holder.leftReplyAuthor = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.tvLeft_replyAuthor);
            holder.rightReplyAuthor = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.tvRight_replyAuthor);
            holder.leftForwardAuthor = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.tvLeft_forwardAuthor);
            holder.rightForwardAuthor = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.tvRight_forwardAuthor);
            holder.leftForwardContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_forwardContainer);
            holder.rightForwardContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_forwardContainer);

            holder.leftVideo = (RelativeLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_video);
            holder.leftPlayButton = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.leftItemPlayVideo);
            holder.rightVideo = (RelativeLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_video);
            holder.rightPlayButton = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.rightItemPlayVideo);
            holder.rightFile = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_file);
            holder.leftFile = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_file);
            holder.leftDownloadProgress = (ProgressBar) convertView.findViewById(mirivik.fintech.oorth.R.id.leftPbDownload);
            holder.rightDownloadProgress = (ProgressBar) convertView.findViewById(mirivik.fintech.oorth.R.id.rightPbDownload);
            holder.leftFileImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_img_file);
            holder.rightFileImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_img_file);


            holder.leftDate = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_tvTanggal);
            holder.rightDate = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_tvTanggal);
            holder.leftFileName = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_tvFileName);
            holder.rightFileName = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_tvFileName);
            holder.rightFromNameContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_fromNameContainer);
            holder.rightLinkContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_linkContainer);
            holder.rightLinkImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_linkImage);
            holder.rightLinkTitle = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_linkTitle);
            holder.rightLinkDescription = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_linkDescription);
            holder.rightLinkDomain = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_linkDomain);
            holder.leftLinkContainer = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_linkContainer);
            holder.leftLinkImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_linkImage);
            holder.leftLinkTitle = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_linkTitle);
            holder.leftLinkDescription = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_linkDescription);
            holder.leftLinkDomain = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_linkDomain);
            holder.leftFileReply = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_fileReply);
            holder.rightFileReply = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_fileReply);

            holder.leftDownloadPercent = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_tvPersenDownload);
            holder.leftFileSize = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_tvFileSize);
            holder.rightDownloadPercent = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_tvPersenDownload);
            holder.rightFileSize = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_tvFileSize);
            holder.readStateImage = (ImageView) convertView.findViewById(R.id.img_readState);
            holder.resendLayout = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.layoutResend);
            holder.resendText = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.tvResend);

            // These download and date views start hidden only when the row is first created. After
            // that, the download task and the date logic below control them.
            holder.rightFile.setVisibility(View.GONE);
            holder.leftFile.setVisibility(View.GONE);
            holder.rightDownloadProgress.setVisibility(View.GONE);
            holder.leftDownloadProgress.setVisibility(View.GONE);
            holder.leftDate.setVisibility(View.GONE);
            holder.rightDate.setVisibility(View.GONE);
            holder.leftDownloadPercent.setVisibility(View.GONE);
            holder.rightDownloadPercent.setVisibility(View.GONE);

            holder.rightSellLayout = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_linearSellChat);
            holder.rightSellImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_imgSell);
            holder.rightSellTitle = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_tvSellTitle);
            holder.rightSellPrice = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_tvSellPrice);

            holder.leftSellLayout = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_linearSellChat);
            holder.leftSellImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_imgSell);
            holder.leftSellTitle = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_tvSellTitle);
            holder.leftSellPrice = (TextView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_tvSellPrice);
            holder.uploadProgressLayout = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.layoutUploadProgress);
            holder.leftStickerImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.left_imgSticker);
            holder.rightStickerImage = (ImageView) convertView.findViewById(mirivik.fintech.oorth.R.id.right_imgSticker);
            holder.leftContactLayout = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.left_layoutContact);
            holder.rightContactLayout = (LinearLayout) convertView.findViewById(mirivik.fintech.oorth.R.id.right_layoutContact);
            // Storing the holder in the tag lets the else branch below skip every findViewById
            // when the list recycles the row.
            convertView.setTag(holder);

            // Only the reply containers are hidden at creation; the forward containers are set on
            // every bind further down.
            hideLeftReply(holder);
            hideRightReply(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = App.getInstance().getImageLoader();

        // Each bind records the current position in the tags of the image and text views.
        holder.rightImage.setTag(position);
        holder.leftImage.setTag(position);

        holder.rightReplyImage.setTag(position);
        holder.leftReplyImage.setTag(position);
        // Drops reply thumbnail requests still pending for the message this row showed before.
        if (holder.rightReplyImageRequest != null) {
            holder.rightReplyImageRequest.cancelRequest();
            holder.rightReplyImageRequest = null;
        }
        if (holder.leftReplyImageRequest != null) {
            holder.leftReplyImageRequest.cancelRequest();
            holder.leftReplyImageRequest = null;
        }

        holder.leftTimeAgo.setTag(position);
        holder.leftMessage.setTag(position);
        holder.leftMessageReply.setTag(position);
        holder.leftFromFullName.setTag(position);

        holder.rightTimeAgo.setTag(position);
        holder.rightMessage.setTag(position);
        holder.rightMessageReply.setTag(position);
        holder.rightMyName.setTag(position);
        holder.leftItem.setTag(position);
        holder.rightItem.setTag(position);


        // Location and contact parts, and the preview tags, are reset on every bind because a
        // recycled row may still show the previous message's.
        holder.rightLocationImage.setVisibility(View.GONE);
        holder.leftLocationImage.setVisibility(View.GONE);
        holder.leftContactLayout.setVisibility(View.GONE);
        holder.rightContactLayout.setVisibility(View.GONE);
        holder.leftLinkContainer.setTag(null);
        holder.rightLinkContainer.setTag(null);

        boolean isSelected;
        // setSelected always stores a position under its own string, so this is true exactly when
        // the key is present.
        if (selectedIds.containsKey(""+position))
            isSelected = selectedIds.get(""+position) == position;
        else isSelected = false;

        // A message with no date is given today's date in yyyy-MM-dd form and keeps it, so later
        // binds compare the same value.
        Calendar cal = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        ChatMessage prevChat = new ChatMessage();
        // The first row compares against a fresh ChatMessage, because it has no previous message.
        if (position > 0) {
            prevChat = messages.get(position-1);
        }
        String timeStamp = df.format(cal.getTime());
        if (m.getDate() == null || m.getDate().equals("")) {
            m.setDate(timeStamp);
        }
        // Date header is shown when the day differs from the previous message
        if (!m.getDate().equalsIgnoreCase(prevChat.getDate())) {
            String dateTimeValue = m.getDate();
            if (m.getDate().equals("")) {
                dateTimeValue = prevChat.getDate();
            }
            // Only the left date view is used for the header, whichever side the message is on.
            // App.formatDate converts the stored yyyy-MM-dd text into a day, full month name and
            // year.
            holder.leftDate.setVisibility(View.VISIBLE);
            holder.leftDate.setText(App.formatDate(dateTimeValue,"yyyy-MM-dd","dd MMMM yyyy"));

            dateTimeValue = m.getDate();
        } else {
            holder.leftDate.setVisibility(View.GONE);

        }

        // Both sides start hidden, and the branch below makes only one of them visible.
        holder.leftItem.setVisibility(View.GONE);
        holder.rightItem.setVisibility(View.GONE);
        holder.rightSellLayout.setVisibility(View.GONE);
        holder.leftSellLayout.setVisibility(View.GONE);

        String msgLog = "accountId : " + App.getInstance().getId() + ", fromUserId : " + m.getFromUserId() + ", postId : " + m.getPostId();

        holder.uploadProgressLayout.setVisibility(View.GONE);

        holder.leftStickerImage.setVisibility(View.GONE);
        holder.rightStickerImage.setVisibility(View.GONE);

        // A message counts as one's own when its sender id equals the signed-in account id; the
        // selected state then chooses the darker rounded background.
        if (App.getInstance().getId() == m.getFromUserId()) {
            // Chat sendiri
            if ((isSelected))
                holder.rightBubble.setBackgroundResource(R.drawable.round_corner_darken);
            else
                holder.rightBubble.setBackgroundResource(R.drawable.round_corner);

            holder.leftItem.setVisibility(View.GONE);
            holder.rightItem.setVisibility(View.GONE);
            holder.rightSellLayout.setVisibility(View.GONE);
            // A positive post id turns the row into a sale card. rightItem stays hidden, so text,
            // media and read state are not shown for it.
            if (m.getPostId() > 0) {

                String a = m.getPostId() + " > 0" + " =>> sell";
                holder.rightItem.setVisibility(View.GONE);
                holder.rightSellLayout.setVisibility(View.VISIBLE);
                // The card starts with an unknown title, a zero price and no image, and real
                // values replace these only when present.
                holder.rightSellTitle.setVisibility(View.GONE);
                holder.rightSellImage.setVisibility(View.GONE);
                holder.rightSellTitle.setText(R.string.title_unknown);
                holder.rightSellPrice.setText("Rp. 0");
                if (m.getSellImgUrl() != null) {
                    if (m.getSellImgUrl().length() > 0) {
                        holder.rightSellImage.setVisibility(View.VISIBLE);
                        String postImg = m.getImgUrl();
                        // A JSON array string yields its first entry. When the sale image field
                        // has no '[', postImg keeps the message's own image URL.
                        if (m.getSellImgUrl().contains("[")) {
                            try {
                                org.json.JSONArray jsonArray = new org.json.JSONArray(m.getSellImgUrl());
                                postImg = jsonArray.getString(0);
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            RequestCreator requester = Picasso.get().load(postImg);
                            requester.placeholder(R.drawable.ic_post_action_sell);
                            requester.error(R.drawable.ic_post_action_sell);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.rightSellImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                if (m.getSellTitle() != null) {
                    if (m.getSellTitle().length() > 0) {
                        holder.rightSellTitle.setVisibility(View.VISIBLE);
                        holder.rightSellTitle.setText(m.getSellTitle());
                    }
                }

                // The price is shown with an Rp. prefix after App.formatNumber formats its digits.
                holder.rightSellPrice.setText("Rp. " + App.formatNumber("" + m.getSellPrice()));
                // The flag is cleared right after the send, so a later rebind of the same row does
                // not post the card again.
                if (m.isAutoSend()) {
                    sendMessage(m, holder);
                    m.setAutoSend(false);
                }
            } else {
                String b = m.getPostId() + " <= 0" + " =>> bukan sell";
                holder.rightItem.setVisibility(View.VISIBLE);
                holder.rightSellLayout.setVisibility(View.GONE);
                holder.rightMyName.setText(App.getInstance().getFullname());
                // The own name is set but kept hidden.
                holder.rightMyName.setVisibility(View.GONE);

                // The container is made visible here, but loadLinkPreview hides it again until a
                // matching metadata response comes back.
                if (m.getUrlPreviewLink() != null && this.isValidUrl(m.getUrlPreviewLink())) {

                    holder.rightLinkContainer.setVisibility(View.VISIBLE);
                    holder.rightLinkContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUrl(m.getUrlPreviewLink());
                        }
                    });
                    try {
                        loadLinkPreview(false,m.getUrlPreviewLink(),holder);
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    holder.rightLinkContainer.setVisibility(View.GONE);
                }

                // A video needs a trimmed URL longer than five characters, and the image URL
                // serves as its thumbnail. A .gif thumbnail loads through Glide without rounding,
                // other thumbnails load through Picasso with RoundedTransformation, and a missing
                // or short thumbnail shows the error drawable.
                if (m.getVideoUrl() != null && !TextUtils.isEmpty(m.getVideoUrl()) && m.getVideoUrl().trim().length() > 5) {
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.rightPlayButton.setVisibility(View.VISIBLE);
                    holder.rightFile.setVisibility(View.GONE);
                    try {
                        if(m.getImgUrl() != null && m.getImgUrl().trim().length() > 5) {
                            if(m.getImgUrl().toLowerCase().contains(".gif")){
                                com.bumptech.glide.DrawableTypeRequest requester = com.bumptech.glide.Glide.with(activity).load(m.getImgUrl());
                                requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requester.into(holder.rightImage);
                            }else {
                                RequestCreator requester = Picasso.get().load(m.getImgUrl());
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requester.transform(new RoundedTransformation(10, 0));
                                requester.into(holder.rightImage);
                            }
                        } else {
                            RequestCreator requester = Picasso.get().load(R.drawable.img_loading_error);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.rightImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The play button and the thumbnail both open the video screen with the same
                    // videoUrl extra, so either one can be tapped.
                    holder.rightPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent vi = new Intent(activity, VideoViewActivity.class);
                            vi.putExtra("videoUrl", m.getVideoUrl());
                            activity.startActivity(vi);
                        }
                    });

                    holder.rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent vi = new Intent(activity, VideoViewActivity.class);
                            vi.putExtra("videoUrl", m.getVideoUrl());
                            activity.startActivity(vi);
                        }
                    });

                } else if (m.getImgUrl() != null && m.getImgUrl().length() != 0) {
                    try {
                        if(m.getImgUrl() != null && m.getImgUrl().trim().length() > 5) {
                            if(m.getImgUrl().toLowerCase().contains(".gif")){
                                String arugela = m.getImgUrl();
                                RequestCreator requester = Picasso.get().load(m.getImgUrl());
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requester.transform(new RoundedTransformation(10, 0));
                                requester.into(holder.rightImage);
                            }else {
                                RequestCreator requester = Picasso.get().load(m.getImgUrl());
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requester.transform(new RoundedTransformation(10, 0));
                                requester.into(holder.rightImage);
                            }
                        } else {
                            RequestCreator requester = Picasso.get().load(R.drawable.img_loading_error);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.rightImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    holder.rightImage.setVisibility(View.VISIBLE);
                    holder.rightPlayButton.setVisibility(View.GONE);
                    holder.rightFile.setVisibility(View.GONE);

                    holder.rightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the image URL, the fixed mode value and the sender id to the
                            // photo screen.
                            Intent vi = new Intent(activity, PhotoViewActivity.class);
                            vi.putExtra("imgUrl", m.getImgUrl());
                            vi.putExtra("mode", 2000);
                            vi.putExtra("id", m.getFromUserId());
                            activity.startActivity(vi);
                        }
                    });

                } else if (m.getCaptionFile() != null && m.getCaptionFile().length() > 0) {
                    holder.rightImage.setVisibility(View.GONE);
                    holder.rightPlayButton.setVisibility(View.GONE);
                    holder.rightFile.setVisibility(View.VISIBLE);
                    if (m.getCaptionFile() != null) {
                        loadFileIcon(m.getCaptionFile(), holder.rightFileImage, false);
                    }

                    // The label shows Open when the file already exists and Download otherwise.
                    // The same text view later receives the download percent, because it is handed
                    // to the task as percentView.
                    File sf = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + m.getCaptionFile());
                    if(sf.exists() && sf.isFile()){
                        holder.rightDownloadPercent.setText(activity.getString(R.string.open));
                    }else{
                        holder.rightDownloadPercent.setText(this.activity.getString(R.string.download));
                    }

                    holder.rightFileName.setText(m.getCaptionFile());
                    // formatFileSize rounds up, so for example 1536 bytes shows as 2 KB.
                    holder.rightFileSize.setText(formatFileSize(m.getFileSize()));

                    // Final copies of the current holder's views, captured by the click listener
                    // and passed to the task it starts.
                    final ProgressBar progressBar = holder.rightDownloadProgress;
                    final TextView percentView = holder.rightDownloadPercent;


                    holder.rightFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Without write permission the click only requests it, with request
                            // code 1, in both branches; the result goes to the activity. The user
                            // must tap again once it is granted.
                            boolean hasPermission = (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED);
                            if(!hasPermission){
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                } else {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                            }else {
                                // Failures before the download starts are reported as open failures
                                boolean openingFile = true;
                                try{
                                    String path = Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/";
                                    File forder = new File(path);
                                    if (!forder.exists()) forder.mkdirs();
                                    File docsFile = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + m.getCaptionFile());
                                    // The file is opened only when it exists, is a regular file
                                    // and its canonical path stays inside the folder.
                                    // isInsideFolder can throw an IOException, and the catch then
                                    // reports an open failure.
                                    if(docsFile.exists() && docsFile.isFile() && isInsideFolder(forder, docsFile)) {
                                        FileOpener.openFile(activity, docsFile);
                                    }else{
                                        openingFile = false;
                                        // Each click without a local file starts a new task.
                                        // AsyncTask.execute runs tasks one after another on a
                                        // single background executor.
                                        FileDownloadTask task = new FileDownloadTask();
                                        task.setFileName(m.getCaptionFile());
                                        task.setAdapter(asAdapter());
                                        task.setProgressBar(progressBar);
                                        task.setPercentView(percentView);
                                        task.execute(m.getFileUrl());
                                    }

                                }catch (Exception e){
                                    String downloadFailed = activity.getString(R.string.download_gagal );
                                    String openFailed    = activity.getString(R.string.open_file_gagal );

                                    // openingFile picks the toast text: an open failure before the
                                    // task was created, a download failure after.
                                    Toast.makeText(activity, openingFile ? openFailed : downloadFailed,Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }

                            }

                        }
                    });


                } else {

                    // A plain text message hides all three media parts, so a recycled row shows
                    // none of them.
                    holder.rightImage.setVisibility(View.GONE);
                    holder.rightPlayButton.setVisibility(View.GONE);
                    holder.rightFile.setVisibility(View.GONE);
                }




                // The map preview loads from the stored preview URL. A tap builds a navigation URI
                // from latitude and longitude and limits it to the maps app package; if no
                // activity resolves it, nothing happens.
                if (m.isLocation()) {
                    holder.rightLocationImage.setVisibility(View.VISIBLE);
                    RequestCreator requester = Picasso.get().load(m.getUrlPreviewMap());
                    requester.placeholder(R.drawable.loadingimage);
                    requester.error(R.drawable.img_loading_error);
                    requester.transform(new RoundedTransformation(10, 0));
                    requester.into(holder.rightLocationImage);
                    holder.rightLocationImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + m.getLatitude() + "," + m.getLongitude());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(mapIntent);
                            }
                        }
                    });

                } else {
                    holder.rightLocationImage.setVisibility(View.GONE);
                }

                // A message over 28 characters stretches the reply quote to full width, for
                // example a 30-character text. Shorter ones wrap their content. Both sides are set
                // here, but only the right one is visible.
                if (m.getMessage() != null && m.getMessage().length() > 28) {
                    holder.rightReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    holder.rightReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }


                if(m.getMessage() != null && m.getMessage().length() > 0){
                    holder.rightMessage.setVisibility(View.VISIBLE);
                } else {
                    holder.rightMessage.setVisibility(View.GONE);
                }
                // <br> tags from the server become line breaks.
                holder.rightMessage.setText(m.getMessage().replaceAll("<br>", "\n"));
                holder.rightTimeAgo.setText(m.getTimeAgo());

                // Read state: -1 sending, -2 failed, 0 unread, above 0 read
                if (m.getIsRead() == -1) {
                    holder.resendLayout.setVisibility(View.GONE);
                    holder.readStateImage.setImageResource(R.drawable.ic_time);
                } else if (m.getIsRead() == -2) {
                    // The resend listener reads messages.get(position) at click time and resends
                    // with this holder, so the resend control reflects the outcome.
                    holder.resendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChatMessage chat = messages.get(position);
                            sendMessage(chat,holder);
                        }
                    });
                    holder.resendLayout.setVisibility(View.VISIBLE);
                    holder.readStateImage.setImageResource(R.drawable.ic_delete); // kirim ulang
                } else if (m.getIsRead() == 0) {
                    holder.resendLayout.setVisibility(View.GONE);
                    holder.readStateImage.setImageResource(R.drawable.ic_message_unread);
                } else if (m.getIsRead() > 0) {
                    holder.resendLayout.setVisibility(View.GONE);
                    holder.readStateImage.setImageResource(R.drawable.ic_message_read);
                }
                String c = m.getMessage() + " : " + m.getIsRead();

                // A reply preview longer than 50 characters is cut to its first 49. For example, a
                // 60-character reply shows characters 0 to 48, and a 50-character one is shown
                // whole.
                if(m.getReplyTo() > 0) {
                    showRightReply(holder);
                    String replyText = (m.getReplyMessage() == null) ? "" : m.getReplyMessage();
                    replyText = (replyText.length() > 50) ? replyText.substring(0,49) : replyText;


                    holder.rightReplyAuthor.setText(m.getReplyUserAuthor());
                    holder.rightMessageReply.setText((m.getReplyMessage() != null) ? replyText.replaceAll("<br>","\n") : "");

                    // A reply to a file shows the file icon and "name\nN kB". N uses integer
                    // division, so 1536 bytes shows 1 kB and 500 bytes shows 0 kB.
                    if (m.getReplyCaptionFile() != null && m.getReplyCaptionFile().trim().length() > 0) {
                        holder.rightReplyImage.setVisibility(View.VISIBLE);
                        File docsFile = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + m.getReplyCaptionFile());
                        loadFileIcon(m.getReplyCaptionFile(),holder.rightReplyImage,false);
                        String fileNameReply = m.getReplyCaptionFile();
                        long fileSize = m.getReplyFileSize();
                        fileSize = fileSize / 1024;
                        String textSize = fileSize + " kB";
                        holder.rightFileReply.setText(fileNameReply + "\n" + textSize);

                    } else if (m.getReplyImgUrl() != null) {
                        if (m.getReplyImgUrl().length() > 0) {
                            holder.rightReplyImage.setVisibility(View.VISIBLE);
                            // The returned container is kept so the next bind of this row can
                            // cancel the request. The default profile photo serves as both the
                            // placeholder and the error image.
                            holder.rightReplyImageRequest = imageLoader.get(m.getReplyImgUrl(),
                                    ImageLoader.getImageListener(holder.rightReplyImage, mirivik.fintech.oorth.R.drawable.profile_default_photo,
                                            mirivik.fintech.oorth.R.drawable.profile_default_photo));

                        } else {
                            holder.rightReplyImage.setVisibility(View.GONE);
                        }
                    } else {
                        holder.rightReplyImage.setVisibility(View.GONE);
                    }

                    // A tap scrolls to the first message whose id equals replyTo; for example, a
                    // match at index 3 scrolls to row 3. If nothing matches, indexId ends equal to
                    // the list size.
                    holder.rightReplyContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int indexId = 0;
                            for (ChatMessage chat :messages) {
                                if (chat.getMessageId() == m.getReplyTo()) {
                                    break;
                                }
                                indexId++;
                            }
                            listView.smoothScrollToPosition(indexId);
                        }
                    });

                } else {
                    hideRightReply(holder);
                }

                // The label is the fixed prefix text followed by the forwarding author.
                if(m.getForwardFrom() > 0) {
                    showRightForward(holder);

                    String forwardAuthor = "Diteruskan dari " + m.getForwardUserAuthor();

                    holder.rightForwardAuthor.setText(forwardAuthor);

                } else {
                    hideRightForward(holder);
                }


            }
        } else {
            // Messages from others use the left bubble, with a darker left-shaped drawable when
            // the row is selected.
            if (isSelected)
                holder.leftBubble.setBackgroundResource(R.drawable.round_corner_darken_left);
            else
                holder.leftBubble.setBackgroundResource(R.drawable.chat_bubble_left);

            holder.leftItem.setVisibility(View.GONE);
            holder.rightItem.setVisibility(View.GONE);
            holder.leftSellLayout.setVisibility(View.GONE);
            // The sender's name is set but kept hidden.
            holder.leftFromFullName.setText(m.getFromUserFullname());
            holder.leftFromFullName.setVisibility(View.GONE);


            // The left sale card follows the same rules as the right one, including the one-time
            // auto send.
            if (m.getPostId() > 0) {
                String a = m.getPostId() + " > 0" + " =>> sell";
                holder.leftItem.setVisibility(View.GONE);
                holder.leftSellLayout.setVisibility(View.VISIBLE);
                holder.leftSellTitle.setVisibility(View.GONE);
                holder.leftSellImage.setVisibility(View.GONE);
                holder.leftSellTitle.setText(R.string.title_unknown);
                holder.leftSellPrice.setText("Rp. 0");
                if (m.getSellImgUrl() != null) {
                    if (m.getSellImgUrl().length() > 0) {
                        holder.leftSellImage.setVisibility(View.VISIBLE);
                        String postImg = m.getImgUrl();
                        if (m.getSellImgUrl().contains("[")) {
                            try {
                                org.json.JSONArray jsonArray = new org.json.JSONArray(m.getSellImgUrl());
                                postImg = jsonArray.getString(0);
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            RequestCreator requester = Picasso.get().load(postImg);
                            requester.placeholder(R.drawable.ic_post_action_sell);
                            requester.error(R.drawable.ic_post_action_sell);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.leftSellImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (m.getSellTitle() != null) {
                    if (m.getSellTitle().length() > 0) {
                        holder.leftSellTitle.setVisibility(View.VISIBLE);
                        holder.leftSellTitle.setText(m.getSellTitle());
                    }
                }
                holder.leftSellPrice.setText("Rp. " + App.formatNumber("" + m.getSellPrice()));
                if (m.isAutoSend()) {
                    sendMessage(m, holder);
                    m.setAutoSend(false);
                }
            } else {
                holder.leftItem.setVisibility(View.VISIBLE);
                holder.leftSellLayout.setVisibility(View.GONE);
                // As on the right side, the container is visible only until loadLinkPreview hides
                // it to wait for a matching response.
                if (m.getUrlPreviewLink() != null && this.isValidUrl(m.getUrlPreviewLink())) {
                    holder.leftLinkContainer.setVisibility(View.VISIBLE);
                    holder.leftLinkContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUrl(m.getUrlPreviewLink());
                        }
                    });
                    try {
                        loadLinkPreview(true,m.getUrlPreviewLink(),holder);
                    } catch ( Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    holder.leftLinkContainer.setVisibility(View.GONE);
                }

                // Video thumbnails follow the right side's rules: .gif through Glide, others
                // through Picasso with rounding, and a short or missing URL gets the error
                // drawable.
                if (m.getVideoUrl() != null && !TextUtils.isEmpty(m.getVideoUrl()) && m.getVideoUrl().trim().length() > 5) {
                    holder.leftImage.setVisibility(View.VISIBLE);
                    holder.leftPlayButton.setVisibility(View.VISIBLE);
                    holder.leftFile.setVisibility(View.GONE);
                    try {
                        if(m.getImgUrl() != null && m.getImgUrl().trim().length() > 5) {
                            if(m.getImgUrl().toLowerCase().contains(".gif")){
                                com.bumptech.glide.DrawableTypeRequest requester = com.bumptech.glide.Glide.with(activity).load(m.getImgUrl());
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requester.into(holder.leftImage);
                            }else {
                                RequestCreator requester = Picasso.get().load(m.getImgUrl());
                                requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                                requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                                requester.transform(new RoundedTransformation(10, 0));
                                requester.into(holder.leftImage);
                            }
                        } else {
                            RequestCreator requester = Picasso.get().load(R.drawable.img_loading_error);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.leftImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.leftPlayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent vi = new Intent(activity, VideoViewActivity.class);
                            vi.putExtra("videoUrl", m.getVideoUrl());
                            activity.startActivity(vi);
                        }
                    });

                    holder.leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent vi = new Intent(activity, VideoViewActivity.class);
                            vi.putExtra("videoUrl", m.getVideoUrl());
                            activity.startActivity(vi);
                        }
                    });

                } else if (m.getImgUrl() != null && m.getImgUrl().length() != 0) {
                    // These loads have no try block of their own, so an exception from Picasso
                    // here leaves getView.
                    if(m.getImgUrl() != null && m.getImgUrl().trim().length() > 5) {
                        if(m.getImgUrl().toLowerCase().contains(".gif")){
                            RequestCreator requester = Picasso.get().load(m.getImgUrl());
                            requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                            requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.leftImage);
                        }else {
                            RequestCreator requester = Picasso.get().load(m.getImgUrl());
                            requester.placeholder(mirivik.fintech.oorth.R.drawable.loadingimage);
                            requester.error(mirivik.fintech.oorth.R.drawable.img_loading_error);
                            requester.transform(new RoundedTransformation(10, 0));
                            requester.into(holder.leftImage);
                        }
                    } else {
                        RequestCreator requester = Picasso.get().load(R.drawable.img_loading_error);
                        requester.transform(new RoundedTransformation(10, 0));
                        requester.into(holder.leftImage);
                    }
                    holder.leftImage.setVisibility(View.VISIBLE);
                    holder.leftPlayButton.setVisibility(View.GONE);
                    holder.leftFile.setVisibility(View.GONE);

                    holder.leftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent vi = new Intent(activity, PhotoViewActivity.class);
                            vi.putExtra("imgUrl", m.getImgUrl());
                            vi.putExtra("mode", 2000);
                            vi.putExtra("id", m.getFromUserId());
                            activity.startActivity(vi);
                        }
                    });


                } else if (m.getCaptionFile() != null && m.getCaptionFile().length() > 0) {
                    holder.leftImage.setVisibility(View.GONE);
                    holder.leftPlayButton.setVisibility(View.GONE);
                    holder.leftFile.setVisibility(View.VISIBLE);
                    if (m.getCaptionFile() != null) {
                        loadFileIcon(m.getCaptionFile(), holder.leftFileImage, true);
                    }
                    File sf = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + m.getCaptionFile());
                    if(sf.exists() && sf.isFile()){
                           holder.leftDownloadPercent.setText(activity.getString(R.string.open));
                    }else{
                        holder.leftDownloadPercent.setText(this.activity.getString(R.string.download));
                    }

                    holder.leftFileName.setText(m.getCaptionFile());
                    holder.leftFileSize.setText(formatFileSize(m.getFileSize()));

                    final ProgressBar progressBar = holder.leftDownloadProgress;
                    final TextView percentView = holder.leftDownloadPercent;

                    holder.leftFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean hasPermission = (ContextCompat.checkSelfPermission(activity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED);
                            if(!hasPermission){
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                } else {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                            }else {
                                // Unlike the right side, this handler shows no toast; exceptions
                                // are only printed.
                                try {

                                    String path = Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/";
                                    File forder = new File(path);
                                    if (!forder.exists()) forder.mkdirs();
                                    File docsFile = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + m.getCaptionFile());
                                    if(docsFile.exists() && docsFile.isFile() && isInsideFolder(forder, docsFile)) {
                                        FileOpener.openFile(activity, docsFile);
                                    }else{
                                        FileDownloadTask task = new FileDownloadTask();
                                        task.setFileName(m.getCaptionFile());
                                        task.setAdapter(asAdapter());
                                        task.setProgressBar(progressBar);
                                        task.setPercentView(percentView);
                                        task.execute(m.getFileUrl());
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    });

                } else {
                    holder.leftImage.setVisibility(View.GONE);
                    holder.leftPlayButton.setVisibility(View.GONE);
                    holder.leftFile.setVisibility(View.GONE);
                }

                if (m.isLocation()) {
                    holder.leftLocationImage.setVisibility(View.VISIBLE);
                    RequestCreator requester = Picasso.get().load(m.getUrlPreviewMap());
                    requester.placeholder(R.drawable.loadingimage);
                    requester.error(R.drawable.img_loading_error);
                    requester.transform(new RoundedTransformation(10, 0));
                    requester.into(holder.leftLocationImage);
                    holder.leftLocationImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + m.getLatitude() + "," + m.getLongitude());
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(mapIntent);
                            }
                        }
                    });

                } else {
                    holder.leftLocationImage.setVisibility(View.GONE);
                }


                if(m.getMessage() != null && m.getMessage().length() > 0){
                    holder.leftMessage.setVisibility(View.VISIBLE);
                } else {
                    holder.leftMessage.setVisibility(View.GONE);
                }

                // Only the left reply container's width is set on this path, using the same
                // 28-character threshold.
                if (m.getMessage() != null && m.getMessage().length() > 28) {
                    holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    holder.leftReplyContainer.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }


                holder.leftMessage.setText(m.getMessage().replaceAll("<br>", "\n"));
                holder.leftTimeAgo.setText(m.getTimeAgo());


                if (m.getReplyTo() > 0) {
                    showLeftReply(holder);
                    String replyText = (m.getReplyMessage() == null) ? "" : m.getReplyMessage();
                    replyText = (replyText.length() > 50) ? replyText.substring(0,49) : replyText;
                    holder.leftReplyAuthor.setText(m.getReplyUserAuthor());

                    // A null reply message shows the literal text Kosong here, while the right
                    // side shows an empty string.
                    holder.leftMessageReply.setText((m.getReplyMessage() != null) ? replyText.replaceAll("<br>","\n") : "Kosong");

                    // A file reply shows its icon and size in whole kB, rounded down by integer
                    // division as on the right side.
                    if (m.getReplyCaptionFile() != null && m.getReplyCaptionFile().trim().length() > 0) {
                        holder.leftReplyImage.setVisibility(View.VISIBLE);
                        File docsFile = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/" + m.getReplyCaptionFile());
                        loadFileIcon(m.getReplyCaptionFile(),holder.leftReplyImage,true);

                        String fileNameReply = m.getReplyCaptionFile();
                        long fileSize = m.getReplyFileSize();
                        fileSize = fileSize / 1024;
                        String textSize = fileSize + " kB";
                        holder.leftFileReply.setText(fileNameReply + "\n" + textSize);
                    } else if (m.getReplyImgUrl() != null) {
                        if (m.getReplyImgUrl().length() > 0) {
                            holder.leftReplyImage.setVisibility(View.VISIBLE);
                            // The request is stored so that the next bind of this row cancels it
                            // before showing another thumbnail.
                            holder.leftReplyImageRequest = imageLoader.get(m.getReplyImgUrl(),
                                    ImageLoader.getImageListener(holder.leftReplyImage, mirivik.fintech.oorth.R.drawable.profile_default_photo,
                                            mirivik.fintech.oorth.R.drawable.profile_default_photo));

                        } else {
                            holder.leftReplyImage.setVisibility(View.GONE);
                        }


                    } else{
                        holder.leftReplyImage.setVisibility(View.GONE);
                    }



                    // The tap scrolls to the first message with the replied-to id, or to the list
                    // size when none matches.
                    holder.leftReplyContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int indexId = 0;
                            for (ChatMessage chat :messages) {
                                if (chat.getMessageId() == m.getReplyTo()) {
                                    break;
                                }
                                indexId++;
                            }
                            listView.smoothScrollToPosition(indexId);
                        }
                    });

                } else {
                    hideLeftReply(holder);
                }

                // The label uses the same fixed prefix as the right side, followed by the
                // forwarding author.
                if(m.getForwardFrom() > 0) {
                    showLeftForward(holder);

                    String forwardAuthor = "Diteruskan dari " + m.getForwardUserAuthor();

                    holder.leftForwardAuthor.setText(forwardAuthor);

                } else {
                    hideLeftForward(holder);
                }

            }
        }

        // The same view is returned whether it was new or recycled, with its holder still in the
        // tag.
        return convertView;
    }


    /**
     * Rounds up to whole units. For example, 1536 gives "2 KB" and 5,242,880 gives "5 MB". Sizes of
     * 1024³ bytes and above are shown in GB.
     */
    private String formatFileSize(long size) {
        String hrSize = "";

        // The thresholds are powers of 1024: k is 1024, m is 1,048,576 and g is 1,073,741,824.
        long k = 1024;
        long m = k * k;
        long g = m * k;

        // Anything below 1024, including zero and negative sizes, is shown as raw bytes, for
        // example "0 B".
        if (size < k) {
            hrSize = size + " B";
        } else if (size < m) {
            // Exactly 1024 gives 1 KB, and 1025 rounds up to 2 KB.
            hrSize = (long) Math.ceil((double) size / k) + " KB";
        } else if (size < g) {
            hrSize = (long) Math.ceil((double) size / k / k) + " MB";
        } else {
            // GB stays a whole number too, so 1.5 GB is shown as 2 GB.
            hrSize = (long) Math.ceil((double) size / k / k / k) + " GB";
        }

        return hrSize;
    }

    /**
     * Lets anonymous listeners pass the adapter itself to the download task, because this inside a
     * listener refers to the listener.
     */
    public ChatAdapter3 asAdapter() {
        return this;
    }

    /**
     * Canonical paths resolve parent steps and symbolic links before the comparison. The trailing
     * separator stops a sibling from passing: with a folder ending in Docs, a file under a sibling
     * folder ending in Docs2 does not start with the folder path plus the separator. Either
     * canonicalization can throw an IOException, which the callers catch.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }


}
