/*
 * Records an offline donation. The donor enters an amount, an optional note and a name (or ticks
 * anonymous), and attaches a proof image; the code uploads that image and then posts the donation.
 * The image source is picked in ImageSourceDialog, which calls back into openGallery or
 * openCamera, and the picker's result returns through onActivityResult. That method fills
 * imagePath and imageFile and turns the upload button into a remove button. Tapping lanjutkan
 * validates the form, then uploadImage sends imageFile and, from its response callback, calls
 * submitDonation, which posts the form fields plus uploadedFileUrl. The loading dialog is shown by
 * uploadImage and hidden by submitDonation's listeners or by the upload failure path.
 */
package mirivik.fintech.oorth.dianwijayaputra.donasi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.myhexaville.smartimagepicker.ImagePicker;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.SuksesDonasiOfflineActivity;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

public class TambahDonasiOfflineActivity extends AppCompatActivity  implements ImageSourceDialog.Listener {
    /**
     * Path of the chosen image. The empty string means no image is attached, and the upload
     * button's click handler uses its length to decide between picking and removing.
     */
    private String imagePath = "";
    /**
     * File sent by uploadImage; lanjutkan refuses to start an upload while it is null.
     */
    private File imageFile;
    /**
     * Address taken from the upload response and posted as fileUploaded; it stays as it was when
     * the response gives none.
     */
    String uploadedFileUrl ="";
    /**
     * True from openCamera4 until the next result with request code 200. It routes that result to
     * the first branch of onActivityResult and is reset in the finally blocks of both branches.
     */
    private boolean cropPending = false;
    private String walletId = "";
    private LoadingDialog progressHelper;
    private String imageUrl;
    /**
     * Selects the zis_pay_offline endpoint in submitDonation; false unless the intent carries
     * is_zis.
     */
    private boolean isZis = false;

    private String donasiId;
    private String donasiName;
    private CheckBox anonimCheckBox;

    private ImagePicker imagePicker;
    private Uri imageUri;
    private ImageView hasilImageView;

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    private Toolbar toolbar;

    private String amount;
    private Button unggahButton, lanjutkanButton;
    private EditText nominalEditText,catatanEditText, namaDonaturEditText;
    private TextView namaDonasiText, namaFileText;
    @Override
    public void openGallery() {
        openGallery5();
    }

    @Override
    public void openCamera() {
        openCamera4();
    }

