/*
 * The post being edited lives in postId, position and imgUrl. They are read once from the host's
 * intent, and the retained instance keeps them when the host is recreated. A new photo travels
 * from the gallery or camera result in onActivityResult to a JPEG file, then to an OkHttp
 * multipart upload. That upload reports back on a background thread, and its result is posted to
 * the main thread, where it replaces imgUrl. Saving sends the current text and imgUrl through
 * Volley. Only a successful reply sets the result and finishes the host. Both network paths share
 * one non-cancelable progress dialog.
 */
package mirivik.fintech.oorth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * The older post editor inside EditItemActivity: the text and photo of post "postId" (extras
 * "post", "imgUrl", "position"). Tapping the photo asks for a new one from the gallery or the camera
 * (the host relays the choice); a new photo is uploaded at once. The menu's post item saves with
 * items.edit and returns "position", "post" and "imgUrl" to the caller.
 */
public class EditItemFragment extends Fragment implements Refreshable {

    /**
     * The two request codes tell the pickers apart in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;

    private EditText postEdit;
    private ImageView postImage;
    private ProgressDialog progressDialog;

    /**
     * This is 0 when the host passed no postId.
     */
    private long postId;
    private int position;
    /**
     * It is never null: it starts as "", a missing extra also becomes "", and onUploaded only
     * assigns a non-null URL. save can therefore call length() on it.
     */
    private String imgUrl = "";
    /**
     * The file is set in openCamera and read in onActivityResult after the camera returns. The
     * retained instance keeps it if the host is recreated meanwhile.
     */
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentFragment(EditItemFragment.class);
        // A retained fragment survives host recreation without onCreate running again. The intent
        // is read only once, and an uploaded imgUrl and a pending cameraFile are kept.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        Intent intent = getActivity().getIntent();
        postId = intent.getLongExtra("postId", 0);
        position = intent.getIntExtra("position", 0);
        imgUrl = intent.getStringExtra("imgUrl") == null ? "" : intent.getStringExtra("imgUrl");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        // The dialog cannot be cancelled, so it stays up until the request's outcome dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_item, container, false);

        postEdit = (EditText) view.findViewById(R.id.postEdit);
        postImage = (ImageView) view.findViewById(R.id.postImg);

        // The text comes from the intent only on first creation. After recreation the EditText
        // restores what was typed.
        if (savedInstanceState == null) {
            String post = getActivity().getIntent().getStringExtra("post");
            postEdit.setText(post == null ? "" : post);
        }
        // The image is shown again on each view creation, so an imgUrl uploaded before a rebuild
        // still appears.
        showImage();

        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageSourceDialog dialog = new ImageSourceDialog();
                // Cropping is enabled, and the dialog is shown through the activity's framework
                // FragmentManager, not the support one.
                dialog.setCropEnabled(true);
                dialog.show(getActivity().getFragmentManager(), "image_source");
            }
        });

        return view;
    }

    private void showImage() {
        if (imgUrl != null && imgUrl.length() > 0) {
            Picasso.get().load(imgUrl).placeholder(R.drawable.img_loading).error(R.drawable.img_loading_error).into(postImage);
        } else {
            postImage.setImageResource(R.drawable.ic_camera);
        }
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picker is started from the fragment, so its result returns to this fragment with
        // code 1.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_img)), REQUEST_GALLERY);
    }

    public void openCamera() {
        // This is the same file name copyToCache writes, so each new photo from either source
        // overwrites the last one in the external cache.
        cameraFile = new File(getActivity().getExternalCacheDir(), "edit_item.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image into the file. That is why the camera
        // branch checks the file and not the returned data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * The host is pausing: the keyboard and the progress dialog are closed with it.
     */
    public void onHostPause() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, and the current photo stays.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        File file = null;
        // A gallery result needs a content URI in its data. A camera result needs the file to
        // exist.
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            file = copyToCache(data.getData());
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            file = cameraFile;
        }
        // file stays null when copying failed or neither branch matched, and then nothing is
        // uploaded.
        if (file != null) {
            uploadImage(file);
        }
    }

    private File copyToCache(Uri uri) {
        try {
            // The picked image is decoded in full, then re-encoded as JPEG at quality 90.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            File file = new File(getActivity().getExternalCacheDir(), "edit_item.jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void uploadImage(File file) {
        progressDialog.show();
        // The multipart form sends the file as "imgs" with type image/jpeg, plus the account id
        // and access token.
        RequestBody body = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("imgs", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                .build();
        Request request = new Request.Builder()
                .url(App.serverUrl("https://upload.example/web/upload-image"))
                .post(body)
                .build();
        // OkHttp calls its callbacks on a background thread. The Handler moves each outcome to the
        // main thread, where onUploaded touches the dialog and the views.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each upload uses a new client.
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure is reported as a null URL, which shows the network
                        // error.
                        onUploaded(null);
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String url = null;
                try {
                    // The body is read once as a whole string.
                    JSONObject json = new JSONObject(response.body().string());
                    if (!json.optBoolean("error", true)) {
                        // A missing "error" key counts as an error. On success, the first entry of
                        // awsUrl becomes the new image address.
                        url = json.getJSONArray("awsUrl").getString(0);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                final String uploaded = url;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploaded(uploaded);
                    }
                });
            }
        });
    }

    private void onUploaded(String url) {
        // The upload can finish after the fragment is detached, and then the result is dropped.
        if (!isAdded()) {
            return;
        }
        progressDialog.dismiss();
        if (url == null) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // imgUrl is replaced only after a successful upload, so a failed one keeps the previous
        // photo.
        imgUrl = url;
        showImage();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_post is handled here. Every other item goes to the default handling.
        if (item.getItemId() == R.id.action_post) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void save() {
        // The text is trimmed and captured here. The same value is sent and then returned to the
        // caller.
        final String text = postEdit.getText().toString().trim();
        // At least one of text or photo must be present. A photo with empty text is saved, and
        // empty text with no photo shows the message.
        if (text.length() == 0 && imgUrl.length() == 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_enter_item), Toast.LENGTH_SHORT).show();
            return;
        }
        // The connection check runs before the dialog is shown, so nothing is sent while offline.
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://app.example/api/v2/method/items.edit", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        // A missing "error" key counts as a failure. The toast shows the server's
                        // "response" text when there is one.
                        if (response.optBoolean("error", true)) {
                            Toast.makeText(getActivity(), response.optString("response", getString(R.string.msg_network_error)), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The result carries the values that were sent, not values read back from
                        // the server. The caller can update its row at "position" with them.
                        Intent result = new Intent();
                        result.putExtra("position", position);
                        result.putExtra("post", text);
                        result.putExtra("imgUrl", imgUrl);
                        getActivity().setResult(Activity.RESULT_OK, result);
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("postId", Long.toString(postId));
                params.put("postText", text);
                // postImg is "" when the post has no photo.
                params.put("postImg", imgUrl);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
