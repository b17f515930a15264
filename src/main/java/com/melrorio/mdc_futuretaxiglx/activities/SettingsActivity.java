/*
 * Hosts a preference screen inside a container of the activity's layout and returns RESULT_OK to
 * the caller when the screen is closed. onCreate places the nested fragment. The fragment inflates
 * the preference tree from XML, then attaches binding listeners by key so that each editable field
 * opens a numeric or phone keyboard. The toolbar's up arrow and the back key both end in
 * onBackPressed, so both exits set the same result.
 */
package com.melrorio.mdc_futuretaxiglx.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.melrorio.mdc_futuretaxiglx.R;

public class SettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstancesState){
        super.onCreate(savedInstancesState);
        setContentView(R.layout.activity_settings);
        // replace rather than add removes any fragment already in the container, so after a
        // configuration change the fragment restored by super.onCreate is swapped for a fresh one
        // instead of being stacked under it.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_pref,new SettingsFragment()).commit();
        ActionBar actionBar=getSupportActionBar();
        if (actionBar!=null){
            // The action bar can be absent when the theme has none, hence the null check; when
            // present, its up arrow reports android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id=item.getItemId();
        // Up goes through the same path as the back key so it also sets the result; returning true
        // marks the item consumed, and other items fall through to the default handling.
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        // setResult has to come before super.onBackPressed, which finishes the activity and
        // delivers whatever result is set at that moment; the empty intent carries no extras, only
        // the OK code.
        setResult(Activity.RESULT_OK,intent);
        super.onBackPressed();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // The XML has to be inflated before findPreference can find any key below; a key that
            // is not in the XML yields null, and the checks skip it.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            EditTextPreference etp = findPreference("VehicleID");
            if (etp != null) {
                // The listener runs each time the edit dialog binds its EditText, so the input
                // type is applied on every opening of the dialog, not once.
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }
            etp = findPreference("DriverID");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                });
            }
            etp = findPreference("DriverMobile");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        // The phone class accepts digits plus symbols such as '+', unlike the
                        // plain number class used for IDs and ports.
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                });
            }
            etp = findPreference("sDomainPort");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setInputType((InputType.TYPE_CLASS_NUMBER));
                    }
                });
            }
            etp = findPreference("sHostIP");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        // Addresses use the phone class, whose keys include the dot separator; the
                        // number class without the decimal flag admits digits only.
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                });
            }
            etp = findPreference("sHostPort");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setInputType((InputType.TYPE_CLASS_NUMBER));
                    }
                });
            }
            etp = findPreference("sMirrorIP");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    }
                });
            }
            etp = findPreference("sMirrorPort");
            if (etp != null) {
                etp.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
                    public void onBindEditText(@NonNull EditText editText) {
                        editText.setInputType((InputType.TYPE_CLASS_NUMBER));
                    }
                });
            }
            // Unlike the edit fields above, this lookup has no null check, so the key must exist
            // in root_preferences.
            Preference pref = findPreference("update_info");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    // Returning false leaves the click unhandled, so the preference's own default
                    // click behaviour, such as an intent declared for it in XML, still runs.
                    return false;
                }
            });
        }
        @Override
        public void onActivityResult(int requestCode,int resultCode,Intent data) {
            // Only forwards to the base class; no request code is handled here.
            super.onActivityResult(requestCode,resultCode,data);
        }

    }
}
