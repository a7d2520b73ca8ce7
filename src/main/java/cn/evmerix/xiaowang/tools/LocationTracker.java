/*
 * A bound service: an activity binds, gets the instance through LocalBinder and calls start().
 * start() checks the permission, picks a location source, and then either hands over the last
 * known fix at once or waits for one fresh fix on the main looper. Every fix goes through
 * onLocationChanged, which posts it on EventBus and uploads it when a token exists. Unbinding
 * stops the service, so it lives only while its client stays bound.
 */
package cn.evmerix.xiaowang.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import cn.evmerix.xiaowang.R;
import cn.evmerix.xiaowang.dataBean.CurrentUser;
import cn.evmerix.xiaowang.dataBean.requestBean.LocationReqBean;
import cn.evmerix.xiaowang.model.GetLocationEvent;
import cn.evmerix.xiaowang.net.request.FlushLocationRequest;

/**
 * Location refresh service: takes the device location from Android's LocationManager, posts it as
 * GetLocationEvent and, for a signed-in user, sends it to the server.
 */
public class LocationTracker extends Service implements LocationListener {
    /**
     * start() results: 0 started, 1 permission asked for (the answer comes to the activity's
     * onRequestPermissionsResult with REQUEST_CODE_PERMISSION), 2 failed, 3 no location source on.
     */
    public static final int REQUEST_CODE_PERMISSION = 2;
    /**
     * onBind hands this same binder to every client; getService returns the running instance.
     */
    private final LocalBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // started with startForegroundService from API 26, which asks for startForeground
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("location", getString(R.string.location_service), NotificationManager.IMPORTANCE_LOW));
            // Notification id 1 on a low-importance channel keeps the required foreground notice
            // quiet.
            startForeground(1, new Notification.Builder(this, "location").setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.location_service)).build());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stopping on unbind ties the service's life to its client; returning false means onRebind
        // is not called for later binds.
        stopSelf();
        return false;
    }

    public int start(Activity activity) {
        // Only the coarse permission is checked, but both permissions are requested, so the system
        // dialog also offers fine location.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_PERMISSION);
            return 1;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // The network source wins over GPS whenever it is on; with both on, the network source
            // is used, and with neither on the result is 3.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                return 3;
            }
            // A cached fix answers at once. Only when there is none does the service wait for a
            // single update, which comes back on the main looper through onLocationChanged in the
            // same way.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            } else {
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
            return 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 2;
        }
    }

    public void showPermissionTip() {
        Toast.makeText(this, R.string.location_permission_tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        EventBus.getDefault().post(new GetLocationEvent(location.getLatitude(), location.getLongitude()));
        // The event is posted even without a token, so screens still get positions while logged
        // out; only the upload needs a signed-in user.
        if (CurrentUser.getInstance().getToken() != null) {
            LocationReqBean reqBean = new LocationReqBean();
            // Coordinates travel as decimal strings, e.g. 31.2304 becomes "31.2304".
            reqBean.setLat(String.valueOf(location.getLatitude()));
            reqBean.setLon(String.valueOf(location.getLongitude()));
            // No listener is set, so the result of the upload is not looked at.
            new FlushLocationRequest(this, reqBean).enqueueWithNetworkCheck();
        }
    }

    public class LocalBinder extends Binder {
        public LocationTracker getService() {
            return LocationTracker.this;
        }
    }
}
