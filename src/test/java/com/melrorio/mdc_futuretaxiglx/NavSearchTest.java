/*
 * Robolectric tests of NavSearch, reached from the main screen's Utils menu or by a search or
 * voice-search intent. A typed query, the intent's data or the first voice result becomes the
 * address. NavSearch is expected to store that address in the history table of the NavStarter
 * database and send it as the daddr query parameter of a VIEW intent. The helpers read the table
 * back and check the navigation intent, that the activity finishes and that history holds exactly
 * that one address.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.RecognizerIntent;

import com.melrorio.mdc_futuretaxiglx.utils.NavSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Navigation: Utils menu -> NavSearch -> history database and the navigation Intent. */
@RunWith(RobolectricTestRunner.class)
public class NavSearchTest {

    /**
     * Opens the app's NavStarter database directly, so it reads what NavSearch wrote, and lists
     * the address column in cursor order.
     */
    static List<String> history() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("NavStarter", Context.MODE_PRIVATE, null);
        List<String> addresses = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT address FROM history", null)) {
            while (c.moveToNext())
                addresses.add(c.getString(0));
        }
        db.close();
        return addresses;
    }

    static void assertNavigatesTo(NavSearch search, String address) {
        Intent nav = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The navigation intent must name this fixed package rather than leave the choice of
        // handler open.
        assertEquals("com.google.android.apps.m4ps", nav.getComponent().getPackageName());
        assertEquals(address, nav.getData().getQueryParameter("daddr"));
        assertTrue(search.isFinishing());
        // Exactly one address is expected, so each test leaves a single stored search in history.
        assertEquals(Arrays.asList(address), history());
    }

    @Test
    public void navigationFromTheUtilsMenuStoresTheSearchedAddressAndNavigates() {
        FutureTaxiGlx main = Robolectric.buildActivity(FutureTaxiGlx.class).setup().get();
        main.findViewById(R.id.btn_utils).performClick();
        // The top-right button of the Utils dialog opens NavSearch.
        MainActivityTest.click(R.id.rv_top_r_btn);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NavSearch.class.getName(), opened.getComponent().getClassName());

        // NavSearch shows the main layout and asks for the search; nothing starts yet
        NavSearch asking = Robolectric.buildActivity(NavSearch.class, opened).setup().get();
        assertNotNull(asking.findViewById(R.id.lv_jobs));
        assertNull(shadowOf(asking).getNextStartedActivity());

        // Android's search UI hands the typed query to the activity that takes SEARCH
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(main.getPackageName())
                .putExtra(SearchManager.QUERY, "12 Main St");
        // Resolving ACTION_SEARCH within the app's package finds the activity that declares it,
        // and that class name is set on the intent before NavSearch is built from it.
        ResolveInfo target = main.getPackageManager().resolveActivity(search, 0);
        search.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        NavSearch searched = Robolectric.buildActivity(NavSearch.class, search).setup().get();

        assertNavigatesTo(searched, "12 Main St");
    }

    @Test
    public void aVoiceSearchResultTakesTheSameWay() {
        NavSearch search = Robolectric.buildActivity(NavSearch.class,
                new Intent(NavSearch.ACTION_VOISESEARCH)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());

        // Two candidates are given; only the first, Airport Road, is expected to be used.
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Airport Road", "Airport Rd")));
        shadowOf(search).receiveResult(asked.intent, Activity.RESULT_OK, spoken);

        assertNavigatesTo(search, "Airport Road");
    }

    @Test
    public void aSearchWithoutQueryUsesItsDataAndACancelledVoiceSearchGoesNowhere() {
        // There is no QUERY extra, so the address must come from the intent data, a bare Harbour
        // URI.
        Intent byData = new Intent(Intent.ACTION_SEARCH).setData(android.net.Uri.parse("Harbour"));
        assertNavigatesTo(Robolectric.buildActivity(NavSearch.class, byData).setup().get(), "Harbour");

        NavSearch voice = Robolectric.buildActivity(NavSearch.class,
                new Intent(NavSearch.ACTION_VOISESEARCH)).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(voice).getNextStartedActivityForResult();
        shadowOf(voice).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // the last activity started is still the recognizer, not a navigation
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(voice).getNextStartedActivity().getAction());
        // A cancelled recognition leaves NavSearch open, and history still holds only the earlier
        // Harbour.
        assertFalse(voice.isFinishing());
        assertEquals(Arrays.asList("Harbour"), history());
    }
}
