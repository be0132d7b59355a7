/*
 * Lets a user edit a community banner's caption, information, category and publish state,
 * optionally replace its two images, and post the changes to the server. Both image slots share
 * one flow, and pendingRequest selects the slot. A tap on a slot checks the storage permission and
 * opens the chooser dialog, which calls back into openGallery or openCamera. onActivityResult then
 * passes the picture through saveImage into a fixed JPEG under AppImages and flags that slot as
 * chosen. On save, if no slot is flagged, submitBanner sends the fields directly; otherwise
 * uploadImages sends the files first and, on a good reply, stores the returned image values and
 * only then calls submitBanner.
 */
package mirivik.fintech.oorth.dianwijayaputra.pengaturan;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.FragmentManager;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageChooserDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Acts as the ImageChooserDialog listener, so the dialog's two choices arrive in onGalleryChosen
 * and onCameraChosen.
 */
public class UbahBannerActivity extends AppCompatActivity implements Refreshable, ImageChooserDialog.ImageChooserListener {
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private EditText titleInput, descriptionInput;
    private Spinner categorySpinner;
    private RadioGroup publishGroup;
    private LinearLayout uploadBannerLayout, uploadDescLayout;
    private Button saveButton;
    private ImageView bannerImage, descImage;
    /**
     * The photo Uris hold the last gallery pick for each slot. The camera Uris point at the same
     * fixed files the camera writes into.
     */
    private Uri personPhotoUri, personCameraUri, cardPhotoUri, cardCameraUri;
    /**
     * These are the paths of each slot's saved JPEG, used to refresh the previews.
     */
    private String personPhotoPath, cardPhotoPath;
    /**
     * pendingRequest holds whichever of the two slot codes was tapped last, and is 0 before any
     * tap. It survives the permission prompt and the chooser, and every later result is routed by
     * it. These codes are never passed to startActivityForResult; results come back under 6 for
     * the gallery and 7 for the camera.
     */
    private int personPhotoRequestCode = 1000, cardPhotoRequestCode = 1001, pendingRequest = 0;
    /**
     * hasPersonPhoto and hasCardPhoto are "" until an image for that slot is saved, and "ada"
     * afterwards; the save button and getParams test them against "". bannerUrl and bannerDesc
     * stay null until an upload response fills them.
     */
    private String hasPersonPhoto = "", hasCardPhoto = "", bannerId = "", bannerTitle = "", bannerInfo = "", bannerCategory = "", bannerPublish = "", bannerUrl, bannerDesc;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so the library can intercept view inflation for
        // every view in this activity.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Called by ImageChooserDialog after the tapped layout has already fixed the slot in
     * pendingRequest; the same holds for onCameraChosen.
     */
    @Override
    public void onGalleryChosen() {
        openGallery();
    }

