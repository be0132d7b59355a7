/*
 * Runs a camera barcode scanner that, for each decoded code, vibrates briefly and posts the code
 * to a validation endpoint along with the signed-in account's id, access token and a reservation
 * id. The scanner view is built in onCreate. It is started with this activity as its result
 * handler in onResume and stopped in onPause. After a result, scanning waits for a one-second
 * delayed resumeCameraPreview, which every outcome path schedules. Success shows a toast, an error
 * answer shows a dialog chosen by error_code, and a failed request or unparsable answer goes
 * through showErrorAndResume.
 */
package mirivik.fintech.oorth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import com.pkmmte.view.CircularImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.dianwijayaputra.LocaleHelper;
import mirivik.fintech.oorth.util.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class BarcodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
  private ZXingScannerView scannerView;
  private Toolbar toolbar;
  private Vibrator vibrator;
  private ImageView flashButton;
  private Button generateButton;
  /**
   * Mirrors the torch state as set by the flash button; the scanner view is never asked for it.
   */
  private boolean flashOn = false;
  /**
   * Sent as id_reservasi; stays "0" unless the launching intent carries a reservasiId extra.
   */
  String reservationId = "0";

  /**
   * Called by the scanner view with the decoded code. It gives a 150 ms buzz when the device has a
   * vibrator, using VibrationEffect on API 26 and later and the millisecond overload before that,
   * then hands the text to validateBarcode.
   */
  @Override public void handleResult(Result rawResult) {
    if (vibrator.hasVibrator()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
      } else {
        vibrator.vibrate(150);
      }
    }
    validateBarcode(rawResult.getText());
  }

  /**
   * The saved locale is applied to the base context before it is wrapped for ViewPump, so views
   * inflated later see both the chosen language and the ViewPump interceptors.
   */
  @Override protected void attachBaseContext(Context newBase) {
    LocaleHelper.setLocaleFromPrefs(newBase);
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  /**
   * Only queues the request; the answer arrives later in one of the two listeners below, and each
   * path ends by resuming the camera preview.
   */
  public void validateBarcode(final String barcode) {
    ApiRequest request = new ApiRequest(Request.Method.POST,
        "https://api.server.example/api/v2/method/event.attendance_validation_scan",
        null, new Response.Listener<JSONObject>() {
      @Override public void onResponse(JSONObject response) {
        String logMessage = "onResponse" + response.toString();
        try {
          AlertDialog dialog;
          // Stays 0 when the answer has no error_code, which falls through to the generic message
          // in the switch below.
          int errorCode=0;
          if(response.has("error_code")) {
            errorCode =
                response.getInt("error_code");
          }
          // A missing "error" key makes getBoolean throw, and the catch below treats that like a
          // failed request.
          if(!response.getBoolean("error")){
            Toast.makeText(BarcodeScannerActivity.this,"Success",Toast.LENGTH_LONG).show();
            // Resume scanning after a short delay
            final Handler handler = new Handler();
            // Resuming only after 1000 ms means a code still in front of the camera is not decoded
            // again during that second.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                scannerView.resumeCameraPreview(BarcodeScannerActivity.this);
              }
            }, 1000L);
          }else {
            AlertDialog.Builder alert = new AlertDialog.Builder(BarcodeScannerActivity.this);
            // Inflated without a parent because the dialog supplies the window the layout lives
            // in.
            View dialogLayout = getLayoutInflater()
                .inflate(R.layout.dialog_popupmenu_confirmation, null);
            alert.setView(dialogLayout);
            dialog = alert.create();
            CircularImageView image =
                (CircularImageView) dialogLayout.findViewById(R.id.imgDialog);
            TextView message = (TextView) dialogLayout.findViewById(R.id.tvMessage);
            Button btnPositive = (Button) dialogLayout.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) dialogLayout.findViewById(R.id.btnNegative);
            image.setImageResource(R.drawable.warning);
            btnPositive.setText(getString(R.string.continue_scan));
            // Only the continue button is offered, so the dialog has a single way out besides back
            // or an outside tap.
            btnNegative.setVisibility(View.GONE);
            // For example, error_code 101 selects the second message, while 0 or any other
            // unlisted code selects terjadi_kesalahan.
            switch (errorCode) {
              case 100:
                message.setText(getString(R.string.tiket_belum_dibayar));
                break;
              case 101:
                message.setText(getString(R.string.tidak_ditemukan_dalam_daftar_peserta));
                break;
              case 102:
                message.setText(getString(R.string.user_belum_melakukan_reservasi));
                break;
              default:
                message.setText(getString(R.string.terjadi_kesalahan));
            }
            // The click listener needs an effectively final reference to the dialog it dismisses.
            final AlertDialog finalDialog = dialog;
            btnPositive.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                finalDialog.dismiss();
              }
            });
            // Clears the window's default background so only the inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            final Handler handler = new Handler();
            // Scanning resumes after one second even if the dialog is still open.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                scannerView.resumeCameraPreview(BarcodeScannerActivity.this);
              }
            }, 1000L);
          }
        } catch (JSONException e) {
          showErrorAndResume();
        }
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        showErrorAndResume();
      }
    }) {
      // Read by Volley when the request is sent, so reservationId and the account data are taken
      // at that moment. For example, account id 42 is sent as "42".
      @Override protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", Long.toString(App.getInstance().getId()));
        params.put("accessToken", App.getInstance().getAccessToken());
        params.put("id_reservasi", reservationId);
        params.put("kode_barcode", String.valueOf(barcode));
        return params;
      }
    };
    // Uses the application-wide queue, so the request does not depend on this activity's own
    // fields beyond what getParams reads.
    App.getInstance().addToRequestQueue(request);
  }

  /** A check that got no usable answer: says so, and scanning resumes after one second. */
  private void showErrorAndResume() {
    Toast.makeText(this, getString(R.string.terjadi_kesalahan), Toast.LENGTH_LONG).show();
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        scannerView.resumeCameraPreview(BarcodeScannerActivity.this);
      }
    }, 1000L);
  }

  @Override protected void onCreate(Bundle save) {
    super.onCreate(save);
    setContentView(R.layout.activity_barcode_scanner);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    setTitle(getString(R.string.member));
    Bundle extra = getIntent().getExtras();
    if(extra!=null){
      // Extras that lack the key leave reservationId at "0"; when the key is present, its string
      // value is used as given.
      reservationId = extra.containsKey("reservasiId") ? extra.getString("reservasiId") : "0";
    }
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
    // The anonymous subclass only swaps in a custom viewfinder: a square frame with a laser line,
    // border colour #0097dc and a corner radius of 20.
    scannerView = new ZXingScannerView(BarcodeScannerActivity.this) {
      @Override protected IViewFinder createViewFinderView(Context context) {
        ViewFinderView vf = new ViewFinderView(context);
        vf.setLaserEnabled(true);
        vf.setBorderColor(Color.parseColor("#0097dc"));
        vf.setSquareViewFinder(true);
        vf.setBorderCornerRadius(20);
        return vf;
      }
    };
    flashButton=findViewById(R.id.senter);
    generateButton=findViewById(R.id.generate);
    // Generates a fixed QR code and shows it in a dialog
    generateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        com.google.zxing.qrcode.QRCodeWriter writer = new com.google.zxing.qrcode.QRCodeWriter();
        try {
          // Encodes a fixed text into a 512 by 512 matrix. The loops then copy each cell into an
          // RGB_565 bitmap, with set cells drawn black and the rest white.
          BitMatrix bitMatrix = writer.encode("AKU ADALAH TEPLOK", BarcodeFormat.QR_CODE,512,512);
          int width = bitMatrix.getWidth();
          int height = bitMatrix.getHeight();
          Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
          for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
              bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
          }
          final Dialog qrcode = new Dialog(BarcodeScannerActivity.this);
          qrcode.setContentView(R.layout.dialogqr);
          qrcode.setTitle("HASIL GENERATE");
          ImageView image = (ImageView) qrcode.findViewById(R.id.image);
          image.setImageBitmap(bmp);
          Button dialogButton = (Button) qrcode.findViewById(R.id.dialogButtonOK);
          dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              qrcode.dismiss();
            }
          });
          qrcode.show();
        } catch (WriterException e) {
          e.printStackTrace();
        }
      }
    });

    // Each tap flips the torch and the flashOn flag together, so the flag keeps matching what was
    // last sent to the view.
    flashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (flashOn) {
          scannerView.setFlash(false);
          flashOn = false;
        } else {
          scannerView.setFlash(true);
          flashOn = true;
        }

      }
    });
    // The view is only attached here; the camera itself is not started until onResume.
    contentFrame.addView(scannerView);

  }

  @Override protected void onDestroy() {
    super.onDestroy();
    setResult(RESULT_OK);
    finish();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up button returns RESULT_OK to the caller. Every menu item is reported as handled
    // because the method returns true in all cases.
    if (item.getItemId()==android.R.id.home){
      setResult(RESULT_OK);
      finish();
    }
    return true;
  }

  /**
   * Releases the camera whenever the activity leaves the foreground; onResume re-registers the
   * handler and starts it again.
   */
  @Override public void onPause() {
    super.onPause();
    scannerView.stopCamera();
  }

  @Override public void onResume() {
    super.onResume();
    scannerView.setResultHandler(this);
    scannerView.startCamera();
  }
}
