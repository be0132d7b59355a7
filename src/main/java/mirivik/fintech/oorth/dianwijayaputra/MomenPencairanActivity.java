/*
 * Lets the user attach two photos and a description to a donation and upload them as one multipart
 * form. Tapping either image view records its slot in the static App.imagePickerRequestCode and,
 * when storage permission is held, starts a new ImagePicker with a 1:1 crop. onActivityResult then
 * routes results by that code (request code 203) or by pickerMode (gallery 6, camera 7). Each
 * branch compresses the picture through decodeRotatedBitmap and saveCompressedImage into files
 * under AppMedia on external storage and sets the slot's flag. Submit needs a description and both
 * flags set; uploadPhotos then posts the files with the account id, token and donation id
 * asynchronously through OkHttp.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.squareup.okhttp.Callback;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.myhexaville.smartimagepicker.ImagePicker;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dialog.ImageChooserDialog;

public class MomenPencairanActivity extends AppCompatActivity implements Refreshable, ImageChooserDialog.ImageChooserListener {

    /**
     * File URIs handed to the camera as EXTRA_OUTPUT, set per slot in openCamera.
     */
    private Uri personCameraUri, cardCameraUri;
    /**
     * Set from the result's data URI; the upload reads files from AppMedia by name instead.
     */
    private Uri personPhotoUri, cardPhotoUri;
    /**
     * Absolute paths of the compressed copies under AppMedia, rebuilt in each result branch.
     */
    private String personPhotoPath, cardPhotoPath;
    private Toolbar toolbar;
    /**
     * These two codes tag which image slot is active. They are compared with App.imagePickerRequestCode
     * and pickerMode, not with activity request codes.
     */
    private int personRequestCode = 1000, cardRequestCode = 1001;
    private ProgressDialog progressDialog;
    private ImagePicker personImagePicker;
    private ImagePicker cardImagePicker;
    /**
     * Chooses the slot in openCamera and in the request 6 and 7 branches. At its starting value 0
     * it matches neither 1000 nor 1001, so those paths change nothing.
     */
    private int pickerMode = 0;
    /**
     * Empty means the slot has no picture, and any non-empty value (the code writes "ada") counts
     * as chosen for submit. Failure paths reset it to empty.
     */
    private String personPhotoSet = "", cardPhotoSet = "";
    /**
     * The gallery and camera branches use these names. The request 203 branch and the upload use
     * foto_diri.jpg and foto_kartu.jpg instead.
     */
    private String personPhotoFileName = "foto_momen1.jpg";
    private String cardPhotoFileName = "foto_momen2.jpg";
    /**
     * Read from the launching intent's id_donasi extra and sent as the iddonasi form field.
     */
    private String donationId = "";

    private ImageView personPhotoView, cardPhotoView;
    private EditText descriptionEditText;
    private Button submitButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCameraChosen() {
        openGallery();
    }

    @Override
    public void onGalleryChosen() {
        openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // App.imagePickerRequestCode is static and set by the tapped view's listener. Every result is
        // forwarded to that slot's picker whatever its requestCode.
        if (App.imagePickerRequestCode == personRequestCode) {
            // The picker takes resultCode before requestCode, the reverse of this method's
            // parameter order.
            personImagePicker.handleActivityResult(resultCode, requestCode, data);
        }

        if (App.imagePickerRequestCode == cardRequestCode) {
            cardImagePicker.handleActivityResult(resultCode, requestCode, data);
        }



        // Request code 203 path: copies the picker's own image file, not data.getData(), into
        // AppMedia as foto_diri.jpg or foto_kartu.jpg, the names submit uploads.
        if (requestCode == 203) {
            if (resultCode == RESULT_OK) {
                if (data!=null) {
                    // mkdirs on AppMedia/Docs also creates AppMedia, which saveCompressedImage
                    // needs because it does not create directories itself.
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/AppMedia/Docs/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (App.imagePickerRequestCode == personRequestCode) {
                        personPhotoSet = "ada";
                        personPhotoUri = data.getData();
                        try {
                            // The picker file is turned into a content URI and back into a path,
                            // and that path is what gets decoded and compressed.
                            String realPath2 = App.getRealPathFromUri(MomenPencairanActivity.this,
                                    GetVerifiedActivity.getImageContentUri(MomenPencairanActivity.this, personImagePicker.getImageFile()));
                            saveCompressedImage(realPath2, "foto_diri.jpg");
                            personPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + "foto_diri.jpg";
                            // Clearing first makes the view reload even when the new URI equals
                            // the one already shown, since the file behind it may have been
                            // rewritten.
                            personPhotoView.setImageURI(null);
                            personPhotoView.setImageURI(Uri.fromFile(personImagePicker.getImageFile()));
                        } catch (Exception e) {
                            e.getMessage();
                            personPhotoSet = "";
                        }
                    } else if (App.imagePickerRequestCode == cardRequestCode) {
                        cardPhotoSet = "ada";
                        cardPhotoUri = data.getData();
                        try {
                            String realPath2 = App.getRealPathFromUri(MomenPencairanActivity.this,
                                    GetVerifiedActivity.getImageContentUri(MomenPencairanActivity.this, cardImagePicker.getImageFile()));
                            saveCompressedImage(realPath2, "foto_kartu.jpg");
                            cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + "foto_kartu.jpg";
                            cardPhotoView.setImageURI(null);
                            cardPhotoView.setImageURI(Uri.fromFile(cardImagePicker.getImageFile()));
                            cardPhotoSet = "ada";
                        } catch (Exception e) {
                            e.getMessage();
                            cardPhotoSet = "";
                        }
                    }
                }
            }
        }

        // Gallery result (request 6): resolves the returned content URI to a file path and writes
        // a compressed copy named foto_momen1.jpg or foto_momen2.jpg.
        if(requestCode==6 && resultCode==RESULT_OK && data != null) {

                if (pickerMode == personRequestCode) {
                    personPhotoSet = "ada";
                    personPhotoUri = data.getData();
                    try {
                        String realPath2 = App.getRealPathFromUri(MomenPencairanActivity.this, personPhotoUri);
                        saveCompressedImage(realPath2, personPhotoFileName);
                        personPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + personPhotoFileName;
                        personPhotoView.setImageURI(null);
                        personPhotoView.setImageURI(Uri.fromFile(new File(personPhotoPath)));
                    } catch (Exception e) {
                        e.getMessage();
                        personPhotoSet = "";
                    }
                } else if (pickerMode == cardRequestCode) {
                    cardPhotoSet = "ada";
                    cardPhotoUri = data.getData();
                    try {
                        String realPath2 = App.getRealPathFromUri(MomenPencairanActivity.this, cardPhotoUri);
                        saveCompressedImage(realPath2, cardPhotoFileName);
                        cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + cardPhotoFileName;
                        cardPhotoView.setImageURI(null);
                        cardPhotoView.setImageURI(Uri.fromFile(new File(cardPhotoPath)));
                    } catch (Exception e) {
                        e.getMessage();
                        cardPhotoSet = "";
                    }
                }
        }

        // Camera result (request 7): the camera wrote to the slot's file chosen in openCamera, and
        // that same path is decoded and then overwritten with the compressed copy.
        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                try {
                    if (pickerMode == personRequestCode) {
                        personPhotoSet = "ada";
                        personPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + personPhotoFileName;
                        saveCompressedImage(personPhotoPath, personPhotoFileName);
                        personPhotoView.setImageURI(null);
                        personPhotoView.setImageURI(Uri.fromFile(new File(personPhotoPath)));
                    } else if (pickerMode == cardRequestCode) {
                        cardPhotoSet = "ada";
                        cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "AppMedia" + File.separator + cardPhotoFileName;
                        saveCompressedImage(cardPhotoPath, cardPhotoFileName);
                        cardPhotoView.setImageURI(null);
                        cardPhotoView.setImageURI(Uri.fromFile(new File(cardPhotoPath)));
                    }
                } catch (Exception e) {
                    e.getMessage();
                    // One catch covers both slots, so it clears only the flag that pickerMode
                    // selects.
                    if (pickerMode == personRequestCode) {
                        personPhotoSet = "";
                    } else if (pickerMode == cardRequestCode) {
                        cardPhotoSet = "";
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(this.getClass());
        setContentView(R.layout.activity_momen_pencairan);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("" + getResources().getString(R.string.momen_donasi));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(MomenPencairanActivity.this, R.color.white));

        initProgressDialog();

        Bundle bElement = getIntent().getExtras();
        // Precondition: the starting intent must carry extras, since a null from getExtras()
        // throws here; a missing id_donasi leaves donationId null.
        donationId = bElement.getString("id_donasi");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(Calendar.getInstance().getTime());
        int Y = Integer.parseInt(date.substring(0, 4));
        int M = Integer.parseInt(date.substring(5, 7));
        int D = Integer.parseInt(date.substring(8, 10));

        personPhotoView = (ImageView) findViewById(R.id.img1);
        cardPhotoView = (ImageView) findViewById(R.id.img2);
        descriptionEditText = (EditText) findViewById(R.id.deskripsi);
        submitButton = (Button) findViewById(R.id.simpan);

        personPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remembers which image view the picker result belongs to
                App.imagePickerRequestCode = personRequestCode;

                // Without storage permission, only a request with code 1 is made and no picker is
                // built, so the user has to tap again after granting.
                if (androidx.core.content.ContextCompat.checkSelfPermission(MomenPencairanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MomenPencairanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(MomenPencairanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(MomenPencairanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // Each tap replaces the previous picker. Its callback shows the URI and sets
                    // the flag, separately from the request 203 branch in onActivityResult.
                    personImagePicker =
                            new ImagePicker(MomenPencairanActivity.this, null, uri -> {
                                personPhotoView.setImageURI(uri);
                                personPhotoSet = "ada";
                            });
                    // 1, 1 asks for a square crop.
                    personImagePicker.setWithImageCrop(1, 1);
                    personImagePicker.choosePicture(true);
                }
            }
        });

        cardPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the person slot, using the card slot's code, picker and flag.
                App.imagePickerRequestCode = cardRequestCode;

                if (androidx.core.content.ContextCompat.checkSelfPermission(MomenPencairanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MomenPencairanActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(MomenPencairanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(MomenPencairanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    cardImagePicker =
                            new ImagePicker(MomenPencairanActivity.this, null, uri -> {
                                cardPhotoView.setImageURI(uri);
                                cardPhotoSet = "ada";
                            });
                    cardImagePicker.setWithImageCrop(1, 1);
                    cardImagePicker.choosePicture(true);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order, description first and then both flags; the upload starts
                // only when all pass.
                if (!descriptionEditText.getText().toString().isEmpty()) {
                    if (!personPhotoSet.equals("") && !cardPhotoSet.equals("")) {
                        // This listener sends the request-203 file names whichever branch produced
                        // the picture. Both files are non-null, so uploadPhotos takes its two-file
                        // form.
                        File file1 = new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "foto_diri.jpg");
                        File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", "foto_kartu.jpg");

                            uploadPhotos("https://service.example/api/v2/method/donasi.uploadPhotoPencairan", file1, file2);
                    } else {
                        Toast.makeText(MomenPencairanActivity.this, "Mohon tambahkan foto!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MomenPencairanActivity.this, "Mohon menambahkan deskripsi!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the picker of the slot tapped last. That picker stays null until
        // a tap finds permission already granted.
        if (App.imagePickerRequestCode == personRequestCode && personImagePicker != null) {
            personImagePicker.handlePermission(requestCode, grantResults);
        }

        if (App.imagePickerRequestCode == cardRequestCode && cardImagePicker != null) {
            cardImagePicker.handlePermission(requestCode, grantResults);
        }
        switch (requestCode) {
            // Request 1 comes from the image view taps. A grant calls onStoragePermissionGranted;
            // a denial with no rationale to show, as after "don't ask again", shows a toast.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onStoragePermissionGranted();
                } else if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // show message to grant the storage permission
                        Toast.makeText(MomenPencairanActivity.this, getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Called once storage permission is granted; its body is empty.
     */
    public void onStoragePermissionGranted() {
    }

    /**
     * Decodes a downscaled bitmap and rotates it upright from its EXIF orientation. Returns null
     * for a null path or on any exception.
     */
    public Bitmap decodeRotatedBitmap(String filePath) {
        if (filePath == null)
            return null;
        Bitmap bm = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int imgWidth = options.outWidth;
            int imgHeight = options.outHeight;

            int scale = 0;

            // Counts halvings until half of either side would drop under 70. Example: 1000x800
            // becomes 500x400, then 250x200, then 125x100; 62 < 70 stops it, so scale is 3.
            while (true) {
                if ((imgWidth / 2 < 70) || (imgHeight / 2 < 70))
                    break;
                imgWidth /= 2;
                imgHeight /= 2;
                scale++;
            }
            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The count itself, not 2 to its power, is used as inSampleSize. 0 or 1 decodes at
            // full size, and the decoder may round other values to a power of two.
            options2.inSampleSize = scale;
            bm = BitmapFactory.decodeFile(filePath, options2);
            ExifInterface exif = new ExifInterface(filePath);
            // The orientation comes back as an int, defaulting to ORIENTATION_NORMAL when the tag
            // is absent; the string round trip yields the same value.
            String orientString = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) + "";
            int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
            int rotationAngle = 0;
            String rota = "rotation =" + orientation;
            String rota2 = orientation + "";

            Matrix matrix = new Matrix();
            // Only the three plain rotations are handled; other orientation values, such as
            // mirrored ones, return the bitmap unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                rotationAngle = 270;
            if (rotationAngle == 270) {
                matrix.postRotate(rotationAngle);
                final String rota3 = orientation + "";
                // createBitmap with the rotation matrix returns a new bitmap, with width and
                // height swapped for 90 and 270.
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                return bm;
            }
            if (rotationAngle == 90) {
                matrix.postRotate(rotationAngle);
                final String rota3 = orientation + "";
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                return bm;
            }
            if (rotationAngle == 180) {
                matrix.postRotate(rotationAngle);
                final String rota3 = orientation + "";
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                return bm;
            }
            return bm;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The guards here and in showProgress let both be called repeatedly; progressDialog must first
     * be built by initProgressDialog in onCreate.
     */
    protected void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Saves the capture into AppMedia under the slot's file name through EXTRA_OUTPUT and returns
     * as request 7. If pickerMode matches no slot, no camera is started.
     */
    public void openCamera() {

        try {
            File mediaDir = new File(Environment.getExternalStorageDirectory(), "AppMedia");

            if (!mediaDir.exists()) {
                boolean f = mediaDir.mkdirs();
            }

            if (pickerMode == personRequestCode) {
                personCameraUri = Uri.fromFile(new File(mediaDir, personPhotoFileName));

                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, personCameraUri);

                startActivityForResult(intent, 7);
            } else if (pickerMode == cardRequestCode) {
                cardCameraUri = Uri.fromFile(new File(mediaDir, cardPhotoFileName));

                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cardCameraUri);

                startActivityForResult(intent, 7);
            }


        } catch (Exception e) {
            Toast.makeText(this, "Error occured. Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a chooser over the gallery pick intent; the result comes back as request 6 with the
     * image URI in data.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)), 6);
    }

    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        // Not cancelable, so the dialog stays up until hideProgress dismisses it from an upload
        // callback or error.
        progressDialog.setCancelable(false);
    }

    /**
     * Reads picturePath and writes a JPEG at quality 90 to AppMedia/fileName, overwriting any file
     * there; picturePath may be that same file, as in the camera branch. The directory must
     * already exist. Every exception is rethrown as RuntimeException, so the callers' catch blocks
     * clear the slot flag.
     */
    public void saveCompressedImage(String picturePath, String fileName) {
        try {

            Bitmap bi = decodeRotatedBitmap(picturePath);
            // If decoding returned null, compress fails and that error is rethrown to the caller,
            // so the slot is not marked as chosen.
            Bitmap bitmap = App.scaleDown(bi, 512, true);

            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "AppMedia", fileName);
            FileOutputStream out = new FileOutputStream(file);

            // finally closes the stream even when compress throws.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.getMessage();
            throw new RuntimeException(e);
        }
    }

    protected void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }


    /**
     * Builds a multipart form from whichever files are non-null, adds the account id, token,
     * donation id and description, and enqueues it, so the method returns before the server
     * answers. The progress dialog stays up until a callback or a build error hides it.
     */
    public void uploadPhotos(String completeUrl, File _file1, File _file2) {
        showProgress();

        com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();

        try {
            com.squareup.okhttp.RequestBody body;
            // With file1 null only uploaded_file2 is sent, and with file2 null only uploaded_file;
            // otherwise both are sent. Passing both as null makes the first branch throw, and the
            // outer catch handles that.
            if (_file1 == null) {
                body = new com.squareup.okhttp.MultipartBuilder()
                        .type(com.squareup.okhttp.MultipartBuilder.FORM)
                        .addFormDataPart("uploaded_file2", _file2.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), _file2))
                        .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                        .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                        .addFormDataPart("iddonasi", donationId)
                        .addFormDataPart("note", descriptionEditText.getText().toString())
                        .build();
            } else if (_file2 == null) {
                body = new com.squareup.okhttp.MultipartBuilder()
                        .type(com.squareup.okhttp.MultipartBuilder.FORM)
                        .addFormDataPart("uploaded_file", _file1.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), _file1))
                        .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                        .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                        .addFormDataPart("iddonasi", donationId)
                        .addFormDataPart("note", descriptionEditText.getText().toString())
                        .build();
            } else {
                body = new com.squareup.okhttp.MultipartBuilder()
                        .type(com.squareup.okhttp.MultipartBuilder.FORM)
                        .addFormDataPart("uploaded_file", _file1.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), _file1))
                        .addFormDataPart("uploaded_file2", _file2.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), _file2))
                        .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                        .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                        .addFormDataPart("iddonasi", donationId)
                        .addFormDataPart("note", descriptionEditText.getText().toString())
                        .build();
            }

            com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
            // The URL passes through App.serverUrl before use.
            builder.url(App.serverUrl(completeUrl));
            builder.header("Accept", "application/json;");
            builder.post(body);

            com.squareup.okhttp.Request request = builder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    hideProgress();

                    String resString = response.body().string();

                    boolean vError = true;
                    try {
                        JSONObject myJsonObject = new JSONObject(resString);
                        vError = myJsonObject.getBoolean("error");

                        // An error value of true ends here with only the dialog hidden and the
                        // screen left open.
                        if (vError != true) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MomenPencairanActivity.this, "Berhasil upload :)", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                    } catch (Throwable t) {

                        try {
                            Toast.makeText(MomenPencairanActivity.this, "Berhasil upload :)", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            String err = "errornya " + e;
                        } finally {
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {

                    // A network failure only hides the dialog; the screen stays open with its
                    // inputs, so submit can be tapped again.
                    hideProgress();

                    request.toString();
                }
            });

        } catch (Exception e) {
            // Errors while building the request, such as a null file, hide the dialog and are not
            // shown to the user.
            String errorMessage = "Error : " + e.toString();
            hideProgress();
        }

    }

}
