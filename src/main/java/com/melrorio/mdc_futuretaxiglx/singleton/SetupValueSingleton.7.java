package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;
import java.io.File;
import java.util.Locale;

public class SetupValueSingleton {

    /**
     * Writes the SatNav type into SatNav.config under the app's data storage path. Any failure is
     * only printed, so the caller cannot tell whether the value was saved.
     */
    public void storeSetupSatNav(Context context) {
        try {
            MyXmlConfig config = new MyXmlConfig();

            String basePath = MyFileIO.getDataStoragePath(context);
            File dir = new File(basePath, "/Client/Settings");
            // The settings directory must exist before the config file can be created in it.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // A child path beginning with "/" is still resolved under basePath by java.io.File.
            File carFile = new File(basePath, "/Client/Settings/SatNav.config");
            // The file is created only when absent, so settings already in an existing file are
            // kept and only this key is overwritten.
            if (!carFile.exists()) {
                config.createConfigFile(carFile);
            }

            config.setValue(carFile, "configuration", "SatNav_Settings", "SatNav_Type", SetupValueSingleton.getInstance().taxiSetupValueModel.SatNav_Type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the auto-plot flag and time into AutoPlot.config, creating the directory and file on
     * first use. Failures are only printed.
     */
    public void storeSetupAutoPlot(Context context) {
        try {
            MyXmlConfig config = new MyXmlConfig();

            String basePath = MyFileIO.getDataStoragePath(context);
            File dir = new File(basePath, "/Client/Settings");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File carFile = new File(basePath, "/Client/Settings/AutoPlot.config");
            if (!carFile.exists()) {
                config.createConfigFile(carFile);
            }

            // Values are stored as text. For example, true is stored as "true" and 30 as "30", so
            // a reader must parse them back.
            config.setValue(carFile, "configuration", "AutoPlot_Settings", "APZ_Enabled", Boolean.toString(SetupValueSingleton.getInstance().taxiSetupValueModel.APZ_Enabled));
            config.setValue(carFile, "configuration", "AutoPlot_Settings", "ATZ_Time", Integer.toString(SetupValueSingleton.getInstance().taxiSetupValueModel.ATZ_Time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a key of the form prefix plus number to one slot of the matching tariff array. The
     * number after the prefix is used as the array index exactly as given. A bad number, an index
     * outside the array or an unparsable value is swallowed by the empty catch, and the field
     * keeps its previous value.
     */
    public void setMeterTariffValue(String name, String value) {
        try {
               if (name.startsWith("Name_")) {
                int i=Integer.parseInt(name.substring(5));

                MeterValueSingleton.getInstance().futureMeterTariff.TarName[i]=value;
            } else if (name.startsWith("FirstDistanceFee_")) {
                // The substring offset must equal the prefix length. For example,
                // "FirstDistanceFee_" is 17 characters, so "FirstDistanceFee_4" yields 4. Renaming
                // a prefix without updating its offset breaks the index parse.
                int i=Integer.parseInt(name.substring(17));

                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("FirstDistance_")) {
                int i=Integer.parseInt(name.substring(14));

                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("SecondMileageFee_")) {
                int i=Integer.parseInt(name.substring(17));

                MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("UpToSecondDistance_")) {
                int i=Integer.parseInt(name.substring(19));

                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("ThirdMileageFee_")) {
                int i=Integer.parseInt(name.substring(16));

                MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("UpToThirdDistance_")) {
                int i=Integer.parseInt(name.substring(18));

                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("FourthMileageFee_")) {
                int i=Integer.parseInt(name.substring(17));

                MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("UpToFourthDistance_")) {
                int i=Integer.parseInt(name.substring(19));

                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i]=Double.parseDouble(value);
            } else if (name.startsWith("ExtraMileageFee_")) {
                int i=Integer.parseInt(name.substring(16));

                MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i]=Double.parseDouble(value);
            } else if (name.startsWith("TraficFareIncrease_")) {
                int i=Integer.parseInt(name.substring(19));

                MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i]=Integer.parseInt(value);
            } else if (name.startsWith("WaitingTime_")) {
                int i=Integer.parseInt(name.substring(12));

                MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i]=Integer.parseInt(value);
            } else if (name.startsWith("MinFare_")) {
                int i=Integer.parseInt(name.substring(8));

                MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i]=Double.parseDouble(value);
            } else if (name.startsWith("Shadow_")) {
                int i=Integer.parseInt(name.substring(7));

                MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i]=Integer.parseInt(value);
            }
        } catch (Exception e) {}
    }

    /**
     * Applies one named meter setting. Boolean settings become true only for "true" in any letter
     * case. Any other text, including an empty string, gives false. Unknown names are ignored.
     */
    public void setMeterConfigValue(String name, String value) {
        try {
            if (name.equals("MeterType")) {
                MeterValueSingleton.getInstance().futureMeter.MeterType=value;
            } else if (name.equals("Enabled")) {
                // Lowercases with a fixed locale so "TRUE" still matches "true" on devices whose
                // default locale lowercases 'I' differently.
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.Enabled=value.toLowerCase().equals("true");
            } else if (name.equals("MeterEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.Enabled=value.toLowerCase().equals("true");
            } else if (name.equals("ExtrasEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled=value.toLowerCase().equals("true");
            } else if (name.equals("ExtrasOnce")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ExtrasOnce=value.toLowerCase().equals("true");
            } else if (name.equals("ChangeTariff")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ChangeTariff=value.toLowerCase().equals("true");
            } else if (name.equals("ChangeFare")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ChangeFare=value.toLowerCase().equals("true");
            } else if (name.equals("WTDefault")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.WTDefault=value.toLowerCase().equals("true");
                // The resumed-time flag is reset to the new default every time WTDefault is
                // applied.
                MeterValueSingleton.getInstance().futureMeter.MeterTimeResumed=MeterValueSingleton.getInstance().futureMeter.WTDefault;
            } else if (name.equals("WTDelay")) {
                // A non-integer value throws here and is swallowed. WTDelay then keeps its
                // previous value.
                MeterValueSingleton.getInstance().futureMeter.WTDelay=Integer.parseInt(value);
            } else if (name.equals("FareUnit")) {
                MeterValueSingleton.getInstance().futureMeter.FareUnit=Double.parseDouble(value);
            } else if (name.equals("MinFare")) {
                MeterValueSingleton.getInstance().futureMeter.MinFare=Double.parseDouble(value);
            } else if (name.equals("ShadowsEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled=value.toLowerCase().equals("true");
            } else if (name.equals("ShowSubsidize")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.ShowSubsidize=value.toLowerCase().equals("true");
            } else if (name.equals("MeterResetEnabled")) {
                value = value.toLowerCase(Locale.UK);
                MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled=value.toLowerCase().equals("true");
            }
        } catch (Exception e) {}
    }

    /**
     * Sets the day and night times and the day and night tariff for each weekday from a named
     * value. A non-numeric value throws, the exception is swallowed, and the field is left
     * unchanged.
     */
    public void setFDTariffValue(String name, String value) {
        try {
            if (name.equals("DayTime")) {
                MeterValueSingleton.getInstance().futureMeterTariff.setDayTime(value);
            } else if (name.equals("NightTime")) {
                MeterValueSingleton.getInstance().futureMeterTariff.setNightTime(value);
            } else if (name.equals("Sun_DayTar")) {
                // Converts a tariff number counted from 1 into an array index counted from 0. For
                // example, "3" becomes 2. A value of "0" becomes -1, and nothing here rejects it.
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Sun_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Mon_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Mon_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Tue_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Tue_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Wed_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Wed_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Thr_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Thr_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Fri_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Fri_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar=Integer.parseInt(value)-1;
            } else if (name.equals("Sat_DayTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar=Integer.parseInt(value)-1;
            } else if (name.equals("Sat_NightTar")) {
                MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar=Integer.parseInt(value)-1;
            }
        } catch (Exception e) {}
    }

    /**
     * Fills the meter and tariff state from default shared preferences. A missing key gets the
     * default shown (false, 0 or an empty string). If a key was stored with a different type, the
     * getter throws. Loading then stops at that key, and every later field keeps its old value.
     */
    public void loadMeterVariables(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

            MeterValueSingleton.getInstance().futureMeter.MeterType=sharedPref.getString("MeterType", "");
            MeterValueSingleton.getInstance().futureMeter.Enabled=sharedPref.getBoolean("Enabled", false);
            MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled=sharedPref.getBoolean("ExtrasEnabled", false);
            MeterValueSingleton.getInstance().futureMeter.ExtrasOnce=sharedPref.getBoolean("ExtrasOnce", false);
            MeterValueSingleton.getInstance().futureMeter.ChangeTariff=sharedPref.getBoolean("ChangeTariff", false);
            MeterValueSingleton.getInstance().futureMeter.ChangeFare=sharedPref.getBoolean("ChangeFare", false);
            MeterValueSingleton.getInstance().futureMeter.WTDefault=sharedPref.getBoolean("WTDefault", false);
            MeterValueSingleton.getInstance().futureMeter.WTDelay=sharedPref.getInt("WTDelay", 0);
            // Float preferences are widened into these fields. Values stored through this getter
            // keep only float precision.
            MeterValueSingleton.getInstance().futureMeter.FareUnit=sharedPref.getFloat("FareUnit", 0);
            MeterValueSingleton.getInstance().futureMeter.MinFare=sharedPref.getFloat("MinFare", 0);
            MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled=sharedPref.getBoolean("ShadowsEnabled", false);
            MeterValueSingleton.getInstance().futureMeter.ShowSubsidize=sharedPref.getBoolean("ShowSubsidize", false);
            MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled=sharedPref.getBoolean("MeterResetEnabled", false);

            MeterValueSingleton.getInstance().futureMeterTariff.DayTime=sharedPref.getFloat("DayTime", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.NightTime=sharedPref.getFloat("NightTime", 0);
            // These indexes are read as stored, with no shift. They are expected to already be
            // counted from 0, as setFDTariffValue produces.
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar=sharedPref.getInt("FD_Sun_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar=sharedPref.getInt("FD_Sun_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar=sharedPref.getInt("FD_Mon_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar=sharedPref.getInt("FD_Mon_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar=sharedPref.getInt("FD_Tue_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar=sharedPref.getInt("FD_Tue_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar=sharedPref.getInt("FD_Wed_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar=sharedPref.getInt("FD_Wed_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar=sharedPref.getInt("FD_Thr_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar=sharedPref.getInt("FD_Thr_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar=sharedPref.getInt("FD_Fri_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar=sharedPref.getInt("FD_Fri_NightTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar=sharedPref.getInt("FD_Sat_DayTar", 0);
            MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar=sharedPref.getInt("FD_Sat_NightTar", 0);

            // Tariff keys are numbered from 1
            for (int i=0; i < 10; i++) {
                String index = Integer.toString(i+1);

                MeterValueSingleton.getInstance().futureMeterTariff.TarName[i]=sharedPref.getString("Name_" + index, "");
                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i]=sharedPref.getFloat("FirstDistanceFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i]=sharedPref.getFloat("FirstDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i]=sharedPref.getFloat("SecondMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i]=sharedPref.getFloat("UpToSecondDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i]=sharedPref.getFloat("ThirdMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i]=sharedPref.getFloat("UpToThirdDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i]=sharedPref.getFloat("FourthMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i]=sharedPref.getFloat("UpToFourthDistance_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i]=sharedPref.getFloat("ExtraMileageFee_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i]=sharedPref.getInt("TraficFareIncrease_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i]=sharedPref.getInt("WaitingTime_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i]=sharedPref.getFloat("MinFare_" + index, 0);
                MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i]=sharedPref.getInt("Shadow_" + index, 0);
            }
        } catch (Exception e) {}
    }
}
