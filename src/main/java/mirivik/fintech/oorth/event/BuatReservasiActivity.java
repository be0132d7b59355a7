/*
 * Runs a form screen that collects a name, description, location, start and end date and time, and
 * an image, then posts them as a new entry linked to the event id passed in the launching Intent.
 * Image choices go through ImagePicker and onActivityResult, which set a local imagePath, write a
 * downsampled, EXIF-rotated JPEG copy to the EventApp folder and show a preview. When the create
 * button is pressed, the dates are compared and validateForm checks the fields. If only a local
 * image exists, uploadImage sends it with OkHttp, stores the returned URL in imageUrl and
 * re-enters uploadImageOrSubmit. submitEventRequest then posts everything through the app's Volley
 * queue and closes the screen when the server reports no error.
 */
package mirivik.fintech.oorth.event;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.ImageSourceDialog;
import mirivik.fintech.oorth.dialog.PostAudienceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implements both dialog listeners so ImageSourceDialog can forward camera and gallery choices
 * here.
 */
public class BuatReservasiActivity extends AppCompatActivity implements ImageSourceDialog.Listener, PostAudienceDialog.Listener {
    Button createButton;
    EditText descriptionField;
    /**
     * Not assigned anywhere in this class, so endHour and endMinute stay 0; they seed the end time
     * picker and the initial end time text.
     */
    int endHour;
    EditText endDateField;
    int endMinute;
    EditText endTimeField;
    int startHour;
    int startMinute;
    EditText startDateField;
    EditText startTimeField;
    private Uri imageUri;
    private ImageView previewImage;
    EditText nameField;
    EditText locationField;
    private LinearLayout photoPickerPanel, photoEditPanel;
    private String eventName = "";
    /**
     * Local file to upload; empty means either nothing was chosen or an upload response was
     * already parsed, and uploadImageOrSubmit and validateAndSubmit test it by length.
     */
    private String imagePath = "";
    /**
     * Remote image sent as postImg; validateAndSubmit treats any value containing "http" as an
     * image already on the server and skips the upload.
     */
    private String imageUrl = "";
    /**
     * Placeholders only; onCreate overwrites the years, months and days from the current date
     * before any picker can open.
     */
    private int startYear = 2017;
    private int endYear = 2017;
    /**
     * onCreate seeds these with the month as 1–12, but the date listeners store the 0–11 index
     * that DatePicker returns; startDatePicked and endDatePicked record which form each one
     * currently holds.
     */
    private int startMonth, endMonth;
    private int startDay = 1, endDay = 1;
    private Toolbar toolbar;
    /**
     * Set once an upload response parses without an error flag, so the next uploadImageOrSubmit
     * call submits instead of uploading again.
     */
    private Boolean imageUploadAttempted = false;
    private ImagePicker imagePicker;
    private LoadingDialog progressHelper;
    /**
     * 0 until the matching date listener first runs, then 1; the date click handlers use it to
     * pick the month convention when reopening the picker.
     */
    int startDatePicked = 0;
    int endDatePicked = 0;
    /**
     * Set by openCamera5 before the camera launches so the cropPending block in onActivityResult
     * runs; that block clears it in finally.
     */
    private boolean cropPending = false;
    /**
     * Filled from the "id_event" extra in onCreate and sent as parentId.
     */
    private String eventId = "";

