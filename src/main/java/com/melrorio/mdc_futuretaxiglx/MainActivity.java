package com.melrorio.mdc_futuretaxiglx;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.melrorio.mdc_futuretaxiglx.dialogs.LocationAgreementDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.PolicyAgreementDialogClass;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;

import java.util.ArrayList;

/*
 * Activity for obtaining the policy agreement and location permissions
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    public static final int REQUEST_MANAGE_WRITE_SETTINGS = 1500;

    // Handler for the UI plays
    private final Handler screenHandler = new Handler();
    private static ActivityResultLauncher<String[]> locationPermissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeNoTitle);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MultiDex.install(this);

        setLocationPermit();

        setContentView(R.layout.activity_main);

        checkManageWriteSettings();

        checkPolicyConfirmation();
    }

    //=======================================================================
    private void startMainActivity() {
        //start actual Main Activity
        try {
            startActivity(new Intent(this, FutureTaxiGlx.class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
    }

    //=======================================================================
    private void closeProgram() {
        finish();
    }

    //=======================================================================
    private void notifyUserAndQuit() {
        //let them know they did not grant permission, then exit app
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Functionality limited");
        builder.setMessage("Since location access has not been granted, this app will not be able to continue.");
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnDismissListener(dialog -> {
            //exit
            closeProgram();
        });
        builder.show();
    }

    //==============================================================================================
    private void checkManageWriteSettings() {
        if (!Settings.System.canWrite(getApplicationContext())) {
            startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getPackageName())), REQUEST_MANAGE_WRITE_SETTINGS);
        }
    }

    //==============================================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //=======================================================================
    private void checkPolicyConfirmation() {
        //query if the user has aggreed to terms, query preference if true

        //get policy confirmed flag setup preference
        getPolicyConfirmation(this);
        //if aggreed
        if (SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed) {
            //check permissions confirmation flag
            getLocationPermissionsConfirmed(this);
            //if confirmed
            if (SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isLocationPermissionsConfirmed) {
                //check if user really grants the permission or not
                if (hasLocationPermit()) {
                    //start actual Main Activity
                    startMainActivity();
                } else {
                    //user committed this App to run in background and foreground
                    //BUT not granted the Permission yet !!!
                    // So ask for the user's permission
                    getLocationPermit();
                }
            } else {
                //if location usage not confirmed, start location agreement dialog
                startLocationAgreementActivity();
            }
        } else {
            //if agreement to policy not confirmed, start agreement dialog
            startPolicyAgreementActivity();
        }
    }

    //=======================================================================
    private void startPolicyAgreementActivity() {
        //start policy agreement dialog
        PolicyAgreementDialogClass policyDialog = new PolicyAgreementDialogClass(this);
        policyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        policyDialog.setCanceledOnTouchOutside(false);
        policyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    //determine if user aggree to terms
                    if (policyDialog.getSelection().equals("agree")) {
                        //post to the screen handler so the UI keeps updating
                        screenHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //save setting as accepted
                                setPolicyConfirmation(MainActivity.this, true);

                                //run it again
                                checkPolicyConfirmation();
                            }
                        });

                    } else {
                        //if user leaves or quits, exit app
                        closeProgram();
                    }
                } catch (Exception ex) {
                    // no selection available, nothing to do
                }
            }
        });
        policyDialog.show();
    }

    //=======================================================================
    public void getPolicyConfirmation(Context context) {
        try {
            SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed = defaultPref.getBoolean("isPolicyConfirmed", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //==============================================================================================
    public void setPolicyConfirmation(Context context, boolean isPolicyConfirmed) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isPolicyConfirmed = isPolicyConfirmed;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPolicyConfirmed", isPolicyConfirmed).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //=======================================================================
    public void getLocationPermissionsConfirmed(Context context) {
        try {
            SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isLocationPermissionsConfirmed = defaultPref.getBoolean("isLocationPermissionsConfirmed", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //==============================================================================================
    public void setLocationPermissionsConfirmed(Context context, boolean isLocationPermissionsConfirmed) {
        try {
            SetupValueSingleton.getInstance().taxiSetupLocalValueModel.isLocationPermissionsConfirmed = isLocationPermissionsConfirmed;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isLocationPermissionsConfirmed", isLocationPermissionsConfirmed).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //==============================================================================================
    private Boolean hasPermit(String permission) {
        boolean permissionChk = false;
        try {
            if (ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_GRANTED) {
                // You can use the API that requires the permission.
                permissionChk = true;
            } else {
                shouldShowRequestPermissionRationale(permission);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return permissionChk;
    }

    //==============================================================================================
    private Boolean hasLocationPermit() {
        boolean permissionChk = true;
        try {
            if (!hasPermit(permission.ACCESS_FINE_LOCATION)) {
                permissionChk = false;
            }

            if (!hasPermit(permission.ACCESS_COARSE_LOCATION)) {
                permissionChk = false;
            }

            //Note, background Location is available only for Android 10(Q) or above
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (!hasPermit(permission.ACCESS_BACKGROUND_LOCATION)) {
                    permissionChk = false;
                }
            }
        } catch (Exception ex) {
            permissionChk = false;
            ex.printStackTrace();
        }
        return permissionChk;
    }

    //==============================================================================================
    private void setLocationPermit() {
        try {
            locationPermissionRequest =
                    registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                                Boolean fineLocationGranted = false;
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    fineLocationGranted = result.getOrDefault(
                                            permission.ACCESS_FINE_LOCATION, false);
                                }
                                Boolean coarseLocationGranted = false;
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    coarseLocationGranted = result.getOrDefault(
                                            permission.ACCESS_COARSE_LOCATION, false);
                                }
                                Boolean backgroundLocationGranted = false;
                                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                    backgroundLocationGranted = result.getOrDefault(
                                            permission.ACCESS_BACKGROUND_LOCATION, false);
                                }

                                //we need both Fine and Coarse Location
                                //the current grant state decides, not only the permissions asked now
                                final boolean hasLocation = (hasPermit(permission.ACCESS_FINE_LOCATION)
                                        && hasPermit(permission.ACCESS_COARSE_LOCATION));
                                //background Location exists only for Android 10(Q) or above
                                final boolean hasBackground = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                                        || hasPermit(permission.ACCESS_BACKGROUND_LOCATION);
                                screenHandler.post(() -> {
                                    //determine if there is permission, then run updates
                                    if (hasLocation) {
                                        //then get background Permission if needed, asked once:
                                        //after a denial the foreground location goes on alone
                                        if (hasBackground || result.containsKey(permission.ACCESS_BACKGROUND_LOCATION)) {
                                            //start actual Main Activity
                                            startMainActivity();
                                        } else {
                                            //ask for background
                                            getBackgroundLocationPermit();
                                        }
                                    } else {
                                        notifyUserAndQuit();
                                    }
                                });

                            }
                    );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //==============================================================================================
    private void getLocationPermit() {
        try {
            if (locationPermissionRequest != null) {
                ArrayList<String> permissions = new ArrayList<>();

                //check if we need for both Fine and Coarse Location
                if (!hasPermit(permission.ACCESS_FINE_LOCATION)) {
                    permissions.add(permission.ACCESS_FINE_LOCATION);
                }

                //check if we need for both Fine and Coarse Location
                if (!hasPermit(permission.ACCESS_COARSE_LOCATION)) {
                    permissions.add(permission.ACCESS_COARSE_LOCATION);
                }


                //ONLY do this if Fine and Coarse have been accepted
                if (permissions.size() == 0) {
                    //Note, background Location is available only for Android 10(Q)
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                        //then get background location
                        if (!hasPermit(permission.ACCESS_BACKGROUND_LOCATION)) {
                            permissions.add(permission.ACCESS_BACKGROUND_LOCATION);
                        }
                    }
                }

                if (permissions.size() > 0) {
                    //ask for permission
                    locationPermissionRequest.launch(permissions.toArray(new String[permissions.size()]));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //==============================================================================================
    private void getBackgroundLocationPermit() {
        try {
            if (locationPermissionRequest != null) {
                ArrayList<String> permissions = new ArrayList<>();

                //Note, background Location is available only for Android 10(Q) or above
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    //then get background location
                    if (!hasPermit(permission.ACCESS_BACKGROUND_LOCATION)) {
                        permissions.add(permission.ACCESS_BACKGROUND_LOCATION);
                    }
                }

                if (permissions.size() > 0) {
                    //ask for permission
                    locationPermissionRequest.launch(permissions.toArray(new String[permissions.size()]));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //=======================================================================
    private void startLocationAgreementActivity() {
        //start agreement dialog
        LocationAgreementDialogClass ladc = new LocationAgreementDialogClass(this, getString(R.string.prominent_location_usage));
        ladc.setCanceledOnTouchOutside(false);
        ladc.setOnDismissListener(dialog -> {
            try {
                //determine if user aggree to terms
                if (ladc.getSelection().equals("agree")) {
                    //post to the screen handler so the UI keeps updating
                    screenHandler.post(() -> {
                        //save setting as accepted
                        setLocationPermissionsConfirmed(MainActivity.this, true);

                        //check if user really grants the permission or not
                        if (hasLocationPermit()) {
                            //start actual Main Activity
                            startMainActivity();
                        } else {
                            //get permission
                            getLocationPermit();
                        }
                    });

                } else {
                    //let the user know before we quit
                    notifyUserAndQuit();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        ladc.show();
    }
}
