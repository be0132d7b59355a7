/*
 * Lets the user edit an existing group chat: it loads the group's name, photo URLs and member list
 * from the server, shows the members in a horizontal list, and saves the edited name with either
 * the stored photo URLs or a newly uploaded photo. A new photo comes from the camera, the gallery
 * or the image picker library; camera and gallery images are decoded, rotated by EXIF, shrunk and
 * written to Oorth/photo.jpg on external storage, and photoFile then points at the image to
 * upload. On save, photoFile picks the path: when set, uploadPhoto sends it with OkHttp and, from
 * the background callback, moves to the UI thread to store the returned URL in all four photo
 * fields and call updateGroup; otherwise updateGroup runs at once with the URLs that loadGroupInfo
 * stored. The photo fields, photoFile and the members list are shared state written by callbacks
 * and read when saving.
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
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import com.google.android.material.snackbar.Snackbar;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.PhotoSourceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.model.UserAccount;
import mirivik.fintech.oorth.util.ApiRequest;

public class UbahGroupChatActivity extends AppCompatActivity implements
        PhotoSourceDialog.Listener {
    private Toolbar toolbar;
    private TextView noDataText;
    private Spinner filterSpinner;
    private FollowerAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by reference with the adapter, so clearing or filling it in loadFollowers and then
     * calling notifyDataSetChanged is how the list on screen changes; the save button also refuses
     * to save while it is empty.
     */
    private ArrayList<Follower> members = new ArrayList<>();
    private String memberIds = "";
    private EditText nameInput;
    private Button saveButton;
    private CircularImageView photoView;
    private ImageLoader imageLoader = App.getInstance().getImageLoader();
    private ImagePicker imagePicker;
    private int itemId = 0;
    /**
     * Current photo URLs of the group; loadGroupInfo fills them from the server, a successful
     * upload replaces all four with one URL, and a save without a new photo sends them back
     * unchanged.
     */
    private String lowPhotoUrl = "", originPhotoUrl = "", bigPhotoUrl = "", normalPhotoUrl = "";
    /**
     * Non-null means a new image is ready to upload; the save button uses this to choose between
     * uploadPhoto and a direct updateGroup.
     */
    private File photoFile;

    /**
     * Output target handed to the camera by openCamera2 and read back when result code 5 arrives,
     * so the two calls must happen in that order.
     */
    private Uri photoUri;
    private String photoPath;

    /**
     * Group being edited, read from the launching intent; it is sent as groupId or itemId in every
     * server request.
     */
    private long groupId;
    private LoadingDialog loadingIndicator;

    public void openAppSettings() {
        // Opens this app's system settings page so the user can grant storage after refusing it
        // for good; result code 10001 matches no branch in onActivityResult.
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(i, 10001);
    }

    public void openCamera2() {
        try {
            // The Oorth folder on external storage is created if needed, because the camera needs
            // an existing directory for its output file.
            File file = new File(Environment.getExternalStorageDirectory(), "Oorth");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is fixed, so every capture overwrites the same photo.jpg that the gallery
            // path also writes.
            File newfile = new File(file, "photo" + ".jpg");

            photoUri = Uri.fromFile(newfile);

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, 5);
        } catch (Exception e) {
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openGallery2() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_PICK);
        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Result code 200 routes the chosen image to the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(i, getText(R.string.label_select_img)), 200);
    }

    /** Tells the user, from any thread, that the photo upload failed. */
    private void showUploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UbahGroupChatActivity.this, "Upload foto gagal!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes and rotates the source, scales it to 512 with App.scaleDown, and writes it as JPEG
     * quality 90 into the Oorth folder under the given name. On any failure the file is removed,
     * so callers tell by its absence that nothing was written.
     */
    public void saveResizedPhoto(String imagePath, String name) {
        try {
            Bitmap image = decodeRotatedBitmap(imagePath);
            Bitmap resizedImage = App.scaleDown(image, 512, false);

            // Writes to the same Oorth/photo.jpg path the callers later check for existence, which
            // is how they detect that this method failed.
            File sdCardDirectory = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Oorth");
            sdCardDirectory.mkdirs(); // the camera path makes this folder; a gallery pick needs it too
            File file = new File(sdCardDirectory, name);
            // The stream is closed in finally so a failed compress does not leave the file open;
            // the outer catch then deletes the partial file.
            FileOutputStream out = new FileOutputStream(file);
            try {
                resizedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            String message = e.getMessage();
            new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", name).delete();
        }
    }

    public void showStoragePermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.mylinear),
                getString(R.string.label_no_storage_permission), Snackbar.LENGTH_LONG);
        snackbar.setAction(getString(R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.label_grant_storage_permission),
                        Toast.LENGTH_SHORT).show();
            }
        });

        snackbar.show();
    }

    public void updateGroup(final String normalPhotoUrl, final String originPhotoUrl,
                            final String bigPhotoUrl, final String lowPhotoUrl) {
        // Appends each member id followed by a comma, for example ids 7 and 9 append "7,9,".
        for (int i = 0; i < members.size(); i++) {
            memberIds += members.get(i).getId() + ",";
        }

        // A name of three characters or fewer is refused, for example "Tim" (length 3) is rejected
        // and "Tims" passes; the length is measured before trimming, while the sent name is
        // trimmed.
        if (nameInput.getText() == null) {
            Toast.makeText(this, R.string.nama_grup_harus_diisi, Toast.LENGTH_LONG).show();
            return;
        } else if (nameInput.getText().length() <= 3) {
            Toast.makeText(this, R.string.nama_grup_harus_diisi, Toast.LENGTH_LONG).show();
            return;
        }

        // Volley request whose form fields come from the getParams override below; they are read
        // when the body is built, so the name comes from the field at send time.
        ApiRequest sr = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.example/api/v2/method/chat.setGroupChatupdate",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                obj.toString();
                try {
                    // When the server reports no error, its message is shown and the activity
                    // closes; otherwise the message is shown and the user stays to retry.
                    if (!obj.getBoolean("error")) {
                        Toast.makeText(UbahGroupChatActivity.this, obj.getString("response")
                                , Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(UbahGroupChatActivity.this, obj.getString("response")
                                , Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures leave the form as it is so the user can press save
                // again.
                Toast.makeText(UbahGroupChatActivity.this, "Gagal menyimpan perubahan!",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Credentials come from the App singleton and identify the caller; itemId carries
                // the group id.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("name", nameInput.getText().toString().trim());
                params.put("itemId", String.valueOf(groupId));
                // These are the arguments passed in, not the fields, so uploadPhoto can hand over
                // the freshly uploaded URL directly.
                params.put("normalPhotoUrl", normalPhotoUrl);
                params.put("originPhotoUrl", originPhotoUrl);
                params.put("bigPhotoUrl", bigPhotoUrl);
                params.put("lowPhotoUrl", lowPhotoUrl);
                return params;
            }

        };
        App.getInstance().addToRequestQueue(sr);
    }

    public Boolean uploadPhoto(File path) {
        OkHttpClient client = new OkHttpClient();
        try {
            // Multipart form with the image under the part name "imgs" plus the same account id
            // and access token the Volley calls send.
            RequestBody formBody = new com.squareup.okhttp.MultipartBuilder()
                    .type(com.squareup.okhttp.MultipartBuilder.FORM)
                    .addFormDataPart("imgs", path.getName(), RequestBody.create(MediaType.parse("text/csv"), path))
                    .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                    .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                    .build();

            Request request = new Request.Builder()
                    .url(App.serverUrl("https://s3upload.example/web/upload-image"))
                    .header("Accept", "application/json;")
                    .post(formBody)
                    .build();
            // enqueue runs the call on OkHttp's own thread, so both callbacks below must move to
            // the UI thread before touching views or fields the UI thread reads.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    // Reads the whole response body as text before parsing it as JSON.
                    String result = response.body().string();
                    try {
                        JSONObject jobj = new JSONObject(result);
                        if (!jobj.getBoolean("error")) {

                            // Only the first entry of the awsUrl array is used, and the same URL
                            // is stored for the low, origin, big and normal sizes.
                            final String awsUrl = jobj.getJSONArray("awsUrl").get(0).toString();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lowPhotoUrl = awsUrl;
                                    originPhotoUrl = awsUrl;
                                    bigPhotoUrl = awsUrl;
                                    normalPhotoUrl = awsUrl;

                                    // The group update is sent only after the upload succeeds, so
                                    // a failed upload never changes the group.
                                    updateGroup(normalPhotoUrl, originPhotoUrl, bigPhotoUrl, lowPhotoUrl);
                                }
                            });
                        } else {
                            showUploadFailed();
                        }
                    } catch (Throwable throwable) {
                        throwable.toString();
                        showUploadFailed();
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    request.toString();
                    showUploadFailed();
                }
            });

            // True means only that the call was queued; the result arrives later through the
            // callbacks.
            return true;
        } catch (Exception ex) {
            // Reached only if building or queuing the request throws; hiding the dialog is wrapped
            // so an error there does not escape.
            try {
                loadingIndicator.hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    @Override
    public void openGallery() {
        openGallery2();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so the library can intercept view inflation for
        // this activity.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Every result is offered to the image picker first; the try keeps a picker error from
            // stopping the request-code branches below.
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == 203) {
            // The picker's file is turned into a Uri through its string form so the view can
            // display it.
            Uri imageUri = Uri.parse(String.valueOf(imagePicker.getImageFile()));
            try {
                File newfile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Oorth", "photo.jpg");
                // Only this branch takes the picker's file as is, without resizing or saving to
                // Oorth/photo.jpg.
                photoFile = imagePicker.getImageFile();
                photoView.setImageURI(imageUri);
            } catch (Exception e) {
                String message = e.getMessage();
                Toast.makeText(getApplicationContext(), "Tidak dapat memuat gambar",
                        Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == 200 && data != null) {
            Uri selectedImage = data.getData();

            try {

                // The gallery returns a content Uri; a file path is needed because decoding and
                // EXIF reading work on paths.
                String path = App.getRealPathFromUri(UbahGroupChatActivity.this, selectedImage);

                String filename = "photo.jpg";
                saveResizedPhoto(path, filename);
                photoFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Oorth", "photo.jpg");
                // saveResizedPhoto deletes the file on failure, so a missing file means resizing
                // failed; photoFile is cleared so a later save does not upload an old image.
                if (!photoFile.exists()) {
                    photoFile = null;
                    throw new IOException("Tidak dapat memuat gambar");
                }
                // The preview shows the original gallery image, while the resized copy is what
                // gets uploaded.
                photoView.setImageURI(selectedImage);
            } catch (Exception e) {
                String materr = e.getMessage();
                Toast.makeText(getApplicationContext(), "Tidak dapat memuat gambar",
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 5) {
            // A cancelled capture is ignored, leaving any previous photoFile in place.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    File newfile = new File(photoUri.getPath());

                    String imagePath = newfile.getAbsolutePath();
                    // The camera wrote to Oorth/photo.jpg, so resizing reads that file and
                    // overwrites it with the smaller version.
                    saveResizedPhoto(imagePath, "photo.jpg");
                    photoPath = Environment.getExternalStorageDirectory() + File.separator +
                            "Oorth" + File.separator + "photo.jpg";
                    if (!new File(photoPath).exists()) {
                        photoFile = null;
                        throw new IOException("Tidak dapat memuat gambar");
                    }
                    photoFile = new File(photoPath);

                    // ImageView skips reloading when given the same Uri it already shows, so
                    // clearing it first forces the overwritten file to be read again.
                    photoView.setImageURI(null);
                    Uri uri = Uri.fromFile(new File(photoPath));
                    photoView.setImageURI(uri);
                } catch (Exception e) {
                    try {
                        String message = e.getMessage();
                    } catch (Exception e1) {
                        String materr = e1.getMessage();
                    }
                    Toast.makeText(getApplicationContext(), "Tidak dapat memuat gambar",
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubah_group_chat);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.buat_group));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(UbahGroupChatActivity.this,
                R.color.white));

        // Defaults to 0 when the launcher passed no group id.
        groupId = getIntent().getLongExtra("groupId", 0);

        loadingIndicator = new LoadingDialog(this);

        noDataText = findViewById(R.id.nodata);
        filterSpinner = findViewById(R.id.filter);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recyclerHorizontal);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        // The vertical manager built just above is replaced, so members scroll horizontally.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list object as members, which the load and delete code rely
        // on.
        adapter = new FollowerAdapter(UbahGroupChatActivity.this, members);

        recyclerView.setAdapter(adapter);

        saveButton = findViewById(R.id.save);
        nameInput = findViewById(R.id.nama);
        photoView = findViewById(R.id.addImage);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs a non-empty name and at least one loaded member; the stricter
                // length rule is checked again in updateGroup.
                if (!nameInput.getText().toString().isEmpty() && members.size() > 0) {

                    // A new image goes through upload first and the group update follows from the
                    // upload callback; otherwise the stored URLs are sent unchanged.
                    if (photoFile != null) {
                        uploadPhoto(photoFile);
                    } else {
                        updateGroup(normalPhotoUrl, originPhotoUrl, bigPhotoUrl, lowPhotoUrl);
                    }
                } else {
                    Toast.makeText(UbahGroupChatActivity.this, "Data belum lengkap!",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage write permission is needed before picking, because images are written
                // under external storage; both branches request it with code 1, which
                // onRequestPermissionsResult handles.
                if (androidx.core.content.ContextCompat.checkSelfPermission(UbahGroupChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UbahGroupChatActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(UbahGroupChatActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(UbahGroupChatActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    startImagePicker();
                }
            }
        });
        // The picker crops to a 1:1 square and shows the picked image; photoFile is only set later
        // in onActivityResult for result 203.
        ImagePicker imagePicker1 = new ImagePicker(UbahGroupChatActivity.this,
                null,
                imageUri -> photoView.setImageURI(imageUri));
        imagePicker1.setWithImageCrop(1,1);
        // imagePicker must be set before any click or result arrives, since the click, result and
        // permission handlers all call it without a null check.
        this.imagePicker = imagePicker1;

        // Both requests run at the same time and each shows and hides the same loading dialog on
        // its own.
        loadGroupInfo();
        loadFollowers();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker sees every permission result first, then code 1 is handled here.
        imagePicker.handlePermission(requestCode, grantResults);

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: the pending photo pick resumes at once.
                    startImagePicker();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(UbahGroupChatActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Denied while the system no longer shows a rationale, meaning further
                    // requests would not prompt; the snackbar leads the user to the settings page
                    // instead.
                    showStoragePermissionSnackbar();
                }
            }
            break;
        }
    }

    public void startImagePicker() {
        // Passing true asks the picker library to offer its source choices; its results come back
        // through onActivityResult.
        imagePicker.choosePicture(true);
    }

    @Override
    public void openCamera() {
        openCamera2();
    }

    // Decodes the image downsampled and rotated according to its EXIF orientation.
    public Bitmap decodeRotatedBitmap(String imagePath) {
        Bitmap bitmap = null;

        if (imagePath == null) {
            return null;
        }



        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the image size, so no pixels are loaded yet.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int width = options.outWidth, height = options.outHeight;
            int inSampleSize = 0;
            // Counts how many halvings keep both sides at 70 or more, for example 1000x800 gives
            // 500x400, 250x200, 125x100 and stops before 62x50, so inSampleSize becomes 3.
            while (width / 2 >= 70 && height / 2 >= 70) {
                width /= 2;
                height /= 2;
                inSampleSize++;
            }


            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            // Second decode loads the pixels at the reduced sample size.
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            ExifInterface exif = new ExifInterface(imagePath);
            // Orientation defaults to normal when the image carries no EXIF tag.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            String strrotation = "rotation =" + rotation;

            String ask = rotation + "";
            Matrix matrix = new Matrix();
            // The values 3, 6 and 8 are the EXIF codes for a 180, 90 and 270 degree rotation; each
            // builds a rotated copy of the whole bitmap.
            if (rotation == 3) {
                matrix.postRotate(180);
                ask = rotation + "";
                return bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } else if (rotation == 6) {
                matrix.postRotate(90);
                ask = rotation + "";
                return bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } else if (rotation == 8) {
                matrix.postRotate(270);
                ask = rotation + "";
                return bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            } else {
                // Any other orientation, including normal, returns the decoded bitmap unrotated.
                return bitmap;
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file or EXIF data, ends in null for the caller.
            return null;
        }
    }

    /**
     * Member row data: only the id, the full name and the low-resolution photo URL are kept.
     */
    public class Follower {
        private String id;
        private String fullName;
        private String photoUrl;


        public Follower(String id, String fullName, String firstName, String photoUrl, String verified) {
            this.id = id;
            this.fullName = fullName;
            this.photoUrl = photoUrl;
        }

        public String getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

    }

    /**
     * Binds each member's name and photo into rows of a horizontal list; it works on the
     * activity's members list, so it reads the activity's changes without copying.
     */
    public class FollowerAdapter extends RecyclerView.Adapter<FollowerAdapter.FollowerViewHolder> {
        ArrayList<Follower> followers;

        public FollowerAdapter(Context context,
                               ArrayList<Follower> followers) {
            this.followers = followers;
        }

        public class FollowerViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private CircularImageView photoView;
            private ImageView deleteView;

            public FollowerViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.nama);
                photoView = (CircularImageView) itemView.findViewById(R.id.foto);
                deleteView = (ImageView) itemView.findViewById(R.id.delete);
            }
        }

        @Override
        public void onBindViewHolder(FollowerViewHolder followerViewHolder, final int position) {
            Follower follower = followers.get(position);
            followerViewHolder.nameView.setText(follower.getFullName());
            try {
                // Null or empty URLs show the default image directly; otherwise Volley's
                // ImageLoader loads the URL with the default image as placeholder and as error
                // image.
                if (follower.getPhotoUrl() != null && !follower.getPhotoUrl().equals("")) {
                    imageLoader.get(follower.getPhotoUrl(),
                            ImageLoader.getImageListener(followerViewHolder.photoView,
                                    R.drawable.default_male, R.drawable.default_male));
                } else {
                    followerViewHolder.photoView.setImageResource(R.drawable.default_male);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removes the member at the bound position from the shared list and redraws every row,
            // which keeps positions in step after a removal.
            followerViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    members.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            // The delete control is hidden for every row.
            followerViewHolder.deleteView.setVisibility(View.GONE);
        }

        @Override
        public FollowerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.
                    from(viewGroup.getContext()).
                    inflate(R.layout.daftarteman_grub_chat_layout, viewGroup, false);

            return new FollowerViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when no list was given.
            return (null != followers ? followers.size() : 0);
        }
    }

    public void loadGroupInfo() {
        loadingIndicator.showDialog();
        // Fetches the group's details; the response is read by UserAccount, so the group name
        // comes back as its full name.
        ApiRequest sr = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.example/api/v2/method/group.get",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                try {
                    obj.toString();
                    if (!obj.getBoolean("error")) {
                        UserAccount userAccount = new UserAccount(obj);
                        // With no low-resolution URL the community avatar is shown; otherwise it
                        // is the placeholder and error image while loading.
                        if (userAccount.getLowPhotoUrl() != null) {
                            imageLoader.get(userAccount.getLowPhotoUrl(),
                                    ImageLoader.getImageListener(photoView,
                                    R.drawable.avatar_komunitas, R.drawable.avatar_komunitas));
                        } else {
                            photoView.setImageResource(R.drawable.avatar_komunitas);
                        }
                        nameInput.setText(userAccount.getFullname());

                        lowPhotoUrl = userAccount.getLowPhotoUrl();
                        // The origin URL is filled from the big photo URL, so both carry the same
                        // value into a later save without a new photo.
                        originPhotoUrl = userAccount.getBigPhotoUrl();
                        bigPhotoUrl = userAccount.getBigPhotoUrl();
                        normalPhotoUrl = userAccount.getNormalPhotoUrl();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and JSON errors, so the dialog closes in either case.
                loadingIndicator.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingIndicator.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("clientId", Long.toString(App.getInstance().getId()));
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(groupId));
                return params;
            }

        };
        App.getInstance().addToRequestQueue(sr);
    }

    public void loadFollowers() {
        loadingIndicator.showDialog();
        // Loads the current members; the list is cleared only when the server reports no error, so
        // a failed load keeps whatever was shown.
        ApiRequest sr = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.example/api/v2/method/group.getGroupFollowers",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                obj.toString();
                try {
                    if (!obj.getBoolean("error")) {
                        members.clear();

                        if (obj.has("items")) {

                            JSONArray jarr = obj.getJSONArray("items");
                            if (jarr.length() > 0) {
                                noDataText.setVisibility(View.GONE);
                                for (int i = 0; i < jarr.length(); i++) {
                                    JSONObject jObj = (JSONObject) jarr.get(i);

                                    // Every field defaults to an empty string, so a member missing
                                    // a key still gets a row.
                                    String id = "", fullName = "",
                                            username = "", photoUrl = "",
                                            verified = "";

                                    if (jObj.has("id")) {
                                        id = jObj.getString("id");
                                    }
                                    if (jObj.has("fullname")) {
                                        fullName = jObj.getString("fullname");
                                    }

                                    if (jObj.has("username")) {
                                        username = jObj.getString("username");
                                    }

                                    if (jObj.has("lowPhotoUrl")) {
                                        photoUrl = jObj.getString("lowPhotoUrl");
                                    }

                                    if (jObj.has("verify")) {
                                        verified = jObj.getString("verify");
                                    }

                                    if (jObj.has("sex")) {
                                        jObj.getLong("sex");

                                    }

                                    // The username and verify values are passed in but the
                                    // Follower keeps only id, name and photo.
                                    Follower follower = new Follower(id, fullName,
                                            username, photoUrl == null ? "" : photoUrl, verified);
                                    members.add(follower);
                                }
                            } else {
                                // An empty items array shows the no-data text; a missing items key
                                // leaves its visibility as it was.
                                noDataText.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // On a JSON parse exception this line is skipped, and the catch below hides
                    // the indicator.
                    loadingIndicator.hideDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingIndicator.hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingIndicator.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
               Map<String, String> params = new HashMap<String, String>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("groupId", Long.toString(groupId));
                // itemId is sent as a field set to 0 in this class, alongside groupId.
                params.put("itemId", "" + itemId);
                params.put("accessToken", App.getInstance().getAccessToken());
                return params;
            }

        };
        App.getInstance().addToRequestQueue(sr);
    }
}
