package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' MapView (maps are a service not rebuilt): a plain panel that draws no
 * map. Its map ({@link GoogleMap}, made as the shortened {@link c_2}) keeps markers and camera;
 * getMapAsync hands it over on the main thread. The lifecycle calls have nothing to do. Shortened
 * names some callers use: {@code a} = getMapAsync, {@code b} = onCreate, {@code c} = onDestroy,
 * {@code d} = onLowMemory, {@code e} = onPause, {@code f} = onResume.
 */
public class MapView extends FrameLayout {
    private final c_2 map = new c_2();

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void a(OnMapReadyCallback callback) {
        getMapAsync(callback);
    }

    public void b(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
    }

    public void c() {
        onDestroy();
    }

    public void d() {
        onLowMemory();
    }

    public void e() {
        onPause();
    }

    public void f() {
        onResume();
    }
}
