package com.melrorio.mdc_futuretaxiglx.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;

import com.melrorio.mdc_futuretaxiglx.R;

import java.util.ArrayList;

/**
 * Turns a voice, view or search intent into a driving-directions intent and records each non-null
 * destination in a local history table.
 */
public class NavSearch extends Activity {

	// voice search intent
	public static final String ACTION_VOISESEARCH = "ch.racic.android.gnav.VOICESEARCH";

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them.
	 */
	private static final int ACTIVITY_GETADDRESS = 1;
	private static final int ACTIVITY_VOICESEARCH = 2;

	// database ref
	private static SQLiteDatabase db;

	// database name
	private String dbase = "NavStarter";
	private String dbTable = "history";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startNav();
	}

	/**
	 * onCreate runs this, so db is open before any startNavigation. Each call reopens the database
	 * and runs CREATE TABLE IF NOT EXISTS, so repeated calls are harmless.
	 */
	public void startNav(){
		// open database
		db = openOrCreateDatabase(dbase, MODE_PRIVATE, null);
		// create table if not exist
		db.execSQL("CREATE TABLE IF NOT EXISTS " + dbTable + " (address TEXT);");

		Intent startedIntent = getIntent();
		setContentView(R.layout.activity_future_taxi_glx);
		// voice search
        if (ACTION_VOISESEARCH.equals(startedIntent.getAction())) {
            // voice recognition
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            Log.i("NavStarter", "Start voice recognition");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say destination name now");
            // The spoken text comes back in onActivityResult under ACTIVITY_VOICESEARCH.
            startActivityForResult(intent, ACTIVITY_VOICESEARCH);
        }
        // view intent - nothing to do
        else if (Intent.ACTION_VIEW.equals(startedIntent.getAction())) {
        }
        // got search intent
        else if (Intent.ACTION_SEARCH.equals(startedIntent.getAction())) {
            String query = startedIntent.getStringExtra(SearchManager.QUERY);
            if (query == null) // fall back to the intent data
                query = startedIntent.getDataString();
            Log.i("NavStarter", "Start from search with query=[" + query + "]");
            startNavigation(query);
        }
        // search triggered
        else {
            // Any other action, including none, opens the search UI.
            onSearchRequested();
        }
	}
	
	// start navigation using given address
	public void startNavigation(String address) {
		Log.i("NavStarter", "Starting navigation to [" + address + "]");

		// Only non-null addresses go into history. The address is bound as a parameter here and
		// URL-encoded into the URL below; a null one leaves the destination empty.
		if (address != null){
			// insert into database
			db.execSQL("INSERT OR IGNORE INTO " + dbTable + " VALUES (?);", new Object[]{address});
		}

        // navigate
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://maps.google.com/maps?myl=saddr&daddr=" + Uri.encode(address == null ? "" : address) + "&dirflg=d&nav=1"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // Tries the first package, then the same activity class in com.google.android.apps.maps.
        // finish() runs only after a start succeeds, so if neither exists this activity stays open
        // and nothing is shown.
        try {
    		intent.setClassName("com.google.android.apps.m4ps", "com.google.android.maps.driveabout.app.NavigationActivity");
    		startActivity(intent);
            finish();
		} catch (ActivityNotFoundException ex) {
    		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.driveabout.app.NavigationActivity");
            try {
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException ex1) {
            }
        }
	}
	
	/**
	 * Handles results of the address and voice search activities
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// Expects the result intent to carry the destination under the "address" extra.
		case ACTIVITY_GETADDRESS:
			if (resultCode == RESULT_OK){
				startNavigation(data.getStringExtra("address"));
			}
			break;
		case ACTIVITY_VOICESEARCH:
			if (resultCode == RESULT_OK) {
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				Log.i("NavStarter", "result size: " + text.size());
				for (String t : text)
					Log.i("NavStarter", "result: " + t);
				// Only the first recognition result is used; the rest are only logged.
				startNavigation(text.get(0));
			} else {
				Log.i("NavStarter", "voice recognition error code: " + resultCode);
			}
			break;
		}
	}
}
