/*
 * Drives the web payment dialog inside a Robolectric activity and checks it through the
 * WebViewClient it installs on its web view. The tests cover the shown title, the first page
 * loaded, JavaScript being on, and then how shouldOverrideUrlLoading treats a setup link under the
 * return address, any other return link, an outside address, and the close button. Each test
 * builds a fresh dialog through open(), which also fills the dialog and web fields the assertions
 * read.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melrorio.mdc_futuretaxiglx.dialogs.PaypalActionDialogClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web payment dialog: its page, and the token when the return address is reached. */
@RunWith(RobolectricTestRunner.class)
public class PaypalActionDialogTest {
    /**
     * Return address handed to the dialog; the tests build navigations under it to reach the token
     * branch.
     */
    private static final String RETURN = "http://127.0.0.1/return";
    private PaypalActionDialogClass dialog;
    private WebView web;

    /**
     * Must run before any assertion: it shows the dialog so its views exist, then takes the client
     * Robolectric recorded for the web view, since only that client's shouldOverrideUrlLoading
     * exercises the dialog's address handling.
     */
    private WebViewClient open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new PaypalActionDialogClass(activity, "Pay by web", "http://127.0.0.1/pay", RETURN);
        dialog.show();
        web = dialog.findViewById(R.id.webSurf);
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void returnAddressGivesTheDecodedTokenAndCloses() {
        WebViewClient client = open();
        assertEquals("Pay by web", ((TextView) dialog.findViewById(R.id.tvSDTitle)).getText().toString());
        assertEquals("http://127.0.0.1/pay", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // The setup path is URL-decoded into the token: %3D becomes =, %2B becomes + and a plain +
        // becomes a space, giving token=ab+c d; returning true means the dialog took the
        // navigation over and closed.
        assertTrue(client.shouldOverrideUrlLoading(web, RETURN + "/setup?token%3Dab%2Bc+d"));
        assertFalse(dialog.isShowing());
        assertEquals("token=ab+c d", dialog.getCompositeToken());
    }

    @Test
    public void otherAddressesGiveNoToken() {
        WebViewClient client = open();
        // A return link with another path is left to the web view (false), keeps the dialog open
        // and sets no token, so only the setup path yields one.
        assertFalse(client.shouldOverrideUrlLoading(web, RETURN + "/returnFromPayPal?x=1"));
        assertTrue(dialog.isShowing());
        assertEquals("", dialog.getCompositeToken());

        // An address outside the return address is not overridden either, yet here the dialog
        // closes, still with an empty token.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/elsewhere"));
        assertFalse(dialog.isShowing());
        assertEquals("", dialog.getCompositeToken());
    }

    @Test
    public void closeButtonGivesNoToken() {
        WebViewClient client = open();
        // The dialog is shown again because the setup link closed it; the close button below then
        // leaves the token empty despite this setup link.
        client.shouldOverrideUrlLoading(web, RETURN + "/setup?t=1");
        dialog.show();
        dialog.findViewById(R.id.rv_top_l_btn).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("", dialog.getCompositeToken());
    }
}