    /**
     * Decodes the file in two passes and turns it upright from its EXIF orientation; returns null
     * for a null url or when any step throws, for example when ExifInterface cannot read the file.
     */
    public Bitmap decodeRotatedBitmap(String url) {
        if (url == null) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            int width = options.outWidth;
            int height = options.outHeight;
            int scale = 0;
            // Counts halvings while both halves stay at least 70 px: a 1000x800 image goes to
            // 500x400, 250x200 and 125x100, then stops before 62x50, so scale is 3 and is passed
            // as inSampleSize.
            while (width / 2 >= 70 && height / 2 >= 70) {
                width /= 2;
                height /= 2;
                scale++;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            Bitmap lessScaleBitmap = BitmapFactory.decodeFile(url, options);
            Matrix matrix = new Matrix();
            // When the tag is absent the orientation defaults to normal; only the rotate 90, 180
            // and 270 values are applied, and any other value, mirrored ones included, returns the
            // sampled bitmap as decoded.
            int rotation = new ExifInterface(url).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            String rotationText = "rotation =" + rotation;
            String rotationValue = "" + rotation;
            if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180.0f);
                String appliedRotation = "" + rotation;
                // createBitmap with filtering draws the rotated pixels into a new bitmap; for 90
                // and 270 its width and height swap.
                return Bitmap.createBitmap(lessScaleBitmap, 0, 0, lessScaleBitmap.getWidth(), lessScaleBitmap.getHeight(), matrix, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90.0f);
                String appliedRotation = "" + rotation;
                return Bitmap.createBitmap(lessScaleBitmap, 0, 0, lessScaleBitmap.getWidth(), lessScaleBitmap.getHeight(), matrix, true);
            } else if (rotation != ExifInterface.ORIENTATION_ROTATE_270) {
                return lessScaleBitmap;
            } else {
                matrix.postRotate(270.0f);
                String appliedRotation = "" + rotation;
                return Bitmap.createBitmap(lessScaleBitmap, 0, 0, lessScaleBitmap.getWidth(), lessScaleBitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the picked year, the 0-based month and the day, and writes them as yyyy-MM-dd with
     * zero padding: month index 2 and day 5 become "03" and "05".
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            BuatReservasiActivity.this.startYear = year;
            BuatReservasiActivity.this.startMonth = month;
            BuatReservasiActivity.this.startDay = day;
            String month_ = "";
            int m = BuatReservasiActivity.this.startMonth + 1;
            if (m < 10) {
                month_ = "0" + String.valueOf(m);
            } else {
                month_ = String.valueOf(m);
            }
            String day_ = "";
            if (BuatReservasiActivity.this.startDay < 10) {
                day_ = "0" + String.valueOf(BuatReservasiActivity.this.startDay);
            } else {
                day_ = String.valueOf(BuatReservasiActivity.this.startDay);
            }
            // Both branches write the same text; only the first call also sets startDatePicked,
            // which switches later opens to passing startMonth unchanged.
            if (BuatReservasiActivity.this.startDatePicked == 0) {
                BuatReservasiActivity.this.startDateField.setText(year + "-" + month_ + "-" + day_);
                BuatReservasiActivity.this.startDatePicked = 1;
                return;
            }
            BuatReservasiActivity.this.startDateField.setText(year + "-" + month_ + "-" + day_);
        }
    };
    /**
     * Mirrors startDateListener for the end fields and endDatePicked.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            BuatReservasiActivity.this.endYear = year;
            BuatReservasiActivity.this.endMonth = month;
            BuatReservasiActivity.this.endDay = day;
            String month_ = "";
            int m = BuatReservasiActivity.this.endMonth + 1;
            if (m < 10) {
                month_ = "0" + String.valueOf(m);
            } else {
                month_ = String.valueOf(m);
            }
            String day_ = "";
            if (BuatReservasiActivity.this.endDay < 10) {
                day_ = "0" + String.valueOf(BuatReservasiActivity.this.endDay);
            } else {
                day_ = String.valueOf(BuatReservasiActivity.this.endDay);
            }
            if (BuatReservasiActivity.this.endDatePicked == 0) {
                BuatReservasiActivity.this.endDateField.setText(year + "-" + month_ + "-" + day_);
                BuatReservasiActivity.this.endDatePicked = 1;
                return;
            }
            BuatReservasiActivity.this.endDateField.setText(year + "-" + month_ + "-" + day_);
        }
    };

    /**
     * Queries the "_data" column for contentUri and returns the first row's value; returns null
     * when the resolver gives no cursor, and getColumnIndexOrThrow throws IllegalArgumentException
     * if the provider lacks that column.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String[] proj = new String[]{"_data"};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        String s = cursor.getString(columnIndex);
        cursor.close();
        return s;
    }

    /**
     * Picks the path from the image state. An imageUrl containing "http" is validated and posted
     * directly; a non-empty imagePath is validated and sent through uploadImageOrSubmit. A null or
     * empty imagePath with no such URL shows the gambar_belum_ditentukan toast and sends nothing.
     */
    public void validateAndSubmit() {
        // Clears an earlier name error first; validateForm sets it again if the name still fails.
        this.nameField.setError(null);
        Boolean valid = Boolean.valueOf(true);
        if (this.imageUrl != null && this.imageUrl.toLowerCase().contains("http")) {
            valid = validateForm();
            if (valid.booleanValue()) {
                this.eventName = this.nameField.getText().toString();
                String eventDescription = this.descriptionField.getText().toString();
                submitEventRequest();
                return;
            }
            return;
        } else if (this.imagePath == null) {
            Toast.makeText(this, R.string.gambar_belum_ditentukan, Toast.LENGTH_LONG).show();
            return;
        } else if (this.imagePath.length() > 0) {
            valid = validateForm();
            if (valid.booleanValue()) {
                this.eventName = this.nameField.getText().toString();
                String eventDescription = this.descriptionField.getText().toString();
                uploadImageOrSubmit();
                return;
            }
            return;
        } else {
            Toast.makeText(this, R.string.gambar_belum_ditentukan, Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Sets cropPending before launching so the camera block in onActivityResult handles the
     * result; if launching throws, a short toast appears and the flag stays set until the next
     * code-200 result.
     */
    public void openCamera5() {
        try {
            this.cropPending = true;
            this.imagePicker.openCamera();
        } catch (Exception e) {
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does not set cropPending, so the cropPending block in onActivityResult is skipped for this
     * result.
     */
    public void openGallery6() {
        this.imagePicker.choosePicture(true);
    }

    /**
     * Submits directly when there is no local image or an upload response was already handled.
     * Otherwise it uploads imagePath, and the success callback clears imagePath, sets
     * imageUploadAttempted and calls back here, which then takes the submit branch.
     */
    public void uploadImageOrSubmit() {
        if (this.imagePath.length() <= 0 || this.imageUploadAttempted.booleanValue()) {
            submitEventRequest();
        } else {
            uploadImage("https://s3upload.portal.example/web/upload-image", new File(this.imagePath));
        }
    }

    /**
     * Writes a downsampled, upright JPEG copy at quality 100 into the EventApp folder under
     * external storage. The imagePath parameter shadows the field of the same name. Any failure is
     * caught and ignored here, including a null bitmap from decodeRotatedBitmap or a missing
     * folder.
     */
    public void saveImageToStorage(String imagePath, String name) {
        try {
            Bitmap imageLoad = decodeRotatedBitmap(imagePath);
            File path = new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append("EventApp").toString(), name);
            FileOutputStream fos = new FileOutputStream(path);
            try {
                imageLoad.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows the loading dialog and adds a Volley POST to App's request queue; the form values are
     * taken from the views in getParams.
     */
    public void submitEventRequest() {
        this.progressHelper.showDialog();
        ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST, "https://portal.example/api/v2/method/event_publikasi.new", null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    // error false closes the screen. error true with error_type 0 or 1 shows
                    // msg_error_group_link, and other error types show nothing. error true without
                    // error_type, or no error key at all, shows the server's "response" text.
                    if (response.has("error")) {
                        if (!response.getBoolean("error")) {
                            BuatReservasiActivity.this.finish();
                        } else if (response.has("error_type")) {
                            int errorType = response.getInt("error_type");
                            if (errorType == 0 || errorType == 1) {
                                Toast.makeText(BuatReservasiActivity.this, BuatReservasiActivity.this.getString(R.string.msg_error_group_link), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            BuatReservasiActivity.this.progressHelper.hideDialog();
                            Toast.makeText(BuatReservasiActivity.this, new StringBuilder().append("").append(response.getString("response")).toString(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        BuatReservasiActivity.this.progressHelper.hideDialog();
                        Toast.makeText(BuatReservasiActivity.this, new StringBuilder().append("").append(response.getString("response")).toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    BuatReservasiActivity.this.progressHelper.hideDialog();
                    e.printStackTrace();
                }
                // Runs after every path through the block above, so the dialog is hidden whatever
                // the outcome; the earlier hideDialog calls only repeat it.
                BuatReservasiActivity.this.progressHelper.hideDialog();
            }
        }, new Response.ErrorListener() {
            // Network and HTTP failures only hide the dialog, leaving the form open for another
            // attempt.
            public void onErrorResponse(VolleyError error) {
                BuatReservasiActivity.this.progressHelper.hideDialog();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                // Uses the current group's id when App has one, otherwise App's stored groupId.
                params.put("groupId", Long.toString(App.getInstance().getCurrentGroup() != null ? App.getInstance().getCurrentGroup().getId() : App.getInstance().getGroupId()));
                params.put("postText", BuatReservasiActivity.this.nameField.getText().toString());
                // Stays empty when no URL was obtained, for example when the upload response had
                // no awsUrl entry and imageUrl kept its initial value.
                params.put("postImg", BuatReservasiActivity.this.imageUrl);
                params.put("location", BuatReservasiActivity.this.locationField.getText().toString());
                // Joins date and time with a space and appends seconds; a time field of "9:5"
                // sends the date followed by " 9:5:00", because onTimeSet does not pad hour or
                // minute.
                params.put("dateStart", BuatReservasiActivity.this.startDateField.getText().toString() + " " + BuatReservasiActivity.this.startTimeField.getText().toString() + ":00");
                params.put("dateEnd", BuatReservasiActivity.this.endDateField.getText().toString() + " " + BuatReservasiActivity.this.endTimeField.getText().toString() + ":00");
                params.put("description", BuatReservasiActivity.this.descriptionField.getText().toString());
                // These three flags are the same for every entry created here.
                params.put("private", "0");
                params.put("log", "0");
                params.put("urgent", "1");
                // Links the new entry to the event passed in through "id_event".
                params.put("parentId", BuatReservasiActivity.this.eventId);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the file as multipart field "imgs" together with the account id and access token,
     * asynchronously on a new OkHttpClient, to the address that App.serverUrl returns. Returns
     * true once the call is enqueued and false only if building it throws; the server's answer
     * arrives later in the callback.
     */
    public Boolean uploadImage(String url, File file) {
        this.progressHelper.showDialog();
        OkHttpClient httpClient = new OkHttpClient();


        try {
            MultipartBuilder multipartBodyBuilder = new MultipartBuilder();
            multipartBodyBuilder.type(MultipartBuilder.FORM);
            multipartBodyBuilder.addFormDataPart("imgs", file.getName(), RequestBody.create(MediaType.parse("text/csv"), file));
            multipartBodyBuilder.addFormDataPart("accountId", Long.toString(App.getInstance().getId()));
            multipartBodyBuilder.addFormDataPart("accessToken", App.getInstance().getAccessToken());
            RequestBody requestBody = multipartBodyBuilder.build();

            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(App.serverUrl(url));
            httpRequestBuilder.header("Accept", "application/json;");
            httpRequestBuilder.post(requestBody);

            httpClient.newCall(httpRequestBuilder.build()).enqueue(new Callback() {
                // OkHttp runs this callback off the main thread, so every UI step below is posted
                // with runOnUiThread.
                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    JSONArray awsUrl;
                    // Reads the whole body as text; an IOException here leaves onResponse before
                    // any branch below runs.
                    String strResponse = response.body().string();
                    try {
                        JSONObject responseObj = new JSONObject(strResponse);
                        if (responseObj.getBoolean("error")) {
                            // When the upload reports an error, imageUrl is cleared and, as on a
                            // network failure, the dialog is hidden and nothing is submitted.
                            BuatReservasiActivity.this.imageUrl = "";
                            runOnUiThread(() -> BuatReservasiActivity.this.progressHelper.hideDialog());
                            return;
                        } else {
                            // A response without awsUrl, or with an empty array, leaves imageUrl
                            // unchanged, so the entry is then submitted with its earlier value.
                            if (responseObj.has("awsUrl")) {
                                awsUrl = responseObj.getJSONArray("awsUrl");
                            } else {
                                awsUrl = new JSONArray();
                            }
                            if (awsUrl.length() > 0) {
                                BuatReservasiActivity.this.imageUrl = awsUrl.getString(0);
                            }
                        }
                    } catch (Throwable t) {
                        // Malformed JSON or a missing "error" key ends up here. The dialog is
                        // hidden and nothing is submitted, while imagePath and
                        // imageUploadAttempted keep their values, so the next press of create
                        // uploads again. The inner try only builds a message string.
                        try {
                            String message = "Could not parse malformed JSON: \"" + t.getMessage() + "\"";
                        } catch (Throwable th) {
                            BuatReservasiActivity.this.imagePath = "";
                            BuatReservasiActivity.this.imageUploadAttempted = Boolean.valueOf(true);
                            runOnUiThread(() -> BuatReservasiActivity.this.uploadImageOrSubmit());
                            throw th;
                        }
                        runOnUiThread(() -> BuatReservasiActivity.this.progressHelper.hideDialog());
                        return;
                    }
                    // Clearing imagePath and setting imageUploadAttempted makes the
                    // uploadImageOrSubmit call below submit the form instead of uploading again.
                    BuatReservasiActivity.this.imagePath = "";
                    BuatReservasiActivity.this.imageUploadAttempted = Boolean.valueOf(true);
                    runOnUiThread(() -> {
                        BuatReservasiActivity.this.uploadImageOrSubmit();
                        BuatReservasiActivity.this.progressHelper.hideDialog();
                    });
                }

                // Connection failures only hide the dialog; imagePath is kept, so pressing create
                // again retries the upload.
                @Override
                public void onFailure(Request request, IOException e) {
                    runOnUiThread(() -> BuatReservasiActivity.this.progressHelper.hideDialog());
                    request.toString();
                }
            });

        } catch (Exception e) {
            // Hides the dialog shown at the start when building or enqueuing the request throws.
            this.progressHelper.hideDialog();
            return Boolean.valueOf(false);
        }

        return Boolean.valueOf(true);
    }

    /**
     * ImageSourceDialog choices route to the picker helpers; only the camera route sets
     * cropPending, through openCamera5.
     */
    @Override
    public void openGallery() {
        openGallery6();
    }

    @Override
    public void openCamera() {
        openCamera5();
    }

    /**
     * ImagePicker processes the result first, then each request code is checked by a separate if.
     * Code 200 can therefore run both the general block and, when cropPending is set, the camera
     * block, which overwrites imagePath and the preview. Result code -1 is Activity.RESULT_OK.
     * Each block copies the image to EventApp/post.jpg and swaps the picker panel for the edit
     * panel, and an exception skips the rest of that block.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            this.imagePicker.handleActivityResult(resultCode, requestCode, data);
        } catch (Exception ew) {
            ew.printStackTrace();
        }
        if (requestCode == 200 && resultCode == -1) {
            try {
                File path;
                // Uses the picker's own file when its name contains ".JPG" in any case and does
                // not contain lowercase "raw"; otherwise it resolves the returned Uri to a path,
                // and a null path makes new File throw into the catch.
                if (this.imagePicker.getImageFile().toString().toUpperCase().contains(".JPG") && !this.imagePicker.getImageFile().toString().contains("raw")) {
                    path = this.imagePicker.getImageFile();
                } else {
                    path = new File(getRealPathFromUri(data.getData()));
                }
                this.imageUri = Uri.fromFile(path);
                String newFilePath = Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg";
                File newFile = new File(newFilePath);
                // Removes the previous copy before saveImageToStorage writes a new post.jpg.
                if (newFile.exists()) {
                    newFile.delete();
                }

                // Here imagePath points at the source file rather than at the post.jpg copy, so
                // the source file is what gets uploaded.
                this.imagePath = String.valueOf(path);
                saveImageToStorage(imagePath, "post.jpg");
                // Prefers the Uri returned in data for the preview and falls back to the resolved
                // file when data is null.
                if (data != null) {
                    this.previewImage.setImageURI(data.getData());
                    this.imageUri = data.getData();
                } else {
                    this.previewImage.setImageURI(Uri.fromFile(path));
                    this.imageUri = Uri.fromFile(path);
                }

                this.previewImage.invalidate();
                App.imagePickerActive = false;
                this.photoPickerPanel.setVisibility(View.GONE);
                this.photoEditPanel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // Code 3 resolves the Uri through App.getRealPathFromUri, writes the copy, then points
        // imagePath at post.jpg, so the copy is uploaded.
        if (requestCode == 3 && resultCode == -1 && data != null) {
            this.imageUri = data.getData();
            try {
                String filePath = App.getRealPathFromUri(this, data.getData());
                saveImageToStorage(filePath, "post.jpg");
                this.imagePath = Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg";
                this.previewImage.setImageDrawable(null);
                this.previewImage.setImageURI(Uri.fromFile(new File(this.imagePath)));
                this.photoPickerPanel.setVisibility(View.GONE);
                this.photoEditPanel.setVisibility(View.VISIBLE);
            } catch (Exception e2) {
                e2.getMessage();
            }
        } else if (requestCode == 5 && resultCode == -1) {
            // Code 5 uses post.jpg as both source and target, rewriting it in place as the
            // decoded, rotated copy.
            try {
                this.imagePath = Environment.getExternalStorageDirectory() + File.separator + "EventApp" + File.separator + "post.jpg";
                saveImageToStorage(this.imagePath, "post.jpg");
                this.previewImage.setImageDrawable(null);
                this.previewImage.setImageURI(Uri.fromFile(new File(this.imagePath)));
                this.photoPickerPanel.setVisibility(View.GONE);
                this.photoEditPanel.setVisibility(View.VISIBLE);
            } catch (Exception e22) {
                e22.getMessage();
            }
        }
        // Camera path: runs only when openCamera5 set cropPending, takes the picker's file, and
        // clears the flag in finally even if a step throws.
        if (requestCode == 200 && resultCode == -1 && this.cropPending) {
            try {
                this.imagePath = String.valueOf(this.imagePicker.getImageFile());
                saveImageToStorage(this.imagePath, "post.jpg");
                this.previewImage.setImageDrawable(null);
                this.previewImage.setImageURI(Uri.parse(this.imagePath));

                this.photoPickerPanel.setVisibility(View.GONE);
                this.photoEditPanel.setVisibility(View.VISIBLE);
                String cropText = "CROP : " + this.imagePath;
            } catch (Exception e222) {
                e222.getMessage();
            } finally {
                this.cropPending = false;
            }
        }
        // Code 203 is handled like the camera block but without the cropPending condition.
        if (requestCode == 203 && resultCode == -1) {
            try {
                this.imagePath = String.valueOf(this.imagePicker.getImageFile());
                saveImageToStorage(this.imagePath, "post.jpg");
                this.previewImage.setImageDrawable(null);
                this.previewImage.setImageURI(Uri.parse(this.imagePath));
                this.photoPickerPanel.setVisibility(View.GONE);
                this.photoEditPanel.setVisibility(View.VISIBLE);
            } catch (Exception e2222) {
                e2222.getMessage();
            }
        }
    }

    /**
     * The launching Intent must carry extras, because getExtras() returns null otherwise and the
     * eventId line throws.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buat_reservasi);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getString(R.string.buatpublikasireservasi));
        this.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        this.progressHelper = new LoadingDialog(this);
        this.eventId = getIntent().getExtras().getString("id_event");
        this.photoPickerPanel = (LinearLayout) findViewById(R.id.panelfoto);
        this.photoEditPanel = (LinearLayout) findViewById(R.id.panelfotoedit);
        this.nameField = (EditText) findViewById(R.id.edNamaEvent);
        this.descriptionField = (EditText) findViewById(R.id.edEventDescription);
        this.startDateField = (EditText) findViewById(R.id.edTanggal);
        this.endDateField = (EditText) findViewById(R.id.edTanggalAkhir);
        this.startTimeField = (EditText) findViewById(R.id.edJam);
        this.endTimeField = (EditText) findViewById(R.id.edJamAkhir);
        this.previewImage = (ImageView) findViewById(R.id.imgEvent);
        this.locationField = (EditText) findViewById(R.id.edEventLocation);
        // The edit panel stays hidden until an image result swaps it in for the picker panel.
        this.photoEditPanel.setVisibility(View.GONE);
        this.createButton = (Button) findViewById(R.id.btnEventCreate);
        this.createButton.setOnClickListener(new View.OnClickListener() {
            // Parses both date and time strings with the pattern yyyy-MM-dd HH:mm and blocks
            // submission only when both parse and the start is after the end. Equal times pass. If
            // either string fails to parse, the check is skipped and validateAndSubmit still runs.
            public void onClick(View v) {
                Date startDate = null;
                Date endDate = null;
                SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    startDate = sdfSource.parse(BuatReservasiActivity.this.startDateField.getText().toString() + " " + BuatReservasiActivity.this.startTimeField.getText().toString());
                    endDate = sdfSource.parse(BuatReservasiActivity.this.endDateField.getText().toString() + " " + BuatReservasiActivity.this.endTimeField.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (startDate != null && endDate != null && startDate.after(endDate)) {
                    Toast.makeText(BuatReservasiActivity.this, BuatReservasiActivity.this.getString(R.string.wrongdate), Toast.LENGTH_SHORT).show();
                } else {
                    BuatReservasiActivity.this.validateAndSubmit();
                }
            }
        });
        this.previewImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BuatReservasiActivity.this.openImagePicker();
            }
        });
        this.startDateField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Before the first pick startMonth holds 1–12 from onCreate, so 1 is subtracted to
                // get the 0-based month DatePickerDialog takes; after a pick it already holds the
                // index. Seeded month 3 opens on index 2, the same month.
                if (BuatReservasiActivity.this.startDatePicked == 0) {
                    new DatePickerDialog(BuatReservasiActivity.this, BuatReservasiActivity.this.startDateListener, BuatReservasiActivity.this.startYear, BuatReservasiActivity.this.startMonth - 1, BuatReservasiActivity.this.startDay).show();
                } else {
                    new DatePickerDialog(BuatReservasiActivity.this, BuatReservasiActivity.this.startDateListener, BuatReservasiActivity.this.startYear, BuatReservasiActivity.this.startMonth, BuatReservasiActivity.this.startDay).show();
                }
            }
        });
        this.endDateField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (BuatReservasiActivity.this.endDatePicked == 0) {
                    new DatePickerDialog(BuatReservasiActivity.this, BuatReservasiActivity.this.endDateListener, BuatReservasiActivity.this.endYear, BuatReservasiActivity.this.endMonth - 1, BuatReservasiActivity.this.endDay).show();
                } else {
                    new DatePickerDialog(BuatReservasiActivity.this, BuatReservasiActivity.this.endDateListener, BuatReservasiActivity.this.endYear, BuatReservasiActivity.this.endMonth, BuatReservasiActivity.this.endDay).show();
                }
            }
        });
        this.startTimeField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The false argument shows a 12-hour dial, but hourOfDay still arrives as 0–23.
                new TimePickerDialog(BuatReservasiActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Writes the time unpadded, so 9 and 5 become "9:5"; startHour and
                        // startMinute are not updated, so the picker reopens at the seeded time.
                        BuatReservasiActivity.this.startTimeField.setText(hourOfDay + ":" + minute);
                    }
                }, BuatReservasiActivity.this.startHour, BuatReservasiActivity.this.startMinute, false).show();
            }
        });
        this.endTimeField.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new TimePickerDialog(BuatReservasiActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Same unpadded format as the start time, and endHour and endMinute
                        // likewise stay unchanged.
                        BuatReservasiActivity.this.endTimeField.setText(hourOfDay + ":" + minute);
                    }
                }, BuatReservasiActivity.this.endHour, BuatReservasiActivity.this.endMinute, false).show();
            }
        });
        // Starts with a no-op callback; results are read in onActivityResult through getImageFile,
        // and openImagePicker later replaces this instance.
        imagePicker = new ImagePicker(this, null, onImagePickedListener -> {});
        // In this pattern the year sits at characters 0–4, the month at 5–7 and the day at 8–10,
        // which the substrings below rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        String monthCheck = currentDateandTime.substring(5, 7);
        // Maps the two-digit month to 1–12: "01" to "09" through the explicit branches and "10" to
        // "12" through parseInt, so "03" gives 3. This is the 1-based form the date click handlers
        // expect while the picked flags are 0.
        if (monthCheck.equals("01")) {
            this.startMonth = 1;
            this.endMonth = 1;
        } else if (monthCheck.equals("02")) {
            this.startMonth = 2;
            this.endMonth = 2;
        } else if (monthCheck.equals("03")) {
            this.startMonth = 3;
            this.endMonth = 3;
        } else if (monthCheck.equals("04")) {
            this.startMonth = 4;
            this.endMonth = 4;
        } else if (monthCheck.equals("05")) {
            this.startMonth = 5;
            this.endMonth = 5;
        } else if (monthCheck.equals("06")) {
            this.startMonth = 6;
            this.endMonth = 6;
        } else if (monthCheck.equals("07")) {
            this.startMonth = 7;
            this.endMonth = 7;
        } else if (monthCheck.equals("08")) {
            this.startMonth = 8;
            this.endMonth = 8;
        } else if (monthCheck.equals("09")) {
            this.startMonth = 9;
            this.endMonth = 9;
        } else {
            this.startMonth = Integer.parseInt(monthCheck);
            this.endMonth = Integer.parseInt(monthCheck);
        }
        this.startYear = Integer.parseInt(currentDateandTime.substring(0, 4));
        this.endYear = Integer.parseInt(currentDateandTime.substring(0, 4));
        this.startDay = Integer.parseInt(currentDateandTime.substring(8, 10));
        this.endDay = Integer.parseInt(currentDateandTime.substring(8, 10));
        // The seeded text is not zero-padded, so month 3 and day 5 show as year-3-5; the end field
        // uses the start month and day, which equal the end values at this point.
        this.startDateField.setText(this.startYear + "-" + this.startMonth + "-" + this.startDay);
        this.endDateField.setText(this.endYear + "-" + this.startMonth + "-" + this.startDay);
        // All four time fields are still 0 here, so both time fields show "0:0".
        this.startTimeField.setText(this.startHour + ":" + this.startMinute);
        this.endTimeField.setText(this.endHour + ":" + this.endMinute);
    }

    /**
     * The one handled item id closes the screen; any other item goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 16908332:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Passes the result of the storage permission request made in openImagePicker on to the
     * picker.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.imagePicker.handlePermission(requestCode, grantResults);
    }

    @Override
    public void setAudience(int audience) {
    }

    @Override
    public void openCrop() {
        Toast.makeText(this, R.string.not_yet_implemented, Toast.LENGTH_LONG).show();
    }

    /**
     * Checks name, description, start date, start time, end date, end time and location in that
     * order and stops at the first failure, marking only that field. The name needs at least 2
     * characters, so "A" fails with error_small_fullname. Only a full pass clears every field's
     * error, and the name is always copied into eventName.
     */
    public Boolean validateForm() {
        this.eventName = this.nameField.getText().toString();
        if (this.eventName.length() == 0) {
            this.nameField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else if (this.eventName.length() < 2) {
            this.nameField.setError(getString(R.string.error_small_fullname));
            return Boolean.valueOf(false);
        } else if (this.descriptionField.getText() == null || this.descriptionField.getText().length() <= 0) {
            this.descriptionField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else if (this.startDateField.getText() == null || this.startDateField.getText().length() <= 0) {
            this.startDateField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else if (this.startTimeField.getText() == null || this.startTimeField.getText().length() <= 0) {
            this.startTimeField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else if (this.endDateField.getText() == null || this.endDateField.getText().length() <= 0) {
            this.endDateField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else if (this.endTimeField.getText() == null || this.endTimeField.getText().length() <= 0) {
            this.endTimeField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else if (this.locationField.getText() == null || this.locationField.getText().length() <= 0) {
            this.locationField.setError(getString(R.string.error_field_empty));
            return Boolean.valueOf(false);
        } else {
            this.nameField.setError(null);
            this.descriptionField.setError(null);
            this.startDateField.setError(null);
            this.startTimeField.setError(null);
            this.endDateField.setError(null);
            this.endTimeField.setError(null);
            this.locationField.setError(null);
            return Boolean.valueOf(true);
        }
    }

    /**
     * When WRITE_EXTERNAL_STORAGE is not granted (checkSelfPermission returns something other than
     * 0, PERMISSION_GRANTED), both rationale branches make the same request with code 1, and this
     * call does not open the chooser.
     */
    public void openImagePicker() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        } else {
            // With permission granted, a new ImagePicker replaces the one from onCreate before the
            // chooser opens, so onActivityResult reads this instance.
            this.imagePicker = new ImagePicker(this, null, onImagePickedListener -> {
            });
            this.imagePicker.choosePicture(true);
        }
    }
}
