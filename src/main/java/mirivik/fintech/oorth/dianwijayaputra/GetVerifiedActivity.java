/*
 * Collects identity-verification details and two photos, a face photo and an identity-card photo,
 * and sends them to the server, or, when started with the "verified" extra set, shows the stored
 * details read-only. Photos come from the ImagePicker crop flow, the camera or the gallery, and
 * each result is re-encoded as JPEG into a fixed file in the AppFiles folder of external storage;
 * those two files are what the verify button checks and uploads. Submission runs in a fixed order:
 * uploadImages posts both files as an OkHttp multipart request, and only when its response has
 * error false and sets faceImageUrl and cardImageUrl does submitVerification post the form fields
 * through the app's Volley queue. The static App.imagePickerRequestCode, set when an image view is
 * tapped, decides which photo the later camera, gallery and result steps fill.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import com.squareup.okhttp.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.myhexaville.smartimagepicker.ImagePicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageChooserDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Also acts as the listener of ImageChooserDialog, whose gallery and camera choices are forwarded
 * to launchGallery and launchCamera.
 */
public class GetVerifiedActivity extends AppCompatActivity implements Refreshable, ImageChooserDialog.ImageChooserListener {

    /**
     * One picker per photo slot; onCreate gives each a square crop and a callback that shows the
     * cropped image in its own view.
     */
    private ImagePicker faceImagePicker;
    private ImagePicker cardImagePicker;
    private Uri faceImageUri;
    /**
     * File URIs handed to the camera as its output target, read back in onActivityResult for
     * request code 7 to find the captured file's path.
     */
    private Uri faceCaptureUri;
    private Uri cardImageUri;
    private Uri cardCaptureUri;

    private Button verifyButton;

    private ImageView faceImageView;
    private ImageView cardImageView;

    /**
     * These two values are never passed to startActivityForResult; they are stored in
     * App.imagePickerRequestCode to record which slot, face or card, is being filled.
     */
    private int faceRequestCode = 1000;

    private int cardRequestCode = 1001;

    private ProgressDialog progressDialog;

    /**
     * Seeded with today's date in onCreate and replaced on each date pick, so the picker reopens
     * on the last chosen date; birthMonth is zero-based as DatePickerDialog expects.
     */
    private int birthYear;

    private int birthMonth;

    private int birthDay;

    /**
     * Server URLs of the uploaded photos, set from the upload response and sent by
     * submitVerification; they stay null until an upload succeeds.
     */
    private String faceImageUrl;

    private String cardImageUrl;

    private EditText nameField;

    private EditText identityNumberField;

    private EditText addressField;

    private EditText birthPlaceField;

    private EditText birthDateField;

    private EditText jobField;

    private RadioButton maleRadio;

    private RadioButton femaleRadio;
    private Toolbar toolbar;

    /**
     * Paths of the re-encoded photo files, set by storePickedPhoto.
     */
    private String facePhotoPath;

    private String cardPhotoPath;

    /**
     * Read from the starting intent; true makes onCreate disable editing and load the saved data
     * instead of wiring the pickers and verify button.
     */
    private boolean isVerified = false;

    /**
     * Keeps the zero-based month in birthMonth for reopening the picker but shows it one-based,
     * without zero padding; picking the fifth day of the third month of year Y gives monthOfYear
     * 2, birthMonth 2 and the text "Y-3-5".
     */
    private DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            birthYear = year;
            birthMonth = monthOfYear;
            birthDay = dayOfMonth;

