package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (maps are a service not rebuilt): it draws nothing, but keeps
 * its markers and camera so the screens run: moving the camera tells the camera-idle listener, as the
 * real map does once the camera settles. Shortened names some callers use: {@code b} = addMarker,
 * {@code c} = moveCamera, {@code d} = clear, {@code e} = getCameraPosition,
 * {@code h} = setOnCameraIdleListener, {@code k} = setOnMapClickListener,
 * {@code l} = setOnMarkerClickListener.
 */
public class GoogleMap {
    /** Told a tapped marker: {@code onMarkerClick}, or {@code a} under its shortened name. */
    public interface OnMarkerClickListener {
        default boolean onMarkerClick(Marker marker) {
            return a(marker);
        }

        default boolean a(Marker marker) {
            return false;
        }
    }

    /** Told of a marker drag: start ({@code a}), move ({@code b}) and end ({@code c}). */
    public interface OnMarkerDragListener {
        default void onMarkerDragStart(Marker marker) {
            a(marker);
        }

        default void onMarkerDrag(Marker marker) {
            b(marker);
        }

        default void onMarkerDragEnd(Marker marker) {
            c(marker);
        }

        default void a(Marker marker) {
        }

        default void b(Marker marker) {
        }

        default void c(Marker marker) {
        }
    }

    /** The camera-idle listener under its shortened name: {@code u1} = onCameraIdle. */
    public interface a_2 {
        void u1();
    }

    /** The map-click listener under its shortened name: {@code H0} = onMapClick. */
    public interface d_2 {
        void H0(LatLng latLng);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private a_2 cameraIdleListener;
    private d_2 mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    protected GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        e_2 marker = new e_2(options);
        markers.add(marker);
        return marker;
    }

    public Marker b(MarkerOptions options) {
        return addMarker(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        handler.post(() -> {
            if (cameraIdleListener != null) {
                cameraIdleListener.u1();
            }
        });
    }

    public void c(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void d() {
        clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public CameraPosition e() {
        return getCameraPosition();
    }

    public void h(a_2 listener) {
        cameraIdleListener = listener;
    }

    public void k(d_2 listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void l(OnMarkerClickListener listener) {
        setOnMarkerClickListener(listener);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }
}
