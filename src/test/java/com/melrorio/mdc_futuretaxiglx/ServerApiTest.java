/*
 * Runs the main FutureTaxiGlx screen against a local HTTP peer that records the path and body of
 * each request and answers with a chosen status code and JSON reply. Setup points the shared
 * SetupValueSingleton at that peer, fills the driver fields the requests read, and clears
 * PaymentSingleton's static instance. Tests press the driver and pay menus, fill the dialogs that
 * appear, wait for the status line to report the outcome, then inspect the JSON the app sent. The
 * later tests drive the driver payment and info dialogs directly to check which input keeps them
 * open.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionDriverPaymentDialogClass;
import com.melrorio.mdc_futuretaxiglx.dialogs.SelectionGetInfoDialogClass;
import com.melrorio.mdc_futuretaxiglx.models.TaxiSetupLocalValueModel;
import com.melrorio.mdc_futuretaxiglx.singleton.PaymentSingleton;
import com.melrorio.mdc_futuretaxiglx.singleton.SetupValueSingleton;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Driver info and driver payment through the server API at http://sDomainName:sDomainPort/. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private HttpServer server;
    /**
     * Written on the peer's thread and read on the test thread, hence volatile; they hold only the
     * last request.
     */
    private volatile String path, body;
    /**
     * Status and body the peer answers with; tests change them before triggering a request.
     */
    private volatile int code = 200;
    private volatile String reply = "{}";
    private FutureTaxiGlx activity;

    @Before
    public void startPeer() throws Exception {
        // The handler reads the whole request body before replying and declares the reply's exact
        // byte length, so the client sees a complete response.
        server = LocalPeers.http(exchange -> {
            path = exchange.getRequestURI().getPath();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        // Set before the activity is built, so any request it makes goes to this peer's port.
        SetupValueSingleton.getInstance().taxiSetupValueModel.sDomainName = "127.0.0.1";
        SetupValueSingleton.getInstance().taxiSetupValueModel.sDomainPort = String.valueOf(server.getAddress().getPort());
        // The region is fixed here; the card payment test expects GBP as the currency under it.
        SetupValueSingleton.getInstance().taxiSetupValueModel.Region = "UK";
        TaxiSetupLocalValueModel local = SetupValueSingleton.getInstance().taxiSetupLocalValueModel;
        local.DriverId = "7";
        local.DriverName = "Ann";
        local.DriverEmail = "ann@example.com";
        // Left empty so the info dialog's mobile and password fields stay open for typing, as the
        // last test shows prefilled fields are locked.
        local.DriverMobile = "";
        local.DriverPassword = "";
        // Resetting the singleton makes getInstance build a new one instead of reusing the one an
        // earlier test filled with cards.
        ReflectionHelpers.setStaticField(PaymentSingleton.class, "mInstance", null);
        activity = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
    }

    @After
    public void stopPeer() {
        // Stops at once so the port is released before the next test's peer starts.
        server.stop(0);
    }

    /**
     * The status line is where the activity reports each request's outcome.
     */
    private String status() {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    /**
     * Types into the latest dialog, which is the one the previous click opened.
     */
    private static void type(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    /**
     * Parses the last recorded request body as a JSON object.
     */
    private JsonObject sent() {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /**
     * Driver menu, then its middle-right option, then mobile and password, then the confirming
     * top-right button; the request goes out after that last click.
     */
    private void askDriverInfo() {
        activity.findViewById(R.id.btn_driver).performClick();
        MainActivityTest.click(R.id.rv_mid_r_btn);
        type(R.id.edittext_mobile_number, "07700");
        type(R.id.edittext_password, "secret");
        MainActivityTest.click(R.id.rv_top_r_btn);
    }

    @Test
    public void driverInfoFromTheDriverMenuShowsTheServersReply() throws Exception {
        reply = "{\"status\":\"ok\",\"driverId\":\"7\",\"driverName\":\"Ann Lee\",\"carNo\":\"12\",\"message\":\"found\"}";
        askDriverInfo();

        // The reply is handled off the test's flow, so the test waits until the status changes
        // instead of reading it at once.
        LocalPeers.await(() -> status().startsWith("Driver info"));
        // The status joins the reply's driverId, driverName, carNo and message with spaces.
        assertEquals("Driver info: 7 Ann Lee 12 found", status());
        assertEquals("/livetaxi/api/v1/", path);
        assertEquals("ReqDriverInfo", sent().get("command").getAsString());
        assertEquals("07700", sent().get("driverMobile").getAsString());
        assertEquals("secret", sent().get("driverPassword").getAsString());
        // The name sent comes from the stored driver name, as the dialog typed only mobile and
        // password.
        assertEquals("Ann", sent().get("driverName").getAsString());
    }

    @Test
    public void driverInfoTellsAServerErrorAnUnreachableServerAndNoServerName() throws Exception {
        code = 500;
        askDriverInfo();
        LocalPeers.await(() -> status().startsWith("Driver info"));
        // A 500 reply is reported by its code instead of being parsed.
        assertEquals("Driver info failed: HTTP 500", status());

        // With the peer stopped the connection fails; the wait is for any change from the previous
        // failure, since the exact error text varies.
        server.stop(0);
        askDriverInfo();
        LocalPeers.await(() -> !status().equals("Driver info failed: HTTP 500"));
        assertTrue(status(), status().startsWith("Driver info failed: "));

        // With no server name the failure is reported without waiting, so the status is read
        // straight after the clicks.
        SetupValueSingleton.getInstance().taxiSetupValueModel.sDomainName = "";
        askDriverInfo();
        assertTrue(status(), status().startsWith("Driver info failed: "));
    }

    @Test
    public void driverPaymentFromThePayMenuChargesTheDefaultCard() throws Exception {
        // A single saved card becomes the default, whose token the payment request carries.
        PaymentSingleton.getInstance(activity).addCard(activity, "cus_1", "Ann", "card_1", "2030", "12",
                "4242424242424242", new CardParams("4242424242424242"), new Token("tok_1"), "", "", "");
        reply = "{\"success\":true,\"amount\":\"12.50\",\"responseMessage\":\"Approved\"}";
        activity.findViewById(R.id.btn_pay).performClick();
        MainActivityTest.click(R.id.rv_mid_r_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The payment dialog opens prefilled with the stored driver name and email.
        assertEquals("Ann", ((EditText) dialog.findViewById(R.id.edittext_name)).getText().toString());
        assertEquals("ann@example.com", ((EditText) dialog.findViewById(R.id.edittext_email)).getText().toString());
        // Typed as 12.5 and sent with two decimals as 12.50.
        type(R.id.edittext_amount, "12.5");
        MainActivityTest.click(R.id.rv_top_r_btn);

        LocalPeers.await(() -> status().startsWith("Driver payment"));
        // success true gives done, followed by the reply's amount and responseMessage.
        assertEquals("Driver payment done: 12.50 Approved", status());
        assertEquals("/livetaxi/api/v1/", path);
        JsonObject request = sent();
        assertEquals("ReqCustomerPayment", request.get("command").getAsString());
        assertEquals("tok_1", request.get("tokenId").getAsString());
        assertEquals("12.50", request.get("amount").getAsString());
        assertEquals("GBP", request.get("currency").getAsString());
        // userID carries the driver id set in setup.
        assertEquals("7", request.get("userID").getAsString());
    }

    @Test
    public void driverPaymentWithoutACardSendsNoTokenAndShowsADecline() throws Exception {
        reply = "{\"success\":false,\"amount\":\"3.00\",\"responseMessage\":\"No card\"}";
        activity.findViewById(R.id.btn_pay).performClick();
        MainActivityTest.click(R.id.rv_mid_r_btn);
        type(R.id.edittext_amount, "3");
        MainActivityTest.click(R.id.rv_top_r_btn);

        LocalPeers.await(() -> status().startsWith("Driver payment"));
        assertEquals("Driver payment declined: 3.00 No card", status());
        // With no saved card the token field is sent as an empty string, and success false is
        // shown as declined.
        assertEquals("", sent().get("tokenId").getAsString());
    }

    @Test
    public void driverPaymentDialogRefusesNoNameAndAZeroOrUnreadableAmount() {
        // Empty name with label Pay: this label shows the amount field.
        SelectionDriverPaymentDialogClass dialog = new SelectionDriverPaymentDialogClass(activity, "", "", "", "Pay");
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edittext_amount).getVisibility());
        type(R.id.edittext_amount, "5");
        // No name, so the dialog stays open even with a valid amount.
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertTrue(dialog.isShowing());

        type(R.id.edittext_name, "Ann");
        // Amounts that do not parse, or parse to zero, also keep it open.
        type(R.id.edittext_amount, "abc");
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertTrue(dialog.isShowing());
        type(R.id.edittext_amount, "0");
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertTrue(dialog.isShowing());

        // A negative amount is accepted, so -5 closes the dialog and is returned unchanged.
        type(R.id.edittext_amount, "-5");
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertFalse(dialog.isShowing());
        assertEquals(-5.0, dialog.getAmount(), 0);
        assertEquals("rv_top_r_btn", dialog.getSelection());
    }

    @Test
    public void driverPaymentDialogWithAnotherLabelClosesWithoutAnAmount() {
        // With label Ok the amount is hidden and the right button closes without asking for one.
        SelectionDriverPaymentDialogClass dialog = new SelectionDriverPaymentDialogClass(activity, "Ann", "", "", "Ok");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.edittext_amount).getVisibility());
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertFalse(dialog.isShowing());
        assertEquals("rv_top_r_btn", dialog.getSelection());
    }

    /** Shows the info dialog in a mode with the given name and mobile typed, and presses the right button. */
    private SelectionGetInfoDialogClass infoDialog(String mode, String name, String mobile) {
        // Every field starts empty with OkCancel buttons, so only the mode decides which fields
        // are required.
        SelectionGetInfoDialogClass dialog = new SelectionGetInfoDialogClass(activity, "", "", "", "", "OkCancel", mode);
        dialog.show();
        type(R.id.edittext_name, name);
        type(R.id.edittext_mobile_number, mobile);
        MainActivityTest.click(R.id.rv_top_r_btn);
        return dialog;
    }

    @Test
    public void infoDialogModesAskForTheirOwnFields() {
        // Simple needs a name: with the name empty it stays open, with a name and mobile it
        // closes.
        assertTrue(infoDialog("Simple", "", "07700").isShowing());
        assertFalse(infoDialog("Simple", "Cabs", "07700").isShowing());

        // DriverMobilePassword accepts an empty name and hides the email, but needs the mobile.
        SelectionGetInfoDialogClass mobileOnly = infoDialog("DriverMobilePassword", "", "07700");
        assertFalse(mobileOnly.isShowing());
        assertEquals(View.GONE, mobileOnly.findViewById(R.id.edittext_email).getVisibility());
        assertTrue(infoDialog("DriverMobilePassword", "Ann", "").isShowing());

        // CompanyNameDriverMobile relabels the name field as a company name and hides the
        // password.
        SelectionGetInfoDialogClass company = infoDialog("CompanyNameDriverMobile", "", "07700");
        assertFalse(company.isShowing());
        assertEquals("Company Name", ((EditText) company.findViewById(R.id.edittext_name)).getHint().toString());
        assertEquals(View.GONE, company.findViewById(R.id.edittext_password).getVisibility());

        // Full stays open with only name and mobile, so it requires at least one more field.
        assertTrue(infoDialog("Full", "Ann", "07700").isShowing());
    }

    @Test
    public void aReusedInfoDialogShowsTheNameAgainForSimpleMode() {
        SelectionGetInfoDialogClass dialog = infoDialog("DriverMobilePassword", "", "07700");
        // Resetting the same dialog to Simple must show the name field again after the earlier
        // mode, or no name could be typed and the dialog would never close.
        dialog.setSelectionGetInfoDialogClass("", "", "", "", "OkCancel", "Simple");
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edittext_name).getVisibility());
        type(R.id.edittext_name, "Cabs");
        type(R.id.edittext_mobile_number, "07700");
        MainActivityTest.click(R.id.rv_top_r_btn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoDialogLocksPrefilledFieldsButNotThePassword() {
        // Name and mobile are passed in and become read-only, the empty email stays editable, and
        // the password stays editable though it is passed in; a label without Cancel hides the
        // left button.
        SelectionGetInfoDialogClass dialog = new SelectionGetInfoDialogClass(activity, "Ann", "", "07700", "pw", "Ok", "Full");
        dialog.show();
        assertFalse(dialog.findViewById(R.id.edittext_name).isEnabled());
        assertTrue(dialog.findViewById(R.id.edittext_email).isEnabled());
        assertFalse(dialog.findViewById(R.id.edittext_mobile_number).isEnabled());
        assertTrue(dialog.findViewById(R.id.edittext_password).isEnabled());
        assertEquals(View.GONE, dialog.findViewById(R.id.rv_top_l_btn).getVisibility());
    }
}
