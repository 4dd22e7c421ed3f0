// Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): a fix from Android's
// LocationManager. Coordinates are the device's (WGS84), not converted to the option's coorType.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    /** The fix time as "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return location.getSpeed() * 3.6f;
    }

    /** The "satellites" extra of the fix, or 0. */
    public int getSatelliteNumber() {
        return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites", 0);
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public boolean hasAltitude() {
        return location.hasAltitude();
    }

    /** 0 unknown (no accuracy), 1 good (up to 10 m), 2 medium (up to 50 m), 3 bad. */
    public int getGpsAccuracyStatus() {
        if (!location.hasAccuracy()) {
            return 0;
        }
        float accuracy = location.getAccuracy();
        return accuracy <= 10 ? 1 : accuracy <= 50 ? 2 : 3;
    }
}
