/*
 * Finds the device's location for a post (NewPostFragment, request 77): it takes the newest fix
 * through LocationTracker, which keeps it in App, and names the place with the Geocoder when one
 * is available. It returns RESULT_OK once App holds a fix, so the editor reads the values from
 * App; without a fix it returns RESULT_CANCELED with a toast.
 */
package mirivik.fintech.oorth;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.common.ActivityBase;

public class LocationActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().setCurrentActivity(LocationActivity.class);
        setContentView(R.layout.activity_location);

        new LocationTracker(this).fetchLastLocation();
        double lat = Double.parseDouble(App.getInstance().getLat());
        double lng = Double.parseDouble(App.getInstance().getLng());
        if (lat == 0 && lng == 0) {
            Toast.makeText(this, R.string.fc_lokasi_tidak_ditemukan, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            if (Geocoder.isPresent()) {
                List<Address> places = new Geocoder(this, Locale.getDefault()).getFromLocation(lat, lng, 1);
                if (places != null && !places.isEmpty()) {
                    Address place = places.get(0);
                    App.getInstance().setAddress(place.getAddressLine(0) == null ? "" : place.getAddressLine(0));
                    App.getInstance().setCity(place.getLocality() == null ? "" : place.getLocality());
                    App.getInstance().setCountry(place.getCountryName() == null ? "" : place.getCountryName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            App.getInstance().setAddress("");
            App.getInstance().setCity("");
            App.getInstance().setCountry("");
        }
        setResult(RESULT_OK);
        finish();
    }
}
