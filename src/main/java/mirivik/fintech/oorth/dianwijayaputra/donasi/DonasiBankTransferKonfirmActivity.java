/*
 * Lets a donor confirm a bank transfer: the form collects sender and transfer details plus a photo
 * of the proof, uploads the photo, then posts the confirmation. The proof image comes from the
 * gallery or the camera once the storage permission is granted. It is rewritten as an upright JPEG
 * at one fixed path in the Oorth folder on external storage, and imagePath then points to it.
 * Pressing confirm checks the image and the seven text fields and sends the file as a multipart
 * upload. When the upload's response arrives, the returned URL goes into buktiUrl and
 * submitKonfirmasi posts the form. A successful confirmation opens the review screen with the
 * received donation extras and the server's echoed values, then finishes.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.Manifest;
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.dialog.ImageChooserDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Receives donation details through its launching intent's extras and acts as the
 * ImageChooserDialog listener, so the dialog's gallery and camera choices arrive in
 * onGalleryChosen and onCameraChosen.
 */
public class DonasiBankTransferKonfirmActivity extends AppCompatActivity implements Refreshable, ImageChooserDialog.ImageChooserListener{
    private Toolbar toolbar;
    private EditText namaEdit;
    private EditText instansiEdit;
    private EditText nominalEdit;
    private EditText bankEdit;
    private EditText refEdit;
    private EditText teleponEdit;
    private EditText bankAsalEdit;
    private LinearLayout buktiLayout;
    private Button konfirmButton;
    /**
     * Dialog shown while the confirmation request runs; it is created at the end of onCreate and
     * used only inside submitKonfirmasi.
     */
    private LoadingDialog loadingHelper;
    private TextView fileNameText;
    /**
     * Path of the prepared proof image; it is null until a camera or gallery result is handled and
     * is reset to null when a gallery image cannot be written, which makes the confirm button
     * refuse to continue.
     */
    private String imagePath;
    private ImageView buktiImageView;
    private String namaDonasi;
    private String refNumber;
    private String bankTujuan;
    /**
     * idDonasi and idUser, like namaDonasi, imgUrl and statusDonasi, are read from the launching
     * intent and only forwarded to the review screen.
     */
    private long idDonasi, idUser;
    private String imgUrl="";
    private String statusDonasi;
    private Uri pickedImageUri;

    /**
     * Non-cancelable dialog covering the image upload; loadingHelper covers the confirmation
     * request that follows it.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled with the first awsUrl entry from a successful upload and sent as bukti_transaksi; it
     * stays at its earlier value, empty on a first attempt, when the upload reports an error or
     * its body cannot be parsed.
     */
    private String buktiUrl="";