    @Override
    public void openCrop() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Wrapped because imagePicker stays null until openGallery5 or openCamera4 has run;
            // any exception here is only printed, so the branches below still run.
            imagePicker.handleActivityResult(resultCode, requestCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With cropPending set, the result follows openCamera4. Otherwise a request code 200
        // result is treated as a gallery pick whose data carries a content Uri.
        if (requestCode == 200
                && resultCode == RESULT_OK
                && cropPending
                ) {
                try {
                    imageFile = imagePicker.getImageFile();
                    imagePath = String.valueOf(imageFile);
                    // Writes an orientation-corrected JPEG copy named bukti.jpg under the Donasi
                    // folder of external storage. imageFile is not changed here, so uploadImage
                    // sends the file obtained just above.
                    saveBitmapToFile(imagePath, "bukti.jpg");
                    namaFileText.setText("bukti.jpg");
                    namaFileText.setVisibility(View.VISIBLE);
                    unggahButton.setText(getString(R.string.hapus));

                    String cropLog = "CROP : "+ imagePath;


                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    // Reset even on failure, so the next result is not taken for another camera
                    // capture.
                    cropPending = false;
                }


        } else if (requestCode == 200
                && resultCode == RESULT_OK) {

            try {
                // A missing data Intent or a Uri that cannot be resolved throws inside this try
                // and is swallowed, so the file name and button label are not updated.
                imagePath = getPathFromUri(this, data.getData());
                String path = imagePath;

                imageFile = new File(imagePath);
                hasilImageView.setImageDrawable(null);
                hasilImageView.setImageURI(Uri.parse(imagePath));
                // Keeps the text after the last slash, e.g. /storage/emulated/0/DCIM/a.jpg gives
                // a.jpg. A path with no slash gives the whole string, since lastIndexOf returns
                // -1.
                String fileName =path.substring(path.lastIndexOf("/")+1);

                namaFileText.setText(fileName);
                namaFileText.setVisibility(View.VISIBLE);
                unggahButton.setText(getString(R.string.hapus));

            } catch (Exception e) {
                e.getMessage();
            } finally {
                cropPending = false;
            }


        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_donasi_offline);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahdonasiofline));
        (toolbar).setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        progressHelper = new LoadingDialog(this);

        // The intent must carry extras with id_donasi, nama_donasi and id_wallet; is_zis is
        // optional and defaults to false.
        Bundle extras = getIntent().getExtras();
        donasiId = getIntent().getExtras().getString("id_donasi");
        donasiName = extras.getString("nama_donasi");
        walletId = extras.getString("id_wallet");
        isZis = extras.containsKey("is_zis")?extras.getBoolean("is_zis"):false;
        lanjutkanButton = findViewById(R.id.lanjutkan);
        nominalEditText = (EditText)findViewById(R.id.nominal);
        catatanEditText = (EditText) findViewById(R.id.edCatatan);
        anonimCheckBox = (CheckBox)findViewById(R.id.ckanonim);
        namaFileText = (TextView)findViewById(R.id.namafile);
        namaDonaturEditText = (EditText) findViewById(R.id.namadonatur);
        hasilImageView = (ImageView)findViewById(R.id.hasilambil);

        namaDonasiText = (TextView)findViewById(R.id.namadonasi);
        namaDonasiText.setText(donasiName);

        anonimCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking anonymous hides the name field and fills it with Anonim, so the name
                // check in lanjutkan passes and getParams posts Anonim as donaturFullname.
                // Unticking clears the field again.
                if(isChecked){
                    namaDonaturEditText.setVisibility(View.GONE);
                    namaDonaturEditText.setText("Anonim");
                }else{
                    namaDonaturEditText.setVisibility(View.VISIBLE);
                    namaDonaturEditText.setText("");
                }
            }
        });

        unggahButton = (Button) findViewById(R.id.unggah);
        unggahButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button picks an image when none is attached and offers removal once one
                // is.
                if(imagePath.length()==0) {
                    // Without storage write permission, the tap only asks for it with request code
                    // 1, the same way in both branches. The chooser opens on a later tap, once the
                    // permission is granted.
                    if (ContextCompat.checkSelfPermission(TambahDonasiOfflineActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(TambahDonasiOfflineActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(TambahDonasiOfflineActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(TambahDonasiOfflineActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1);

                        }
                    } else {

                        showImageChooser();

                    }
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(TambahDonasiOfflineActivity.this);

                    alert.setTitle(getText(R.string.action_remove));
                    alert.setMessage(getText(R.string.label_delete_img));
                    alert.setCancelable(true);
                    alert.setNeutralButton(getText(R.string.action_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
                    alert.setPositiveButton(getText(R.string.action_remove), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //Remove here

                            unggahButton.setText(getString(R.string.unggah));
                            namaFileText.setVisibility(View.GONE);
                            // Clearing both fields puts the button back in picking mode and makes
                            // lanjutkan refuse to upload. The preview in hasilImageView is left as
                            // it is.
                            imagePath = "";
                            imageFile = null;

                            dialog.cancel();
                        }
                    });
                    alert.show();
                }

            }
        });

        lanjutkanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation stops at the first failing rule: an empty amount, then the literal 0,
                // then a missing donor name. The checks compare strings, so 00 or 0.0 pass this
                // step.
                if(nominalEditText.getText().toString().equals("")){
                    amount = "0";
                    Toast.makeText(getBaseContext(), "" + getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_LONG).show();
                }
                else if(nominalEditText.getText().toString().equals("0")){
                    amount = "0";
                    Toast.makeText(getBaseContext(), "" + getResources().getString(R.string.konfirm_nominal_blm_sesuai), Toast.LENGTH_LONG).show();
                }

                else if(!anonimCheckBox.isChecked() && namaDonaturEditText.getText().toString().isEmpty()){
                    amount = "0";
                    namaDonaturEditText.setError(getString(R.string.isrequired));
                } else{

                    // amount is only recorded here; getParams reads the amount again from
                    // nominalEditText.
                    amount = nominalEditText.getText().toString();

                        if (imageFile != null) {

                            // Only the upload starts here; submitDonation runs later, from the
                            // upload's response callback.
                            uploadImage("https://s3upload.donasi.example/web/upload-image", imageFile);

                        } else {
                            Toast.makeText(getBaseContext(), "" + getResources().getString(R.string.belum_ada_gambar), Toast.LENGTH_LONG).show();
                        }
                }






            }
        });


    }


    /**
     * Crop is disabled in the dialog. The user's choice comes back through the Listener methods
     * openGallery and openCamera above.
     */
    public void showImageChooser() {
        FragmentManager fm = getFragmentManager();
        ImageSourceDialog imageSourceDialog = new ImageSourceDialog();
        imageSourceDialog.setCropEnabled(false);
        imageSourceDialog.show(fm, "alert_dialog_image_choose");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the file and rotates it to match its EXIF orientation. Returns null for a null path
     * or on any exception, including a failed read of the EXIF data.
     */
    public Bitmap decodeRotatedBitmap(String filePath) {

        if(filePath==null)
            return  null;

        try
        {
            Bitmap bitmap = null;

            final int REQUIRED_SIZE = 70;
            int width_tmp, height_tmp;

            BitmapFactory.Options o = new BitmapFactory.Options();

            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);

            width_tmp = o.outWidth;
            height_tmp = o.outHeight;
            int scale = 0;

            // Halves both sizes until either half would fall below REQUIRED_SIZE, counting the
            // halvings. For example, 600 by 400 becomes 300 by 200, then 150 by 100, and stops
            // with scale 2 because 100 / 2 is 50.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }

            /** decode with inSampleSize */
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;


            bitmap = BitmapFactory.decodeFile(filePath, o2);

            ExifInterface exif = new ExifInterface(filePath);

            // Standard EXIF orientation codes: 3 needs a 180 degree turn, 6 a 90 degree turn and 8
            // a 270 degree turn. Any other value, including the mirrored ones, returns the bitmap
            // unrotated.
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            String rotationLog = "rotation ="+rotation;
            String rotationValue = rotation+"";

            Matrix matrix = new Matrix();

            if (rotation == 3) {
                matrix.postRotate(180);
                String rotatedValue = rotation+"";

                // createBitmap with the matrix returns a new rotated bitmap with filtering on; for
                // 90 and 270 the width and height swap.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (rotation == 6) {
                matrix.postRotate(90);
                String rotatedValue = rotation+"";
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (rotation == 8) {
                matrix.postRotate(270);
                String rotatedValue = rotation+"";
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Errors are swallowed, so a null bitmap from decodeRotatedBitmap or a missing Donasi folder
     * just leaves no file written.
     */
    public void saveBitmapToFile(String filePath, String fileName)
    {
        try
        {

            Bitmap bmp = decodeRotatedBitmap(filePath);
            // Reusing a fileName overwrites the earlier copy; with bukti.jpg, each capture
            // replaces the last one.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Donasi", fileName );
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
            } finally {
                out.close();
            }
        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    public void openGallery5 (){

        // The gallery path leaves cropPending untouched, so its result goes to the second branch
        // of onActivityResult as long as no camera capture is pending.
        imagePicker = new ImagePicker(
            this,
            null,
            imageUri -> {
                this.imageUri = imageUri;
            }
            );

        imagePicker.choosePicture(false);



    }

    public void openCamera4() {
        try {
            // Set before the picker is built, so the coming result is routed to the branch that
            // also writes the rotated copy.
            this.cropPending = true;
            imagePicker = new ImagePicker(
                this,
                null,
                imageUri -> {
                }
                );

            imagePicker.openCamera();
        }catch (Exception e){
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Returns true once the request is built and handed to the client without throwing, not when
     * the upload finishes; the outcome arrives in the Callback. False means building failed, and
     * the loading dialog is hidden.
     */
    public Boolean uploadImage(String url, File file){
        OkHttpClient client = new OkHttpClient();
        try {
            progressHelper.showDialog();
            MultipartBuilder builder = new MultipartBuilder();
            // The builder receives the file under the name imgs with its own file name, plus
            // accountId and accessToken from App.
            RequestBody requestBody = builder
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("imgs", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file))
                    .addFormDataPart("accountId", Long.toString(App.getInstance().getId()))
                    .addFormDataPart("accessToken", App.getInstance().getAccessToken())
                    .build();
            Request request = new Request.Builder()
                    .url(App.serverUrl(url))
                    .header("Accept", "application/json;")
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {


                @Override
                public void onFailure(Request req, IOException e) {
                    runOnUiThread(() -> progressHelper.hideDialog());
                    req.toString();
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws  IOException{
                    String body2 = response.body().string();
                    try {
                        JSONObject res = new JSONObject(body2);
                        if(!res.getBoolean("error")){
                            uploadedFileUrl = res.getJSONArray("awsUrl").get(0).toString();
                            imageUrl = res.getJSONArray("awsUrl").get(0).toString();
                            String url = res.getJSONArray("awsUrl").get(0).toString();
                        } else {
                            runOnUiThread(() -> progressHelper.hideDialog());
                            return;
                        }
                    } catch (Throwable tx) {
                        String parseError = "Could not parse malformed JSON: \"" + tx.getMessage() + "\"";
                        runOnUiThread(() -> progressHelper.hideDialog());
                        return;
                    }
                    // Reached only when the upload returned the proof's address; an error reply or
                    // a body that does not parse ends above as a network failure does, with the
                    // dialog hidden and nothing posted.
                    runOnUiThread(() -> submitDonation());
                }

            });
            return true;

        } catch (Exception ex) {
            progressHelper.hideDialog();
            return false;
        }
    }


    /**
     * Queries the DATA column for the Uri and returns the first row's value, or null when the
     * query returns no rows. The cursor is closed before returning.
     */
    public static String getPathFromUri(Activity a, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = a.getContentResolver().query(uri, projection, null, null, null);
        String picturePath = null;
        if (cursor.moveToFirst()) {
            picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return picturePath;
    }

    /**
     * Posts the donation to one of two endpoints, chosen by isZis. On success it opens
     * SuksesDonasiOfflineActivity with the entered amount and the donation name and closes this
     * screen; otherwise it shows the server's response text.
     */
    private void submitDonation() {

        progressHelper.showDialog();
        ApiRequest strReq = new ApiRequest(com.android.volley.Request.Method.POST, (isZis ? "https://donasi.example/api/v2/method/zis_pay_offline":"https://donasi.example/api/v2/method/donasi_pay_offline"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (!response.getBoolean("error")) {
                        startActivity(new Intent(TambahDonasiOfflineActivity.this, SuksesDonasiOfflineActivity.class).putExtra("total", nominalEditText.getText().toString()).putExtra("nama", donasiName));
                        finish();
                    } else {
                        Toast.makeText(TambahDonasiOfflineActivity.this, response.getString("response"), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException e) {
                    // JSON error
                }
                // Placed outside the try, so the dialog is hidden after the success branch, the
                // error-flag branch and a JSON error alike.
                progressHelper.hideDialog();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                progressHelper.hideDialog();
                // Any Volley error, such as a timeout or an HTTP error status, ends here with a
                // generic message.
                Toast.makeText(getApplicationContext(), getString(R.string.error_data_loading), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // donaturId is always 0 and donasiId is not among the posted values; the name is
                // Anonim when the box is ticked.
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("amount", nominalEditText.getText().toString());
                params.put("walletId", walletId);
                params.put("note", catatanEditText.getText().toString());
                params.put("donaturId", "0");
                params.put("donaturFullname", namaDonaturEditText.getText().toString());
                params.put("fileUploaded", uploadedFileUrl);

                String logDonasiId = donasiId;
                App.getInstance().getAccessToken();
                Long.toString(App.getInstance().getId());
                nominalEditText.getText().toString();
                String logWalletId = walletId;
                catatanEditText.getText().toString();
                namaDonaturEditText.getText().toString();
                String logFileUploaded = uploadedFileUrl;

                return params;
            }


        };

        // The request runs when App's queue dispatches it; the dialog shown above stays up until
        // one of the listeners hides it.
        App.getInstance().addToRequestQueue(strReq);
    }
}