    @Override
    public void onCameraChosen() {
        openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code 6 is the gallery pick from openGallery and carries the chosen content Uri in data.
        // Code 7 is the camera from openCamera, which has already written its image to the fixed
        // file, so data is not read.
        if (requestCode == 6 && resultCode == RESULT_OK && null != data) {

            if (pendingRequest == personPhotoRequestCode) {
                // The flag is set before the work so that an exception below can clear it again,
                // leaving the slot unchosen as if nothing was picked.
                hasPersonPhoto = "ada";
                personPhotoUri = data.getData();
                try {
                    // The content Uri is resolved to a file path by App.getRealPathFromUri, then
                    // saveImage re-encodes it into AppImages/foto_diri.jpg. The preview is shown
                    // from that copy, not from the original.
                    String imagePath = App.getRealPathFromUri(this, personPhotoUri);
                    saveImage(imagePath, "foto_diri.jpg");
                    personPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppImages" + File.separator + "foto_diri.jpg";
                    // Clearing first forces a reload: ImageView ignores setImageURI when given the
                    // Uri it already shows, and the saved file name is the same on every pick.
                    bannerImage.setImageURI(null);
                    bannerImage.setImageURI(Uri.fromFile(new File(personPhotoPath)));
                    bannerImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.getMessage();
                    hasPersonPhoto = "";
                }
            } else if (pendingRequest == cardPhotoRequestCode) {
                // Same steps as the first slot, but for descImage and AppImages/foto_kartu.jpg.
                hasCardPhoto = "ada";
                cardPhotoUri = data.getData();
                try {
                    String imagePath = App.getRealPathFromUri(this, cardPhotoUri);
                    saveImage(imagePath, "foto_kartu.jpg");
                    cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppImages" + File.separator + "foto_kartu.jpg";
                    descImage.setImageURI(null);
                    descImage.setImageURI(Uri.fromFile(new File(cardPhotoPath)));
                    descImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.getMessage();
                    hasCardPhoto = "";
                }
            }

        } else if (requestCode == 7 && resultCode == RESULT_OK) {

            try {
                if (pendingRequest == personPhotoRequestCode) {
                    hasPersonPhoto = "ada";
                    // The camera wrote straight to this path, so saveImage reads and rewrites the
                    // same file in place, shrinking it and turning it upright.
                    personPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppImages" + File.separator + "foto_diri.jpg";
                    saveImage(personPhotoPath, "foto_diri.jpg");
                    bannerImage.setImageURI(null);
                    bannerImage.setImageURI(Uri.fromFile(new File(personPhotoPath)));
                    bannerImage.setVisibility(View.VISIBLE);
                } else if (pendingRequest == cardPhotoRequestCode) {
                    hasCardPhoto = "ada";
                    cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppImages" + File.separator + "foto_kartu.jpg";
                    saveImage(cardPhotoPath, "foto_kartu.jpg");
                    descImage.setImageURI(null);
                    descImage.setImageURI(Uri.fromFile(new File(cardPhotoPath)));
                    descImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // One catch serves both slots, so pendingRequest is tested again to pick the flag
                // to clear.
                e.getMessage();
                if (pendingRequest == personPhotoRequestCode) {
                    hasPersonPhoto = "";
                } else if (pendingRequest == cardPhotoRequestCode) {
                    hasCardPhoto = "";
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ubah_banner);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahbanner));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        titleInput = findViewById(R.id.judul);
        descriptionInput = findViewById(R.id.keterangan);
        categorySpinner = findViewById(R.id.kategori);
        publishGroup = findViewById(R.id.radioGroup);
        uploadBannerLayout = findViewById(R.id.uploadBanner);
        uploadDescLayout = findViewById(R.id.uploadDeskripsi);
        saveButton = findViewById(R.id.simpan);


        // Without extras, every banner field keeps its "" default: the form starts empty, the
        // category spinner lands on position 1 and banner_id is sent as "".
        if (getIntent().getExtras() != null) {

            bannerId = getIntent().getExtras().getString("id");
            bannerTitle = getIntent().getExtras().getString("judul");
            bannerInfo = getIntent().getExtras().getString("keterangan");
            bannerCategory = getIntent().getExtras().getString("kategori");
            bannerPublish = getIntent().getExtras().getString("publish");
            getIntent().getExtras().getString("banner");
            getIntent().getExtras().getString("banner_desc");

        }

        titleInput.setText(bannerTitle);
        descriptionInput.setText(bannerInfo);

        // Only a category of exactly "0" selects position 0; any other value selects 1.
        if (bannerCategory.equals("0"))
            categorySpinner.setSelection(0);
        else
            categorySpinner.setSelection(1);

        bannerImage = findViewById(R.id.foto1);
        descImage = findViewById(R.id.foto2);

        loadingDialog = new LoadingDialog(this);
        // bannerPublish keeps the value from the intent until the user changes the checked button.
        // The first child sets "1", the second sets "0", and any other child leaves the value
        // unchanged.
        publishGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                View radioButton = publishGroup.findViewById(i);
                int index = publishGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0:
                        bannerPublish = "1";
                        break;
                    case 1:
                        bannerPublish = "0";
                        break;
                }

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title is checked before the description, so each tap marks only the first
                // empty field with an error.
                if (titleInput.getText().toString().isEmpty())
                    titleInput.setError(getString(R.string.isrequired));
                else if (descriptionInput.getText().toString().isEmpty())
                    descriptionInput.setError(getString(R.string.isrequired));
                else {

                    // With no new image, the fields go out directly. Otherwise the upload runs
                    // first and its success callback calls submitBanner, so the server receives
                    // the new image values in the same update.
                    if (hasPersonPhoto.equals("") && hasCardPhoto.equals("")) {
                        submitBanner();
                    } else {

                        File cardImg = null;
                        File personImg = null;

                        // Only flagged slots get a File; the other stays null, which picks the
                        // matching multipart branch in uploadImages. These paths match the ones
                        // saveImage writes.
                        if (!hasCardPhoto.equals("")) {
                            cardImg = new File(Environment.getExternalStorageDirectory() + File.separator + "AppImages", "foto_kartu.jpg");
                        }
                        if (!hasPersonPhoto.equals("")) {
                            personImg = new File(Environment.getExternalStorageDirectory() + File.separator + "AppImages", "foto_diri.jpg");
                        }

                        uploadImages("https://api.example/api/v2/method/banner.uploadImg", personImg, cardImg);
                    }

                }

            }
        });

        uploadBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The slot is recorded before the permission check, so a chooser opened later from
                // onRequestPermissionsResult still fills the right slot.
                pendingRequest = personPhotoRequestCode;
                // If permission is already granted, the chooser opens at once. Otherwise a request
                // with code 1 is made, and the chooser is shown from its result.
                if (ContextCompat.checkSelfPermission(UbahBannerActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UbahBannerActivity.this, WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(UbahBannerActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(UbahBannerActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    showImageChooser();
                }
            }
        });

        uploadDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the banner layout, but for the description image slot.
                pendingRequest = cardPhotoRequestCode;
                if (ContextCompat.checkSelfPermission(UbahBannerActivity.this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UbahBannerActivity.this, WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(UbahBannerActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(UbahBannerActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    showImageChooser();
                }
            }
        });

    }

    private void submitBanner() {

        // Both listeners below hide this dialog, whatever the response.
        loadingDialog.showDialog();

        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.example/api/v2/method/bannerkomunitas.update", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {

                            try {

                                // Only a reply with error false shows success and closes the
                                // screen. An error reply or malformed JSON leaves the user on the
                                // form with the dialog hidden.
                                if (!response.getBoolean("error")) {
                                    Toast.makeText(UbahBannerActivity.this, getString(R.string.successupdate), Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        loadingDialog.hideDialog();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so the text fields and spinner
                // are read at send time, not when the request is created.
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("community_id", Long.toString(App.getInstance().getCurrentGroup().getId()));
                params.put("banner_caption", titleInput.getText().toString());
                params.put("banner_information", descriptionInput.getText().toString());
                params.put("banner_id", bannerId);
                // banner and banner_desc are added only for slots replaced on this screen; their
                // values come from the upload response stored in uploadImages.
                if (!hasPersonPhoto.equals(""))
                    params.put("banner", bannerUrl);
                if (!hasCardPhoto.equals(""))
                    params.put("banner_desc", bannerDesc);
                params.put("banner_publish", bannerPublish);
                // Spinner position 0 sends category "0"; any other position sends "1".
                if (categorySpinner.getSelectedItemPosition() == 0)
                    params.put("banner_kategori", "0");
                else
                    params.put("banner_kategori", "1");
                return params;
            }

        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Writes the image at fileDirectory as an upright, scaled JPEG named fileName in AppImages,
     * replacing any earlier file of that name. Callers rely on the RuntimeException to clear their
     * chosen flag.
     */
    public void saveImage(String fileDirectory, String fileName) {

        try {

            // The source image is decoded and turned upright first, so the saved JPEG looks
            // correct even where the EXIF tag is dropped. The result is then scaled by App.scaleDown with
            // 512F before compressing.
            Bitmap bitmap = decodeRotatedBitmap(fileDirectory);
            bitmap = App.scaleDown(bitmap, 512F, true);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "AppImages", fileName);
            file.getParentFile().mkdirs(); // the camera path makes this folder; a gallery pick needs it too
            // The bitmap is fully decoded before this stream opens. That order matters for camera
            // images, where source and target are the same file and opening the stream truncates
            // it.
            FileOutputStream outputStream = new FileOutputStream(file);
            // The output is JPEG at quality 90. An exception anywhere in this method is rethrown
            // to the caller as a RuntimeException, and the file may be unwritten or partly written.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

        } catch (Exception e) {
            e.getMessage();
            throw new RuntimeException(e);
        }

    }

    /**
     * Can be called from the OkHttp callback thread, so the dialog and toast are posted to the UI
     * thread. A null message only hides the dialog.
     */
    private void showUploadError(String message) {
        runOnUiThread(() -> {
            loadingDialog.hideDialog();
            if (message != null)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Builds a multipart form with one or both image files plus the account id and access token,
     * and enqueues it on a new OkHttpClient. true means only that the request is in flight, since
     * the outcome arrives later in the callback. false means building it threw, and the dialog is
     * hidden here.
     */
    public Boolean uploadImages(String url, File personPhoto, File cardPhoto) {

        loadingDialog.showDialog();

        final OkHttpClient client = new OkHttpClient();
        final String[] message = new String[1];
        try {

            RequestBody body = null;

            // The branch depends on which file is null: a null card sends only uploaded_file, a
            // null person sends only uploaded_file_desc, and two files send both. The save button
            // never calls this with both null.
            if (cardPhoto == null) {

                MultipartBuilder multipartBodyBuilder = new MultipartBuilder();
                multipartBodyBuilder.type(MultipartBuilder.FORM);
                multipartBodyBuilder.addFormDataPart("uploaded_file", personPhoto.getName(), RequestBody.create(MediaType.parse("text/csv"), personPhoto));
                multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
                body = multipartBodyBuilder.build();

            } else if (personPhoto == null) {

                MultipartBuilder multipartBodyBuilder = new MultipartBuilder();
                multipartBodyBuilder.type(MultipartBuilder.FORM);
                multipartBodyBuilder.addFormDataPart("uploaded_file_desc", cardPhoto.getName(), RequestBody.create(MediaType.parse("text/csv"), cardPhoto));
                multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
                body = multipartBodyBuilder.build();

            } else {

                MultipartBuilder multipartBodyBuilder = new MultipartBuilder();
                multipartBodyBuilder.type(MultipartBuilder.FORM);
                multipartBodyBuilder.addFormDataPart("uploaded_file", personPhoto.getName(), RequestBody.create(MediaType.parse("text/csv"), personPhoto));
                multipartBodyBuilder.addFormDataPart("uploaded_file_desc", cardPhoto.getName(), RequestBody.create(MediaType.parse("text/csv"), cardPhoto));
                multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
                multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
                body = multipartBodyBuilder.build();

            }

            // The URL is passed through App.serverUrl before use, and the JSON Accept header asks
            // for the reply format parsed below.
            final Request request = new Request.Builder()
                    .url(App.serverUrl(url))
                    .header("Accept", "application/json;")
                    .post(body)
                    .build();


            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String responseStr = response.body().string();
                    try {

                        JSONObject jObj = new JSONObject(responseStr);
                        if (!jObj.getBoolean("error")) {

                            // Both keys are read whether one image was sent or two. A reply
                            // missing either key throws, and the catch below turns that into the
                            // generic no-response message.
                            bannerUrl = jObj.getString("banner");
                            bannerDesc = jObj.getString("banner_desc");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitBanner();
                                }
                            });

                        } else {
                            // A reply with error true shows the server's response text.
                            showUploadError(jObj.getString("response"));
                        }

                    } catch (Throwable te) {
                        te.toString();
                        showUploadError(getString(R.string.noresponse));
                    }

                }

                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    loadingDialog.hideDialog();
                    httpRequest.toString();
                }
            });

            return true;

        } catch (Exception e) {

            message[0] = "Error : " + e.toString();

        }

        loadingDialog.hideDialog();
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the activity; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, from the two upload layouts, is handled. A grant opens the chooser for the
        // slot in pendingRequest. A denial shows a toast only when the system will no longer offer
        // a rationale, that is, when further prompts are blocked; an ordinary denial is silent.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooser();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void showImageChooser() {
        // The dialog reports the user's choice back through onGalleryChosen or onCameraChosen.
        FragmentManager fm = getFragmentManager();
        ImageChooserDialog imageChooserDialog = new ImageChooserDialog();
        imageChooserDialog.show(fm, "alert_dialog_image_choose");
    }

    /**
     * Returns a downsampled bitmap of the file at imagePath, rotated upright according to its EXIF
     * Orientation tag. It returns null for a null path or on any failure.
     */
    public Bitmap decodeRotatedBitmap(String imagePath) {
        if (imagePath == null) {
            return null;
        } else {
            try {
                int minImgSize = 70;

                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // A bounds-only decode reads the image size without allocating pixels.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, bounds);
                int width = bounds.outWidth;
                int height = bounds.outHeight;

                // count how often the image can be halved while staying above the minimum size
                int i = 0;
                // Example: 4000x3000 halves to 2000x1500, 1000x750, 500x375, 250x187 and 125x93,
                // then stops because 62 is under 70, so i is 5. BitmapFactory rounds a sample size
                // that is not a power of two down to one, so 5 decodes at a quarter size,
                // 1000x750. An image under 140 pixels on either side gives i of 0, which decodes
                // at full size.
                while (width / 2 >= minImgSize && height / 2 >= minImgSize) {
                    width /= 2;
                    height /= 2;
                    ++i;
                }

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = i;

                Bitmap scaled = BitmapFactory.decodeFile(imagePath, opts);
                ExifInterface exif = new ExifInterface(imagePath);
                // A missing tag defaults to 1, meaning normal. EXIF values 3, 6 and 8 are the
                // upside-down and the two quarter-turn orientations, undone by rotations of 180,
                // 90 and 270 degrees. Every other value returns the decoded bitmap unchanged.
                int rotation = exif.getAttributeInt("Orientation", 1);
                String direction = "";
                direction = direction + rotation;
                Matrix matrix = new Matrix();

                if (rotation == 3) {
                    matrix.postRotate(180f);
                    direction = direction + rotation;
                    // createBitmap with the matrix makes a new rotated bitmap; filtering smooths
                    // the resampling.
                    return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
                }
                else if (rotation == 6) {
                    matrix.postRotate(90);
                    direction = direction + rotation;
                    return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
                }
                else if (rotation == 8) {
                    matrix.postRotate(270);
                    direction = direction + rotation;
                    return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), matrix, true);
                } else {
                    return scaled;
                }
            } catch (Exception e) {
                // A failure to decode or to read EXIF returns null. saveImage then fails on the
                // null bitmap and rethrows that error, so no image is marked as chosen.
                return null;
            }
        }
    }

    /**
     * Points the camera at a fixed file in AppImages for the pending slot and starts it with code
     * 7. The folder is created first so the camera can write there. If no slot is pending nothing
     * starts, and any exception is swallowed, leaving the screen as it was.
     */
    public void openCamera() {
        try {
            File imgPath = new File(Environment.getExternalStorageDirectory(), "AppImages");
            if (!imgPath.exists()) {
                imgPath.mkdirs();
            }

            if (pendingRequest == personPhotoRequestCode) {
                File image = new File(imgPath, "foto_diri.jpg");
                personCameraUri = Uri.fromFile(image);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the MediaStore extra that makes the camera save the full image to
                // this Uri instead of returning a thumbnail, which is why the code 7 result
                // ignores data.
                intent.putExtra("output", personCameraUri);

                startActivityForResult(intent, 7);
            } else if (pendingRequest == cardPhotoRequestCode) {
                File image = new File(imgPath, "foto_kartu.jpg");
                cardCameraUri = Uri.fromFile(image);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", cardCameraUri);

                startActivityForResult(intent, 7);
            }
        } catch (Exception e) {
        }

    }

    public void openGallery() {
        // Picks from the shared external images collection through a chooser. The result comes
        // back under code 6 with the picked item's Uri in data.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(intent, this.getText(R.string.label_select_img));
        this.startActivityForResult(chooserIntent, 6);
    }
}
