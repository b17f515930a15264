package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import com.melrorio.mdc_futuretaxiglx.communication.models.SettingModel;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds setup values loaded from storage files and shared preferences, including the bid zone list
 * and the airport list.
 */
public class SetupValueSingleton {

    /**
     * Raw CSV lines as read from BidList.CSV and stored in preferences. bidList is rebuilt from
     * them.
     */
    private Set<String> bidListSet = new HashSet<>();
    /**
     * Indexed by bid number, with gaps filled by ".ALL.".
     */
    public ArrayList<String>  bidList = new ArrayList<String>();

    private void readMeterFDSettings(Context context) {
        try {
            MyXmlConfig xmlConfig = new MyXmlConfig();
            String root = MyFileIO.getDataStoragePath(context);
            File configFile = new File(root, "/Client/Settings/Future Meter.config");
            if (configFile.exists()) {
                try {
                    // A failure reading day or night time does not stop the per-day tariffs below.
                    MeterValueSingleton.getInstance().futureMeterTariff.setDayNightTime(
                            xmlConfig.getValue(configFile, "configuration", "FDSettings", "DayTime"),
                            xmlConfig.getValue(configFile, "configuration", "FDSettings", "NightTime"));
                } catch (Exception e) {
                }
                new ArrayList<>();
                for (String[] strings : xmlConfig.getValue(configFile, "configuration", "FDSettings")) {
                    // the first entry without a value ends the reading
                    if (strings.length <= 1)
                        return;
                    String strKey = strings[0];
                    String strValue = strings[1];
                    // stored tariff numbers are 1-based, kept 0-based
                    try {
                        // Keys not listed here are ignored.
                        if (strKey.equals("Sun_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Sun_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Mon_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Mon_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Tue_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Tue_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Wed_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Wed_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Thr_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Thr_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Fri_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Fri_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Sat_DayTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar = Integer.parseInt(strValue) - 1;
                        else if (strKey.equals("Sat_NightTar"))
                            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar = Integer.parseInt(strValue) - 1;
                    } catch (Exception e) {
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    public void loadBidList(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            bidListSet = preferences.getStringSet("bidListSet", null);
            bidList.clear();
            // Set order is not fixed, but AddToBidList places each entry by its own index, so
            // order only matters for lines sharing an index.
            for (String str : bidListSet)
                AddToBidList(str);
        }
        catch (Exception e) {
        }
    }

    public void saveBidList(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // commit writes synchronously before returning.
            preferences.edit().putStringSet("bidListSet", bidListSet).commit();
        }
        catch (Exception e) {
        }
    }

    public void readBidList(Context context) {
        String strLine = "";
        try {
            // With RestrictBid set, the file is not read and the current set is kept.
            if (getInstance().taxiSetupValueModel.RestrictBid)
                return;
            String root = MyFileIO.getDataStoragePath(context);
            File statfile = new File(root, "/Client/Zones/BidList.CSV");
            if (statfile.exists()) {
                BufferedReader ifstream = new BufferedReader(new FileReader(statfile));
                try {
                    // Cleared only after the file has opened, so a missing file leaves the
                    // previous entries in place.
                    bidListSet.clear();
                    while ((strLine = ifstream.readLine()) != null) {
                        bidListSet.add(strLine);
                    }
                } catch (IOException ex) {
                }
                ifstream.close();
            }
        }
        catch (Exception e) {
        }
    }

    public void AddToBidList(String strData) {
        String[] strings = strData.split(",");
        // Needs at least three comma fields. The third field is kept and the second is not used.
        if (strings.length > 2) {
            // A non-numeric first field throws NumberFormatException out of this method.
            int nBid = Integer.parseInt(strings[0]);
            // Pads with ".ALL." up to the index in the first field, so each zone name sits at its
            // bid number. For example, with size 2 and the line "5,x,Zone", indexes 2 to 4 get
            // ".ALL." and "Zone" is added at 5.
            while (nBid > bidList.size()) {
                bidList.add(".ALL.");
            }
            // An index already present is overwritten, so the last line seen for a number wins.
            if (nBid < bidList.size()) {
                bidList.set(nBid, strings[2]);
            } else
                bidList.add(strings[2]);
        }
    }

    private Set<String> airportListSet = new HashSet<>();

    public ArrayList<String[]>  airportList = new ArrayList<String[]>();

    public void loadAirportVariables(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            airportListSet = preferences.getStringSet("airportListSet", null);
            airportList.clear();
            for (String str : airportListSet)
                AddToAirportList(str);
        }
        catch (Exception e) {
        }
    }

    public void saveAirportVariables(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferences.edit().putStringSet("key", airportListSet).commit();
        }
        catch (Exception e) {
        }
    }

    public void readAirportVariables(Context context) {
        String strLine = "";
        try {
            String root = MyFileIO.getDataStoragePath(context);
            File statfile = new File(root, "/Client/Settings/airports.CSV");
            // A missing file throws here, before the clear, so the current set is kept.
            BufferedReader ifstream = new BufferedReader(new FileReader(statfile));
            try {
                airportListSet.clear();
                while ((strLine = ifstream.readLine()) != null) {
                    airportListSet.add(strLine);
                }
            } catch (IOException ex) {
            }
            ifstream.close();
        }
        catch (Exception e) {
        }
    }

    public void AddToAirportList(String strData) {
        String[] strings = strData.split(",");
        // Lines with fewer than two comma fields are dropped. The whole split array is stored.
        if (strings.length > 1) {
            airportList.add(strings);
        }
    }


    public String processClientSettings(Context context, ArrayList<SettingModel> lstSettingModel) {
        String strChanged = "";
        try {
            boolean bAppSettings = false;
            boolean bMeterSettings = false;
            for (SettingModel settingModel : lstSettingModel) {
                String strDType = settingModel.getdType();
                if (strDType.equals("FDSettings")) {
                    setFDTariffValue(settingModel.getKey(), settingModel.getValue());
                    bMeterSettings = true;
                } else if (strDType.equals("FDTarExceptions")) {
                    // counted as a meter change, no value is applied
                    bMeterSettings = true;
                } else if (strDType.equals("MeterConfig")) {
                    setMeterConfigValue(settingModel.getKey(), settingModel.getValue());
                    bMeterSettings = true;
                } else if (strDType.equals("MeterSettings")) {
                    setMeterTariffValue(settingModel.getKey(), settingModel.getValue());
                    bMeterSettings = true;
                } else {
                    setConfigValue(settingModel.getKey(), settingModel.getValue());
                    bAppSettings = true;
                }
            }
            // App settings are saved only if at least one non-meter setting arrived.
            if (bAppSettings) {
                saveSetupVariables(context);
            } else {
                strChanged += "AppSettings";
            }
            // Meter settings are saved only if at least one meter-type setting arrived, including
            // FDTarExceptions.
            if (bMeterSettings) {
                saveMeterVariables(context);
            } else {
                strChanged += (strChanged.equals("") ? "" : ",") + "MeterSettings";
            }
        }
        catch (Exception ignored) {}
        return strChanged;
    }
}
