/*
 * Sends a chat message whose video or document is stored locally. The chat screens store the
 * message first (its id is the local temporary id) and start this service with "idMessage" and
 * "mediaType" (11 video, 12 document). The service uploads the file, then posts the message to the
 * group chat like a typed one, and keeps the row's upload state for the bubble: 0 queued, 1
 * uploading, 2 sending, 3 sent, 4 failed (the bubble then offers a resend, which starts this
 * service again).
 */
package mirivik.fintech.oorth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.RecordDao;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;

public class ChatService extends Service {

    /**
     * The media type picks the file path, the form part name and the upload address. Any value
     * other than MEDIA_VIDEO takes the document route, and a missing extra counts as video.
     */
    public static final int MEDIA_VIDEO = 11;
    public static final int MEDIA_FILE = 12;

    /**
     * These codes are written to the message row's status code and are stored with the row.
     */
    public static final int STATE_QUEUED = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SENDING = 2;
    public static final int STATE_SENT = 3;
    public static final int STATE_FAILED = 4;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The system can restart a service with a null intent. Nothing can be sent then, so this
        // start id is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final int mediaType = intent.getIntExtra("mediaType", MEDIA_VIDEO);
        final long messageId = intent.getLongExtra("idMessage", 0L);
        // The uploads and the database run on a worker thread because onStartCommand runs on the
        // main thread. stopSelf(startId) ends the service only if no later start came in, so
        // overlapping sends keep it alive until the last one finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(messageId, mediaType);
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the service is not restarted, and the row keeps whatever state
        // was last written.
        return START_NOT_STICKY;
    }

    private void send(long messageId, int mediaType) {
        RecordDao dao = AppDatabaseHolder.getInstance(getApplication()).getDatabase().getRecordDao();
        ChatMessage message = dao.findById(messageId);
        // If the row is gone there is nothing to upload, and the thread still calls stopSelf
        // afterwards.
        if (message == null) {
            return;
        }
        message.setServiceStartId((int) messageId);
        // Marks the row uploading at 0 percent before any network call, so the bubble changes
        // state at once.
        setState(dao, message, STATE_UPLOADING, 0);
        try {
            OkHttpClient client = new OkHttpClient();
            String path = mediaType == MEDIA_VIDEO ? message.getLocalVideoUrl() : message.getLocalDocUrl();
            // A null path becomes an empty file name. Reading that file during the upload throws,
            // and the catch below marks the row failed.
            File file = new File(path == null ? "" : path);
            String part = mediaType == MEDIA_VIDEO ? "vids" : "docs";
            String url = mediaType == MEDIA_VIDEO ? "https://s3upload.chatapp.example/web/upload-video"
                    : "https://s3upload.chatapp.example/web/upload-document";

            MultipartBuilder upload = new MultipartBuilder().type(MultipartBuilder.FORM);
            upload.addFormDataPart(part, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            upload.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            upload.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            // execute() blocks this worker thread until the upload reply arrives.
            Response uploaded = client.newCall(new Request.Builder().url(App.serverUrl(url))
                    .post(upload.build()).build()).execute();
            JSONObject uploadReply = new JSONObject(uploaded.body().string());
            JSONArray awsUrl = uploadReply.optJSONArray("awsUrl");
            // A reply without "error" counts as an error. An empty or missing awsUrl array also
            // fails the send, because there is no address to post.
            if (uploadReply.optBoolean("error", true) || awsUrl == null || awsUrl.length() == 0) {
                setState(dao, message, STATE_FAILED, 0);
                return;
            }
            // For a video, the first awsUrl element is an object holding the video address and its
            // thumbnail. For a document, it is a plain string.
            if (mediaType == MEDIA_VIDEO) {
                JSONObject video = awsUrl.getJSONObject(0);
                message.setVideoUrl(video.optString("url"));
                message.setImgUrl(video.optString("thumbnail"));
            } else {
                message.setFileUrl(awsUrl.getString(0));
            }
            // The file is now stored remotely, so the row moves to sending at 100 percent.
            setState(dao, message, STATE_SENDING, 100);

            // Posts the same fields a typed group message carries. Null text and addresses go as
            // empty strings, and forwardFrom is always "0".
            FormEncodingBuilder form = new FormEncodingBuilder()
                    .add("accountId", Long.toString(App.getInstance().getId()))
                    .add("accessToken", App.getInstance().getAccessToken())
                    .add("profileId", Long.toString(message.getProfileId()))
                    .add("chatId", Integer.toString(message.getChatId()))
                    .add("messageText", message.getMessage() == null ? "" : message.getMessage())
                    .add("messageImg", message.getImgUrl() == null ? "" : message.getImgUrl())
                    .add("messageVideo", message.getVideoUrl() == null ? "" : message.getVideoUrl())
                    .add("messageFile", message.getFileUrl() == null ? "" : message.getFileUrl())
                    .add("caption_file", message.getCaptionFile() == null ? "" : message.getCaptionFile())
                    .add("file_size", Long.toString(message.getFileSize()))
                    .add("listId", Integer.toString(message.getListId()))
                    .add("chatFromUserId", Long.toString(message.getFromUserId()))
                    .add("chatToUserId", Long.toString(message.getToUserId()))
                    .add("replyTo", Long.toString(message.getReplyTo()))
                    .add("forwardFrom", "0")
                    .add("tempId", Long.toString(message.getTempId()));
            Response sent = client.newCall(new Request.Builder()
                    .url(App.serverUrl("https://chatapp.example/api/v2/method/msgGroup.new"))
                    .post(form.build()).build()).execute();
            JSONObject reply = new JSONObject(sent.body().string());
            // The upload keeps its 100 percent here, so a failed row shows that only the posting
            // step broke.
            if (reply.optBoolean("error", true) || !reply.has("message")) {
                setState(dao, message, STATE_FAILED, 100);
                return;
            }
            JSONObject server = reply.getJSONObject("message");
            // The row is saved as sent with isRead 0 before the counters are updated. Those
            // counters take the server's id and creation time, or the local values when the reply
            // lacks them, together with the link preview and the temp id.
            message.setStatusCode(STATE_SENT);
            message.setIsRead(0);
            dao.update(message);
            dao.updateCounters(server.optLong("id", message.getMessageId()), 0,
                    server.optString("urlPreviewLink", ""), server.optLong("createAt", message.getCreateAt()),
                    message.getTempId());
        } catch (Exception e) {
            // Catches any failure, whether network, JSON or a missing field. The row keeps its
            // last percent: 0 if the upload broke, 100 if the posting step did.
            e.printStackTrace();
            setState(dao, message, STATE_FAILED, message.getUploadPercent());
        }
    }

    /**
     * Writes the state and the percent in one update, so each step is stored before the next one
     * begins.
     */
    private void setState(RecordDao dao, ChatMessage message, int state, long percent) {
        message.setStatusCode(state);
        message.setUploadPercent(percent);
        dao.update(message);
    }
}
