package com.melrorio.mdc_futuretaxiglx.obj;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

/**
 * Tracks GPS fixes and keeps the best one seen so far, judged by age, accuracy and provider.
 * Updates start in the constructor.
 */
public class MyGPS {

    private final static int TWO_MINUTES = 1000 * 60 * 2;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private final Context myContext;
    private Location LastValidGPS;
    private OnGPSLocator MyGPSListener = null;
    public interface OnGPSLocator {
        void OnReceived(Location Loc, boolean NewFixed);
    }

    // the constructor
    public MyGPS(Context context) {
        myContext = context;
        // Updates start here, before any listener can be set. Fixes that arrive earlier still
        // update LastValidGPS, but no callback is made for them.
        reqLocationUpdates();
    }

    public void setOnGPSLocator(OnGPSLocator GPSListener) {
        MyGPSListener = GPSListener;
    }


    public void closeGPS() {
        // Confirm Permission first
        if (ActivityCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either permission, updates were never requested, so there is nothing to
            // remove.
            return;
        }

        locationManager.removeUpdates(locationListener);
        locationManager = null;
    }

    private void reqLocationUpdates() {
        if (locationManager == null)
            locationManager = (LocationManager) myContext.getSystemService(Context.LOCATION_SERVICE);
        // Define a listener that responds to location updates
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Called when a new location is found by the GPS provider.
                makeUseOfNewLocation(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Confirm Permission first
        if (ActivityCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Either fine or coarse permission lets the request go ahead. With neither, no fixes
            // ever arrive and nothing reports it.
            return;
        }

        // A minimum time of 0 and a minimum distance of 0 deliver every fix the GPS provider
        // produces.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /** Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        long timeDelta;
        float accuracyDiff;
        int accuracyDelta;
        boolean isNewer, isSignificantlyNewer, isSignificantlyOlder, isLessAccurate, isMoreAccurate, isFromSameProvider, isSignificantlyLessAccurate;
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        timeDelta = location.getTime() - currentBestLocation.getTime();
        isSignificantlyNewer = timeDelta > TWO_MINUTES;
        isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
                return true;
        // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
                return false;
        }

        // Check whether the new location fix is more or less accurate
        accuracyDiff = location.getAccuracy() - currentBestLocation.getAccuracy();
        // Truncating to int treats accuracy differences under 1 m as equal. For example, 0.6
        // becomes 0, so neither isMoreAccurate nor isLessAccurate is set.
        accuracyDelta = (int) accuracyDiff;
        isLessAccurate = accuracyDelta > 0;
        isMoreAccurate = accuracyDelta < 0;
        isSignificantlyLessAccurate = accuracyDelta > 200;
        // Check if the old and new location are from the same provider
        isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else //noinspection PointlessBooleanExpression,RedundantIfStatement
            if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /** Checks whether two providers are the same */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    private void makeUseOfNewLocation(Location location) {
        try {
            // A null location with a non-null best throws in getTime. The catch below then drops
            // the fix and logs why.
            boolean isFixed=isBetterLocation(location, LastValidGPS);
            if (isFixed)
                LastValidGPS = location;
            // The listener always gets the best fix so far, not necessarily this reading. When
            // isFixed is false, the previous best is passed again.
            if ((location!=null)&&(MyGPSListener!=null)) MyGPSListener.OnReceived(LastValidGPS,isFixed);
        } catch (Exception e) {
            Log.d("MyGPS", "makeUseOfNewLocation: Err.", e);
        }
    }


    /**
     * Output is degrees, minutes, then seconds times 100 as four digits. For example, 12.515625
     * gives 12°, 30.9375 min, 56.25 s, and the result "12.305625".
     */
    public static String ConvertCoordsDMS(double Coord){
        double Minutes;
        int intDegree,intMinutes, intCentiseconds;
        String DMS="";
        try {
            if (Coord < 0) {
                Coord = Coord * -1;
                DMS = "-";
            }
            intDegree = (int) Coord;
            Minutes = (Coord - intDegree) * 60;
            intMinutes = (int) Minutes;
            intCentiseconds = (int) (((Minutes - intMinutes) * 60) * 100);
            // Degrees below 10 are padded to two digits. Three-digit longitudes are left at three
            // digits.
            if (intDegree < 10) DMS = DMS + "0";
            DMS = DMS + Integer.toString(intDegree) + ".";
            if (intMinutes < 10) DMS = DMS + "0";
            DMS = DMS + (Integer.toString(intMinutes));

            if (intCentiseconds < 10) DMS = DMS + "000";
            else if (intCentiseconds < 100) DMS = DMS + "00";
            else if (intCentiseconds < 1000) DMS = DMS + "0";
            DMS = DMS + Integer.toString(intCentiseconds);
        } catch (Exception e){}

        return  DMS;
    }
}
