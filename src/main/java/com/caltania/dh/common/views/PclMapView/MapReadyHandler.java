/*
 * Prepares a Google map once it is ready. If either location permission is granted, it limits the
 * camera target to a fixed rectangle and turns on the my-location layer, its button, indoor maps
 * and 3D buildings. If a position was given, it clears the map, drops one marker there and moves
 * the camera to it without animation. The map is kept in a public field for callers to use later.
 */
package com.caltania.dh.common.views.PclMapView;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MapReadyHandler implements OnMapReadyCallback {
    private Context context;
    private Double latitude, longitude;
    public GoogleMap googleMap;
    public LatLng position;

    public MapReadyHandler(Context context, Double latitude, Double longitude) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        // position stays null unless both coordinates are given, and a null position skips the
        // marker step in onMapReady.
        if (latitude != null && longitude != null) this.position = new LatLng(latitude, longitude);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Coarse permission alone is enough. Without either permission, the camera bounds are also
        // left unrestricted.
        if (ActivityCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LatLngBounds bounds = new LatLngBounds(
                    new LatLng(22.239729, 113.825376), // south-west corner
                    new LatLng(22.518327, 114.363477)  // north-east corner
            );
            googleMap.setLatLngBoundsForCameraTarget(bounds);
            googleMap.setMyLocationEnabled(true);
            googleMap.setIndoorEnabled(true);
            googleMap.setBuildingsEnabled(true);
            UiSettings mapSettings = googleMap.getUiSettings();
            mapSettings.setMyLocationButtonEnabled(true);
        }

        if (this.position != null) {
            // Clearing first leaves the new marker as the only one on the map.
            googleMap.clear();
            MarkerOptions markerOption = new MarkerOptions();
            LatLng markerPosition = this.position;
            if (markerPosition == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            markerOption.position(markerPosition);
            googleMap.addMarker(markerOption);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(this.position);
            googleMap.moveCamera(cameraUpdate);
        }
    }
}
