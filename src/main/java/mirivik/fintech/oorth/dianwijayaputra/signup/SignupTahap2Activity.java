/*
 * Sign-up screen that collects the full name, birth date and gender, and posts them to the same
 * account.signUp endpoint as PasswordActivity, together with the email, username, password and
 * social ids from the intent. onCreate reads the extras, pre-fills the name, sets a default birth
 * date, and wires up the date picker, gender spinner and buttons. The next button validates the
 * input and calls submitSignup, whose getParams reads the current widget values. Photo selection
 * goes through an ImagePicker that needs storage permission; permission and activity results are
 * forwarded to it only while App.imagePickerActive is set. A successful response routes to
 * OtpActivity or MainActivity based on the saved account.
 */
package mirivik.fintech.oorth.dianwijayaputra.signup;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.myhexaville.smartimagepicker.ImagePicker;
import com.pkmmte.view.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.OtpActivity;
import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dialog.PhotoSourceDialog;
import mirivik.fintech.oorth.dianwijayaputra.LoadingDialog;
import mirivik.fintech.oorth.feature.Refreshable;
import mirivik.fintech.oorth.feature.TrackingEvents;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * Implementing PhotoSourceDialog.Listener lets openCamera and openGallery be called back with the
 * chosen photo source.
 */
public class SignupTahap2Activity extends AppCompatActivity implements Refreshable, PhotoSourceDialog.Listener {

