/*
 * Sends locally stored posts to the server in steps chained by network callbacks. uploadVideo or
 * prepareImages is the entry point: a local video is uploaded first, then prepareImages uploads
 * one local image per pass, writing each returned URL back into the post and calling itself again.
 * When no local image path is left, dispatchPost picks a request: sendNewPost for a post whose id
 * still equals its temporary id, updateCommunityPost for a post with a group or parent post, and
 * editPost otherwise. Each response handler stores the outcome in the FeedRepository and resets
 * the shared busy flag and the processed-feed-id preference.
 */
package mirivik.fintech.oorth.service;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.repository.FeedRepository;
import mirivik.fintech.oorth.model.ShareContent;
import mirivik.fintech.oorth.util.ApiRequest;

public class PostUploader {

    /**
     * Repository that receives the server copies of posts, drops sent drafts and records failed
     * uploads.
     */
    private FeedRepository postStore;
    /**
     * Used for Toast messages and for reading string resources in the response handlers.
     */
    private Context context;
    /**
     * Set true just before a request is queued in dispatchPost and uploadVideo, and set false by
     * the response, error and failure handlers and at the start of prepareImages.
     */
    private boolean busy = false;

    /**
     * Preference key under which the id of the feed being processed is kept; request handlers
     * write 0 here when a request ends.
     */
    private String processedFeedIdKey = "current_processed_feedid";
    /**
     * Last value parsed from the preference; getProcessedFeedId falls back to it when parsing
     * fails.
     */
    private long processedFeedId = 0;

    public PostUploader(Context context, FeedRepository postStore) {
        this.postStore = postStore;
        this.context = context;
        setBusy(false);
    }