    /**
     * Must run before showProgress or hideProgress, which dereference progressDialog; onCreate
     * calls it before any click can start an upload.
     */
    protected void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    /**
     * Request code 6 routes the picked image to the gallery branch of onActivityResult; the
     * chooser lets the user pick which app handles the selection.
     */
    public void openImagePicker() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult( Intent.createChooser(galleryIntent, getText(R.string.label_select_img)), 6);
    }

    /**
     * Posts the form values with the account credentials and the uploaded proof URL; it runs from
     * uploadImage's response callback, so buktiUrl is already set when the upload succeeded.
     */
    public void submitKonfirmasi() {
        loadingHelper.showDialog();
        ApiRequest donasiRequest = new ApiRequest(Request.Method.POST,
                "https://app.example/api/v2/method/donasi.konfirmasiTransfer",
                null,
                new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {
                        String responseJson;
                        responseJson = response.toString();
                        try {
                            // An error flag of false means success; otherwise the server's
                            // response text is shown and the user stays on the form to try again.
                            if(!response.getBoolean("error")){
                                org.json.JSONObject data=response.getJSONObject("data");
                                // Each field defaults to an empty string when the server leaves it
                                // out, so the review screen never receives null for these keys.
                                String refNumber=(data.has("ref_number")?data.getString("ref_number"):"");
                                String nama=(data.has("nama")?data.getString("nama"):"");
                                String instansi=(data.has("instansi")?data.getString("instansi"):"");
                                String bankAccount=(data.has("bank_account")?data.getString("bank_account"):"");
                                String amountTransfered=(data.has("amount_transfered")?data.getString("amount_transfered"):"");
                                String confirmPhone=(data.has("contact_number")?data.getString("contact_number"):"");
                                String buktiTransaksi=(data.has("bank_asal")?data.getString("bank_asal"):"");
                                String bukti=(data.has("bukti_transaksi")?data.getString("bukti_transaksi"):"");
                                String idDonasi=(data.has("id_donasi")?data.getString("id_donasi"):"");
                                Intent intent = new Intent(DonasiBankTransferKonfirmActivity.this, DonasiBankTransferKonfirmReviewActivity.class);
                                // Intent extras with the same key are replaced, so the ref_number
                                // and id_donasi put further down overwrite the values put here,
                                // and the review screen gets the server's strings for those two
                                // keys.
                                intent.putExtra("id_donasi", DonasiBankTransferKonfirmActivity.this.idDonasi);
                                intent.putExtra("id_user", DonasiBankTransferKonfirmActivity.this.idUser);
                                intent.putExtra("bank_tujuan", DonasiBankTransferKonfirmActivity.this.bankTujuan);
                                intent.putExtra("ref_number", DonasiBankTransferKonfirmActivity.this.refNumber);
                                intent.putExtra("nama_donasi", DonasiBankTransferKonfirmActivity.this.namaDonasi);
                                intent.putExtra("img_url", DonasiBankTransferKonfirmActivity.this.imgUrl);
                                intent.putExtra("statusDonasi", DonasiBankTransferKonfirmActivity.this.statusDonasi);
                                intent.putExtra("ref_number", refNumber);
                                intent.putExtra("nama", nama);
                                intent.putExtra("instansi", instansi);
                                intent.putExtra("bank_account", bankAccount);
                                intent.putExtra("amount_transfered", amountTransfered);
                                intent.putExtra("contact_number", confirmPhone);
                                intent.putExtra("bank_asal", buktiTransaksi);
                                intent.putExtra("bukti_transaksi", bukti);
                                intent.putExtra("id_donasi", idDonasi);
                                DonasiBankTransferKonfirmActivity.this.startActivity(intent);
                                // Finishing removes the form, so going back from the review screen
                                // does not return here.
                                DonasiBankTransferKonfirmActivity.this.finish();
                            }
                            else
                            {
                                Toast.makeText(DonasiBankTransferKonfirmActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();
                            }
                        } catch (org.json.JSONException e) {
                            responseJson = e.toString();
                        }
                        // Reached after both success and a JSONException, so the loading dialog is
                        // dismissed even when the response lacks an expected key.
                        DonasiBankTransferKonfirmActivity.this.loadingHelper.hideDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure leaves the form filled in; pressing confirm
                        // again repeats the whole chain, including the upload.
                        DonasiBankTransferKonfirmActivity.this.loadingHelper.hideDialog();
                        Toast.makeText(DonasiBankTransferKonfirmActivity.this.getApplicationContext(), DonasiBankTransferKonfirmActivity.this.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("ref_number", DonasiBankTransferKonfirmActivity.this.refEdit.getText().toString());
                params.put("nama", DonasiBankTransferKonfirmActivity.this.namaEdit.getText().toString());
                params.put("instansi", DonasiBankTransferKonfirmActivity.this.instansiEdit.getText().toString());
                params.put("bank_account", DonasiBankTransferKonfirmActivity.this.bankEdit.getText().toString());
                params.put("amount_transfered", DonasiBankTransferKonfirmActivity.this.nominalEdit.getText().toString());
                params.put("contact_number", DonasiBankTransferKonfirmActivity.this.teleponEdit.getText().toString());
                params.put("bank_asal", DonasiBankTransferKonfirmActivity.this.bankAsalEdit.getText().toString());
                params.put("bukti_transaksi", DonasiBankTransferKonfirmActivity.this.buktiUrl);
                return params;
            }
        };
        // The request runs asynchronously through the app's shared queue; Volley delivers both
        // listeners on the main thread.
        App.getInstance().addToRequestQueue(donasiRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donasi_bank_trf_konfirm);
        // Keeps the keyboard from opening on its own when the form appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.pembayaran));
        this.toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        initProgressDialog();
        // Assumes the launching intent carries extras; a missing long key reads as 0 and a missing
        // string key as null.
        this.idDonasi = getIntent().getExtras().getLong("id_donasi");
        this.idUser = getIntent().getExtras().getLong("id_user");
        this.bankTujuan = getIntent().getExtras().getString("bank_tujuan");
        this.refNumber=getIntent().getExtras().getString("ref_number");
        this.namaDonasi=getIntent().getExtras().getString("nama_donasi");
        this.imgUrl=getIntent().getExtras().getString("img_url");
        this.statusDonasi=getIntent().getExtras().getString("statusDonasi");
        this.namaEdit = (EditText) findViewById(R.id.enama);
        this.instansiEdit = (EditText) findViewById(R.id.einstansi);
        this.nominalEdit = (EditText) findViewById(R.id.enominaltransfer);
        this.bankEdit = (EditText) findViewById(R.id.ebank);
        this.refEdit = (EditText) findViewById(R.id.enoref);
        this.teleponEdit = (EditText) findViewById(R.id.enotelepon);
        this.bankAsalEdit = (EditText) findViewById(R.id.ebank_asal);
        this.buktiLayout = (LinearLayout) findViewById(R.id.btnBuktiTrf);
        this.konfirmButton = (Button) findViewById(R.id.konfirm);
        this.fileNameText = (TextView) findViewById(R.id.tvNamaFile);
        this.buktiImageView = (ImageView) findViewById(R.id.imgBukti);
        // The destination bank and reference number are prefilled from the intent but remain
        // editable and are validated like the other fields.
        this.bankEdit.setText(this.bankTujuan);
        this.refEdit.setText(this.refNumber);
        this.buktiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result other than 0, PERMISSION_GRANTED, means storage access is missing; both
                // branches ask for it under request code 1, and the chooser then opens from
                // onRequestPermissionsResult instead of here.
                if (androidx.core.content.ContextCompat.checkSelfPermission(DonasiBankTransferKonfirmActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(DonasiBankTransferKonfirmActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(DonasiBankTransferKonfirmActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        return;
                    } else {
                        ActivityCompat.requestPermissions(DonasiBankTransferKonfirmActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                        return;
                    }
                }
                DonasiBankTransferKonfirmActivity.this.showImageChooser();
            }
        });
        this.konfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proof must exist as a regular file before any text field is checked; both
                // missing cases show the same message.
                if (DonasiBankTransferKonfirmActivity.this.imagePath != null) {
                    File imgFile = new File(imagePath);
                    if (!imgFile.exists() || !imgFile.isFile()) {
                        Toast.makeText(DonasiBankTransferKonfirmActivity.this, "Bukti pembayaran belum dipilih", Toast.LENGTH_LONG).show();
                    } else{
                    try {
                        // Fields are checked in screen order and the first empty one throws; its
                        // message becomes the toast and nothing is uploaded.
                        if(TextUtils.isEmpty(namaEdit.getText().toString()))
                            throw new Exception("Nama belum diisi");
                        if(TextUtils.isEmpty(instansiEdit.getText().toString()))
                            throw new Exception("Nama instansi belum diisi");
                        if(TextUtils.isEmpty(nominalEdit.getText().toString()))
                            throw new Exception("Nominal transfer belum diisi");
                        if(TextUtils.isEmpty(bankEdit.getText().toString()))
                            throw new Exception("Nama bank tujuan belum diisi");
                        if(TextUtils.isEmpty(refEdit.getText().toString()))
                            throw new Exception("Nomor referensi belum diisi");
                        if(TextUtils.isEmpty(teleponEdit.getText().toString()))
                            throw new Exception("Nomor kontak belum diisi");
                        if(TextUtils.isEmpty(bankAsalEdit.getText().toString()))
                            throw new Exception("Nama bank asal belum diisi");
                    } catch (Exception e) {
                        Toast.makeText(DonasiBankTransferKonfirmActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Starts the chain: the upload's response callback calls submitKonfirmasi, so
                    // the confirmation itself is never sent from this handler.
                    uploadImage("https://s3upload.app.example/web/upload-image",imgFile);
                         }
                        return;
                    }
                else {
                    Toast.makeText(DonasiBankTransferKonfirmActivity.this, "Bukti pembayaran belum dipilih", Toast.LENGTH_LONG).show();
                }
            }
        });
        this.loadingHelper = new LoadingDialog(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept the inflation of this activity's
        // views.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Finishes the activity for the one matched item id and returns true to consume the event; any
     * other item falls back to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        switch (permsRequestCode) {
            case 1:
                // Results for code 1 come from the proof button's request; a grant continues the
                // flow by showing the chooser directly.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    showImageChooser();
                    break;
                }else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A denial with no rationale to show gets a toast asking for the storage
                    // permission; a denial where a rationale is still due gets no message.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(DonasiBankTransferKonfirmActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(DonasiBankTransferKonfirmActivity.this, getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Shows ImageChooserDialog through the framework FragmentManager; the user's choice comes back
     * through onGalleryChosen or onCameraChosen.
     */
    public void showImageChooser() {
        FragmentManager fragmentmanager = DonasiBankTransferKonfirmActivity.this.getFragmentManager();
        ImageChooserDialog dialogFragment = new ImageChooserDialog();
        dialogFragment.show(fragmentmanager, "alert_dialog_image_choose");
    }

    /**
     * Returns a downsampled bitmap turned upright by its EXIF orientation, or null for a null path
     * or any failure along the way.
     */
    public Bitmap decodeRotatedBitmap(String path) {
        if (path == null) {
            return null;
        }
        try
        {
            int scale = 0;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int imageWidth = o.outWidth;
            int imageHeight = o.outHeight;
            // scale counts how many halvings keep both sides at 70 pixels or more. For 400 by 300,
            // 200 by 150 gives 1, 100 by 75 gives 2, and the next step falls below 70, so scale is
            // 2; a side under 140 leaves it at 0.
            while (imageWidth / 2 >= 70 && imageHeight / 2 >= 70) {
                imageWidth /= 2;
                imageHeight /= 2;
                scale ++;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The halving count is used directly as inSampleSize; the decoder treats 0 and 1 as
            // full size, and in the 400 by 300 example 2 gives a half-size decode.
            options.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap.getByteCount() > 20000000) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
            }
            ExifInterface exif = new ExifInterface(path);
            // Orientation defaults to normal when the tag is absent, so a file without EXIF is
            // returned unrotated.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String rotationVal = "rotation =" + rotation;
            rotationVal += "";
            Matrix m = new Matrix();
            // Only the three pure rotations are undone; mirrored orientations fall through and the
            // bitmap is returned as decoded.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                m.postRotate(180);
                rotationVal = rotation + "";
                rotationVal += "";
                // Drawing through the rotation matrix swaps width and height for 90 and 270
                // degrees, and the filter flag smooths the resampled pixels.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                m.postRotate(90);
                rotationVal = rotation + "";
                rotationVal += "";
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                m.postRotate(270);
                rotationVal = rotation + "";
                rotationVal += "";
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            return bitmap;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes an upright JPEG at quality 90 into the Oorth folder. Any failure, including a null
     * bitmap, is caught here; the gallery caller checks the file afterwards.
     */
    public void saveBitmapToFile(String filePath, String fileName) {
        try {
            // Decoding finishes before the output stream opens, which matters when filePath is the
            // target file itself, as in the camera flow: opening the stream first would truncate
            // the source.
            Bitmap bitmap = decodeRotatedBitmap(filePath);
            File sd = new File(Environment.getExternalStorageDirectory() + File.separator + "Oorth", fileName);
            sd.getParentFile().mkdirs(); // the camera path makes this folder; a gallery pick needs it too
            FileOutputStream out = new FileOutputStream(sd);
            try {
                // A null bitmap throws here, leaving an empty file behind, which the gallery
                // branch's length check rejects.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                // Closing in finally releases the file even when compression throws.
                out.close();
            }
        } catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    /**
     * Guarded so repeated calls do not show the dialog twice; hideProgress is likewise a no-op
     * when nothing is showing.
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
     * Returns true once the call is queued, not when the upload succeeds, since the outcome
     * arrives later in the callback; false means building the request threw and the progress
     * dialog was closed again.
     */
    public Boolean uploadImage(String postUrl, File file) {
        showProgress();
        OkHttpClient client = new OkHttpClient();
        try {
            com.squareup.okhttp.MultipartBuilder multipartBuilder = new com.squareup.okhttp.MultipartBuilder();
            multipartBuilder.type(com.squareup.okhttp.MultipartBuilder.FORM);
            multipartBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            // The file goes in the imgs part under its own name, which is foto_bukti.jpg for both
            // pickers.
            multipartBuilder.addFormDataPart("imgs", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file));
            RequestBody body = multipartBuilder.build();
            com.squareup.okhttp.Request.Builder httpRequestBuilder = new com.squareup.okhttp.Request.Builder();
            httpRequestBuilder.url(App.serverUrl(postUrl));
            httpRequestBuilder.header("Accept", "application/json;");
            httpRequestBuilder.post(body);

            // enqueue runs the call on OkHttp's worker threads, which is why the toasts and
            // submitKonfirmasi are posted through runOnUiThread.
            client.newCall(httpRequestBuilder.build())
                    .enqueue(new com.squareup.okhttp.Callback() {
                        @Override
                        public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                            // The body is read before the try, so an IOException here leaves
                            // onResponse before the finally block and no confirmation follows.
                            String bodyString = httpResponse.body().string();
                            try
                            {
                                org.json.JSONObject response = new org.json.JSONObject(bodyString);
                                if(!response.getBoolean("error")){
                                    // Only the first URL in awsUrl is kept, since one file was
                                    // sent.
                                    buktiUrl = response.getJSONArray("awsUrl").get(0).toString();
                                }
                                else
                                {
                                    final String message = response.getString("response");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(DonasiBankTransferKonfirmActivity.this, message, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                            catch (Throwable exception ) {
                                String errorMessage = "Could not parse malformed JSON: \"" + exception.getMessage() + "\"";
                            }
                            finally {
                                // The confirmation is sent whether or not the upload response could be read
                                DonasiBankTransferKonfirmActivity.this.hideProgress();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DonasiBankTransferKonfirmActivity.this.submitKonfirmasi();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(com.squareup.okhttp.Request httpRequest, IOException failure) {
                            // On transport failure no confirmation is sent, unlike the response
                            // path; the user can press confirm again.
                            DonasiBankTransferKonfirmActivity.this.hideProgress();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DonasiBankTransferKonfirmActivity.this.getApplicationContext(), DonasiBankTransferKonfirmActivity.this.getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
            return true;
        }
        catch (Exception e) {
            String errorMessage = "Error : " + e.getMessage();
            hideProgress();
            return false;
        }
    }

    /**
     * The dialog's callbacks route to the gallery picker with request code 6 or the camera with
     * request code 7.
     */
    @Override
    public void onGalleryChosen() {
        openImagePicker();
    }

    @Override
    public void onCameraChosen() {
        openCamera();
    }

    /**
     * File URI handed to the camera as EXTRA_OUTPUT; the camera branch of onActivityResult reads
     * the same file by path.
     */
    private Uri cameraImageUri;

    public void openCamera() {
        try {
            // Creates the Oorth folder so the camera has a place to write foto_bukti.jpg.
            File pictureFile = new File(Environment.getExternalStorageDirectory(), "Oorth");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            // The fixed name means each new photo replaces the previous proof.
            cameraImageUri = Uri.fromFile(new File(pictureFile, "foto_bukti.jpg"));
            Intent cameraIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    cameraImageUri);
            startActivityForResult(cameraIntent, 7);
        } catch (Exception e) {
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch needs data because the picked image's URI arrives in it; the camera
        // branch does not, since the photo is already in the known file.
        if (requestCode == 6 && resultCode == RESULT_OK && data != null) {
            pickedImageUri = data.getData();
            try
            {
                File buktiFile = new File(Environment.getExternalStorageDirectory() + File.separator+"Oorth" + File.separator+"foto_bukti.jpg");
                // Deleting the old proof first means the checks below see only what this save
                // wrote; a previous photo would otherwise pass them.
                buktiFile.delete();
                // The picked image is read from the resolved path and re-encoded into
                // foto_bukti.jpg instead of being used in place.
                saveBitmapToFile(App.getRealPathFromUri(this, pickedImageUri), "foto_bukti.jpg");
                // A missing or empty file means saving failed, so the proof is cleared and the
                // confirm button will refuse to upload.
                if (!buktiFile.isFile() || buktiFile.length() == 0) {
                    imagePath = null;
                    buktiImageView.setImageURI(null);
                    Toast.makeText(this, getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                    return;
                }
                imagePath = Environment.getExternalStorageDirectory() + File.separator+"Oorth" + File.separator+"foto_bukti.jpg";
                // Setting null first forces the ImageView to reload, since the new image has the
                // same URI as any earlier one.
                buktiImageView.setImageURI(null);
                buktiImageView.setImageURI(Uri.fromFile(new File(imagePath)));
            }
            catch (Exception e)
            {
                String msg = e.getMessage();
            }
        }
        else if (requestCode == 7 && resultCode == RESULT_OK) {
            try {
                // The camera already wrote to this path; saving it onto itself downsamples and
                // straightens the photo in place.
                imagePath = Environment.getExternalStorageDirectory() + File.separator+"Oorth" + File.separator+"foto_bukti.jpg";
                saveBitmapToFile(imagePath, "foto_bukti.jpg");
                buktiImageView.setImageURI(null);
                buktiImageView.setImageURI(Uri.fromFile(new File(imagePath)));
            } catch (Exception e) {
                String msg = e.getMessage();
            }
        }
    }
}
