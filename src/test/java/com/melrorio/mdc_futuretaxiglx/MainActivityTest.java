/*
 * Robolectric tests of the launcher's consent flow: the policy dialog, the location-use dialog,
 * the permission requests and the start of the main screen. The static helpers click a button of
 * the top dialog, answer the last permission request and find the next started activity that has a
 * component; FutureTaxiGlxSetupTest reuses click. Each flow test builds MainActivity and agrees or
 * disagrees in the order the dialogs appear. It then checks which activity was started and whether
 * the launcher is finishing.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The consent flow from the launcher activity to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three location permissions; the last test grants all of them up front so the launcher
     * finds them already held.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    /** Clicks a button of the dialog on top, as a user would, and lets the posted work run. */
    static void click(int buttonId) {
        // Only the most recent dialog is searched, so the button must belong to the dialog that
        // opened last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permissions that the activity asked for last and hands back the result. */
    static void grantRequestedPermissions(MainActivity activity) {
        answerRequestedPermissions(activity, true);
    }

    static void answerRequestedPermissions(MainActivity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The array starts zero-filled, and PERMISSION_GRANTED is 0, so a grant needs no fill
        // while a denial sets every slot to PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        // A grant also marks the permissions as held in the shadow application, so checks the
        // activity makes after the callback find them granted.
        if (grant)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        else
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Android ends the pending request before it hands the result back
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        // The callback is called directly, with the request's own code and permission list.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Skips started intents that name no component and returns the first one that names a
     * component, or null once none is left.
     */
    static Intent nextStarted(MainActivity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void agreeingAndGrantingOpensTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two agree clicks: the first for the policy dialog, the second for the location-use
        // dialog that follows it.
        click(R.id.agree_button);
        click(R.id.agree_button);
        // fine and coarse first, then background
        grantRequestedPermissions(activity);
        grantRequestedPermissions(activity);

        // Only after both requests are granted is the main screen expected to start.
        assertEquals(FutureTaxiGlx.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denyingBackgroundLocationOpensTheMainScreenWithoutAskingAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.agree_button);
        click(R.id.agree_button);
        grantRequestedPermissions(activity);
        ShadowActivity.PermissionsRequest background = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, background.requestedPermissions[0]);
        answerRequestedPermissions(activity, false);

        assertEquals(FutureTaxiGlx.class.getName(), nextStarted(activity).getComponent().getClassName());
        // assertSame shows that no new permission request followed the denial.
        assertSame(background, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decliningThePolicyFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining at the first dialog finishes the launcher and starts nothing.
        click(R.id.disagree_button);

        assertTrue(activity.isFinishing());
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void decliningLocationUseTellsTheUserAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.agree_button);
        click(R.id.disagree_button);

        // The notice shown after disagreeing at the second dialog; the test dismisses it and then
        // expects the launcher to be finishing.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Functionality limited", shadowOf(notice).getTitle().toString());
        notice.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void secondStartAfterAgreeingGoesStraightToTheMainScreen() {
        // Both consent flags are already true and the permissions already granted, so setup must
        // start the main screen without showing any dialog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isPolicyConfirmed", true).putBoolean("isLocationPermissionsConfirmed", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(FutureTaxiGlx.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