    /**
     * Sends an edited group or parent-linked post to items.update_post_komunitas. When the server
     * reports an error, its message is shown and the local row is kept. When a post object comes
     * back, it replaces the stored row; when neither is returned, the local row is deleted.
     */
    private void updateCommunityPost(final ShareContent post) {
        Response.Listener<JSONObject> successListener = (Response.Listener<JSONObject>) response -> {
            try {
                // The server's "response" text is shown as a long toast and the store is left
                // unchanged.
                if(response.getBoolean("error")){
                    String msg = response.getString("response");
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                } else if(response.has("post")) {

                    JSONObject postObj = response.getJSONObject("post");
                    try {
                        ShareContent shareContent = new ShareContent();
                        shareContent.fromJson(postObj);
                        shareContent.setUpdatedAt(Calendar.getInstance().getTimeInMillis());
                        shareContent.setUploadStatus(ShareContent.STATUS_SENT);
                        // The server copy replaces the edited row, so the post stays with its new text.
                        postStore.insertFeed(shareContent);

                        // The server JSON is broadcast as a NEW_POST event under the current
                        // account id.
                        App.getInstance().getNotifier().sendEvent("notify my friends", App.getInstance().getId(), postObj.toString(), "NEW_POST");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // No post object came back, so the local row is removed from the store.
                    post.setUploadStatus(ShareContent.STATUS_SENT);
                    postStore.deleteFeed(post);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }finally {
                saveProcessedFeedId(0);
                busy = false;
                String jobIsBusy = "jobIsBusy finally update post komunitas : " + (busy ? "YES" : "NO");
            }
        };
        // On a network error or timeout the stored post is not changed, unlike the STATUS_FAILED
        // marking in sendNewPost.
        Response.ErrorListener errorListener = (VolleyError error) -> {
            error.printStackTrace();
            busy = false;
            saveProcessedFeedId(0);
            String jobIsBusy = "jobIsBusy err response send post : " + (busy ? "YES" : "NO");
        };
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://social.example/api/v2/method/items.update_post_komunitas",
                null,
                successListener,
                errorListener) {

            // Values are sent as the post holds them, with parent_post taken from the event id;
            // unlike sendNewPost, null fields get no defaults.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(post.getId()));
                params.put("postText", post.getPost());
                params.put("postImg", post.getImgUrl());
                params.put("groupId", Long.toString(post.getGroupId()));
                params.put("postMode", Integer.toString(post.getAccessMode()));
                params.put("postArea", post.getAddress());
                params.put("postCountry", post.getCountry());
                params.put("postCity", post.getCity());
                params.put("postLat", String.valueOf(post.getLat()));
                params.put("postLng", String.valueOf(post.getLng()));
                params.put("videoImgUrl", post.getVideoImgUrl());
                params.put("videoUrl", post.getVideoUrl());
                params.put("parent_post", post.getEventId());
                params.put("as_personal", "0");
                params.put("sourcePic", post.getBackgroundUrl());
                params.put("rePostId", String.valueOf(post.getRePostId()));
                return params;
            }
        };
        // 20 seconds becomes 20000 ms; a retry count of 0 means one attempt, so the backoff
        // multiplier of 1 never applies.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1));
        // The request runs on the app queue; the listeners above fire later, so the method returns
        // before any result.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * A post whose id still equals its temporary id has never been given a server id. For example,
     * id 5 with tempId 5 goes to sendNewPost, while id 812 with tempId 5 is treated as an edit.
     */
    private void dispatchPost(ShareContent shareContent){
        if (shareContent.getId() == shareContent.getTempId()){
            // Busy is raised before the request is queued and is lowered again in that request's
            // listeners.
            busy = true;
            sendNewPost(shareContent);
        } else {
            busy = true;
            // Long.valueOf throws if the parent post is not numeric. Any such exception is
            // caught in prepareImages, which resets the busy state.
            if(shareContent.getGroupId() > 0 || (shareContent.getEventId() != null && Long.valueOf(shareContent.getEventId()) > 0)){
                // Chosen when the group id is positive or the parent post id parses to a positive
                // number, e.g. groupId 0 with parent "17".
                updateCommunityPost(shareContent);
            } else {
                editPost(shareContent);
            }
        }
    }

    /**
     * Uploads one image file as a multipart form along with the account id and access token. The
     * result is handled in the OkHttp callback, which records the returned URL at the given index
     * and re-enters prepareImages. The return value only says whether the call was queued.
     */
    private Boolean uploadImages(final ShareContent post, String imgUrl, File f, final int index){
        OkHttpClient httpClient = new OkHttpClient();
        final String url = imgUrl;
        try {
            MultipartBuilder formBody = new MultipartBuilder();
            formBody.type(MultipartBuilder.FORM);

            // The file goes in the "imgs" part and is declared as text/csv whatever its content.
            formBody.addFormDataPart("imgs", f.getName(), RequestBody.create(MediaType.parse("text/csv"), f));
            //variables
            formBody.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            formBody.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            RequestBody multipartBody = formBody.build();
            com.squareup.okhttp.Request.Builder httpRequestBuilder = new com.squareup.okhttp.Request.Builder();
            httpRequestBuilder.url(App.serverUrl(url));
            httpRequestBuilder.header("Accept", "application/json;");
            httpRequestBuilder.post(multipartBody);

            httpClient.newCall(httpRequestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String jsonUrlAWSImage = "";
                    // The body can be read only once, so it is kept as a string before parsing.
                    String resp = response.body().string();
                    try {
                        JSONObject json = new JSONObject(resp);
                        if (!json.getBoolean("error")) {
                            // Reads the list from the same field prepareImages scanned, postImg
                            // when non-empty and otherwise the image paths, so the index still
                            // points at the local entry that was uploaded.
                            JSONArray jsonUrlArray = new JSONArray(post.getImgUrl().length() > 0 ? post.getImgUrl() : post.getImagePaths());
                            JSONArray jsonUrlAWSArray = (json.has("awsUrl")) ? json.getJSONArray("awsUrl") : new JSONArray();
                            if (jsonUrlAWSArray.length() > 0) {
                                // The local path at index is replaced by the returned URL, so
                                // order is kept. Example: ["a","/p","c"] with index 1 becomes
                                // ["a",url,"c"].
                                jsonUrlAWSImage = jsonUrlAWSArray.getString(0);
                                JSONArray orderedUrls = new JSONArray();
                                for (int i = 0; i < jsonUrlArray.length(); i++) {
                                    orderedUrls.put(i == index ? jsonUrlAWSImage : jsonUrlArray.getString(i));
                                }
                                jsonUrlArray = orderedUrls;
                            }
                            //update image(s) to be upload as aws image url
                            post.setImgUrl(jsonUrlArray.toString());
                            post.setImagePaths(jsonUrlArray.toString());
                            String success = "image " + index + " uploaded and response parsed succesfully";
                            // Continues the chain: the next pass uploads the next local path, or
                            // dispatches the post once none remain. Two local images therefore
                            // mean two uploads and then one post request.
                            prepareImages(post);
                        } else {
                            // A server-side error marks the post as upload-failed and ends the
                            // chain.
                            markUploadFailed(post);
                        }
                    }catch (Throwable t) {
                        String jobIsBusy = "Error parsing response upload image : " + index;
                        markUploadFailed(post);
                        String message = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    }
                }
                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException error) {
                    markUploadFailed(post);
                }
            });
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void prepareImages(ShareContent post) {
        // Busy is cleared on every entry, because this method is re-entered from upload callbacks
        // after earlier steps raised it.
        setBusy(false);
        try {
            File f = null;
            int indexFail = -1;
            // Prefers postImg when it is non-null and non-empty.
            String jsonUrl = post.getImgUrl() != null && post.getImgUrl().length() > 0 ? post.getImgUrl() : post.getImagePaths();
            // A null value becomes "", so a post with no images is dispatched directly.
            jsonUrl = jsonUrl == null ? "" : jsonUrl;
            if (!jsonUrl.equals("")) {
                // A non-empty value without "[" is not parsed, so the post is neither uploaded nor
                // dispatched on this call.
                if (jsonUrl.length() > 0 && jsonUrl.contains("[")) {
                    String jobIsBusy = "JSON img url valid : " + jsonUrl;
                    JSONArray json = new JSONArray(jsonUrl);
                    //check local files
                    for (int i = 0; i < json.length(); i ++){
                        // An entry counts as remote when its text contains "http" in any letter
                        // case; the scan stops at the first entry that does not.
                        if(json.get(i) != null && !json.get(i).toString().toLowerCase().contains("http")){
                            f = new File(json.get(i).toString());
                            indexFail = i;
                            break;
                        }
                    }
                    // A local file that no longer exists is removed from both fields and the scan
                    // repeats on the shorter list, e.g. ["/gone.jpg","/b.jpg"] becomes ["/b.jpg"].
                    if (f != null && !f.exists()){
                        json.remove(indexFail);
                        //update image(s) that has failed to be upload
                        post.setImgUrl(json.toString());
                        post.setImagePaths(json.toString());
                        prepareImages(post);
                        return;
                    }
                    else if (f != null && f.exists()) {
                        String jobIsBusy2 = "Image exists upload it : " + indexFail;
                        // Returns at once; the upload callback continues the chain.
                        uploadImages(post, "https://s3upload.social.example/web/upload-image", f, indexFail);
                        f.toString();
                        return;
                    }
                    // Reached only when f stayed null, meaning every entry already contains
                    // "http".
                    dispatchPost(post);
                }
            }
            else {
                dispatchPost(post);
            }
        }catch (Exception e) {
            saveProcessedFeedId(0);
            busy = false;
            String message = "Exception on switch : \n" + e.getMessage();
        }
    }

