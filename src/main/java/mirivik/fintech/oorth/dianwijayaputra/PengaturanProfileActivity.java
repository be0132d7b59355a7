/*
 * Runs the profile settings screen: it shows the signed-in user's name and photo, changes the
 * profile photo or cover, and links to account settings, legal pages and logout. A picked or
 * captured image reaches onActivityResult, is often rescaled and rewritten as a JPEG under the
 * AppMedia folder, and is sent with OkHttp as a multipart upload. The returned image URL is then
 * posted to a profile endpoint through Volley, and the profile is reloaded. usePrimaryPicker and
 * App.secondaryPickerActive decide which of two ImagePicker instances gets activity and permission
 * results, so they must be set before a picker is launched. One loadingDialog is shown and hidden
 * across all of these network calls.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.okhttp.Callback;

import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.LoginActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SettingsActivity;
import mirivik.fintech.oorth.WebViewActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dialog.PhotoChooseDialogHost;
import mirivik.fintech.oorth.dialog.PhotoSourceDialog;
import mirivik.fintech.oorth.model.UserProfile4;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements the photo dialog and picker callbacks, so the dialogs and pickers call back into this
 * activity's openGallery, openCamera and picker-ready methods.
 */
public class PengaturanProfileActivity extends AppCompatActivity implements Refreshable, PhotoSourceDialog.Listener, PhotoChooseDialogHost.PhotoChooseListener {

    private Button logoutButton;
    Toolbar toolbar;
    private Button accountSettingsButton;
    private Button editProfileButton;
    private Button editCoverButton;
    private Button termsButton;
    private Button policyButton;
    private CircularImageView profilePhoto;
    private TextView nameTextView;
    private UserProfile4 profileData;
    /**
     * imagePicker crops to a square and feeds the profile photo; secondaryImagePicker is rebuilt
     * on each cover or camera launch, and its image file is read later in onActivityResult.
     */
    private ImagePicker imagePicker, secondaryImagePicker;
    private Boolean isUploading;
    /**
     * Created in onCreate before any upload or profile load can run, because every network path
     * shows or hides it.
     */
    private LoadingDialog loadingDialog;
    /**
     * True after openGallery or openCamera and false after openGallery4; onActivityResult and
     * onRequestPermissionsResult read it to pick which picker receives the result.
     */
    private boolean usePrimaryPicker = false;
    /**
     * Gates the second request-code-200 branch in onActivityResult, which copies the returned URI
     * to cover.jpg before uploading it.
     */
    private boolean isCoverPick = false;
    /**
     * Holds the last local file path that was prepared for a cover upload.
     */
    private String photoPath;