            // Only the local copy is incremented, so birthMonth stays zero-based.
            monthOfYear++;
            birthDateField.setText(birthYear+"-"+monthOfYear+"-"+birthDay);
        }
    };

    /**
     * Turns a file into a media-store content URI: it looks for an image row whose DATA column
     * equals the file's absolute path and, if one exists, appends that row's id to the external
     * images base URI. With no match it inserts a new row for an existing file and returns the
     * inserted row's URI, and returns null when the file does not exist. The crop result path in
     * onActivityResult uses this so App.getRealPathFromUri can map the file back to a path.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            // The cursor is closed on both branches before any return.
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Fetches the saved verification record for the signed-in account and fills the read-only form
     * from it. Every element of the "user" array is written into the same fields, so with several
     * elements the last one is what stays on screen.
     */
    private void loadVerifiedData(){

        // The body map is passed as null; the POST parameters come from the getParams override
        // below.
        Map<String, String> json = null;

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.service.example/api/v2/method/account.getInfoVerify", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // An error flag of true shows the generic error toast instead of
                            // filling the form.
                            if (!response.getBoolean("error")) {
                                if (response.has("user")) {
                                    JSONArray contents = response
                                            .getJSONArray("user");
                                    for (int i = 0; i < contents.length(); i++) {
                                        JSONObject field = (JSONObject) contents
                                                .get(i);
                                        nameField.setText(field.getString("nama"));
                                        identityNumberField.setText(field.getString("no_identitas"));
                                        addressField.setText(field.getString("alamat"));
                                        birthPlaceField.setText(field.getString("tmpt_lahir"));
                                        birthDateField.setText(field.getString("tgl"));
                                        jobField.setText(field.getString("status_identitas"));
                                        // Gender 1 checks the male button and 0 the female one;
                                        // any other value unchecks both.
                                        maleRadio.setChecked(field.getInt("gender") == 1);
                                        femaleRadio.setChecked(field.getInt("gender") == 0);
                                        // loadImage skips an empty URL, so a missing photo leaves
                                        // the view as it was.
                                        loadImage(faceImageView,field.getString("foto_diri"));
                                        loadImage(cardImageView,field.getString("foto_identitas"));
                                    }
                                }
                            } else {

                                Toast.makeText(GetVerifiedActivity.this,
                                        getString(R.string.msg_send_msg_error),
                                        Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success, on error flag and on a JSON parse failure alike, so
                            // the progress dialog is dismissed in each case.
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();

                hideProgress();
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
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends the form fields together with the photo URLs from the earlier upload; uploadImages
     * calls this only after a successful upload. A reply without error and with a "response" key
     * closes the activity and shows the server's text as a long toast.
     */
    private void submitVerification(){

        Map<String, String> json = null;

        ApiRequest request = new ApiRequest(Request.Method.POST,
                "https://api.service.example/api/v2/method/account.getVerify", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (!response.getBoolean("error")) {
                                if (response.has("response")) {

                                    // The toast is built after finish() with this activity as its
                                    // context; finish() only schedules the close, so the following
                                    // lines still run.
                                    GetVerifiedActivity.this.finish();
                                    String yourPresantText = response.getString("response");
                                    Toast toast = Toast.makeText(GetVerifiedActivity.this, yourPresantText, Toast.LENGTH_LONG);
                                    toast.show();

                                }
                            } else {

                                Toast.makeText(GetVerifiedActivity.this,
                                        getString(R.string.msg_send_msg_error),
                                        Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            hideProgress();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.getMessage();

                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("nama", nameField.getText().toString());
                params.put("no_identitas", identityNumberField.getText().toString());
                params.put("alamat", addressField.getText().toString());
                params.put("status_identitas", jobField.getText().toString());
                params.put("foto_diri", faceImageUrl);
                params.put("foto_identitas", cardImageUrl);
                // Uses the same mapping as loadVerifiedData: "1" when male is checked, otherwise
                // "0".
                params.put("gender", (maleRadio.isChecked() ? "1" : "0"));
                params.put("tmpt_lahir", birthPlaceField.getText().toString());
                // Sends the field text as shown, which the date listener writes as year-month-day
                // without zero padding.
                params.put("tgl", birthDateField.getText().toString());

                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Opens the photo-source dialog; its choice comes back through onGalleryChosen or
     * onCameraChosen. It is reached from onRequestPermissionsResult once storage permission is
     * granted.
     */
    public void showImageChooser() {
        FragmentManager fm = getFragmentManager();
        ImageChooserDialog imageChooserDialog=new ImageChooserDialog();
        imageChooserDialog.show(fm, "alert_dialog_image_choose");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onGalleryChosen() {
        launchGallery();
    }

    @Override
    public void onCameraChosen() {
        launchCamera();
    }

    /**
     * Decodes the source image with its EXIF rotation applied and writes it as a JPEG at quality
     * 90 to AppFiles/fileName, replacing any file of that name. Every exception is swallowed,
     * including the one from compress when decodeOrientedBitmap returns null, so callers cannot
     * tell whether a file was written; the verify button's file-length check is what later catches
     * a missing photo.
     */
    public void saveCompressedImage(String path, String fileName) {
        try {
            Bitmap mBitmap = decodeOrientedBitmap(path);

            File newFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", fileName);
            newFile.getParentFile().mkdirs(); // the camera path makes this folder; a gallery pick needs it too

            FileOutputStream out = new FileOutputStream(newFile);
            // The stream is closed in finally so the file handle is released even when compress or
            // flush throws.
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Picks the output file from the current slot, foto_diri.jpg for the face and foto_kartu.jpg
     * for the card, keeps its file URI in the matching capture field and starts the camera with
     * request code 7. If App.imagePickerRequestCode matches neither slot nothing is launched; any
     * exception raised here shows a toast.
     */
    public void launchCamera() {

        try {
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "AppFiles");
            if (!folder.exists())
                folder.mkdirs();

            if (App.imagePickerRequestCode == faceRequestCode) {
                File imageFile = new File(folder, "foto_diri.jpg");
                faceCaptureUri = Uri.fromFile(imageFile);

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, faceCaptureUri);

                startActivityForResult(captureIntent, 7);

            } else if (App.imagePickerRequestCode == cardRequestCode) {
                File imageFile = new File(folder, "foto_kartu.jpg");
                cardCaptureUri = Uri.fromFile(imageFile);

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cardCaptureUri);

                startActivityForResult(captureIntent, 7);

            }
        } catch (Exception e){
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a chooser over image pick activities with request code 6; the chosen URI is resolved
     * to a path in onActivityResult.
     */
    public void launchGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(
                Intent.createChooser(photoPickerIntent, getText(R.string.label_select_img)),
                6);
    }

    /**
     * Decodes an image at a reduced size and applies its EXIF rotation, returning null for a null
     * path or any failure.
     */
    public Bitmap decodeOrientedBitmap(String path) {
        if (path == null)
        {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int width = options.outWidth, height = options.outHeight;
            int sampleSize = 0;
            // Counts how many times both sides can be halved while staying at or above 70 pixels.
            // For a 4000 by 3000 image the loop runs five times, ending at 125 by 93, so
            // sampleSize is 5; BitmapFactory uses the nearest lower power of two, 4, and decodes
            // about 1000 by 750.
            while (width / 2 >= 70 && height / 2 >= 70)
            {
                width /= 2;
                height /= 2;
                sampleSize++;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            Bitmap mBitmap = BitmapFactory.decodeFile(path, options2);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            if (mBitmap.getByteCount() > 20000000)
            {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            }

            // A missing orientation tag counts as normal, which returns the bitmap unrotated.
            ExifInterface ei = new ExifInterface(path);
            int rotation  = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            String Rotation = "rotation =" + rotation;

            String rt = "" + rotation;

            // Only the 90, 180 and 270 degree orientations build a rotated, filtered copy;
            // mirrored and other orientation values fall through to the unrotated bitmap.
            Matrix mtx = new Matrix();
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180)
            {

                mtx.postRotate(180);
                String st = "" + rotation;
                //Rotating Bitmap
                return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mtx, true);
            }
            else if (rotation == ExifInterface.ORIENTATION_ROTATE_90)
            {

                mtx.postRotate(90);
                String st = "" + rotation;
                return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mtx, true);
            }
            else if (rotation == ExifInterface.ORIENTATION_ROTATE_270)
            {

                mtx.postRotate(270);
                String st = "" + rotation;
                return Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mtx, true);
            }
            return mBitmap;
        }
        catch (Exception e)
        {
            // A file that fails to decode makes the size check above throw, so it ends here as
            // null as well.
            return null;
        }
    }

    /**
     * Loads a remote image through the app's Volley ImageLoader, showing the default profile photo
     * both while loading and on error; an empty URL leaves the view unchanged.
     */
    public void loadImage(ImageView view, String url) {
        if (url.length() > 0) {
            App.getInstance().getImageLoader().get(url, ImageLoader.getImageListener(view, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        }
    }

    /**
     * Writes the picked photo at sourcePath as the face or card file, keeps its path and shows it.
     */
    private void storePickedPhoto(boolean face, String sourcePath) {
        // File names are fixed per slot, so a new pick replaces the earlier photo for that slot.
        String name = face ? "foto_diri.jpg" : "foto_kartu.jpg";
        saveCompressedImage(sourcePath, name);
        // The path is kept and shown even when saveCompressedImage failed silently, in which case
        // the file may be missing.
        File saved = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", name);
        if (face) {
            facePhotoPath = saved.getPath();
        } else {
            cardPhotoPath = saved.getPath();
        }
        ImageView target = face ? faceImageView : cardImageView;
        // Clearing first is needed because ImageView ignores a URI equal to the one it already
        // shows, and a re-pick writes to the same file URI.
        target.setImageURI(null);
        target.setImageURI(Uri.fromFile(saved));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (App.imagePickerRequestCode == faceRequestCode) {
            faceImagePicker.handleActivityResult(resultCode, requestCode, data);
        } else{
            cardImagePicker.handleActivityResult(resultCode, requestCode, data);
        }
        if ((requestCode == 6 || requestCode == 7) && resultCode == RESULT_OK) {
            boolean face = App.imagePickerRequestCode == faceRequestCode;
            String path;
            if (requestCode == 6) {
                // The gallery returns a content URI in data; without data the path stays null,
                // decodeOrientedBitmap returns null and no file is written.
                path = data != null ? App.getRealPathFromUri(GetVerifiedActivity.this, data.getData()) : null;
            } else {
                // The camera wrote to the EXTRA_OUTPUT URI set in launchCamera, so the file URI's
                // path is the captured image.
                path = (face ? faceCaptureUri : cardCaptureUri).getPath();
            }
            storePickedPhoto(face, path);
        }
        if (requestCode == 203) {
            if (resultCode == RESULT_OK) {
                if(data!=null) {
                    if (App.imagePickerRequestCode == faceRequestCode) {
                        faceImageUri = data.getData();
                        try {

                            // The picker's own image file is turned into a content URI and back
                            // into a path before being re-encoded; any failure is ignored and
                            // leaves the slot unchanged.
                            Uri newUri = getImageContentUri(GetVerifiedActivity.this, faceImagePicker.getImageFile());
                            storePickedPhoto(true, App.getRealPathFromUri(GetVerifiedActivity.this, newUri));
                        } catch (Exception e) {
                        }
                    } else if (App.imagePickerRequestCode == cardRequestCode) {
                        cardImageUri = data.getData();
                        try {

                            Uri newUri = getImageContentUri(GetVerifiedActivity.this, cardImagePicker.getImageFile());
                            storePickedPhoto(false, App.getRealPathFromUri(GetVerifiedActivity.this, newUri));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_verified);

        isVerified = getIntent().getBooleanExtra("verified", false);

        createProgressDialog();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.getverified));
        toolbar.setTitleTextColor(ContextCompat.getColor(GetVerifiedActivity.this, R.color.white));

        // Formats today as yyyy-MM-dd and cuts it at fixed offsets 0 to 4, 5 to 7 and 8 to 10; one
        // is subtracted from the month to make it zero-based.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        birthYear = Integer.parseInt(now.substring(0,4));
        birthMonth= Integer.parseInt(now.substring(5,7)) -1;
        birthDay= Integer.parseInt(now.substring(8,10));

        faceImageView = (ImageView) findViewById(R.id.imgFotoAnda);
        cardImageView = (ImageView) findViewById(R.id.imgKartuIdentitas);

        nameField = (EditText) findViewById(R.id.edNama);
        identityNumberField = (EditText) findViewById(R.id.edNoIdentitas);
        addressField = (EditText) findViewById(R.id.edAlamat);
        birthPlaceField = (EditText) findViewById(R.id.edTempatLahir);
        birthDateField = (EditText) findViewById(R.id.edTglLahir);
        jobField = (EditText) findViewById(R.id.edPekerjaan);
        maleRadio = (RadioButton) findViewById(R.id.rbLakiLaki);
        femaleRadio = (RadioButton) findViewById(R.id.rbPerempuan);

        verifyButton = (Button) findViewById(R.id.btnVerify);

        File faceFile = new File(Environment.getExternalStorageDirectory() + File.separator+ "AppFiles", "foto_diri.jpg");
        File cardFile = new File(Environment.getExternalStorageDirectory() + File.separator+ "AppFiles", "foto_kartu.jpg");

        // Deleting both files makes the verify check accept only photos chosen in this session,
        // since File.length() returns 0 for a missing file.
        faceFile.delete();
        cardFile.delete();

        faceImagePicker =new ImagePicker(this, null,
                imageUri -> {
                    faceImageView.setImageURI(imageUri);
                });
        // A 1 by 1 ratio crops both photos to squares.
        faceImagePicker.setWithImageCrop(1, 1);

        cardImagePicker =new ImagePicker(this, null,
                imageUri -> {
                    cardImageView.setImageURI(imageUri);
                });
        cardImagePicker.setWithImageCrop(1, 1);

        // Image and date listeners are attached only in editable mode, so in verified mode the
        // photos and birth date cannot be changed.
        if (!isVerified) {

            faceImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The slot is recorded before any permission or picker step, because the later
                    // result handlers read it to decide which photo to fill.
                    App.imagePickerRequestCode = faceRequestCode;

                    // Without write permission, request code 1 is used and
                    // onRequestPermissionsResult opens the chooser dialog; with permission the
                    // picker is launched directly. Both permission branches make the same request.
                    int permissionCheck = ContextCompat.checkSelfPermission(GetVerifiedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GetVerifiedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(GetVerifiedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            ActivityCompat.requestPermissions(GetVerifiedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {

                        faceImagePicker.choosePicture(true);

                    }
                }
            });

            cardImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    App.imagePickerRequestCode = cardRequestCode;

                    int permissionCheck = ContextCompat.checkSelfPermission(GetVerifiedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GetVerifiedActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(GetVerifiedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            ActivityCompat.requestPermissions(GetVerifiedActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    } else {

                        cardImagePicker.choosePicture(true);

                    }
                }
            });

            birthDateField.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The dialog opens on the stored birthYear, birthMonth and birthDay, which
                    // start as today.
                    DatePickerDialog birthDatePicker = new DatePickerDialog(GetVerifiedActivity.this, birthDateListener, birthYear, birthMonth, birthDay);
                    final Date min = new Date();
                    min.setYear(1945);
                    min.setMonth(0); /* note, Feb == 1 */
                    min.setDate(1);
                    final Date max = new Date();
                    max.setYear(2000);
                    max.setMonth(11); /* note, Feb == 1 */
                    max.setDate(31);
                    birthDatePicker.getDatePicker().setMaxDate(max.getTime());
                    birthDatePicker.show();
                }
            });

            verifyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The files are rebuilt on each click so the check sees the current state on
                    // disk.
                    File faceFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", "foto_diri.jpg");
                    File cardFile = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles", "foto_kartu.jpg");

                    // Checks run in order and stop at the first failure: each empty text field
                    // gets an error mark, and each photo fails when its file is missing or empty.
                    if (nameField.getText().toString().equals("")) {
                        nameField.setError(getString(R.string.isrequired));
                    } else if (identityNumberField.getText().toString().equals("")) {
                        identityNumberField.setError(getString(R.string.isrequired));
                    } else if (addressField.getText().toString().equals("")) {
                        addressField.setError(getString(R.string.isrequired));
                    } else if (birthPlaceField.getText().toString().equals("")) {
                        birthPlaceField.setError(getString(R.string.isrequired));
                    } else if (birthDateField.getText().toString().equals("")) {
                        birthDateField.setError(getString(R.string.isrequired));
                    } else if (jobField.getText().toString().equals("")) {
                        Toast.makeText(GetVerifiedActivity.this, "" + getResources().getString(R.string.konfirm_mohon_isi_pekerjaan), Toast.LENGTH_LONG).show();
                        jobField.setError(getString(R.string.isrequired));
                    } else if (faceFile.length() == 0) {
                        Toast.makeText(GetVerifiedActivity.this, "" + getResources().getString(R.string.konfirm_masukan_foto_diri), Toast.LENGTH_LONG).show();
                    } else if (cardFile.length() == 0) {
                        Toast.makeText(GetVerifiedActivity.this, "" + getResources().getString(R.string.konfirm_masukan_foto_kartu), Toast.LENGTH_LONG).show();
                    } else {
                        // Passing every check starts the upload; submitVerification follows only
                        // if the upload succeeds.
                        uploadImages("https://api.service.example/api/v2/method/account.uploadImgVerify",
                                faceFile, cardFile);
                    }

                    return;
                }
            });
        } else {

            // Verified mode: every input is disabled, the verify button is hidden and the form is
            // filled from the server.
            nameField.setEnabled(false);
            identityNumberField.setEnabled(false);
            addressField.setEnabled(false);
            birthPlaceField.setEnabled(false);
            birthDateField.setEnabled(false);
            jobField.setEnabled(false);
            maleRadio.setEnabled(false);
            femaleRadio.setEnabled(false);

            verifyButton.setVisibility(View.GONE);

            loadVerifiedData();

        }

        // Applies in both modes; in verified mode the response of the request queued above arrives
        // after onCreate returns, so the server's gender replaces this default.
        maleRadio.setChecked(true);

        // Records this activity as the current one in App.
        App.getInstance().setCurrentActivity(GetVerifiedActivity.class);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The dialog is not cancelable, so the user cannot dismiss it while a request runs; each
     * response path hides it instead.
     */
    protected void createProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * The isShowing guards let showProgress and hideProgress be called repeatedly without error.
     */
    protected void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Posts both photo files plus the account id and access token as one multipart form to the URL
     * given by App.serverUrl. The call is enqueued, so the returned true only means the request
     * was built and queued; false means building it threw. OkHttp runs the callbacks off the main
     * thread, which is why their UI work is posted with runOnUiThread.
     */
    public Boolean uploadImages(String MEDIA_API_URL, File faceFile, File cardFile) {
        showProgress();

        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
        Boolean success = false;
        try {
            // create request body
            com.squareup.okhttp.MultipartBuilder multipartBuilder = new com.squareup.okhttp.MultipartBuilder();
            multipartBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);

            multipartBuilder.addFormDataPart("uploaded_file", faceFile.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), faceFile));
            multipartBuilder.addFormDataPart("uploaded_file2", cardFile.getName(), com.squareup.okhttp.RequestBody.create(com.squareup.okhttp.MediaType.parse("text/csv"), cardFile));
            multipartBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            com.squareup.okhttp.RequestBody requestBody = multipartBuilder.build();

            // create request
            com.squareup.okhttp.Request.Builder requestBuilder = new com.squareup.okhttp.Request.Builder();
            requestBuilder.url(App.serverUrl(MEDIA_API_URL));
            requestBuilder.header("Accept", "application/json;");
            requestBuilder.post(requestBody);
            com.squareup.okhttp.Request request = requestBuilder.build();

            // enqueue request
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    String resp = response.body().string();
                    boolean uploaded = false;

                    try {
                        final JSONObject data = new JSONObject(resp);

                        if (!data.getBoolean("error")) {

                            // A missing key becomes an empty string, which submitVerification then
                            // sends as is.
                            faceImageUrl = data.has("foto_diri") ? data.getString("foto_diri") : "";
                            cardImageUrl = data.has("foto_identitas") ? data.getString("foto_identitas") : "";

                            File faceFile = new File(Environment.getExternalStorageDirectory() + File.separator+ "AppFiles", "foto_diri.jpg");
                            File cardFile = new File(Environment.getExternalStorageDirectory() + File.separator+ "AppFiles", "foto_kartu.jpg");

                            // The local copies are deleted after a successful upload, so another
                            // press of verify would report the photos as missing.
                            faceFile.delete();
                            cardFile.delete();

                            uploaded = true;
                        }


                    } catch (Throwable t) {
                        String exceptionTrace = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    } finally {
                        hideProgress();
                        // The outcome is copied into a final local for the Runnable; the finally
                        // block runs even after a parse failure, in which case uploaded is still
                        // false and the error toast is shown.
                        final boolean submit = uploaded;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (submit) {
                                    submitVerification();
                                } else {
                                    Toast.makeText(GetVerifiedActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                    }
                }

                @Override
                public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                    hideProgress();
                    request.toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GetVerifiedActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            success = true;

        } catch (Exception e) {
            String errorString = "Error : " + e.getMessage();
            hideProgress();
        }
        return success;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is passed to both pickers before request code 1, used by the
        // image-view taps, is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        faceImagePicker.handlePermission(requestCode, grantResults);
        cardImagePicker.handlePermission(requestCode, grantResults);
        switch (requestCode) {
            // Storage permission requested from the image views.
            case 1: {
                // Granted opens the chooser dialog; denied with no rationale to show gives a toast
                // asking for the permission, and denied with a rationale still pending does
                // nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooser();
                }else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat
                        .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, getString(R.string.label_grant_storage_permission),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
