// Stand-in for the native P2P engine's nearby-share lookup (its library is not served): the shares
// that peers announce are read from p2p/shares.json on the class path.
package com.belrovia.p2p;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class P2PShareClass {
    private static final double RADIUS_KM = 50;
    private static final double EARTH_RADIUS_KM = 6371;

    /**
     * The shares within 50 km of that point as Base64 of the UTF-8 text {"shareinfo":[...]}
     * (entries Lat, Lng, time, url), or "" when none is near.
     */
    public String getNearbyData(float lon, float lat) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("p2p/shares.json")) {
            JSONArray shares = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("shares");
            JSONArray near = new JSONArray();
            for (int i = 0; i < shares.length(); i++) {
                JSONObject share = shares.getJSONObject(i);
                if (distanceKm(lat, lon, share.getDouble("Lat"), share.getDouble("Lng")) <= RADIUS_KM) {
                    near.put(share);
                }
            }
            if (near.length() == 0) {
                return "";
            }
            String text = new JSONObject().put("shareinfo", near).toString();
            return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("p2p/shares.json", e);
        }
    }

    // haversine
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }
}
