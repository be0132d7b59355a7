/*
 * Collects identity data for a group verification (name, identity number, address, phone, date,
 * two photos and an optional document), uploads the files and then submits the form. onCreate
 * picks one of two modes from the "verified" extra: editable, with listeners on the photos, date,
 * attach and verify controls, or read-only, where loadUserInfo fills the fields from the server.
 * Photo results come back through onActivityResult, which uses the static
 * App.imagePickerRequestCode to route them to one of two ImagePicker instances and compresses the
 * image into a fixed file under the external "Oorth" folder. Verify runs uploadVerification; its
 * OkHttp callback stores the returned URLs in fields and then calls submitVerification on the UI
 * thread. initProgressDialog must run before any progress call, because showProgress and
 * dismissProgress dereference progressDialog.
 */
package mirivik.fintech.oorth.dianwijayaputra;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.filter.entity.NormalFile;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageChooserDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * A single screen that acts as the listener for ImageChooserDialog and holds all form, picker and
 * upload state in its own fields.
 */
public class VerifikasiKomunitasActivity extends AppCompatActivity implements Refreshable, ImageChooserDialog.ImageChooserListener {
    private ImageView facePhotoView, cardPhotoView;
    private EditText nameField, idNumberField, addressField, phoneField;
    private Button dateButton, verifyButton;
    private ImagePicker facePhotoPicker;
    private ImagePicker cardPhotoPicker;
    /**
     * The two photo codes are written to App.imagePickerRequestCode and compared with it later, so
     * they must stay distinct from each other.
     */
    private int facePhotoRequestCode = 1000;
    private int cardPhotoRequestCode = 1001;
    /**
     * openCamera compares this value with the two photo codes to choose a target file; for any
     * other value, including the initial 0, it starts no camera.
     */
    private int pendingRequestCode = 0;
    /**
     * Filled from the upload response in uploadVerification and read by submitVerification, so
     * they only hold server values after an upload succeeds.
     */
    private String idPhotoUrl, facePhotoUrl;
    private ProgressDialog progressDialog;
    /**
     * Read from the launching intent; true switches onCreate to the read-only mode that loads
     * stored data.
     */
    private boolean verified = false;
    /**
     * The picked date, with a zero-based month, seeds the DatePickerDialog so it reopens on the
     * last choice.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private Toolbar toolbar;
    private String currentDate;
    /**
     * Request code whose result is read through data.getData(), in contrast to
     * filePickRequestCode, whose result carries a list of NormalFile entries.
     */
    private int filePickResultCode = 1;
    private Uri selectedFileUri;
    private TextView fileNameText;
    private LinearLayout attachButtonLayout;
    /**
     * An empty string means no usable photo; any non-empty value, set to "ada" here, counts as
     * selected. The verify click requires both to be non-empty.
     */
    private String facePhotoSelected = "", cardPhotoSelected = "";
    private Uri facePhotoFileUri, cardPhotoFileUri, facePhotoUri, cardPhotoUri;
    /**
     * Used by openFilePicker when it starts the picker and matched in onActivityResult to read the
     * chosen document.
     */
    private int filePickRequestCode = 123;
    /**
     * Overwritten from the "file_komunitas" key of the upload response only when a document was
     * part of that upload.
     */
    private String communityFile = "";
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump sends this activity's view inflation through the
        // interceptors that ViewPump has registered.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }
    @Override
    public void onGalleryChosen() {
        // Called by ImageChooserDialog when the user chooses the gallery.
        openGallery();
    }
    @Override
    public void onCameraChosen() {
        // Called by ImageChooserDialog when the user chooses the camera; openCamera still needs
        // pendingRequestCode to match a photo code.
        openCamera();
    }
    /**
     * Fetches the stored verification data for read-only mode: it posts the account id, token and
     * group id, and on success copies the name, identity number, address, date and both photo URLs
     * from each element of the "user" array into the views, so with several elements the last one
     * wins. If the "user" key is absent, nothing changes. A JSONException leaves the fields partly
     * filled. The finally block hides the progress dialog whichever branch runs.
     */
    private void loadUserInfo() {
        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/account.getInfoVerify", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        if (response.has("user")) {
                            JSONArray RepArray = response.getJSONArray("user");
                            for (int i = 0; i < RepArray.length(); i++) {
                                JSONObject User = (JSONObject) RepArray.get(i);
                                nameField.setText(User.getString("nama"));
                                idNumberField.setText(User.getString("no_identitas"));
                                addressField.setText(User.getString("alamat"));
                                dateButton.setText(User.getString("tgl"));
                                loadImage(facePhotoView, User.getString("foto_diri"));
                                loadImage(cardPhotoView, User.getString("foto_identitas"));
                            }
                        }
                    } else {
                        Toast.makeText(VerifikasiKomunitasActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    dismissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.getMessage();
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Falls back to -1 when no group is current, so "groupId" is always a number.
                long userId = -1;
                if (App.getInstance().getCurrentGroup() != null)
                    userId = App.getInstance().getCurrentGroup().getId();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(userId));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);
    }
    /**
     * Sends the filled form plus the photo and document URLs saved by the upload. It must run
     * after uploadVerification's success callback, because facePhotoUrl and idPhotoUrl are only
     * set there. On success with a "response" key it closes the screen and shows the server text.
     * An error flag only shows a generic toast and keeps the screen open.
     */
    private void submitVerification() {

        ApiRequest apiRequest = new ApiRequest(Request.Method.POST, "https://api.example/api/v2/method/group.getVerify", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    if (!error) {
                        if (response.has("response")) {

                            // finish runs before the toast, and the toast still appears because it
                            // uses the activity as context and outlives the screen.
                            finish();
                            Toast.makeText(VerifikasiKomunitasActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(VerifikasiKomunitasActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } finally {
                    dismissProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.getMessage();
                dismissProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // This form reads the group id from App.getGroupId(), unlike loadUserInfo, which
                // reads it from the current group object.
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("nama", nameField.getText().toString());
                params.put("no_identitas", idNumberField.getText().toString());
                params.put("alamat", addressField.getText().toString());
                params.put("nomor_hp", phoneField.getText().toString());
                params.put("tgl", dateButton.getText().toString());
                params.put("foto_diri", facePhotoUrl);
                params.put("foto_identitas", idPhotoUrl);
                // communityFile is only assigned when a document was uploaded; otherwise it stays
                // "" (a null value would make Volley refuse the whole request).
                params.put("file_verifikasi",communityFile);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(apiRequest);

    }
    /**
     * Opens the file picker for one file with a suffix filter. onActivityResult receives the
     * choice under filePickRequestCode as the "ResultPickFILE" list.
     */
    private void openFilePicker() {
        Intent intent = new Intent(VerifikasiKomunitasActivity.this, NormalFilePickActivity.class);
        intent.putExtra("MaxNumber", 1);
        String[] ext = {"xlsx", "xls", "doc", "dOcX", "ppt", ".pptx", "pdf"};
        intent.putExtra("Suffix", ext);
        startActivityForResult(intent, filePickRequestCode);
    }
    public void showImageChoiceDialog() {
        // Shows the chooser whose answer arrives through onGalleryChosen or onCameraChosen.
        FragmentManager fragmentManager = this.getFragmentManager();
        ImageChooserDialog imageChooserDialog = new ImageChooserDialog();
        imageChooserDialog.show(fragmentManager, "alert_dialog_image_choose");
    }
    // method untuk menambapilkan proses yang sedang berjalan
    protected void initProgressDialog() {
        // Made non-cancelable so the user cannot dismiss it while a request is running; only
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    public void openCamera() {
        try {
            // Creates the "Oorth" folder on external storage if needed, because the camera writes
            // its full-size image into a file there.
            final File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Oorth");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs(); // creates the dir
            }
            // The target file follows pendingRequestCode: the face photo goes to foto_diri.jpg,
            // the card photo to foto_kartu.jpg, the same names the verify click uploads. Both
            // launches use request code 7.
            if (pendingRequestCode == facePhotoRequestCode) {
                facePhotoFileUri = Uri.fromFile(new File(mediaStorageDir, "foto_diri.jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, facePhotoFileUri); // set the image file name
                startActivityForResult(intent, 7);
            } else if (pendingRequestCode == cardPhotoRequestCode) {
                cardPhotoFileUri = Uri.fromFile(new File(mediaStorageDir, "foto_kartu.jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cardPhotoFileUri); // set the image file name
                startActivityForResult(intent, 7);
            }
        } catch (Exception e) {
            // Any failure while preparing the capture intent ends in a generic toast, with nothing
            // launched.
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    // open gallery
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Wraps the pick intent in a system chooser and starts it with request code 6.
        startActivityForResult(Intent.createChooser(intent, getText(R.string.label_select_img)), 6);
    }
    /**
     * Produces the upload copy of a photo: it decodes with EXIF rotation applied, scales through
     * App.scaleDown with 512, and writes a JPEG at quality 90 to "Oorth/pcName", replacing any
     * earlier file. On any exception the target file is deleted, so the caller's exists() check
     * then clears the selection flag.
     */
    public void saveCompressedImage(String pcPath, String pcName) {
        File lcFileOtherUserDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", pcName);
        try {
            Bitmap bitmapOrg = decodeRotatedBitmap(pcPath);
            bitmapOrg = App.scaleDown(bitmapOrg, 512, true);
            FileOutputStream fos = new FileOutputStream(lcFileOtherUserDir);
            // The inner try closes the stream in finally even if compress or flush throws; the
            // outer catch then deletes the partial file.
            try {
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            String l = e.getMessage();
            lcFileOtherUserDir.delete();
        }

    }

    /**
     * Decodes a downsampled, upright bitmap in two passes. A bounds-only pass reads the size, a
     * loop counts halvings, and the real decode uses that count as inSampleSize. The EXIF
     * orientation then picks the rotation. It returns null for a null path or any exception.
     */
    public Bitmap decodeRotatedBitmap(String pcPath) {
        if (pcPath == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pcPath, bounds);
            // The loop halves both sides while the next halving keeps each side at 70 or more.
            // Example: 4000x3000 halves to 2000x1500, 1000x750, 500x375, 250x187 and 125x93, then
            // stops because 93/2 is below 70, so scale is 5. A 100x100 image stops at once with
            // scale 0, which the decoder treats as full size.
            int scale = 0;
            int IMAGE_SIZE = 70;
            int width_tmp = bounds.outWidth;
            int height_tmp = bounds.outHeight;
            while (true) {
                if (width_tmp / 2 < IMAGE_SIZE || height_tmp / 2 < IMAGE_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            //decode the bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder rounds inSampleSize down to a power of two, so the 4000x3000 example's 5
            // acts as 4 and yields about 1000x750.
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(pcPath, options);

            ExifInterface exif = new ExifInterface(pcPath);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String l = "rotation =" + rotation;
            Matrix matrix = new Matrix();
            l = "" + rotation;
            // EXIF orientation 3, 6 and 8 map to 180, 90 and 270 degree turns. Any other value,
            // including a missing tag that defaults to normal, returns the bitmap as decoded.
            if (rotation == 3) {
                //rotate the decoded bitmap
                matrix.postRotate(180);
                l = "" + rotation;	//create the new bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (rotation == 6) {
                //rotate the decoded bitmap
                matrix.postRotate(90);
                l = "" + rotation;	//create the new bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (rotation == 8) {
                //rotate the decoded bitmap
                matrix.postRotate(270);
                l = "" + rotation;	//create the new bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    protected void showProgress() {
        // The isShowing checks let show and dismiss be called repeatedly from several callbacks
        // without stacking or failing.
        if (!progressDialog.isShowing()) progressDialog.show();
    }
    protected void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
    public void loadImage(ImageView ivFoto, String url) {
        // An empty URL keeps the current image. Otherwise the default profile drawable is shown
        // both while loading and on error.
        if (url.length() > 0) {
            App.getInstance().getImageLoader().get(url, ImageLoader.getImageListener(ivFoto, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        }
    }
    /**
     * Stores the picked date so the next DatePickerDialog opens on it, and writes the formatted
     * text that submitVerification sends as "tgl".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = dayOfMonth;
            // The stored month is zero-based, so 1 is added for display. Month and day are zero
            // padded: month index 2 and day 5 produce "-03-05".
            int ms = selectedMonth + 1;
            dateButton.setText(String.format(Locale.US, "%d-%02d-%02d", selectedYear, ms, selectedDay));
        }
    };
    /**
     * Builds a multipart form with the face photo as "uploaded_file", the card photo as
     * "uploaded_file2", the optional document as "uploaded_file3", plus the account id and token,
     * and posts it asynchronously. It returns true once the call is queued and false only if
     * building the request throws, so the result says nothing about the server's answer. Both
     * photo files must be non-null.
     */
    public Boolean uploadVerification(final String vcUrl, final File vcfFotoUser, final File vcfFotoKtp,final File vcfFileKomunitos) {
        MultipartBuilder multipartBuilder;
        String errorMsg = "";
        boolean bStatus = false;
        OkHttpClient client;
        // The dialog shown here is hidden by whichever callback path ends the upload, or by the
        // failed submitVerification that follows.
        showProgress();
        client = new OkHttpClient();
        try {
            RequestBody requestBody;
            // Without a document, the third part is left out and communityFile keeps its previous
            // value, "" unless an earlier upload set it.
            if (vcfFileKomunitos == null){

                multipartBuilder = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart("uploaded_file", vcfFotoUser.getName(), RequestBody.create(MediaType.parse("text/csv"), vcfFotoUser))
                        .addFormDataPart("uploaded_file2", vcfFotoKtp.getName(), RequestBody.create(MediaType.parse("text/csv"), vcfFotoKtp))
                        .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                        .addFormDataPart("accessToken", App.getInstance().getAccessToken());
                requestBody = multipartBuilder.build();
            } else {
                multipartBuilder = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart("uploaded_file", vcfFotoUser.getName(), RequestBody.create(MediaType.parse("text/csv"), vcfFotoUser))
                        .addFormDataPart("uploaded_file2", vcfFotoKtp.getName(), RequestBody.create(MediaType.parse("text/csv"), vcfFotoKtp))
                        .addFormDataPart("uploaded_file3", vcfFileKomunitos.getName(), RequestBody.create(MediaType.parse("text/csv"), vcfFileKomunitos))
                        .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                        .addFormDataPart("accessToken", App.getInstance().getAccessToken());
                requestBody = multipartBuilder.build();
            }
            // The target comes from App.serverUrl applied to vcUrl, and the Accept header asks for
            // JSON, which onResponse parses.
            final com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(App.serverUrl(vcUrl))
                    .addHeader("Accept", "application/json;")
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                    // This callback runs on an OkHttp background thread, so each UI step below is
                    // posted with runOnUiThread.
                    final String vcResult = response.body().string();

                    try {
                        JSONObject RepJson = new JSONObject(vcResult);

                        // On success each URL key that is missing becomes "", so
                        // submitVerification never puts a null URL into its parameters.
                        if (!RepJson.getBoolean("error")) {
                            if (vcfFileKomunitos == null){
                                facePhotoUrl = RepJson.has("foto_diri") ? RepJson.getString("foto_diri") : "";
                                idPhotoUrl = RepJson.has("foto_identitas") ? RepJson.getString("foto_identitas") : "";
                            } else {
                                facePhotoUrl = RepJson.has("foto_diri") ? RepJson.getString("foto_diri") : "";
                                idPhotoUrl = RepJson.has("foto_identitas") ? RepJson.getString("foto_identitas") : "";
                                communityFile= RepJson.has("file_komunitas")?RepJson.getString("file_komunitas"): "";
                            }

                            // Chaining here makes the form submission wait until the server has
                            // returned the uploaded file URLs.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    submitVerification();
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    Toast.makeText(VerifikasiKomunitasActivity.this, getString(R.string.msg_send_msg_error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Throwable t) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                }
                @Override
                public void onFailure(final com.squareup.okhttp.Request request, final IOException error) {
                    dismissProgress();
                    final String errorMsg = request.toString() + " " + error.toString();
                }
            });
            // Reached as soon as enqueue returns, before any response arrives.
            return true;
        } catch (Exception e) {
            errorMsg = "Error : " + e.toString();
            dismissProgress();
        }
        return bStatus;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with App before the layout and views are set up.
        App.getInstance().setCurrentActivity(VerifikasiKomunitasActivity.class);
        setContentView(R.layout.activity_verifikasi_komunitas);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(""+getResources().getString(R.string.verifikasi_komunitas));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // The extra defaults to false, so a plain launch opens the editable form.
        verified = getIntent().getBooleanExtra("verified", false);
        initProgressDialog();

        // Today's date formatted as "yyyy-MM-dd" is cut by position: characters 0-4 are the year,
        // 5-7 the month and 8-10 the day. One is subtracted from the month to match the zero-based
        // month DatePickerDialog expects.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newDate = new SimpleDateFormat("dd-MM-yyyy");

        String date = dateFormat.format(Calendar.getInstance().getTime());
        selectedYear = Integer.parseInt(date.substring(0, 4));
        selectedMonth = Integer.parseInt(date.substring(5, 7)) - 1;
        selectedDay = Integer.parseInt(date.substring(8, 10));
        currentDate = dateFormat.format(Calendar.getInstance().getTime());

        facePhotoView = (ImageView) findViewById(R.id.imgFotoAnda);
        cardPhotoView = (ImageView) findViewById(R.id.imgKartuIdentitas);
        nameField = (EditText) findViewById(R.id.edNama);
        idNumberField = (EditText) findViewById(R.id.edNoIdentitas);
        addressField = (EditText) findViewById(R.id.edAlamat);
        phoneField = (EditText) findViewById(R.id.edHp);
        dateButton = (Button) findViewById(R.id.btnTanggal);
        attachButtonLayout = (LinearLayout) findViewById(R.id.buttonAttach);
        fileNameText = (TextView) findViewById(R.id.namafile);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        // The button text starts as today's date and is what submitVerification sends unless the
        // user picks another one.
        dateButton.setText(currentDate);

        // Only the author of the current group can press verify. This dereferences
        // getCurrentGroup() without a null check, unlike loadUserInfo.
        if (App.getInstance().getCurrentGroup().getAccountAuthor() == App.getInstance().getId()) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
        // Editable mode: each control gets its listener. The else branch locks the fields and
        // loads stored data instead.
        if (!verified) {

            facePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static code is set before the picker is built, so the next
                    // onActivityResult and onRequestPermissionsResult are forwarded to this
                    // picker.
                    App.imagePickerRequestCode = facePhotoRequestCode;
                    // The picker's callback shows the chosen URI and marks the photo as selected.
                    // The 1:1 crop makes the result square.
                    facePhotoPicker = new ImagePicker(VerifikasiKomunitasActivity.this, null, uri ->

                    {
                        facePhotoView.setImageURI(uri);
                        facePhotoSelected = "ada";
                    });
                    facePhotoPicker.setWithImageCrop(1, 1);
                    facePhotoPicker.choosePicture(true);
                }
            });
            cardPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the face photo, using the card request code and card picker.
                    App.imagePickerRequestCode = cardPhotoRequestCode;
                    cardPhotoPicker = new ImagePicker(VerifikasiKomunitasActivity.this, null, uri ->
                    {
                        cardPhotoView.setImageURI(uri);
                        cardPhotoSelected = "ada";
                    });
                    cardPhotoPicker.setWithImageCrop(1, 1);
                    cardPhotoPicker.choosePicture(true);
                }
            });
            attachButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file picker starts only when storage write permission is held. Both
                    // branches request it with code 1, and a grant in onRequestPermissionsResult
                    // opens the picker.
                    if (ContextCompat.checkSelfPermission(VerifikasiKomunitasActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(VerifikasiKomunitasActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(VerifikasiKomunitasActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        } else {
                            ActivityCompat.requestPermissions(VerifikasiKomunitasActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);
                        }

                    } else {
                        openFilePicker();
                    }
                }
            });
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Seeded from the stored date fields, so the dialog shows today's date or the
                    // last picked date.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(VerifikasiKomunitasActivity.this, dateSetListener, selectedYear, selectedMonth, selectedDay);
                    datePickerDialog.show();
                }
            });
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks text fields first, then both photo flags; either gap shows the same
                    // incomplete-data toast and nothing is uploaded.
                    if (nameField.getText().toString().isEmpty() || addressField.getText().toString().isEmpty() || phoneField.getText().toString().isEmpty()
                            || idNumberField.getText().toString().isEmpty()
                            ) {
                        Toast.makeText(VerifikasiKomunitasActivity.this, "" + getResources().getString(R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_SHORT).show();
                    } else {
                        if (facePhotoSelected.equals("") || cardPhotoSelected.equals("")) {
                            Toast.makeText(VerifikasiKomunitasActivity.this, "" + getResources().getString(R.string.konfirm_data_tidak_lengkap), Toast.LENGTH_SHORT).show();
                        } else {
                            // Uploads the fixed files that saveCompressedImage wrote. The document
                            // is resolved from selectedFileUri through FileUtils.getPath and is
                            // null when none was chosen.
                            File fileDiri = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", "foto_diri.jpg");
                            File fileKTP = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", "foto_kartu.jpg");
                            File fileKomunitas= selectedFileUri!=null? new File(FileUtils.getPath(VerifikasiKomunitasActivity.this,selectedFileUri)): null;
                            uploadVerification("https://api.example/api/v2/method/account.uploadImgVerify", fileDiri, fileKTP,fileKomunitas);
                        }
                    }
                }
            });
        } else {
            // Read-only mode: inputs are disabled, verify is hidden and the stored values are
            // fetched. Phone and photo views keep no listeners.
            nameField.setEnabled(false);
            idNumberField.setEnabled(false);
            addressField.setEnabled(false);
            dateButton.setEnabled(false);
            verifyButton.setVisibility(View.GONE);
            loadUserInfo();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first so that fragments also receive their results.
        super.onActivityResult(requestCode, resultCode, data);
        // App.imagePickerRequestCode is a static field set by the photo click listeners just
        // before a picker is built, so it decides which picker gets the result. Each picker stays
        // null until its photo is tapped, so a picker that is still null is skipped.
        if (App.imagePickerRequestCode == facePhotoRequestCode && facePhotoPicker != null) {
            facePhotoPicker.handleActivityResult(resultCode, requestCode, data);
        }
        if (App.imagePickerRequestCode == cardPhotoRequestCode && cardPhotoPicker != null) {
            cardPhotoPicker.handleActivityResult(resultCode, requestCode, data);
        }
        // Result code 203 is handled by the static picker code. The picker's image file is turned
        // into a content URI, then into a real path, then compressed into the fixed upload file.
        // The flag is then reset from the file's existence, so a failed save blocks verify.
        if (requestCode == 203 && resultCode == RESULT_OK && data != null) {
            // Creates "Oorth/Docs" on external storage if it is missing.
            File filed = new File(Environment.getExternalStorageDirectory().toString() + "/Oorth/Docs/");
            if (!filed.exists()) {
                filed.mkdirs();
            }
            if (App.imagePickerRequestCode == facePhotoRequestCode) {
                facePhotoSelected = "ada";
                facePhotoUri = data.getData();
                try {
                    saveCompressedImage(App.getRealPathFromUri(this, GetVerifiedActivity.getImageContentUri(this, facePhotoPicker.getImageFile())), "foto_diri.jpg");
                    String path = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "foto_diri.jpg";
                    facePhotoSelected = new File(path).exists() ? "ada" : "";
                    // Clearing the URI first makes ImageView reload, because setImageURI ignores a
                    // URI equal to the one already set.
                    facePhotoView.setImageURI(null);
                    facePhotoView.setImageURI(Uri.fromFile(facePhotoPicker.getImageFile()));
                } catch (Exception e) {
                    String kk = e.getMessage();
                }
            } else if (App.imagePickerRequestCode == cardPhotoRequestCode) {
                cardPhotoSelected = "ada";
                cardPhotoUri = data.getData();
                try {
                    saveCompressedImage(App.getRealPathFromUri(this, GetVerifiedActivity.getImageContentUri(this, cardPhotoPicker.getImageFile())), "foto_kartu.jpg");
                    String path = Environment.getExternalStorageDirectory() + File.separator + "Oorth" + File.separator + "foto_kartu.jpg";
                    cardPhotoView.setImageURI(null);
                    cardPhotoView.setImageURI(Uri.fromFile(cardPhotoPicker.getImageFile()));
                    cardPhotoSelected = new File(path).exists() ? "ada" : "";
                } catch (Exception e) {
                    String kk = e.getMessage();
                }
            }
        }
        // The chosen entries' paths are joined into one string. With MaxNumber set to 1 that is a
        // single path, for example "/x/a.pdf", shown as "a.pdf". An empty list yields an empty
        // path.
        if (requestCode == filePickRequestCode && resultCode == RESULT_OK) {
            ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");
            StringBuilder sb = new StringBuilder();
            for (NormalFile normalFile : list) {
                sb.append(normalFile.getPath());
            }
            selectedFileUri=Uri.fromFile(new File(sb.toString()));
            fileNameText.setText(selectedFileUri.getLastPathSegment());

        } else if (requestCode == filePickResultCode && resultCode == RESULT_OK && data != null) {

            // Get the URI of the selected file
            try {
                selectedFileUri = data.getData();
                fileNameText.setText(selectedFileUri.getLastPathSegment());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (App.imagePickerRequestCode == facePhotoRequestCode) {
            facePhotoPicker.handlePermission(requestCode, grantResults);
        }
        if (App.imagePickerRequestCode == cardPhotoRequestCode) {
            cardPhotoPicker.handlePermission(requestCode, grantResults);
        }
        switch (requestCode) {
            // Code 1 comes from the attach button. A grant opens the file picker.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();

                } else {

                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                        // After a denial, a false rationale answer means the system will not ask
                        // again, so only then does a toast tell the user to grant storage access.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                return;
            }
        }
    }
}
