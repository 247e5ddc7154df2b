/*
 * Reports the device's position to the server once location permission is granted. getLocation
 * narrows the candidate providers to the network provider when it is enabled, uploads its last
 * known fix right away when one exists, and otherwise asks for a single update whose listener
 * uploads the fix and unregisters itself. handleLocation formats the coordinates, uploads them,
 * and stores a flag when the upload is accepted. onCleared unregisters any listener that is still
 * waiting.
 */
package com.alretra.alretra.viewmodel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;

import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.retrofit.SimpleCallback;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class LocationViewModel extends AndroidViewModel {

    private static final String TAG = LocationViewModel.class.getSimpleName();

    public LocationViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created on the first call that needs a fresh fix and reused afterwards, so onCleared can
     * unregister it; its callbacks keep using the LocationManager captured by that first call.
     */
    private LocationListener locationListener;

    @SuppressLint("MissingPermission")
    public void getLocation() {
        // Only coarse permission is checked; without it the method returns quietly and nothing is
        // uploaded.
        if (ContextCompat.checkSelfPermission(getApplication(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LvLog.d(TAG, "no location permission");
            return;
        }
        LocationManager locationManager = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
        List<String> enabledProviders = locationManager.getProviders(true);
        LvLog.d(TAG, "enabledProviders " + enabledProviders);
        // Candidates start as just the network provider and are cut down to the enabled ones, so
        // with it disabled the list is empty and the method returns without requesting anything.
        List<String> requestSuppliers = new ArrayList<>(Collections.singletonList(LocationManager.NETWORK_PROVIDER));
        requestSuppliers.retainAll(enabledProviders);
        if (requestSuppliers.isEmpty()) return;
        // A cached fix from a candidate is uploaded at once and ends the call, so no update is
        // requested when one exists.
        for (String supplier: requestSuppliers) {
            Location location = locationManager.getLastKnownLocation(supplier);
            if (location != null) {
                LvLog.d(TAG, "got last location");
                handleLocation(location);
                return;
            }
        }
        // The last candidate is taken; with the single candidate this is the network provider.
        String supplier = requestSuppliers.get(requestSuppliers.size() - 1);
        LvLog.d(TAG, "request single update for " + supplier);
        if (locationListener == null) locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                LvLog.d(TAG, "onLocation " + location);
                handleLocation(location);
                // Removing itself after the first fix stops the request from delivering more
                // updates.
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Out of service: updates are removed so the request does not stay
                // open on a dead provider.
                if (status == LocationProvider.OUT_OF_SERVICE) locationManager.removeUpdates(this);
                LvLog.d(TAG, "onStatusChanged " + provider + " status " + statusStr(status));
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) { LvLog.d(TAG, "onProviderEnabled " + provider); }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
                // No fix will come from a disabled provider, so the pending request is dropped.
                locationManager.removeUpdates(this);
                LvLog.d(TAG, "onProviderDisabled " + provider);
            }
        };
        // Callbacks arrive on the main looper, so handleLocation is started from the main thread.
        locationManager.requestSingleUpdate(supplier, locationListener, Looper.getMainLooper());
    }

    @Override
    protected void onCleared() {
        // A single update still pending would keep this view model registered with the system.
        if (locationListener != null) {
            ((LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    /**
     * Gives a readable label for logging only; any status other than the three known constants
     * yields null, which string concatenation prints as "null".
     */
    private String statusStr(int status) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                return "out of service";
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                return "temp unavail";
            case LocationProvider.AVAILABLE:
                return "avail";
            default:
                return null;
        }
    }

    @SuppressLint("DefaultLocale")
    private void handleLocation(Location location) {
        LvLog.d(TAG, "upload location " + location);
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and six
        // decimals are kept, e.g. a longitude of 116.4 becomes "116.400000".
        String longitude = String.format(Locale.US, "%.6f", location.getLongitude());
        String latitude = String.format(Locale.US, "%.6f", location.getLatitude());
        RetrofitSingleton.get().uploadUserLocation(longitude, latitude).enqueue(new SimpleCallback<Object>(getApplication()) {
            @Override
            public void onGood(@NonNull Object data) {
                LvLog.d(TAG, "upload location success");
                // The stored flag marks that a location has been accepted by the server.
                AllSPUtils.put(getApplication(), "IS_LOCATION_REQUESTED", true);
            }

            @Override
            public void onBad(Throwable throwable) {
                // A failure whose message is exactly the string "113" sets the same flag as a
                // success; every other failure is only logged.
                if (Objects.equals(throwable.getMessage(), "113")) {
                    AllSPUtils.put(getApplication(), "IS_LOCATION_REQUESTED", true);
                }
                LvLog.e(TAG,"upload location failed", throwable);
            }
        });
    }

}
