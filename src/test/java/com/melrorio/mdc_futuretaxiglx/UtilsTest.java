/*
 * Checks the static Utils helpers one group per test under Robolectric: the network check against
 * shadowed connectivity, string and boolean preferences, the alert dialog and soft keyboard, the
 * mapping of status and error codes to messages, stream copying, and logging of the app's signing
 * key hash. Robolectric shadows let each system service's state be set beforehand and read back
 * afterwards.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrorio.mdc_futuretaxiglx.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

/** The Utils helpers: network check, preferences, alert, responses, streams, keyboard, key hash. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkCheckAndPreferences() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as available.
        assertTrue(Utils.isNetworkAvailable(app));
        // A network still connecting counts as available too, so the check does not need a
        // finished connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(Utils.isNetworkAvailable(app));
        // No active network at all is the one case here reported as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkAvailable(app));

        // A missing string key reads as empty rather than null, and a removed key reads as empty
        // again.
        assertEquals("", Utils.getStringFromPrefs(app, "card"));
        Utils.setStringToPrefs(app, "card", "c1");
        assertEquals("c1", Utils.getStringFromPrefs(app, "card"));
        Utils.removeStringFromPrefs(app, "card");
        assertEquals("", Utils.getStringFromPrefs(app, "card"));
        // A missing boolean key reads as false.
        assertFalse(Utils.getBooleanFromPrefs(app, "flag"));
        Utils.setBooleanToPrefs(app, "flag", true);
        assertTrue(Utils.getBooleanFromPrefs(app, "flag"));
    }

    @Test
    public void alertDialogAndKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.showAlertDialog(activity, "Licence", "Expired");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The third argument is shown as the dialog's message text.
        assertEquals("Expired", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());

        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        // Robolectric reports the focused view only as told
        shadowOf(activity).setCurrentFocus(edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Utils.showKeyboard(activity, edit);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // hideKeyboard without a view relies on the activity's focused view, hence the
        // setCurrentFocus above.
        Utils.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        Utils.showKeyboard(activity, edit);
        // The overload taking a view hides the keyboard for that view directly.
        Utils.hideKeyboard(activity, edit);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void handleResponseReadsStatusOrErrorCodes() {
        // A first value of 0 reads the second as a status number: 1 gives Approved, and an
        // unlisted 9 gives Unknown.
        assertEquals("Approved", Utils.getHandleResponse("0", "1"));
        assertEquals("Unknown", Utils.getHandleResponse("0", "9"));
        // A first value of 5 reads the second as an error code matched as text, so 2 is known
        // while 02, the same number, gives Unknown error.
        assertEquals("Transaction amount is 0", Utils.getHandleResponse("5", "2"));
        assertEquals("Unknown error", Utils.getHandleResponse("5", "02"));
        // Non-numeric text in the first value, or in a status, throws NumberFormatException out to
        // the caller.
        for (String[] bad : new String[][]{{"x", "1"}, {"0", "x"}}) {
            try {
                Utils.getHandleResponse(bad[0], bad[1]);
                fail();
            } catch (NumberFormatException expected) {
            }
        }
    }

    @Test
    public void copyStreamCopiesEveryChunk() throws Exception {
        // 2500 bytes of varying values make any dropped, repeated or misplaced chunk fail the
        // array comparison.
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void showHashKeyLogsThisAppsSigningHash() throws Exception {
        Signature signature = new Signature(new byte[]{1, 2, 3});
        // The package's signatures are replaced with a known one so the expected hash can be
        // computed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{signature};
        Utils.showHashKey(app);
        // The expected log line is the SHA digest of the signature bytes in Base64 with default
        // flags, which end in a newline, so it matches only the helper's exact encoding.
        byte[] sha = MessageDigest.getInstance("SHA").digest(signature.toByteArray());
        assertTrue(ShadowLog.getLogsForTag("KeyHash:").stream()
                .anyMatch(l -> l.msg.equals(Base64.encodeToString(sha, Base64.DEFAULT))));
    }
}
