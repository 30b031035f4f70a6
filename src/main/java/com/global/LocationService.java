/*
 * Runs as a started service. onStartCommand checks for a location permission and promotes the
 * service to the foreground with a low-importance notification. It then registers once for updates
 * from every enabled provider except the passive one. Each fix reaches onLocationChanged on the
 * main thread, which stores it in DeviceInfo and sends it through PaptapApi.setCustomerLocation.
 * onDestroy unregisters, so a later start registers again.
 */
package com.global;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.paptap.pt407674.R;

import app.config.DeviceInfo;
import devTools.PaptapApi;

/**
 * Tracks the member's location while the business has location tracking on
 * (BizBaseActivity.manageLocationService): every new fix becomes DeviceInfo.latitude/longitude and
 * is reported to the server with PaptapApi.setCustomerLocation. Runs as a foreground service
 * with an ongoing notification. Without a location permission it stops at once.
 */
public class LocationService extends Service implements LocationListener {

    /**
     * startForeground needs a non-zero id; reusing the same id on every start replaces the one
     * notification instead of posting another.
     */
    private static final int NOTIFICATION_ID = 7301;
    /**
     * Created in startInForeground on Android 8 and later; creating it again with the same id does
     * not add a second channel.
     */
    private static final String CHANNEL_ID = "location_channel";
    /** At most one fix every 5 minutes, and only after moving 100 metres. */
    private static final long MIN_TIME_MS = 5 * 60 * 1000;
    private static final float MIN_DISTANCE_M = 100;

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through start requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Either permission is enough. With neither, the service stops itself, and
        // START_NOT_STICKY keeps the system from recreating it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Called on every start request, not only the first, so each request is matched by a
        // startForeground call.
        startInForeground();
        // Stops the listener from being registered twice when further start commands arrive while
        // the service runs.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only the providers enabled at this moment; a provider
            // enabled later is not registered, since onProviderEnabled does nothing.
            for (String provider : locationManager.getProviders(true)) {
                // The passive provider only relays fixes that others request, so it is skipped.
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Updates are delivered on the main looper, so onLocationChanged runs on the main
                // thread.
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, and that runs
        // this method again.
        return START_STICKY;
    }

    private void startInForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build();
        // From Android 10 the service declares the location foreground type; earlier versions take
        // no type argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // DeviceInfo is updated before the upload, so other code reads the new fix whatever the
        // request does.
        DeviceInfo.latitude = location.getLatitude();
        DeviceInfo.longitude = location.getLongitude();
        PaptapApi.setCustomerLocation(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Removes this listener's updates from every provider it was registered with.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
}
