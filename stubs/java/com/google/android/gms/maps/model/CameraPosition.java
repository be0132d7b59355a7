package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition: where the camera looks ({@code target}, read by some
 * callers as the shortened field {@code f}) and its zoom. Its Builder (also named
 * {@code CameraPosition.a_2}) has the shortened {@code c} = target, {@code e} = zoom, {@code b} = build.
 */
public final class CameraPosition {
    public final LatLng target;
    public final LatLng f;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.f = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }

        public Builder c(LatLng target) {
            return target(target);
        }

        public Builder e(float zoom) {
            return zoom(zoom);
        }

        public CameraPosition b() {
            return build();
        }
    }

    public static class a_2 extends Builder {
    }
}