    /**
     * Writes the bitmap as a JPEG at quality 90 to AppMedia/imageFileName on external storage,
     * creating the folder first, and returns that path. The path is returned even when the write
     * failed, so callers cannot tell from the return value whether the file exists.
     */
    public static String saveBitmapToStorage(Context context, Bitmap bitmapImage, String imageFileName) {
        String FilePath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia";
        File dir = new File(FilePath);
        if (!dir.exists())
            dir.mkdirs();

        // An existing file with the same name is overwritten, so repeated cover saves all reuse
        // one file.
        File _finalImage = new File(dir, imageFileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(_finalImage);
            try {
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException exception) {
            // Only a missing or unopenable target file shows the toast; other IO errors are just
            // printed.
            Toast.makeText(context, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (IOException io) {
            io.printStackTrace();
        }

        return Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + imageFileName;
    }

    /**
     * Copies the image behind a content URI into AppMedia/name by decoding it and re-encoding it
     * through saveBitmapToStorage, and returns the saved path.
     */
    public static String uriToFilePath(Context context, Uri selectedUri, String name) {
        // A URI without an authority, such as a bare file path, is not handled and yields null.
        if (selectedUri.getAuthority() != null) {
            InputStream inputStream = null;
            Bitmap bitmap = null;
            try {

                inputStream = context.getContentResolver().openInputStream(selectedUri);
                bitmap = BitmapFactory.decodeStream(inputStream);
                // The stream is closed in the finally block even after this return, so it is
                // released on both success and failure.
                return PengaturanProfileActivity.saveBitmapToStorage(context, bitmap, name);
            } catch (FileNotFoundException exception) {
                exception.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            // Reached only when opening the stream threw FileNotFoundException.
            return null;
        } else {
            return null;
        }
    }

    /**
     * Replaces the primary picker with one that has no crop setting, unlike the one built in
     * onCreate, and whose callback shows the picked image in the profile photo view.
     */
    private void initImagePicker() {
        imagePicker = new ImagePicker(this, null, imageUri -> {
            imagePicker.getImageFile().getName();
            profilePhoto.setImageURI(imageUri);
        });
    }

    /**
     * Marks the primary picker active in the shared App state, rebuilds it, then launches the
     * gallery through the secondary picker.
     */
    @Override
    public void onPrimaryPickerReady() {
        App.primaryPickerActive = true;
        initImagePicker();
        startCoverPicker();
    }

    /**
     * Shown only after storage permission is denied and the system will no longer show a
     * rationale.
     */
    public void showStoragePermissionMessage() {
        Toast.makeText(getApplicationContext(), getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
    }

    /**
     * Uploads a file as the multipart field imgs, together with the account id and access token,
     * to App.serverUrl(targetURL), then reacts asynchronously. It returns true once the call is
     * queued and false only when building the request throws, so true does not mean the upload
     * succeeded. All callers in this file pass select 1.
     */
    public Boolean uploadProfileImage(String targetURL, File uploadFile, int select) {
        loadingDialog.showDialog();
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        try {
            com.squareup.okhttp.MultipartBuilder bodyBuilder = new com.squareup.okhttp.MultipartBuilder();
            bodyBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            // The file is streamed from disk when the body is written, so it must still exist when
            // the queued call runs, not just when this line runs.
            bodyBuilder.addFormDataPart("imgs", uploadFile.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), uploadFile));
            bodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            bodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            com.squareup.okhttp.RequestBody body = bodyBuilder.build();

            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            requestBuilder.url(App.serverUrl(targetURL));
            requestBuilder.post(body);
            // enqueue returns at once; onResponse or onFailure runs later on OkHttp's worker
            // thread.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                    String response = httpResponse.body().string();
                    try {
                        org.json.JSONObject profileResponse = new org.json.JSONObject(response);
                        if (!profileResponse.getBoolean("error")) {
                            org.json.JSONArray pageData = null;
                            // A missing "awsUrl" array becomes an empty array. getString(0) on it then
                            // reads past the end, and that error is swallowed by the catch.
                            if (profileResponse.has("awsUrl")) {
                                pageData = profileResponse.getJSONArray("awsUrl");
                            } else {
                                pageData = new org.json.JSONArray();
                            }
                            if (select != 0) {
                                App.getInstance().setCoverUrl(pageData.getString(0));
                            } else {
                                App.getInstance().setCoverUrl(pageData.getString(0));
                            }
                            // Sends the first returned URL to the cover endpoint, which reloads
                            // the profile on success.
                            updateProfileCover(pageData.getString(0));
                        }
                        httpResponse.toString();
                    } catch (Throwable ex) {
                    }
                    // Runs after any parse outcome, including an error response or a thrown
                    // exception. The activity then finishes whether or not the server accepted the
                    // image.
                    isUploading = false;
                    finish();

                    loadingDialog.hideDialog();

                }

                // A network failure only clears the flag and hides the dialog; the user gets no
                // message.
                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException ex) {

                    isUploading = false;
                    loadingDialog.hideDialog();

                    httpRequest.toString();
                }
            });

        } catch (final Exception e) {

            // The loading dialog shown above stays up on this path, because only the callbacks
            // hide it.
            return false;
        }

