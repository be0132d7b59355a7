/*
 * Collects a banner's caption, information, category and publish flag, plus a required banner
 * image and an optional description image. Each image is resized into a fixed file under
 * FintechApp on external storage. Save validates the form, then uploadImages posts the files as
 * multipart through OkHttp; on success it stores the returned banner and banner_desc paths and
 * calls submitBanner on the UI thread, which sends the form through the Volley queue and finishes
 * the activity. The active image slot is shared through the static App.imagePickerRequestCode, set
 * when a layout is tapped, and copied to pendingRequestCode for camera captures. Both result
 * callbacks route by those values.
 */
package mirivik.fintech.oorth.dianwijayaputra.pengaturan;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageChooserDialog;
import mirivik.fintech.oorth.dianwijayaputra.GetVerifiedActivity;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

import com.myhexaville.smartimagepicker.ImagePicker;

import androidx.core.app.ActivityCompat;

/**
 * Receives onGalleryChosen and onCameraChosen from the ImageChooserDialog opened by
 * showImageChooser once storage permission is granted.
 */
public class TambahBannerActivity extends AppCompatActivity implements Refreshable, ImageChooserDialog.ImageChooserListener {

    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    private EditText captionInput, informationInput;
    private Spinner categorySpinner;
    private Button saveButton;
    private RadioGroup publishRadioGroup;
    private LinearLayout uploadBannerLayout, uploadDescLayout;

    /**
     * Set to "1" for the first radio button and "0" for the second; stays null until the user
     * picks one, and submitBanner then sends "0".
     */
    private String publishStatus;

    /**
     * One picker per image slot, both set up in onCreate with 1:1 crop; the first feeds the banner
     * image, the second the description image.
     */
    private ImagePicker selfieImagePicker, cardImagePicker;
    private Uri selfiePickedUri, cardPickedUri;
    private Uri selfieCaptureUri, cardCaptureUri;

    /**
     * These two codes act as slot identifiers compared against App.imagePickerRequestCode and
     * pendingRequestCode; they are never passed to startActivityForResult here.
     */
    private int selfieRequestCode = 1000;
    private int cardRequestCode = 1001;

    /**
     * Absolute paths of the resized copies, always FintechApp/foto_diri.jpg and
     * FintechApp/foto_kartu.jpg once set.
     */
    private String selfiePhotoPath;
    private String cardPhotoPath;
    /**
     * Slot of the pending camera capture; while 0 it matches neither slot, so openCamera starts
     * nothing and a code 7 result changes nothing.
     */
    private int pendingRequestCode = 0;
    private ImageView selfieImageView, cardImageView;

    /**
     * An empty string means the slot has no image; "ada" is set when a result arrives and reset to
     * "" if resizing fails. Save requires hasSelfie, while hasCard only decides whether a second
     * file is uploaded.
     */
    private String hasSelfie = "";
    private String hasCard = "";
    /**
     * Filled from the upload response in uploadImages and read later by submitBanner's getParams,
     * so they are set only after a successful upload.
     */
    private String bannerPath, bannerDesc;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onGalleryChosen() {
        // Unlike the camera path, this does not set pendingRequestCode; the gallery result (code
        // 6) is matched to a slot through App.imagePickerRequestCode.
        openGallery();
    }

