/*
 * Shows one shop's position on a map with a custom pin and, when location permission is held or
 * granted, the user's own location. onCreate inflates the layout and asks the map fragment for its
 * map asynchronously. Once the map is ready, initGoogleMap stores it, turns on zoom controls,
 * tries to show the user's location and then places the pin from the intent's latitude and
 * longitude strings. If location permission is missing, a request goes out through PermissionUtil,
 * and its result comes back through onRequestPermissionsResult into the listener methods, which
 * reuse the stored map.
 */
package jp.co.solnevan.hotpeppertablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.MapUtil;
import jp.co.solnevan.hotpeppertablet.util.permission.PermissionGroup;
import jp.co.solnevan.hotpeppertablet.util.permission.PermissionUtil;

import calvizo.core.util.ToastUtil;

public class ShopDetailMapActivity extends FragmentActivity
        implements View.OnClickListener, PermissionUtil.OnRequestPermissionsResultListener {
    /**
     * Intent extra keys whose values are read with getStringExtra, so callers must put them as
     * strings, not as doubles.
     */
    public final static String BUNDLE_KEY_LAT = "lat";
    public final static String BUNDLE_KEY_LNG = "lng";

    /**
     * Used both to start the location request and to pick that request out in
     * onRequestPermissionsResult; results with other codes are ignored.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 10;

    private Button closeButton = null;
    /**
     * Set only once the map is ready; onPermissionGranted relies on it to enable the location
     * layer later.
     */
    private GoogleMap googleMap;

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.shop_detail_map);

        closeButton = findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(this);

        setUpMapView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // PermissionUtil inspects the results and calls one of the four listener methods
                // below on this activity.
                PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so any other view does nothing here.
        if (v.equals(closeButton)) {
            onCloseButtonClick();
        }
    }

    private void setUpMapView() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // The map cannot be used until this callback fires, so all map setup waits for
        // initGoogleMap.
        mapFragment.getMapAsync(this::initGoogleMap);
    }

    private void initGoogleMap(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);

        showMyLocation(googleMap);

        Intent intent = getIntent();
        String lat = intent.getStringExtra(BUNDLE_KEY_LAT);
        String lng = intent.getStringExtra(BUNDLE_KEY_LNG);

        // A null result means the two extras could not be turned into a position; the activity
        // then shows a message and closes without placing a marker.
        final LatLng latLng = MapUtil.getLatLng(lat, lng);

        if (latLng == null) {
            ToastUtil.showToast(this, R.string.msg_get_shop_location_filed);
            finish();
        } else {
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_pressed));

            googleMap.addMarker(options);
            // Centres the camera directly on the pin at zoom level 18, without animation.
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    CameraPosition.builder().target(latLng).zoom(18).build()
            ));
        }
    }

    private void onCloseButtonClick() {
        finish();
    }

    private void showMyLocation(@Nullable GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        // With permission already held the layer is enabled at once; otherwise a request is issued
        // and enabling is retried from onPermissionGranted.
        if (PermissionUtil.hasSelfPermissions(this, PermissionGroup.LOCATION.permissions)) {
            try {
                googleMap.setMyLocationEnabled(true);
            } catch (@NonNull SecurityException e) {
                LogUtil.e(e);
                // If setMyLocationEnabled throws SecurityException, the location layer stays off.
            }
        } else {
            requestMyLocationPermission();
        }
    }

    private void requestMyLocationPermission() {
        PermissionUtil.requestPermission(
                this, REQUEST_CODE_LOCATION_PERMISSION,
                PermissionGroup.LOCATION.permissions, this
        );
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] permissions) {
        // googleMap is already set here, because the request only starts from showMyLocation after
        // initGoogleMap has stored the map.
        showMyLocation(googleMap);
    }

    /**
     * Nothing changes on denial: the pin stays visible and the location layer stays off.
     */
    @Override
    public void onPermissionDenied(int requestCode, @NonNull String[] permissions) {

    }

    @Override
    public void onShowRationale(int requestCode, @NonNull String[] permissions) {
        // Re-issues the same location request, this time passing an extra true argument to
        // PermissionUtil.
        PermissionUtil.requestPermission(
                this, REQUEST_CODE_LOCATION_PERMISSION,
                PermissionGroup.LOCATION.permissions, true, this
        );
    }

    /**
     * Nothing is done when further prompts are blocked; the map keeps working without the location
     * layer.
     */
    @Override
    public void onNeverAskAgain(int requestCode, @NonNull String[] permissions) {

    }
}