        return true;
    }

    /**
     * Same multipart upload as uploadProfileImage, but it stores the URL as the photo URL when
     * select is 0 and as the cover URL otherwise. It then registers the URL through
     * updateProfilePhoto and keeps the activity open.
     */
    public Boolean uploadPhotoFile(String targetURL, File uploadFile, int select) {
        loadingDialog.showDialog();
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        try {
            com.squareup.okhttp.MultipartBuilder bodyBuilder = new com.squareup.okhttp.MultipartBuilder();
            bodyBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            bodyBuilder.addFormDataPart("imgs", uploadFile.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), uploadFile));
            bodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            bodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            com.squareup.okhttp.RequestBody body = bodyBuilder.build();

            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            requestBuilder.url(App.serverUrl(targetURL));
            requestBuilder.post(body);
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                    String response = httpResponse.body().string();
                    // Records whether updateProfilePhoto was started, so the dialog is hidden
                    // exactly once: here when nothing was sent, or in updateProfilePhoto's
                    // callbacks.
                    boolean updating = false;
                    try {
                        org.json.JSONObject profileResponse = new org.json.JSONObject(response);
                        if (!profileResponse.getBoolean("error")) {
                            org.json.JSONArray pageData = null;
                            if (profileResponse.has("awsUrl")) {
                                pageData = profileResponse.getJSONArray("awsUrl");
                            } else {
                                pageData = new org.json.JSONArray();
                            }
                            // Guards the getString(0) reads, so an error-free response with no
                            // URLs just hides the dialog instead of throwing.
                            if (pageData.length() > 0) {
                                if (select != 0) {
                                    App.getInstance().setCoverUrl(pageData.getString(0));
                                } else {
                                    App.getInstance().setPhotoUrl(pageData.getString(0));
                                }
                                updateProfilePhoto(pageData.getString(0));
                                updating = true;
                            }
                        }
                        httpResponse.toString();
                    } catch (Throwable ex) {
                    }
                    // Unlike the cover upload, this path does not finish the activity. Once
                    // updateProfilePhoto runs, it hides the dialog later; otherwise it is hidden here.
                    isUploading = false;
                    if (!updating) loadingDialog.hideDialog();

                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException ex) {

                    isUploading = false;
                    loadingDialog.hideDialog();
                    httpRequest.toString();
                }
            });

        } catch (final Exception e) {

            return false;
        }

        return true;
    }

    /**
     * Marks the secondary picker active, rebuilds the primary picker, then opens the camera
     * through a fresh secondary picker.
     */
    @Override
    public void onSecondaryPickerReady() {
        App.secondaryPickerActive = true;
        initImagePicker();
        startCameraCapture();
    }

    /**
     * Routes the next activity and permission results to imagePicker, whose callback shows the
     * cropped image directly.
     */
    @Override
    public void openGallery() {
        usePrimaryPicker = true;
        imagePicker.choosePicture(true);

    }

    /**
     * Wraps the base context with ViewPump so that its inflation interceptors apply to this
     * activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The secondary picker's callback does nothing. The chosen file is read through getImageFile() in
     * onActivityResult instead.
     */
    public void openGallery4() {
        usePrimaryPicker = false;
        App.secondaryPickerActive = true;
        secondaryImagePicker = new ImagePicker(this, null, imageUri -> {
            return;
        });
        secondaryImagePicker.choosePicture(true);
    }

    /**
     * Uses the platform FragmentManager, not the support one, to show the photo source dialog.
     */
    public void showPhotoChooser() {
        FragmentManager fm = getFragmentManager();
        PhotoSourceDialog dialogFragment = new PhotoSourceDialog();
        dialogFragment.show(fm, "alert_dialog_photo_choose");
    }

    /**
     * Builds a new secondary picker for each capture, so any earlier picker's state is dropped,
     * and opens the camera. Failures while creating the folder or launching the camera show a
     * toast instead of crashing.
     */
    public void startCameraCapture() {
        try {

            // Makes sure AppMedia exists before the camera flow starts, because later steps write
            // cover.jpg and photo.jpg there.
            File photo = new File(Environment.getExternalStorageDirectory(), "AppMedia");
            if (!photo.exists()) {
                photo.mkdirs();
            }

            App.secondaryPickerActive = true;
            secondaryImagePicker = new ImagePicker(this, null, imageUri -> {
                return;
            });
            secondaryImagePicker.openCamera();
        } catch (Exception exception) {
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same setup as startCameraCapture but opens the gallery. It has no try block, so exceptions
     * reach the caller.
     */
    public void startCoverPicker() {

        File photo = new File(Environment.getExternalStorageDirectory(), "AppMedia");
        if (!photo.exists()) {
            photo.mkdirs();
        }

        App.secondaryPickerActive = true;
        secondaryImagePicker = new ImagePicker(this, null, imageUri -> {
            return;
        });
        secondaryImagePicker.choosePicture(true);
    }

    /**
     * Decodes the image at path, downsampling it for size, and rotates it upright from its EXIF
     * orientation. Returns null for a null path or when any step throws.
     */
    public Bitmap decodeScaledBitmap(String path) {
        if (path == null) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the width and height are read and no pixels are
            // allocated. An unreadable file leaves outWidth at -1, so the loop exits at once and
            // the full decode below returns null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // Counts halvings. For 1000x800: 500x400 gives 1, 250x200 gives 2, 125x100 gives 3,
            // then 62 < 70 stops, so scale is 3. Sides under 140 give 0, which the decoder treats
            // as 1.
            int scale = 0;

            while (true) {
                if ((imageWidth / 2 < 70)
                        || (imageHeight / 2 < 70)) {
                    break;
                }
                imageWidth /= 2;
                imageHeight /= 2;
                scale++;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();

            // The halving count itself is passed as inSampleSize, and the decoder works with
            // powers of two.
            options2.inSampleSize = scale;

            Bitmap b = BitmapFactory.decodeFile(path, options2);
            b.getRowBytes();
            b.getByteCount();
            ByteArrayOutputStream fOut = new ByteArrayOutputStream();
            if (b.getByteCount() > 20000000) {
                b.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
            }

            // Rotate the bitmap according to its EXIF orientation
            ExifInterface exif = new ExifInterface(path);
            // EXIF orientation values 3, 6 and 8 mean rotate 180, 90 and 270 degrees. Any other
            // value, including mirrored ones, returns the bitmap unrotated.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix m = new Matrix();
            if (rotation == 3) {
                m.postRotate(180);
                Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        m, true);
                return bmp;
            } else if (rotation == 6) {
                m.postRotate(90);

                Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        m, true);
                return bmp;
            } else if (rotation == 8) {
                m.postRotate(270);

                Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        m, true);
                return bmp;
            }

            return b;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Each picker first turns the result into its image file; the request-code branches below then
     * read getImageFile and upload. Several branches can run for one result, because the first two
     * checks are separate ifs, not else-ifs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to only one picker: the primary one after openGallery or openCamera, the
        // secondary one after openGallery4 (the cover).
        if (usePrimaryPicker) {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        } else {
            if (App.secondaryPickerActive && secondaryImagePicker != null) {
                secondaryImagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        }

        // When the secondary picker is active, its file goes unchanged to the image upload
        // endpoint. The flag is cleared only if the call did not throw.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (App.secondaryPickerActive) {
                try {
                    uploadProfileImage("https://s3upload.appservice.example/web/upload-image", secondaryImagePicker.getImageFile(), 1);
                    App.secondaryPickerActive = false;
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        // Converts the returned content URI to AppMedia/cover.jpg, rescales that file in place,
        // then uploads it as the cover. data.getData() throws here if data is null, and the catch
        // discards the error.
        if (requestCode == 200 && resultCode == -1 && isCoverPick) {
            try {
                photoPath = uriToFilePath(this, data.getData(), "cover.jpg");
                saveResizedImage(photoPath, "cover.jpg");
                uploadProfileImage("https://appservice.example/api/v2/method/profile.uploadCover", new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "cover.jpg"), 1);
                App.secondaryPickerActive = false;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // The primary picker's file is uploaded as the profile photo, with select 0.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            File imageFile = imagePicker.getImageFile();
            Uri imageUri = data.getData();
            uploadPhotoFile("https://s3upload.appservice.example/web/upload-image", imageFile, 0);
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            // Codes 1 and 2 resolve the returned URI to a real path, save a rescaled copy as
            // photo.jpg or cover.jpg, and upload it to the photo or cover endpoint.
            saveResizedImage(App.getRealPathFromUri(this, data.getData()), "photo.jpg");
            uploadPhotoFile("https://appservice.example/api/v2/method/profile.uploadPhoto", new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "photo.jpg"), 0);
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            saveResizedImage(App.getRealPathFromUri(this, data.getData()), "cover.jpg");
            uploadProfileImage("https://appservice.example/api/v2/method/profile.uploadCover", new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "cover.jpg"), 1);
        } else if (requestCode == 5 && resultCode == -1) {
            try {

                // Re-encodes the primary picker's file at quality 100 into cover.jpg after
                // deleting any old copy, then uploads it to the photo endpoint with select 0.
                Bitmap bmp = decodeScaledBitmap(String.valueOf(imagePicker.getImageFile()));
                File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "cover.jpg");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream out = new FileOutputStream(outputFile);
                try {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                uploadPhotoFile("https://appservice.example/api/v2/method/profile.uploadPhoto", new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "cover.jpg"), 0);
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (requestCode == 6 && resultCode == -1) {
            try {


                // Assumes cover.jpg already exists in AppMedia, rescales it in place and uploads
                // it as the cover.
                photoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + "cover.jpg";
                saveResizedImage(photoPath, "cover.jpg");

                uploadProfileImage("https://appservice.example/api/v2/method/profile.uploadCover", new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "cover.jpg"), 1);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Sets up the toolbar and buttons, attaches their click handlers, and starts the profile load.
     * loadingDialog must be created before loadProfile, because loadProfile's callbacks hide it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        // Records this screen as the current activity in the shared App state.
        App.getInstance().setCurrentActivity(PengaturanProfileActivity.class);
        setContentView(R.layout.activity_pengaturan_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        setTitle(getString(R.string.pengaturan));

        logoutButton = (Button) findViewById(R.id.logout);
        accountSettingsButton = (Button) findViewById(R.id.btnPengaturanAkun);
        editProfileButton = (Button) findViewById(R.id.btnUbahProfil);
        editCoverButton = (Button) findViewById(R.id.btnUbahCover);
        termsButton = (Button) findViewById(R.id.btnSyarat);
        policyButton = (Button) findViewById(R.id.btnKebijakan);
        nameTextView = (TextView) findViewById(R.id.tvProfileName);

        profilePhoto = (CircularImageView) findViewById(R.id.profilePhoto);

        // This primary picker crops to a 1:1 aspect ratio; initImagePicker later replaces it with
        // one that has no crop.
        imagePicker = new ImagePicker(this, null, imageUri -> {
            profilePhoto.setImageURI(imageUri);
        });
        imagePicker.setWithImageCrop(1, 1);


        accountSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(PengaturanProfileActivity.this, SettingsActivity.class);
                PengaturanProfileActivity.this.startActivity(newIntent);
            }
        });

        // Asks for storage permission with request code 1 when it is missing;
        // onRequestPermissionsResult shows the photo chooser once it is granted. With permission
        // already held, the chooser opens at once.
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(PengaturanProfileActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PengaturanProfileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(PengaturanProfileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    } else {
                        ActivityCompat.requestPermissions(PengaturanProfileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                } else {
                    showPhotoChooser();
                }
            }
        });

        // Same flow as the photo button but with request code 2, which leads to openGallery4 for
        // the cover.
        editCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(PengaturanProfileActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PengaturanProfileActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(PengaturanProfileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    } else {
                        ActivityCompat.requestPermissions(PengaturanProfileActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    openGallery4();
                }
            }
        });

        // Both legal buttons open WebViewActivity with a url extra and a title extra.
        termsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent thanksIntent = new Intent(PengaturanProfileActivity.this, WebViewActivity.class);
                thanksIntent.putExtra("url", "https://appservice.example/toc.php");
                thanksIntent.putExtra("title", PengaturanProfileActivity.this.getText(R.string.settings_terms));
                PengaturanProfileActivity.this.startActivity(thanksIntent);
            }
        });

        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thanksIntent = new Intent(PengaturanProfileActivity.this, WebViewActivity.class);
                thanksIntent.putExtra("url", "https://appservice.example/api/v2/method/app.thanks");
                thanksIntent.putExtra("title", PengaturanProfileActivity.this.getText(R.string.settings_thanks));
                PengaturanProfileActivity.this.startActivity(thanksIntent);
            }
        });

        // Asks for confirmation before logging out; Yes clears the session through App.logout and
        // opens the login screen.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(PengaturanProfileActivity.this);

                builder.setMessage(getString(R.string.label_logout));
                builder.setCancelable(true);
                builder.setPositiveButton(getString(R.string.action_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                builder.create().show();
                                App.getInstance().logout();
                                Intent intent = new Intent(PengaturanProfileActivity.this, LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this and every other
                                // activity in the task, so Back cannot return to the logged-in
                                // screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                                dialog.cancel();
                            }

                        });
                builder.setNegativeButton(getString(R.string.action_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();

            }
        });

        loadProfile();
    }

    /**
     * The toolbar's home arrow closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Permission results go first to whichever picker usePrimaryPicker selects, so it can resume
     * its own pending action. The switch below then handles this activity's request codes 1 and 2.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (usePrimaryPicker) {
            imagePicker.handlePermission(requestCode, grantResults);
        } else {
            if (App.secondaryPickerActive && secondaryImagePicker != null) {
                secondaryImagePicker.handlePermission(requestCode, grantResults);
            }
        }
        switch (requestCode) {

            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoChooser();

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // The toast appears only when the system will not show a rationale again,
                    // which after a denial usually means the user blocked further prompts.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStoragePermissionMessage();
                    }
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery4();

                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showStoragePermissionMessage();
                    }
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the uploaded cover URL with the account id and access token to the cover endpoint, and
     * reloads the profile when the response has no error. The dialog is hidden on both response
     * and error.
     */
    public void updateProfileCover(final String imageUrl) {
        try {
            loadingDialog.showDialog();

        } catch (Exception e) {
        }
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://appservice.example/api/v2/method/profile.uploadCover",
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                // A JSON error or an error flag skips the reload, but the dialog
                                // is still hidden below.
                                loadProfile();
                            }
                        } catch (org.json.JSONException ex) {
                        }


                        try {
                            loadingDialog.hideDialog();
                        } catch (Exception ignored) {
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                try {
                    loadingDialog.hideDialog();
                } catch (Exception ignored) {
                }
            }

        }) {
            // Volley calls getParams when it builds the POST body, so the account id and token are
            // read at send time, not when the request is created.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("imageUrl", imageUrl);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Same as updateProfileCover but for the photo endpoint. The cover and photo methods share the
     * same three form parameters.
     */
    public void updateProfilePhoto(final String imageUrl) {
        try {
            loadingDialog.showDialog();

        } catch (Exception e) {
        }
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://appservice.example/api/v2/method/profile.uploadPhoto",
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        try {
                            if (!response.getBoolean("error")) {
                                loadProfile();
                            }
                        } catch (org.json.JSONException ex) {
                        }


                        try {
                            loadingDialog.hideDialog();
                        } catch (Exception ignored) {
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                try {
                    loadingDialog.hideDialog();
                } catch (Exception ignored) {
                }
            }

        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("imageUrl", imageUrl);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Requests the current user's own profile, passing the stored id both as accountId and as
     * profileId. It then fills the name and photo views, and hides the loading dialog in every
     * outcome.
     */
    public void loadProfile() {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.nodeservice.example/api/node/method/profile.get",
                null,
                new com.android.volley.Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        try {
                            if (!response.getBoolean("error")) {
                                profileData = new UserProfile4(response);
                                nameTextView.setText(profileData.getFullname());

                                try {
                                    // A non-empty photo URL is loaded through Volley's ImageLoader
                                    // into the circular view, with one drawable shown while
                                    // loading and another on error.
                                    if (profileData.getPhotoUrl() != null && profileData.getPhotoUrl().length() > 0) {
                                        App.getInstance().getImageLoader().get(profileData.getPhotoUrl(), ImageLoader.getImageListener(profilePhoto, R.drawable.profile_default_photo, R.drawable.default_male));
                                    } else {
                                        // Without a photo URL, the placeholder is chosen from the
                                        // stored sex value; any value other than "1" or "2" gets
                                        // the generic photo.
                                        if (App.getInstance().getSex().equals("1")) {
                                            profilePhoto.setImageResource(R.drawable.default_male);

                                        } else if (App.getInstance().getSex().equals("2")) {
                                            profilePhoto.setImageResource(R.drawable.default_female);
                                        } else {
                                            profilePhoto.setImageResource(R.drawable.profile_default_photo);
                                        }

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } catch (org.json.JSONException ex) {
                            ex.printStackTrace();
                            loadingDialog.hideDialog();
                        } finally {
                            // The finally block hides the dialog even when no dialog was shown,
                            // for example on the load started from onCreate.
                            loadingDialog.hideDialog();

                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {

                loadingDialog.hideDialog();
            }

        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(App.getInstance().getId()));
                return params;
            }
        };
        // The retry policy gives a 50 s timeout and a retry count of 50000. a() rethrows, so the
        // request gives up instead of retrying forever.
        apiRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(com.android.volley.VolleyError volleyError) throws com.android.volley.VolleyError {
                throw volleyError;
            }
        });
        App.getInstance().addToRequestQueue(apiRequest);

    }

    /**
     * Routes the next results to imagePicker before launching its camera flow.
     */
    @Override
    public void openCamera() {
        usePrimaryPicker = true;
        imagePicker.openCamera();
    }

    /**
     * targetURL is a local file path here. The image is decoded and rescaled through
     * decodeScaledBitmap and written as a JPEG at quality 80 to AppMedia/fileName, which may be
     * the same file as the source.
     */
    public void saveResizedImage(String targetURL, String fileName) {
        try {
            Bitmap b = decodeScaledBitmap(targetURL);
            File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", fileName);
            // The output file is opened, and so emptied, before compressing. If decoding returned
            // null, compress throws, the catch swallows the error, and the file is left empty.
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

}