    @Override
    public void onCameraChosen() {
        // Copies the slot chosen by the last layout tap so openCamera picks the right target file
        // and the code 7 result knows which slot it filled.
        pendingRequestCode = App.imagePickerRequestCode;
        openCamera();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker of the active slot handles every result first; the branches below then act on
        // request codes 203 and 6 or 7 for the same slot.
        if(App.imagePickerRequestCode==selfieRequestCode) {
            selfieImagePicker.handleActivityResult(resultCode, requestCode, data);
        }
        if(App.imagePickerRequestCode==cardRequestCode) {
            cardImagePicker.handleActivityResult(resultCode, requestCode, data);
        }

        // 203 is the result code handled for picker results here, 6 the gallery chooser started in
        // openGallery, and 7 is the camera request code started in openCamera.
        if ((requestCode == 203 || requestCode == 6) && resultCode == Activity.RESULT_OK && data != null) {
            // The slot comes from the static field set when uploadBannerLayout or uploadDescLayout
            // was tapped.
            if(App.imagePickerRequestCode==selfieRequestCode) {
                hasSelfie = "ada";
                selfiePickedUri = data.getData();
                try {
                    // For a gallery pick (6) the intent's URI is resolved; for 203 the picker's
                    // image file is turned into a content URI by GetVerifiedActivity first, then
                    // both become a filesystem path for saveResizedImage.
                    String camPath = App.getRealPathFromUri(this, requestCode == 6 ? data.getData() : GetVerifiedActivity.getImageContentUri(this, selfieImagePicker.getImageFile()));

                    // A failure here surfaces as a RuntimeException, landing in the catch below,
                    // which clears hasSelfie so Save asks for a banner image again.
                    saveResizedImage(camPath,"foto_diri.jpg");


                    selfiePhotoPath = Environment.getExternalStorageDirectory() + File.separator
                            + "FintechApp" +File.separator + "foto_diri.jpg";

                    selfieImageView.setVisibility(View.VISIBLE);
                    // Clearing first makes the view reload, because ImageView ignores setImageURI
                    // with a URI equal to the one it already shows, and the file path never
                    // changes between picks.
                    selfieImageView.setImageURI(null);
                    selfieImageView.setImageURI(Uri.fromFile(new File(selfiePhotoPath)));

                }catch (Exception e){
                    e.getMessage();
                    hasSelfie = "";
                }
            }else if(App.imagePickerRequestCode==cardRequestCode) {
                hasCard = "ada";
                // Same flow as the banner slot, writing foto_kartu.jpg and marking hasCard
                // instead.
                cardPickedUri = data.getData();
                try {
                    String camPath = App.getRealPathFromUri(this, requestCode == 6 ? data.getData() : GetVerifiedActivity.getImageContentUri(this, cardImagePicker.getImageFile()));

                    saveResizedImage(camPath,"foto_kartu.jpg");

                    cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator
                            + "FintechApp" +File.separator + "foto_kartu.jpg";

                    cardImageView.setVisibility(View.VISIBLE);
                    cardImageView.setImageURI(null);
                    cardImageView.setImageURI(Uri.fromFile(new File(cardPhotoPath)));

                }catch (Exception e){
                    e.getMessage();
                    hasCard = "";
                }
            }
        }
        else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            try {
                if(pendingRequestCode==selfieRequestCode){
                    hasSelfie = "ada";
                    selfiePhotoPath = Environment.getExternalStorageDirectory() + File.separator
                            + "FintechApp" +File.separator + "foto_diri.jpg";

                    // Source and target are the same file, so the full-size capture is replaced by
                    // the resized image.
                    saveResizedImage(selfiePhotoPath,"foto_diri.jpg");

                    selfieImageView.setImageURI(null);
                    selfieImageView.setImageURI(Uri.fromFile(new File(selfiePhotoPath)));
                    selfieImageView.setVisibility(View.VISIBLE);
                }
                else if(pendingRequestCode==cardRequestCode){
                    hasCard = "ada";
                    cardPhotoPath = Environment.getExternalStorageDirectory() + File.separator
                            + "FintechApp" +File.separator + "foto_kartu.jpg";

                    saveResizedImage(cardPhotoPath,"foto_kartu.jpg");

                    cardImageView.setImageURI(null);
                    cardImageView.setImageURI(Uri.fromFile(new File(cardPhotoPath)));
                    cardImageView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.getMessage();
                // Only the flag of the slot being captured is cleared, leaving an earlier image in
                // the other slot in place.
                if(pendingRequestCode==selfieRequestCode){
                    hasSelfie = "";
                }else if(pendingRequestCode==cardRequestCode){
                    hasCard = "";
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_banner);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tambahbanner));
        toolbar.setTitleTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));

        captionInput = findViewById(R.id.judul);
        informationInput = findViewById(R.id.keterangan);
        categorySpinner = findViewById(R.id.kategori);

        publishRadioGroup = findViewById(R.id.radioGroup);
        uploadBannerLayout = findViewById(R.id.uploadBanner);
        uploadDescLayout = findViewById(R.id.uploadDeskripsi);
        saveButton = findViewById(R.id.simpan);
        selfieImageView = findViewById(R.id.foto1);
        cardImageView = findViewById(R.id.foto2);

        loadingDialog = new LoadingDialog(TambahBannerActivity.this);

        publishRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The index is the button's position among the group's children, so any other
                // child placed before the buttons would shift the mapping below.
                View radioButton = publishRadioGroup.findViewById(checkedId);
                int index = publishRadioGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0: // first button

                        publishStatus = "1";

                        break;
                    case 1: // secondbutton

                        publishStatus = "0";

                        break;
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order (caption, information, banner image) and only the first
                // failure is reported per tap.
                if(captionInput.getText().toString().isEmpty() ){

                    captionInput.setError(getString(R.string.isrequired));

                }else if(informationInput.getText().toString().isEmpty()){

                    informationInput.setError(getString(R.string.isrequired));

                }else if(hasSelfie.equals("")){

                    Toast.makeText(TambahBannerActivity.this, getString(R.string.askbanner), Toast.LENGTH_SHORT).show();

                }else{

                    // The banner file is always the fixed resized copy; it exists because
                    // hasSelfie is only left as "ada" after saveResizedImage succeeded.
                    File foto1 = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "FintechApp",  "foto_diri.jpg");

                    File foto2 = null;

                    if(!hasCard.equals("")){
                        foto2 = new File(Environment.getExternalStorageDirectory() + File.separator
                                + "FintechApp",  "foto_kartu.jpg");
                    }

                    // Returns as soon as the request is queued; submitBanner runs later from the
                    // upload callback.
                    uploadImages("https://fintechapp.example/api/v2/method/banner.uploadImg", foto1, foto2);

                }

            }
        });

        // The callback shows the picker's cropped URI at once; onActivityResult later replaces it
        // with the resized file.
        ImagePicker selfieImagePicker1 = new ImagePicker(this,null, uri -> {
            selfieImageView.setImageURI(uri);
        });
        selfieImagePicker1.setWithImageCrop(1,1);
        selfieImagePicker = selfieImagePicker1;

        uploadBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is stored before any permission request because
                // onRequestPermissionsResult and onActivityResult read it after the system round
                // trip.
                App.imagePickerRequestCode = selfieRequestCode;

                // Without storage permission both rationale branches request it with code 1, and
                // the grant later opens ImageChooserDialog; with permission already held the
                // picker's own chooser is used instead.
                if (androidx.core.content.ContextCompat.checkSelfPermission(TambahBannerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TambahBannerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(TambahBannerActivity.this, new
                                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(TambahBannerActivity.this, new
                                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    selfieImagePicker.choosePicture(true);
                }
            }
        });

        ImagePicker cardImagePicker1 = new ImagePicker(this,null, uri -> {
            cardImageView.setImageURI(uri);
        });
        cardImagePicker1.setWithImageCrop(1,1);
        cardImagePicker = cardImagePicker1;

        uploadDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission flow as the banner layout, but marks the description slot
                // active.
                App.imagePickerRequestCode = cardRequestCode;

                if (androidx.core.content.ContextCompat.checkSelfPermission(TambahBannerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(TambahBannerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(TambahBannerActivity.this, new
                                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        ActivityCompat.requestPermissions(TambahBannerActivity.this, new
                                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    cardImagePicker.choosePicture(true);

                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow simply closes the screen, discarding the form.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The active slot's picker sees the permission result first; request code 1 is then
        // handled for this activity's own requests.
        if(App.imagePickerRequestCode==selfieRequestCode) {
            selfieImagePicker.handlePermission(requestCode, grantResults);
        }
        if(App.imagePickerRequestCode==cardRequestCode) {
            cardImagePicker.handlePermission(requestCode, grantResults);
        }
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageChooser();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Once a denial leaves no rationale to show, the system will not prompt again,
                    // so a toast asks the user to grant storage access themselves.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(TambahBannerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast toast = Toast.makeText(this, getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
        }
    }

    public void showImageChooser() {
        // Uses the platform FragmentManager; the dialog answers through onGalleryChosen or
        // onCameraChosen.
        FragmentManager fm = getFragmentManager();
        ImageChooserDialog imageChooserDialog = new ImageChooserDialog();
        imageChooserDialog.show(fm, "alert_dialog_image_choose");
    }

    /**
     * Creates FintechApp if needed, then asks the camera to write into the slot's fixed file with
     * request code 7; any exception is swallowed, so no camera opens.
     */
    public void openCamera() {
        try {
            File root = new File(Environment.getExternalStorageDirectory(), "FintechApp");
            if (!root.exists()) {
                root.mkdirs();
            }
            if (pendingRequestCode == selfieRequestCode) {
                selfieCaptureUri = Uri.fromFile(new File(root, "foto_diri.jpg"));

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selfieCaptureUri);

                startActivityForResult(cameraIntent, 7);
            } else if (pendingRequestCode == cardRequestCode) {
                cardCaptureUri = Uri.fromFile(new File(root, "foto_kartu.jpg"));

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cardCaptureUri);

                startActivityForResult(cameraIntent, 7);
            }
        } catch (Exception e) {
        }
    }

    public void openGallery() {
        // ACTION_PICK on the external image store, wrapped in a chooser and started with code 6;
        // the returned data URI is resolved in onActivityResult.
        Intent pickImageChooserIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(Intent.createChooser(pickImageChooserIntent, getText(R.string.label_select_img)),
                6);
    }

    /**
     * Loads the file at filePath, scales it with a bound of 512, and writes it as JPEG at quality
     * 90 to FintechApp/fileName, overwriting any existing file. Any failure is rethrown as a
     * RuntimeException, and the target file may be left as it was or partly written.
     */
    public void saveResizedImage(String filePath, String fileName){
        try {

            Bitmap bitmap = App.scaleDown(App.loadBitmap(filePath), 512f,true);
            File file = new File(Environment.getExternalStorageDirectory() + File.separator
                    + "FintechApp",  fileName);
            file.getParentFile().mkdirs(); // the camera path makes this folder; a gallery pick needs it too
            FileOutputStream out = new FileOutputStream(file);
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

    /**
     * OkHttp callbacks run off the main thread, so dialog and toast work is posted to the UI
     * thread; a null message only hides the dialog.
     */
    private void showUploadError(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                loadingDialog.hideDialog();
                if (message != null) {
                    Toast.makeText(TambahBannerActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second stage of saving: sends the text fields plus the server paths from the upload. On
     * error false it toasts success and finishes; otherwise it shows the server's response text
     * and stays open.
     */
    private void submitBanner(){

        loadingDialog.showDialog();

        ApiRequest favoritRequest = new ApiRequest(Request.Method.POST, "https://fintechapp.example/api/v2/method/bannerkomunitas.new" , null,
                response -> {

                    if (response != null) {

                        try {

                            if (!response.getBoolean("error")) {

                                Toast.makeText(TambahBannerActivity.this, getString(R.string.successadd), Toast.LENGTH_SHORT).show();
                                finish();

                            } else {

                                String error = response.getString("response");
                                Toast.makeText(TambahBannerActivity.this, error, Toast.LENGTH_SHORT).show();

                            }


                        } catch (org.json.JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    // Reached for every response, so the dialog is hidden even when JSON parsing
                    // fails and only a stack trace is printed.
                    loadingDialog.hideDialog();

                }, error -> {

            // A network or HTTP error only hides the dialog; no message is shown and the form
            // stays filled.
            loadingDialog.hideDialog();


        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Account id, token and community id come from the App singleton; getCurrentGroup
                // must return a group here.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("community_id", Long.toString(App.getInstance().getCurrentGroup().getId()));
                params.put("banner_caption", captionInput.getText().toString());
                params.put("banner_information", informationInput.getText().toString());
                params.put("banner_information", informationInput.getText().toString());
                // Both values come from the upload response; they are only set before this request
                // because submitBanner runs from that success path.
                params.put("banner", bannerPath);
                params.put("banner_desc", bannerDesc);
                params.put("banner_url", "");
                params.put("banner_publish", publishStatus != null ? publishStatus : "0");

                // Spinner position 0 sends "0" and every other position sends "1", so only two
                // categories reach the server.
                if(categorySpinner.getSelectedItemPosition() == 0){
                    params.put("banner_kategori", "0");

                }else{
                    params.put("banner_kategori", "1");
                }

                return params;
            }
        };

        App.getInstance().addToRequestQueue(favoritRequest);

    }

    /**
     * First stage of saving: posts one or two image files with the account credentials as a
     * multipart form and enqueues it asynchronously. Returns true once queued and false if
     * building the request threw.
     */
    public Boolean uploadImages(String url, File foto1, File foto2){

        loadingDialog.showDialog();

        String responseString;

        OkHttpClient doPost = new OkHttpClient();


        try {

            RequestBody body;

            // foto2 is null when no description image was chosen, so the uploaded_file_desc part
            // is only added in the else branch.
            if (foto2 == null) {

                com.squareup.okhttp.MultipartBuilder multipartBuilderCall = new com.squareup.okhttp.MultipartBuilder();
                multipartBuilderCall.type(com.squareup.okhttp.MultipartBuilder.FORM);
                multipartBuilderCall.addFormDataPart("uploaded_file", foto1.getName(), RequestBody.create(MediaType.parse("text/csv"), foto1));
                multipartBuilderCall.addFormDataPart("accountId",Long.toString(App.getInstance().getId()));
                multipartBuilderCall.addFormDataPart("accessToken",App.getInstance().getAccessToken());

                body = multipartBuilderCall.build();
            }
            else {

                com.squareup.okhttp.MultipartBuilder multipartBuilderCall = new com.squareup.okhttp.MultipartBuilder();
                multipartBuilderCall.type(com.squareup.okhttp.MultipartBuilder.FORM);
                multipartBuilderCall.addFormDataPart("uploaded_file", foto1.getName(), RequestBody.create(MediaType.parse("text/csv"), foto1));
                multipartBuilderCall.addFormDataPart("uploaded_file_desc", foto2.getName(), RequestBody.create(MediaType.parse("text/csv"), foto2));
                multipartBuilderCall.addFormDataPart("accountId",Long.toString(App.getInstance().getId()));
                multipartBuilderCall.addFormDataPart("accessToken",App.getInstance().getAccessToken());

                body = multipartBuilderCall.build();
            }


            com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
            builder.url(App.serverUrl(url));

            builder.header("Accept", "application/json;");

            builder.post(body);

            doPost.newCall(builder.build()).enqueue(new Callback() {

                @Override
                public void onResponse(Response httpResponse) throws IOException {

                    String apiResult = httpResponse.body().string();

                    try {
                        final JSONObject obj = new JSONObject(apiResult);
                        if (!obj.getBoolean("error")) {

                            bannerPath =  obj.getString("banner");
                            bannerDesc =  obj.getString("banner_desc");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    submitBanner();
                                }
                            });

                        } else {
                            // The server's response text is shown and the dialog closed; no Volley
                            // request is made.
                            showUploadError(obj.getString("response"));
                        }
                    } catch (Throwable t) {
                        // Any parse failure or missing key, including a missing banner or
                        // banner_desc, ends here with the generic no-response message.
                        showUploadError(getString(R.string.noresponse));
                    }

                }

                @Override
                public void onFailure(com.squareup.okhttp.Request httpRequest, IOException e) {
                    // A transport failure only closes the loading dialog; the user gets no
                    // message.
                    loadingDialog.hideDialog();

                    httpRequest.toString();
                    // Some error has occurred
                }
            });

            return true;

        } catch (Exception e) {
            // Reached if building the request throws; the dialog is closed and false returned, and
            // no network call was made.
            responseString = "Error : " + e.toString();
            loadingDialog.hideDialog();
            return false;
        }


    }
}
