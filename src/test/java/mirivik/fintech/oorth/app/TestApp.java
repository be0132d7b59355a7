package mirivik.fintech.oorth.app;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.LocationManager;
import android.provider.Settings;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import mirivik.fintech.oorth.MainActivity;
import mirivik.fintech.oorth.database.OorthDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The application Robolectric runs in the tests and the start command (its rule: "Test" + the
 * application's class name, same package), so that each test starts the app as a new process
 * would. Android creates the content providers the manifest declares before Application.onCreate;
 * Robolectric 4.18 makes one only when a resolver asks for it, so Picasso's provider, which gives
 * Picasso.get() its context, never ran. And Robolectric keeps static fields from test to test, so
 * the databases the holders opened for an earlier test (their files gone) answered with its rows,
 * and MainActivity stayed in the community mode an earlier test switched on.
 * This does what a new process has, then runs App unchanged.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        MainActivity.currentMode = MainActivity.MODE_DEFAULT;
        try {
            for (Class<?> holder : new Class<?>[]{AppDatabaseHolder.class, OorthDatabase.class}) {
                Field instance = holder.getDeclaredField("instance");
                instance.setAccessible(true);
                Object open = instance.get(null);
                // Room's own close() holds its close lock while it waits for the helper, and an earlier
                // test's task that is opening the database holds the helper while it waits for that
                // lock; closing the helper alone waits for that open to end.
                if (open instanceof AppDatabaseHolder) ((AppDatabaseHolder) open).getDatabase().getOpenHelper().close();
                if (open instanceof OorthDatabase) ((OorthDatabase) open).close();
                instance.set(null, null);
            }
            // Opened now, at this test's path, before a late call of an earlier test's screen can
            // open them with its own context (and so at its path).
            AppDatabaseHolder.getInstance(this);
            OorthDatabase.getInstance(this);
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Counts the requests queued from now on that are not yet finished (sent, not yet answered). */
    public static AtomicInteger openRequests() {
        AtomicInteger open = new AtomicInteger();
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) open.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) open.decrementAndGet();
        });
        return open;
    }

    /** Location granted, GPS on in high accuracy, and the stored place at lat, lng. */
    public static void gpsOnAt(double lat, double lng) {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        App.getInstance().setLat(lat);
        App.getInstance().setLng(lng);
    }
}
