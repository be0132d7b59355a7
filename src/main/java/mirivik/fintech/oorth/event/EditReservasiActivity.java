/*
 * Screen that loads one existing published event from the server, fills an edit form with its
 * name, description, start and end date and time, location and image, and sends the edited values
 * back. onCreate wires the views and pickers, seeds the date fields with the current date and ends
 * by calling loadEventData, whose response also stores publishedItemId and imageUrl for the later
 * update. A new image comes from the gallery chooser or from the ImagePicker; onActivityResult
 * records it in imagePath and writes a rotated JPEG copy to AppImages/post.jpg on external
 * storage. Submitting checks that the start is not after the end and that the name is long enough,
 * then uploadPendingImage uploads any pending image first and re-enters itself from the upload
 * callback, so updateEvent runs only once imageUrl is settled.
 */
package mirivik.fintech.oorth.event;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.PostAudienceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements ImageSourceDialog.Listener so that dialog's openGallery and openCamera choices route
 * to openGallery8 and takePhoto, and PostAudienceDialog.Listener through setAudience.
 */
public class EditReservasiActivity extends AppCompatActivity implements ImageSourceDialog.Listener, PostAudienceDialog.Listener{
    EditText eventNameInput;
    EditText eventDescriptionInput;
    /**
     * Holds the start date as text; updateEvent sends it joined with startTimeInput, and the
     * create button parses the same pair with the pattern yyyy-MM-dd HH:mm.
     */
    EditText startDateInput;
    EditText startTimeInput;
    EditText locationInput;

    EditText endDateInput;
    EditText endTimeInput;


    Button createButton;
    private LoadingDialog loadingDialog;

    /**
     * Created in onCreate before any callback can use it, so onActivityResult and
     * onRequestPermissionsResult always find an instance; checkStoragePermissionAndPick replaces
     * it with a fresh one each time permission is already granted.
     */
    private ImagePicker imagePicker;

    /**
     * Refreshed from the name field by validateName and again in validateAndSubmit; the request
     * itself reads the field directly.
     */
    private String eventName = "";
    /**
     * Local file path of an image picked in this session; a non-empty value with uploadFinished
     * still false makes uploadPendingImage upload it before updating the event, and the upload
     * callback clears it again.
     */
    private String imagePath = "";
    /**
     * Server-side image address sent as postImg by updateEvent; loadEventData sets it from the
     * stored event and uploadImage replaces it with the uploaded result, or with an empty string
     * when the server reports an error.
     */
    private String imageUrl = "";

    /**
     * Placeholder values only; onCreate overwrites year, month and day for both ends from the
     * current date before any picker can open.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    private int startMonth = 0;
    private int startDay = 1;
    private int endMonth = 0;
    private int endDay = 1;
    private LinearLayout photoPanel;




    /**
     * Set to true only in the upload callback and never cleared in this class, so once one upload
     * has completed every later uploadPendingImage call goes straight to updateEvent.
     */
    private Boolean uploadFinished = false;
    private Toolbar toolbar;
    private Uri imageUri;
    private ImageView eventImage;


    /**
     * Stay 0 until the matching date listener has run once; the click handlers use them to tell
     * whether startMonth and endMonth still hold the 1-based month from onCreate or the 0-based
     * month from a picker.
     */
    int startDateSet = 0;
    int endDateSet = 0;
    /**
     * Set by takePhoto before the picker opens so that onActivityResult takes the cropPending
     * branch for request code 200; both request-code-200 branches at the end reset it in finally.
     */
    private boolean cropPending = false;


    /**
     * Never assigned in this class, so they stay 0 and each time picker opens at 0:00.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;

    /**
     * Event id taken from the launching intent's "id_event" extra; loadEventData sends it as
     * itemId and updateEvent as parentId.
     */
    private String eventId = "";
    private LinearLayout editPhotoPanel;
    /**
     * Id read from the loaded event record and sent back as itemId by updateEvent, so an update
     * made before the load response arrives carries an empty string.
     */
    private String publishedItemId = "";