    /**
     * Parses the stored preference on each call; when the value is missing or not numeric, the
     * exception is swallowed and the last good value is returned (0 if there was none).
     */
    public long getProcessedFeedId() {
        try {
            processedFeedId = Long.valueOf(App.getPreference(processedFeedIdKey));
        }catch (Exception e){
            e.printStackTrace();
        }
        return processedFeedId;
    }

    /**
     * Sends a personal post edit to items.edit. The response is handled like the community update,
     * except that an error flag is ignored without any message. Unlike the community update, this
     * request sends no parent_post field.
     */
    public void editPost(final ShareContent post) {
        Response.Listener<JSONObject> successListener = (Response.Listener<JSONObject>) response -> {
            try {
                // With an error flag nothing is stored or shown; the finally block still resets
                // state.
                if(response.getBoolean("error")){

                } else {
                    if(response.has("post")) {
                        JSONObject postObj = response.getJSONObject("post");
                        try {
                            ShareContent shareContent = new ShareContent();
                            shareContent.fromJson(postObj);
                            shareContent.setUpdatedAt(Calendar.getInstance().getTimeInMillis());
                            shareContent.setUploadStatus(ShareContent.STATUS_SENT);
                            postStore.insertFeed(shareContent);

                            App.getInstance().getNotifier().sendEvent("notify my friends", App.getInstance().getId(), postObj.toString(), "NEW_POST");
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No post object in the reply means the local row is removed.
                        postStore.deleteFeed(post);
                    }
                    String s = "Post updated succesfully : " + post.getId() + ", updatedAt2 : " + post.getUpdatedAt();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }finally {
                saveProcessedFeedId(0);
                busy = false;
                String jobIsBusy = "jobIsBusy finally update post personal: " + (busy ? "YES" : "NO");
            }
        };
        // Network errors leave the stored post unchanged, as in the community update.
        Response.ErrorListener errorListener = (VolleyError error) -> {
            saveProcessedFeedId(0);
            error.printStackTrace();
            busy = false;
            String jobIsBusy = "jobIsBusy err response send post : " + (busy ? "YES" : "NO");

        };
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://social.example/api/v2/method/items.edit",
                null,
                successListener,
                errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(post.getId()));
                params.put("postText", post.getPost());
                params.put("postImg", post.getImgUrl());
                params.put("groupId", Long.toString(post.getGroupId()));
                params.put("postMode", Integer.toString(post.getAccessMode()));
                params.put("postArea", post.getAddress());
                params.put("postCountry", post.getCountry());
                params.put("postCity", post.getCity());
                params.put("postLat", String.valueOf(post.getLat()));
                params.put("postLng", String.valueOf(post.getLng()));
                params.put("videoImgUrl", post.getVideoImgUrl());
                params.put("videoUrl", post.getVideoUrl());
                params.put("as_personal", "0");
                params.put("sourcePic", post.getBackgroundUrl());
                params.put("rePostId", String.valueOf(post.getRePostId()));
                String videoImg = "videoImgUrl ==>"+post.getVideoImgUrl();
                String videoUrl = "videoUrl ==>"+post.getVideoUrl();
                String postImgs = "postImg ==>"+post.getImgUrl();
                String postTexts = "postText ==>"+post.getPost();
                return params;
            }
        };
        // A 500 ms timeout with 0 retries gives one short attempt, much shorter than the 20 s used
        // for new and community posts.
        request.setRetryPolicy(new DefaultRetryPolicy(500, 0, 1));
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Creates a post through items.new, sending the local temporary id. On success the server copy
     * is stored as sent and the local draft is deleted. On a server error, a toast explains why;
     * on a network error, the draft is marked STATUS_FAILED.
     */
    public void sendNewPost(final ShareContent post) {
        String preparedPost = "Prepare sending post : " + post.getTempId() + ", post : " + post.getPost();
        Response.Listener<JSONObject> successListener = (Response.Listener<JSONObject>) response -> {
            try {
                if(response.getBoolean("error")){
                    // Code 401 reports the max_length field, e.g. 500 gives "<msg_max_post_length>
                    // 500 <msg_karakter>". Code 402 shows the tidakdiperkenankan string, and other
                    // codes or a missing code show the server's response text.
                    if (response.has("error_code")){
                        if (response.getInt("error_code") == 401){
                            int maxLength = response.getInt("max_length");
                            String bookStringStatus = context.getString(R.string.msg_max_post_length) + " " + maxLength + " " + context.getString(R.string.msg_karakter);
                            Toast.makeText(context, bookStringStatus, Toast.LENGTH_LONG).show();

                        } else if(response.getInt("error_code") == 402){
                            String bookStringStatus = context.getString(R.string.tidakdiperkenankan);
                            Toast.makeText(context, bookStringStatus, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, response.getString("response"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                        Toast.makeText(context, response.getString("response"), Toast.LENGTH_SHORT).show();
                } else {
                    final JSONObject postObj = response.getJSONObject("post");
                    // An is_publish value of 0 or less produces the toast saying the post will
                    // appear after admin approval. It is shown in English when the app language is
                    // "en", and in the other text otherwise.
                    if(postObj.has("is_publish")){
                        int status = postObj.getInt("is_publish");
                        if (status <= 0){
                            // The group name is empty when the reply lacks fromGroupFullname.
                            String group = (postObj.has("fromGroupFullname")) ? postObj.getString("fromGroupFullname") : "";
                            String bookStringStatus;
                            if (App.getInstance().getLanguage().equalsIgnoreCase("en")){
                                bookStringStatus = "Successfully posted to " + group + " community and will appear on your wall after accepted by admin";
                                Toast.makeText(context, bookStringStatus, Toast.LENGTH_SHORT).show();
                            } else {
                                bookStringStatus = "Posting ke komunitas " + group + " berhasil dan tampil di beranda setelah di setujui oleh admin";
                                Toast.makeText(context, bookStringStatus, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    try {
                        ShareContent shareContent = new ShareContent();
                        shareContent.fromJson(postObj);
                        shareContent.setUpdatedAt(new Date().getTime());
                        shareContent.setUploadStatus(ShareContent.STATUS_SENT);

                        // The server version is stored as sent, and then the local draft is
                        // deleted from the store, so it leaves the queue of posts to send.
                        postStore.insertFeed(shareContent);
                        postStore.deleteFeed(post);

                        App.getInstance().getNotifier().sendEvent("notify my friends", App.getInstance().getId(), postObj.toString(), "NEW_POST");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e1) {
                // The preference is reset here and again in the finally block; the second write is
                // harmless.
                e1.printStackTrace();
                saveProcessedFeedId(0);
            }finally {
                saveProcessedFeedId(0);
                busy = false;
                String jobIsBusy = "jobIsBusy finally send post: " + (busy ? "YES" : "NO");
            }



        };
        // Unlike the edit paths, a network error here marks the draft STATUS_FAILED and writes it
        // back to the store.
        Response.ErrorListener errorListener = (VolleyError error) -> {
            error.printStackTrace();
            busy = false;
            saveProcessedFeedId(0);
            post.setUploadStatus(ShareContent.STATUS_FAILED);
            postStore.updateFeed(post);
            String jobIsBusy = "jobIsBusy err response send post : " + (busy ? "YES" : "NO");

        };
        ApiRequest request = new ApiRequest(
                Request.Method.POST,
                "https://social.example/api/v2/method/items.new",
                null,
                successListener,
                errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(post.getGroupId()));
                params.put("postMode", Integer.toString(post.getAccessMode()));
                // Null fields get defaults: an empty text, "[]" for images and "0" for the parent
                // post, so every form value is non-null.
                params.put("postText", (post.getPost() == null) ? "" : post.getPost());
                params.put("postImg", (post.getImgUrl() == null) ? "[]" : post.getImgUrl());
                params.put("postArea", (post.getAddress() == null) ? "" : post.getAddress());
                params.put("postCountry", (post.getCountry() == null) ? "" : post.getCountry());
                params.put("postCity", (post.getCity() == null) ? "" : post.getCity());
                params.put("postLat", String.valueOf(post.getLat()));
                params.put("postLng", String.valueOf(post.getLng()));
                params.put("videoImgUrl", (post.getVideoImgUrl() == null) ? "" : post.getVideoImgUrl());
                params.put("videoUrl", (post.getVideoUrl() == null) ? "" : post.getVideoUrl());
                params.put("parent_post", (post.getEventId() == null) ? "0" : post.getEventId());
                params.put("as_personal", "0");
                params.put("tempId", String.valueOf(post.getTempId()));
                params.put("rePostId", String.valueOf(post.getRePostId()));
                params.put("sourcePic", post.getBackgroundUrl() != null ? post.getBackgroundUrl() : "");


                String postText = (post.getPost() != null)  ? post.getPost() : "";

                return params;
            }
        };
        // Same 20 s, no-retry policy as the community update.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), 0, 1));
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Stores the id as a decimal string under processedFeedIdKey; getProcessedFeedId parses it
     * back.
     */
    public void saveProcessedFeedId(long id) {
        App.setPreference(processedFeedIdKey, String.valueOf(id));
    }

    public void setBusy(boolean flag) {
        busy = flag;
    }

    /**
     * Shared end of the upload chain on failure. It uses STATUS_UPLOAD_FAILED, which is separate
     * from the STATUS_FAILED set by sendNewPost when its request fails.
     */
    private void markUploadFailed(ShareContent post) {
        saveProcessedFeedId(0);
        busy = false;
        post.setUploadStatus(ShareContent.STATUS_UPLOAD_FAILED);
        postStore.updateFeed(post);
    }

    /**
     * Entry point when a post may carry a video. A null or empty video path skips straight to
     * prepareImages. An existing video file is uploaded, and once its URL comes back, the image
     * step follows. Returns true only when the upload was queued.
     */
    public Boolean uploadVideo(final ShareContent shareContent) {
        String preparedPost = "Start video upload : " + shareContent.getVideoUrl();
        busy = true;
        OkHttpClient httpClient = new OkHttpClient();
        // 60 * 60 seconds gives a one-hour limit for connecting, reading and writing, so large
        // videos are not cut off.
        httpClient.setConnectTimeout(60 * 60, TimeUnit.SECONDS);
        httpClient.setReadTimeout(60 * 60, TimeUnit.SECONDS);
        httpClient.setWriteTimeout(60 * 60, TimeUnit.SECONDS);

        try {
            String url = "https://s3upload.social.example/web/upload-video";
            if (shareContent.getVideoUrl() == null){
                prepareImages(shareContent);
                return false;
            }
            else if (shareContent.getVideoUrl() != null && shareContent.getVideoUrl().length() <= 0){
                prepareImages(shareContent);
                return false;
            }
            // new File throws NullPointerException when the preview path is null; the catch below
            // then resets busy and the post goes no further.
            File file = new File(shareContent.getVideoImgUrl());
            File video = new File(shareContent.getVideoUrl());
            // The upload goes ahead only if the video file exists, as only the video is attached.
            if (video.exists()) {
                MultipartBuilder formBody = new MultipartBuilder();
                formBody.type(MultipartBuilder.FORM);
                formBody.addFormDataPart("vids", video.getName(), RequestBody.create(MediaType.parse("text/csv"), video));
                //variables
                formBody.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                formBody.addFormDataPart("accessToken", App.getInstance().getAccessToken());

                RequestBody multipartBody = formBody.build();
                com.squareup.okhttp.Request.Builder httpRequestBuilder = new com.squareup.okhttp.Request.Builder();
                httpRequestBuilder.url(App.serverUrl(url));
                httpRequestBuilder.header("Accept", "application/json;");
                httpRequestBuilder.post(multipartBody);

                httpClient.newCall(httpRequestBuilder.build()).enqueue(new Callback() {
                    @Override
                    public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                        //check and update video url
                        String resp = response.body().string();
                        String jobIsBusy = "Upload Video Response : " + resp;
                        boolean handled = false;
                        try {
                            JSONObject json = new JSONObject(resp);
                            if (!json.getBoolean("error")) {
                                // awsUrl is expected to hold objects; only the first one's "url"
                                // and "thumbnail" are read.
                                JSONArray jsonUrlAWSArray = (json.has("awsUrl")) ? json.getJSONArray("awsUrl") : new JSONArray();
                                if (jsonUrlAWSArray.length() > 0) {
                                    JSONObject obj = (JSONObject) jsonUrlAWSArray.get(0);

                                    String thumbnailUrl = (obj.has("thumbnail")) ? obj.getString("thumbnail") : "";
                                    String videoUrl = (obj.has("url")) ? obj.getString("url") : "";
                                    // Images are handled only when a video URL comes back.
                                    // Otherwise the post is marked upload-failed below.
                                    if (videoUrl != null && !videoUrl.equalsIgnoreCase("")){
                                        shareContent.setVideoImgUrl(thumbnailUrl);
                                        shareContent.setVideoUrl(videoUrl);
                                        handled = true;
                                        prepareImages(shareContent);
                                    }
                                }
                            }
                        }catch (Throwable t) {
                            String message = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        }
                        // Stays false on a server error flag, an empty awsUrl array, an empty url
                        // or a parse failure, and each of these marks the post upload-failed.
                        if (!handled) {
                            markUploadFailed(shareContent);
                        }
                    }
                    @Override
                    public void onFailure(com.squareup.okhttp.Request request, IOException error) {
                        // Marks the post upload-failed in the store and resets busy.
                        markUploadFailed(shareContent);
                        String jobIsBusy = "Upload video failure : " + request.toString();
                        String jobIsBusy2 = "Upload video failure : " + error.getMessage();
                    }
                });
                return true;
            }
            else {
                // The video file is missing, so the images are processed anyway and the stored
                // video path stays unchanged.
                String preparedPost2 = "File video and preview not exists : " + shareContent.getVideoUrl() + ", " + shareContent.getVideoImgUrl();
                prepareImages(shareContent);
                return false;
            }
        }
        catch (Exception ex) {
            busy = false;
            return false;
        }
    }
}