    private CircularImageView photoView;
    private EditText fullNameInput,birthDateInput;
    private Spinner genderSpinner;
    private LoadingDialog loadingDialog;
    /**
     * The empty defaults are replaced in onCreate by getString results, which are null for missing
     * keys; getParams guards username, password and the social ids against null.
     */
    private String email = "";
    private String username = "";
    private String facebookId = "";
    private String googleId = "";
    private String password = "";
    private String fullName = "";
    private Button nextButton,backButton;
    /**
     * Holds the date last chosen in the picker, so the next opening starts there; it starts at the
     * current time.
     */
    private Calendar calendar;
    /**
     * Created only in openImagePicker, and replaced each time that runs; the callbacks further
     * down use the latest instance.
     */
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_tahap2);

        App.getInstance().trackScreen("In_Signup_Personal_Data_Input_Sc");


        // Callers must supply the name under the lowercase key fullname; it only pre-fills the
        // name field.
        this.email = getIntent().getExtras().getString("email");
        this.username = getIntent().getExtras().getString("username");
        this.facebookId = getIntent().getExtras().getString("facebookId");
        this.googleId = getIntent().getExtras().getString("googleId");
        this.password = getIntent().getExtras().getString("password");
        this.fullName = getIntent().getExtras().getString("fullname");

        photoView = (CircularImageView) findViewById(R.id.foto);
        fullNameInput = (EditText) findViewById(R.id.namalengkap);
        birthDateInput = (EditText) findViewById(R.id.tanggalahir);
        nextButton = (Button) findViewById(R.id.selanjutnya);
        backButton = (Button) findViewById(R.id.kembali);
        genderSpinner = (Spinner) findViewById(R.id.spinnerKelamin);

        fullNameInput.setText(fullName);

        loadingDialog = new LoadingDialog(this);

        // The gender labels come from the jeniskelamin array; getParams maps position 0 to sex 1
        // and any other position to 2, so the array order decides the value sent.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.jeniskelamin));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(adapter);

        // On every selection, the closed spinner's visible row, which is child 0, is restyled with
        // a gray color and a size from dpToPx.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#676767"));
                ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(6));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is tracked before validation, so it fires on every tap. The name is
                // checked first and the date only when the name is filled, so at most one field
                // shows an error per tap.
                App.getInstance().trackEvent(TrackingEvents.inputPersonalData());

                if(fullNameInput.getText().toString().isEmpty()){
                    fullNameInput.setError(getString(R.string.error_field_empty));
                }else if(birthDateInput.getText().toString().isEmpty()){
                    birthDateInput.setError(getString(R.string.error_field_empty));
                }else{
                    submitSignup();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEvent(TrackingEvents.backFromPersonalData());

                // finish returns to the screen that launched this one; nothing entered here is
                // handed back.
                finish();
            }
        });

        calendar = Calendar.getInstance();

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM", Locale.US);

        // The default text is today's day and month with the year twelve below the current one,
        // kept in dd/MM/yyyy order so that getParams can split it on slashes.
        String strDate = formatter.format(Calendar.getInstance().getTime())+"/"+String.valueOf(Calendar.getInstance().get(Calendar.YEAR)-12);

        birthDateInput.setText(strDate);
        // Copies the chosen date into calendar so reopening the picker starts there; monthOfYear
        // is 0-based, like Calendar.MONTH. The US locale keeps the dd/MM/yyyy text in ASCII digits
        // for the split in getParams.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd/MM/yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                birthDateInput.setText(sdf.format(calendar.getTime()));
            }

        };

        birthDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on calendar's date, which before the first pick is the current
                // date, not the twelve-years-back default shown in the field.
                new DatePickerDialog(SignupTahap2Activity.this, date, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without storage write permission, a tap only requests it, under request code 1,
                // and the answer comes back through onRequestPermissionsResult; once permission is
                // granted, a tap opens the picker directly.
                if (ContextCompat.checkSelfPermission(SignupTahap2Activity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SignupTahap2Activity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ActivityCompat.requestPermissions(SignupTahap2Activity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    } else {

                        ActivityCompat.requestPermissions(SignupTahap2Activity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }

                } else {

                    openImagePicker();

                }
            }
        });

        photoView.setVisibility(View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result goes to the picker only while App.imagePickerActive is set; openImagePicker,
        // openCamera and openGallery set that flag.
        if (App.imagePickerActive) {

            imagePicker.handlePermission(requestCode, grantResults);

        }
    }

    private void openMainActivity() {
        Intent i = new Intent(SignupTahap2Activity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Uses the same endpoint and routing as PasswordActivity.submitSignup, but the form is read
     * from this screen's widgets. showDialog is wrapped so that a failure to show the dialog does
     * not stop the request.
     */
    private void submitSignup() {

        // Showing progress dialog before making http request
        try {
            loadingDialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiRequest jr = new ApiRequest( Request.Method.POST, "https://api.example/api/v2/method/account.signUp", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    // When getBoolean("error") is false, the account is stored and the user is routed
                    // onward; otherwise the value of getString("response") is shown as a toast and the
                    // user stays here.
                    if(!response.getBoolean("error")) {

                        // resetSession runs before saveAccount, so what saveAccount stores is
                        // written after the reset.
                        App.getInstance().resetSession();

                        App.getInstance().saveAccount(response);

                        JSONObject object = (JSONObject)response.getJSONArray("account").get(0);

                        // These getters are read after saveAccount: an id of 0 or a non-zero state
                        // sends the user to OtpActivity with otpMode 1, marked as coming from
                        // sign-up; otherwise otpMode is 0 and MainActivity opens.
                        if((App.getInstance().getId() == 0) ||
                                (App.getInstance().getState() != 0)) {

                            App.getInstance().otpMode = 1;

                            Intent intent = new Intent(SignupTahap2Activity.this,OtpActivity.class);
                            intent.putExtra("email", email);
                            intent.putExtra("fromSignup",true);
                            intent.putExtra("fromLogin",false);

                            startActivity(intent);
                            finish();

                        } else {

                            App.getInstance().otpMode = 0;

                            openMainActivity();

                        }

                    } else {
                        Toast.makeText(SignupTahap2Activity.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {

                }

                // This line is reached after success, after the error toast, and after a caught
                // JSONException, so the dialog closes in each of those cases.
                loadingDialog.hideDialog();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err = error.toString() + "aaa";
                // A network or HTTP failure only closes the dialog; no message is shown to the
                // user.
                loadingDialog.hideDialog();
            }
        }){
            /**
             * Form parameters of the sign-up request
             * */
            @Override
            protected Map<String, String> getParams() {

                // These are fallbacks for when the field text does not split into three parts.
                String tahun = "1900",bulan = "1",tanggal = "1";

                try {
                    // the birth date field holds dd/MM/yyyy
                    String[] tanggalLahir = birthDateInput.getText().toString().split("/");
                    // Index 2 is read first, so text such as 05/03, which has only two parts,
                    // throws before any assignment; the catch then resets year and month, day
                    // keeps its initial 1, and 1900/1/1 is sent.
                    tahun = tanggalLahir[2];
                    bulan = tanggalLahir[1];
                    tanggal = tanggalLahir[0];
                }catch (Exception e){
                    tahun = "1900";
                    bulan = "1";
                }

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("username", username == null ? "" : username);
                // The name sent is the field's current text, not the fullname extra used to
                // pre-fill it.
                headers.put("fullname", fullNameInput.getText().toString());
                headers.put("password",password == null ? "" : password);
                headers.put("email",email);
                // Position 0 of the jeniskelamin list sends 1; every other position sends 2.
                headers.put("sex",genderSpinner.getSelectedItemPosition()==0 ? "1" : "2");
                headers.put("tanggal",tanggal);
                headers.put("bulan",bulan);
                headers.put("tahun",tahun);
                headers.put("clientId","1");
                headers.put("language",App.getInstance().getLanguage());
                headers.put("gcm_regId", App.getInstance().getGcmToken());
                headers.put("facebookId",facebookId == null ? "" : facebookId);
                headers.put("googleId",googleId == null ? "" : googleId);
                return headers;
            }
        };


        App.getInstance().addToRequestQueue(jr);

    }

    @Override
    public void openCamera() {

        // openCamera and openGallery set the flag so that later results reach the picker, then
        // hand off to it; they need openImagePicker to have run first, since that is where
        // imagePicker is created.
        App.imagePickerActive = true;

        imagePicker.openCamera();

    }

    @Override
    public void openGallery() {

        App.imagePickerActive = true;

        imagePicker.choosePicture(true);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to the picker while the flag is set, before request code 203 is
        // examined.
        if (App.imagePickerActive) {

            imagePicker.handleActivityResult(resultCode, requestCode, data);

        }
        switch (requestCode) {
            case 203:
                // For request code 203 with RESULT_OK, the path lookup runs inside a try, so an
                // exception from it does not propagate out of this method.
                if (resultCode == RESULT_OK && App.imagePickerActive) {
                    try {
                        imagePicker.getImageFile().getPath();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                break;
        }
    }

    /**
     * Scales dp by the display density and rounds the result: at density 2.0, 6 dp gives 12 px.
     */
    private int dpToPx(int dp){
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
    /**
     * Sets the flag, then builds a fresh picker whose callback shows the chosen image in
     * photoView, then configures and starts it; each call replaces the previous picker instance.
     */
    public void openImagePicker() {

        App.imagePickerActive = true;

        imagePicker = new ImagePicker(this, null, imageUri -> photoView.setImageURI(imageUri));

        imagePicker.setWithImageCrop(1, 1);

        imagePicker.choosePicture(true);

    }
}