    /**
     * Looks up the MediaStore DATA column for the given content URI and returns the first row's
     * value, or null when the resolver returns no cursor; it queries through this activity's own
     * resolver and expects the cursor to have at least one row.
     */
    private String getPathFromUriWithContext(Context context, Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String cropImagePath = cursor.getString(column_index);
        cursor.close();
        return cropImagePath;
    }


    /**
     * DatePicker reports a 0-based month, so startMonth keeps the 0-based value for reopening the
     * picker while the text adds one and zero-pads both parts: a month of 2 and a day of 5 become
     * "03" and "05", giving year-03-05.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            startYear = year;
            startMonth = month ;
            startDay = day;




            month = startMonth+1;

            String daystr = String.valueOf(startDay);
            String monthstr = String.valueOf(month);
            if (month<10)
            {
                monthstr = "0".concat(String.valueOf(month));
            }
            if (startDay<10)
            {
                daystr = String.valueOf("0").concat(String.valueOf(startDay));
            }

            // Both branches write the same text; the first pick also flips startDateSet to 1 so
            // the click handler stops subtracting one from startMonth.
            if (startDateSet==0) {
                startDateInput.setText(startYear + "-" + monthstr + "-" + daystr);
                startDateSet=1;
            } else {
                startDateInput.setText(startYear + "-" + monthstr + "-" + daystr);
            }
        }
    };


    /**
     * Same formatting as the start listener for the end fields: stores the picker's 0-based month
     * in endMonth, writes a zero-padded year-MM-dd text, and marks endDateSet after the first
     * pick.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int month, int day) {
            endYear = year;
            endMonth = month ;
            endDay = day;
            month = endMonth+1;
            String daystr = String.valueOf(endDay);
            String monthstr = String.valueOf(month);
            if (month<10)
            {
                monthstr = "0".concat(String.valueOf(month));
            }
            if (endDay<10)
            {
                daystr = "0".concat(String.valueOf(endDay));
            }

            if (endDateSet==0) {
                endDateInput.setText(endYear + "-" + monthstr + "-" + daystr);

                endDateSet=1;
            } else {
                endDateInput.setText(endYear + "-" + monthstr + "-" + daystr);
            }
        }
    };





    /**
     * Reads the name field and sets an error on it when the text is empty or exactly one character
     * long; two or more characters clear the error and return true, so "A" fails while "AB"
     * passes.
     */
    public Boolean validateName() {
        eventName = eventNameInput.getText().toString();

        if (eventName.length() == 0) {
            eventNameInput.setError(getString(R.string.error_field_empty));
            return false;
        } else if (eventName.length() < 2) {
            eventNameInput.setError(getString(R.string.error_small_fullname));
            return false;
        } else {
            eventNameInput.setError(null);
            return true;
        }
    }




