/*
 * Finds which zone a latitude/longitude point lies in, using a read-only SQLite database at the
 * given path. open must run before FindZone, which otherwise returns 0. FindZone picks candidate
 * zones whose IncZones bounding box holds the point. For each candidate it runs a parity
 * (ray-casting) test against the RowZones edges that share its Hexa value. The first candidate
 * that passes gives ZoneNo plus one, and 0 means no zone or an error.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MyGeoFencing {
    String myPath;
    SQLiteDatabase myDataBase;
    private final String ROWZONES_TABLE_NAME = "RowZones";
    private final String INCZONES_TABLE_NAME = "IncZones";
    /**
     * An edge whose slope is at or above this never counts as a crossing in PointOnTopOfTheLine.
     */
    private final double MaxAlpha = 10000;


    public MyGeoFencing(String myPath) {
        this.myPath = myPath;
    }


    public void open() {
        try {

            // Open the database
            if ((myDataBase != null) && (myDataBase.isOpen()))
                myDataBase.close();
            // Any earlier handle is closed first, so calling open again reopens the file. Open
            // errors are swallowed, and a later FindZone then returns 0.
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) { }
    }

    public void close() {
        try {
            if(myDataBase != null) myDataBase.close();
        } catch (Exception e) { }
    }

    public int FindZone(double Latitude, double Longitude) {
        try {
            if (myDataBase == null) return 0;

            int ZoneNo;
            String myQuery;
            Cursor myIncCursor, myRowCursor;
            boolean PointOnTheLine;
            String LatitudeStr = Double.toString(Latitude);
            String LongitudeStr = Double.toString(Longitude);
            // The bounds are strict, so a point lying exactly on a bounding-box side is not a
            // candidate.
            myQuery = "select *  from " + INCZONES_TABLE_NAME + " where MinLong < " + LongitudeStr + " and MaxLong > " + LongitudeStr +
                      " and MinLat < " + LatitudeStr + " and MaxLat > " + LatitudeStr;
            myIncCursor = myDataBase.rawQuery(myQuery, null);
            try {
                if (myIncCursor.getCount() > 0) {
                    // loop through all rows
                    myIncCursor.moveToFirst();
                    while (!myIncCursor.isAfterLast()) {
                        ZoneNo = myIncCursor.getInt(myIncCursor.getColumnIndex("ZoneNo"));
                        myQuery = "select *  from " + ROWZONES_TABLE_NAME +
                                  " where Hexa = " + Integer.toString(myIncCursor.getInt(myIncCursor.getColumnIndex("Hexa")));
                        myRowCursor = myDataBase.rawQuery(myQuery, null);
                        PointOnTheLine=false;
                        try {
                            if (myRowCursor.getCount() > 0) {
                                // loop through all rows
                                myRowCursor.moveToFirst();
                                while (!myRowCursor.isAfterLast()) {
                                    double Xmin, Xmax, Slope, Intercept;
                                    double PointALong = myRowCursor.getDouble(myRowCursor.getColumnIndex("StartPointLong"));
                                    double PointBLong = myRowCursor.getDouble(myRowCursor.getColumnIndex("EndPointLong"));
                                    // Ordering the endpoints lets the half-open range test in
                                    // PointOnTopOfTheLine work whichever direction the edge was
                                    // stored in.
                                    if (PointALong > PointBLong) {
                                        Xmin = PointBLong;
                                        Xmax = PointALong;
                                    } else {
                                        Xmin = PointALong;
                                        Xmax = PointBLong;
                                    }
                                    Slope = myRowCursor.getDouble(myRowCursor.getColumnIndex("Slope"));
                                    Intercept = myRowCursor.getDouble(myRowCursor.getColumnIndex("Intercept"));
                                    if (Slope < 5000) {
                                        // Each edge lying under the point flips the flag, so an
                                        // odd number of crossings leaves it true, meaning the
                                        // point is inside.
                                        if   (PointOnTopOfTheLine(Latitude, Longitude, Xmin, Xmax, Slope, Intercept)) PointOnTheLine=!PointOnTheLine;
                                    }

                                    myRowCursor.moveToNext();
                                }
                            }
                        } catch (Exception e) {
                            // keep the crossings counted so far
                        } finally {
                            if (myRowCursor != null) myRowCursor.close();
                        }
                        if (PointOnTheLine) {
                            if (myIncCursor != null) myIncCursor.close();
                            // The first candidate that passes wins, and any later overlapping
                            // zones are not checked. Adding one keeps 0 free to mean "not found".
                            return ZoneNo + 1;
                        }
                        myIncCursor.moveToNext();
                    }

                }
            } catch (Exception e) {
                return 0;
            } finally {
                if (myIncCursor != null) myIncCursor.close();
            }
        } catch (Exception e) {
            try {
              Log.d("MyDataBaseHelper","FindZone: ", e);
            } catch (Exception e2) {
                Log.d("MyDataBaseHelper","FindZone1: ", e2);
            }
        }
        return 0;
    }

    private boolean PointOnTopOfTheLine(double Lat, double Long, double Xmin, double Xmax, double Slope, double Intercept) {
        // Because the range includes Xmin but excludes Xmax, a vertex shared by edges 0→1 and 1→2
        // is counted once when Long is 1. For example, with Slope 2, Intercept 1 and Long 3 the
        // edge is at 7, so Lat 8 counts as a crossing and Lat 7 does not.
        return (Long >= Xmin) && (Long < Xmax) &&(Slope<MaxAlpha) && (Lat > (Slope*Long+Intercept));
    }
}