    /**
     * Both rationale branches request WRITE_EXTERNAL_STORAGE with request code 1, and the answer
     * is forwarded to imagePicker in onRequestPermissionsResult; only when the permission is
     * already held does it build a new picker and call choosePicture(true).
     */
    public void checkStoragePermissionAndPick() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {

            // The callback passed here is empty, so picked images reach this screen only through
            // onActivityResult.
            imagePicker = new ImagePicker(this, null, uri -> {
            });

            imagePicker.choosePicture(true);
        }
    }



    /**
     * Returns the bitmap at filepath turned upright by its EXIF orientation, or null for a null
     * path or when decoding or EXIF reading throws.
     */
    public Bitmap decodeRotatedBitmap(String filepath) {
        if (filepath==null)
            return null;

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, o);
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 0;

            int REQUIRED_SIZE = 70;

            // Halves width_tmp and height_tmp while both halves stay at or above REQUIRED_SIZE,
            // counting steps in scale; starting from 600 and 400 it stops after two halvings at
            // 150 and 100, giving scale 2.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;

            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // BitmapFactory treats an inSampleSize of 1 or less as no subsampling, so a scale of 0
            // decodes at full size.
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, o2);
            int rotation = 0;
            ExifInterface exif = new ExifInterface(filepath);
            // The branches below match ExifInterface's ORIENTATION_ROTATE_180,
            // ORIENTATION_ROTATE_90 and ORIENTATION_ROTATE_270 values; any other orientation,
            // including the ORIENTATION_NORMAL default, returns the decoded bitmap unrotated.
            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String rot = "rotation =" + rotation;
            String rotation_string = String.format("%s", rotation);
            Matrix matrix = new Matrix();
            if (rotation == 3) {
                matrix.postRotate(180);
                rotation_string = String.format("%s", rotation);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }else if (rotation == 6) {
                matrix.postRotate(90);
                rotation_string = String.format("%s", rotation);

                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }else if (rotation == 8) {
                matrix.postRotate(270);
                rotation_string = String.format("%s", rotation);

                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }else {
                return bitmap;

            }
        } catch (Exception e) {

        }
        return null;

    }



    @Override
    public void openCrop() {

    }




    /**
     * Fetches the event stored under eventId and copies its fields into the form, imageUrl and
     * publishedItemId; the loading dialog is shown first and hidden on both the success and the
     * error path.
     */
    public void loadEventData(){
        loadingDialog.showDialog();
        ApiRequest jsonReq = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.example/api/v2/method/calendarId.get",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getBoolean("error")) {
                        if (response.has("event_publikasi")){
                            JSONObject post = response.getJSONObject("event_publikasi");
                            post.toString();

                            String postId = "";
                            String postText = "";
                            String imgUrl = "";
                            String dateStart = "";
                            String dateEnd = "";
                            String organizerPhone = "";
                            String category = "";
                            String location = "";


                            if (post.has("id"))
                                postId = post.getString("id");

                            if (post.has("post"))
                                postText = post.getString("post");

                            if (post.has("tanggal_acara"))
                                category = post.getString("tanggal_acara");

                            if (post.has("location"))
                                location = post.getString("location");

                            if (post.has("slug"))
                                organizerPhone = post.getString("slug");

                            if (post.has("imgUrl"))
                                imgUrl= post.getString("imgUrl");

                            if (post.has("dateStart"))
                                dateStart= post.getString("dateStart");

                            if (post.has("date_end"))
                                dateEnd= post.getString("date_end");

                            String eventDescription = "";
                            if (post.has("description"))
                                eventDescription= post.getString("description");

                            // Kept for updateEvent, which sends them as itemId and postImg when
                            // the user does not pick a new image.
                            publishedItemId = postId;
                            imageUrl = imgUrl;
                            // With a stored image the panel for adding a photo is hidden and the
                            // picture is loaded into eventImage; without one the panel stays
                            // visible.
                            if (imgUrl!= null && !imgUrl.equals("")){
                                Picasso.get().load(imgUrl)
                                        .placeholder(R.drawable.avatar_komunitas)
                                        .error(R.drawable.avatar_komunitas)
                                        .into(eventImage);

                                photoPanel.setVisibility(View.GONE);
                            }else{
                                photoPanel.setVisibility(View.VISIBLE);
                            }

                            eventNameInput.setText(postText);
                            eventDescriptionInput.setText(eventDescription);

                            // Expects dateStart and date_end to hold the date in their first ten
                            // characters and HH:mm at positions 11 to 15, as in a yyyy-MM-dd
                            // HH:mm:ss value; shorter values throw
                            // StringIndexOutOfBoundsException, which the JSONException handler
                            // does not catch.
                            startDateInput.setText(dateStart.substring(0, 10));
                            endDateInput.setText(dateEnd.substring(0, 10));

                            startTimeInput.setText(dateStart.substring(11, 16));
                            endTimeInput.setText(dateEnd.substring(11, 16));

                            locationInput.setText(location);



                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loadingDialog.hideDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.hideDialog();
            }
        }) {

            // Sent as form parameters with the current account id and access token from App, plus
            // eventId as the item to load.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("itemId", eventId);
                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonReq);
    }


    /**
     * Same DATA-column lookup as getPathFromUriWithContext; null when the resolver returns no
     * cursor, and the cursor must have at least one row.
     */
    public String getRealPathFromUri(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();
        return s;
    }



    /**
     * Runs only after the create button has checked the date order; a valid name starts the
     * upload-then-update chain in uploadPendingImage.
     */
    public void validateAndSubmit() {
        eventNameInput.setError(null);

        if (validateName())
        {            String eventDescription = eventDescriptionInput.getText().toString();
            eventName = eventNameInput.getText().toString();
            uploadPendingImage();
        }
    }


    /**
     * cropPending must be set before the picker opens so its result is handled by the cropPending
     * branch of onActivityResult; any exception from the picker only shows a toast.
     */
    public void takePhoto(){
        try {
            cropPending =  true;
            imagePicker.openCamera();
        } catch (Exception e) {
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }


    public void openGallery8() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 3 is the one onActivityResult handles for this gallery pick.
        startActivityForResult(Intent.createChooser(pickPhoto, getText(R.string.label_select_img)),3);
    }


    @Override
    public void openGallery() {
        openGallery8();
    }

    @Override
    public void openCamera() {
        takePhoto();
    }




    /**
     * Called twice when an image is pending: once from validateAndSubmit, which starts the upload,
     * and again from the upload callback after imagePath is cleared and uploadFinished set, which
     * then calls updateEvent.
     */
    public void uploadPendingImage(){
        if (imagePath.length()>0 && !uploadFinished){
            // upload image first
            uploadImage("https://api.example/api/v2/method/items.uploadImg", new File(imagePath));
        }else{
            updateEvent();
        }
    }

    /**
     * Decodes imgPath upright through decodeRotatedBitmap and writes it as JPEG at quality 80 to
     * AppImages/fileName on external storage, overwriting any file there; a missing AppImages
     * directory, a null bitmap or any write error is swallowed and nothing is saved.
     */
    public void saveBitmapToFile(String imgPath, String fileName) {
        try {
            Bitmap bmp = decodeRotatedBitmap(imgPath);
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "AppImages", fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.getMessage();

        }
    }


    /**
     * Posts every form value plus imageUrl and the ids kept from loading; finish() runs only on
     * the path where response.has("error") is true and response.getBoolean("error") is false, and every other
     * path leaves the screen open.
     */
    public void updateEvent(){
        loadingDialog.showDialog();
        ApiRequest jsonReq = new ApiRequest(com.android.volley.Request.Method.POST, "https://api.example/api/v2/method/event_publikasi_update",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.has("error")) {
                        if (!response.getBoolean("error")) {
                            finish();
                        }else{


                            // error_type 0 or 1 shows the group-link message; other error types
                            // show no message.
                            if (response.has("error_type")) {
                                int errorType = response.getInt("error_type");

                                if (errorType == 0 || errorType == 1){
                                    Toast.makeText(EditReservasiActivity.this, getString(R.string.msg_error_group_link), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                loadingDialog.hideDialog();
                                Toast.makeText(EditReservasiActivity.this, "" + response.getString("response"), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        loadingDialog.hideDialog();
                        Toast.makeText(EditReservasiActivity.this, "" + response.getString("response"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    loadingDialog.hideDialog();
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("groupId", Long.toString(App.getInstance().getGroupId()));
                params.put("postText", eventNameInput.getText().toString());
                params.put("postImg", imageUrl);
                params.put("location", locationInput.getText().toString());
                // The time text gets ":00" appended, so a date text D with time 14:30 is sent as
                // "D 14:30:00".
                params.put("dateStart", startDateInput.getText().toString()+" "+startTimeInput.getText().toString()+":00");
                params.put("dateEnd",endDateInput.getText().toString() +" "+endTimeInput.getText().toString()+":00");
                params.put("description", eventDescriptionInput.getText().toString());
                // Fixed values sent with every update regardless of the form.
                params.put("private", "0");
                params.put("log", "0");
                params.put("urgent", "1");
                // publishedItemId comes from the loaded record and eventId from the launching
                // intent.
                params.put("itemId", publishedItemId);
                params.put("parentId", eventId);

                return params;
            }
        };

        App.getInstance().addToRequestQueue(jsonReq);
    }

    /**
     * Sends the file as the multipart part "uploaded_file" under its own file name, together with
     * accountId and accessToken, and returns true as soon as the call is queued; it returns false
     * only when building the request throws.
     */
    public Boolean uploadImage(String urlDest, File fileToUpload) {

        loadingDialog.showDialog();
        OkHttpClient httpClient = new OkHttpClient();
        try {
            // simple image post
            MultipartBuilder multipartBody = new MultipartBuilder();
            multipartBody.type(MultipartBuilder.FORM);
            multipartBody.addFormDataPart("uploaded_file", fileToUpload.getName(),
                    RequestBody.create(MediaType.parse("text/csv"), fileToUpload));
            multipartBody.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBody.addFormDataPart("accessToken", App.getInstance().getAccessToken());

            RequestBody requestBody = multipartBody.build();

            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(App.serverUrl(urlDest));
            httpRequestBuilder.header("Accept", "application/json;");
            httpRequestBuilder.post(requestBody);
            // upload the file
            httpClient.newCall(httpRequestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onResponse(com.squareup.okhttp.Response httpResponse) throws IOException {
                    String body = httpResponse.body().string();

                    try {
                        // convert response string to JSON object
                        JSONObject response = new JSONObject(body);
                        // check for error
                        if (!response.getBoolean("error")) {
                            // A success stores the returned image address for updateEvent; an
                            // error response leaves imageUrl empty, so the update then goes out
                            // without an image.
                            imageUrl = response.getString("imgUrl");
                            // image uploaded successfully... publish the post as well
                        }else{
                            imageUrl = "";

                        }
                        httpResponse.toString();
                    } catch (Throwable t) {
                        String error = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                    }finally {
                        // Runs even when the body is not valid JSON, so the chain always continues
                        // to updateEvent after any response, with imagePath cleared and
                        // uploadFinished set.
                        imagePath = "";
                        uploadFinished = true;
                        runOnUiThread(() -> uploadPendingImage());
                    }

                    runOnUiThread(() -> loadingDialog.hideDialog());
                }

                @Override
                public void onFailure(Request httpRequest, IOException e) {
                    runOnUiThread(() -> loadingDialog.hideDialog());
                    httpRequest.toString();
                }
            });

        } catch (Exception e) {
            // Building the request threw, so nothing was queued and the dialog is closed here.
            loadingDialog.hideDialog();
            return false;
        }
        return true;
    }

    @Override
    public void setAudience(int audience) {

    }

    /**
     * The picker sees every result first; the request-code checks below are separate ifs, so a
     * code-200 result passes through the first block and then one of the two code-200 blocks at
     * the end, and the later imagePath assignment is the one that stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            imagePicker.handleActivityResult(
                    resultCode,
                    requestCode,
                    data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {

            try {



                // A path such as "/x/IMG.jpg" upper-cases to contain ".JPG" and is used directly;
                // other picker files fall back to the MediaStore path of the returned URI.
                File file;

                // a JPG file outside the "raw" path is used directly
                if (imagePicker.getImageFile().toString().toUpperCase().contains(".JPG")
                        && !imagePicker.getImageFile().toString()
                        .contains("raw")) {
                    file = imagePicker.getImageFile();
                } else {
                    String selectedImagePath = getRealPathFromUri(data.getData());

                    file = new File(selectedImagePath);
                }

                imageUri = Uri.fromFile(file);
                // The old copy is deleted before saveBitmapToFile writes a new rotated post.jpg
                // from the chosen file.
                String appImagesPath=Environment.getExternalStorageDirectory() + File.separator + "AppImages"+ File.separator+"post.jpg";

                File f = new File(appImagesPath);
                if (f.exists()){
                    f.delete();

                }

                // imagePath points at the chosen source file here, not at the AppImages copy.
                imagePath = String.valueOf(file);

                saveBitmapToFile(imagePath,"post.jpg");

                // Shows the returned URI when the result carries data and falls back to the chosen
                // file otherwise.
                if (data != null){
                    eventImage.setImageURI(data.getData());
                    imageUri = data.getData();
                }
                else{
                    eventImage.setImageURI(Uri.fromFile(file));
                    imageUri = Uri.fromFile(file);
                }

                eventImage.invalidate();


                App.imagePickerActive = false;
            } catch (Exception e) {
                e.getMessage();

            }
        }





        // Gallery pick: the chosen image is copied upright into AppImages/post.jpg and imagePath
        // then points at that copy, so the upload sends the rotated JPEG rather than the original
        // file.
        if (requestCode == 3 && resultCode == RESULT_OK ) {
            if (null != data) {
                imageUri = data.getData();


                try {
                    saveBitmapToFile(App.getRealPathFromUri(this, imageUri),"post.jpg");
                    imagePath = Environment.getExternalStorageDirectory()+ File.separator + "AppImages"+ File.separator+"post.jpg";
                    eventImage.setImageDrawable(null);
                    eventImage.setImageURI(Uri.fromFile(new File(imagePath)));
                    photoPanel.setVisibility(View.GONE);
                    editPhotoPanel.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.getMessage();
                }

            }
        }else if (requestCode == 5 && resultCode == RESULT_OK  ) {

            // For request code 5 the existing AppImages/post.jpg is read through
            // decodeRotatedBitmap and written back to the same path before being shown.
            try {

                imagePath = Environment.getExternalStorageDirectory()+ File.separator + "AppImages"+ File.separator+"post.jpg";
                saveBitmapToFile(imagePath,"post.jpg");

                eventImage.setImageDrawable(null);

                eventImage.setImageURI(Uri.fromFile(new File(imagePath)));
                photoPanel.setVisibility(View.GONE);
                editPhotoPanel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.getMessage();
            }

        }


        // Camera flow started by takePhoto: the picker's file becomes imagePath and is shown, and
        // the add-photo panel gives way to the edit panel.
        if (requestCode == 200 && resultCode == RESULT_OK && cropPending) {

            try {
                String cropP;

                imagePath = String.valueOf(imagePicker.getImageFile());
                eventImage.setImageDrawable(null);
                eventImage.setImageURI(Uri.parse(imagePath));
                photoPanel.setVisibility(View.GONE);
                editPhotoPanel.setVisibility(View.VISIBLE);
                cropP = "CROP : " + imagePath;


            } catch (Exception e) {
                e.getMessage();

            }finally{
                cropPending =  false;
            }
        }else if (requestCode == 200 && resultCode == RESULT_OK) {

            try {
                // Without cropPending the path comes from the returned URI's MediaStore DATA
                // value.
                imagePath = getPathFromUriWithContext(this,data.getData());

                eventImage.setImageDrawable(null);
                eventImage.setImageURI(Uri.parse(imagePath));
                photoPanel.setVisibility(View.GONE);
                editPhotoPanel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.getMessage();

            }finally{
                cropPending =  false;
            }
        }

    }

    /**
     * Requires an "id_event" extra on the launching intent; missing extras make getExtras() return
     * null and the call throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reservasi);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getString(R.string.editpublikasireservasi));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        loadingDialog = new LoadingDialog(this);
        eventId = getIntent().getExtras().getString("id_event");
        photoPanel = (LinearLayout) findViewById(R.id.panelfoto);

        eventNameInput = (EditText) findViewById(R.id.edNamaEvent);
        eventDescriptionInput = (EditText) findViewById(R.id.edEventDescription);

        startDateInput = (EditText) findViewById(R.id.edTanggal);
        endDateInput = (EditText) findViewById(R.id.edTanggalAkhir);

        startTimeInput = (EditText) findViewById(R.id.edJam);
        endTimeInput = (EditText) findViewById(R.id.edJamAkhir);

        eventImage = (ImageView) findViewById(R.id.imgEvent);

        locationInput = (EditText) findViewById(R.id.edEventLocation);
        editPhotoPanel = (LinearLayout) findViewById(R.id.panelfotoedit);

        // Shown from the start so an image can be picked even before the load response decides
        // whether photoPanel is visible.
        editPhotoPanel.setVisibility(View.VISIBLE);



        createButton = (Button) findViewById(R.id.btnEventCreate);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start strictly after the end shows the wrong-date toast; equal times pass and
                // go on to validation.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = format.parse(startDateInput.getText().toString()+" "+startTimeInput.getText().toString());
                    endDate = format.parse(endDateInput.getText().toString()+" "+endTimeInput.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                if (startDate!=null && endDate!=null && startDate.after(endDate)==true){
                    Toast.makeText(EditReservasiActivity.this, getString(R.string.wrongdate), Toast.LENGTH_SHORT).show();
                }
                else{
                    validateAndSubmit();
                }

            }
        });

        // Tapping either the image or the edit panel goes through the storage permission check
        // before picking.
        eventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermissionAndPick();
            }
        });


        editPhotoPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStoragePermissionAndPick();
            }
        });


        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // until a date is picked, the month still holds the 1-based current month
                if (startDateSet==0){
                    new DatePickerDialog(EditReservasiActivity.this, startDateListener, startYear, startMonth-1, startDay).show();

                }else{
                    new DatePickerDialog(EditReservasiActivity.this, startDateListener, startYear, startMonth, startDay).show();


                }

            }
        });


        // Same rule as the start field: before the first pick endMonth is still 1-based, so one is
        // subtracted for the picker.
        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (endDateSet==0){
                    new DatePickerDialog(EditReservasiActivity.this, endDateListener, endYear, endMonth-1, endDay).show();

                }else{
                    new DatePickerDialog(EditReservasiActivity.this, endDateListener, endYear, endMonth, endDay).show();


                }
            }
        });


        startTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last argument turns off the 24-hour view; hourOfDay is still 0 to 23 and
                // both numbers are written without padding, so 9 and 5 become "9:5".
                TimePickerDialog timePickerDialog = new TimePickerDialog(EditReservasiActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startTimeInput.setText(hourOfDay + ":" + minute);
                    }
                }, startHour, startMinute, false);
                timePickerDialog.show();
            }
        });
        endTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog timePickerDialog = new TimePickerDialog(EditReservasiActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        endTimeInput.setText(hourOfDay + ":" + minute);
                    }
                }, endHour, endMinute, false);
                timePickerDialog.show();              }
        });

        // Only the month, year and day are read from this string, at positions 5 to 6, 0 to 3 and
        // 8 to 9.
        String currDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
        String month = currDateString.substring(5, 7);

        // Leaves startMonth and endMonth 1-based: "03" becomes 3 and "11" goes through parseInt to
        // 11, which is why the date click handlers subtract one before the first pick.
        if (month.equals("01")){
            startMonth = 1;
            endMonth = 1;
        }else if (month.equals("02")){
            startMonth = 2;
            endMonth = 2;
        }else if (month.equals("03")){
            startMonth = 3;
            endMonth = 3;
        }else if (month.equals("04")){
            startMonth = 4;
            endMonth = 4;
        }else if (month.equals("05")){
            startMonth = 5;
            endMonth = 5;
        }else if (month.equals("06")){
            startMonth = 6;
            endMonth = 6;
        }else if (month.equals("07")){
            startMonth = 7;
            endMonth = 7;
        }else if (month.equals("08")){
            startMonth = 8;
            endMonth = 8;
        }else if (month.equals("09")){
            startMonth = 9;
            endMonth = 9;
        }else{
            startMonth = Integer.parseInt(month);
            endMonth = Integer.parseInt(month);
        }

        startYear = Integer.parseInt(currDateString.substring(0, 4));
        endYear = Integer.parseInt(currDateString.substring(0, 4));

        startDay = Integer.parseInt(currDateString.substring(8, 10));
        endDay = Integer.parseInt(currDateString.substring(8, 10));



        // set current date into textview
        startDateInput.setText(new StringBuilder().append(startYear)
                .append("-").append(startMonth).append("-").append(startDay));

        // Built from startMonth and startDay, which hold the same values as endMonth and endDay at
        // this point, without zero padding.
        endDateInput.setText(new StringBuilder().append(endYear)
                .append("-").append(startMonth).append("-").append(startDay));



        // Created here so a picker exists before any permission or activity result can arrive.
        imagePicker = new ImagePicker(EditReservasiActivity.this, null, uri -> {
        });
        // Shows 0:0 until the load response replaces it, since the hour and minute fields are
        // never assigned.
        startTimeInput.setText(new StringBuilder().append(startHour)
                .append(":").append(startMinute));

        endTimeInput.setText(new StringBuilder().append(endHour)
                .append(":").append(endMinute));

        // Must come after the views are found, since the response writes into them and into
        // photoPanel.
        loadEventData();
    }

    /**
     * The toolbar's home arrow closes the screen without saving.
     */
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answer, including request code 1 from
        // checkStoragePermissionAndPick, to the picker.
        imagePicker.handlePermission(requestCode, grantResults);

    }
}
