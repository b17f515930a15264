package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import com.melrorio.mdc_futuretaxiglx.io.MyFileIO;
import com.melrorio.mdc_futuretaxiglx.utils.MyXmlConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Moves meter and tariff settings between the shared MeterValueSingleton state, the "Future
 * Meter.config" XML file and the default SharedPreferences. Preference keys use the same names as
 * the XML tags, except that "MeterEnabled" is read only from XML.
 */
public class SetupValueSingleton {

    /**
     * Writes the current meter flags, the day/night settings and the 10 tariff slots to the
     * default SharedPreferences in a single commit. Any exception is swallowed, so the caller
     * cannot tell whether the save happened.
     */
    public void saveMeterVariables(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();

            edit.putString("MeterType", MeterValueSingleton.getInstance().futureMeter.MeterType);
            edit.putBoolean("Enabled", MeterValueSingleton.getInstance().futureMeter.Enabled);
            edit.putBoolean("ExtrasEnabled", MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled);
            edit.putBoolean("ExtrasOnce", MeterValueSingleton.getInstance().futureMeter.ExtrasOnce);
            edit.putBoolean("ChangeTariff", MeterValueSingleton.getInstance().futureMeter.ChangeTariff);
            edit.putBoolean("ChangeFare", MeterValueSingleton.getInstance().futureMeter.ChangeFare);
            edit.putBoolean("WTDefault", MeterValueSingleton.getInstance().futureMeter.WTDefault);
            edit.putInt("WTDelay", MeterValueSingleton.getInstance().futureMeter.WTDelay);
            // SharedPreferences has no double type, so doubles are narrowed to float. For example,
            // a fare of 2.35 comes back as about 2.3499999 when read as float, so stored values
            // may not match the original doubles exactly.
            edit.putFloat("FareUnit", (float) MeterValueSingleton.getInstance().futureMeter.FareUnit);
            edit.putFloat("MinFare", (float) MeterValueSingleton.getInstance().futureMeter.MinFare);
            edit.putBoolean("ShadowsEnabled", MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled);
            edit.putBoolean("ShowSubsidize", MeterValueSingleton.getInstance().futureMeter.ShowSubsidize);
            edit.putBoolean("MeterResetEnabled", MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled);

            // DayTime and NightTime are doubles stored as floats, so the same precision loss
            // applies as for FareUnit.
            edit.putFloat("DayTime", (float) MeterValueSingleton.getInstance().futureMeterTariff.DayTime);
            edit.putFloat("NightTime", (float) MeterValueSingleton.getInstance().futureMeterTariff.NightTime);
            edit.putInt("FD_Sun_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_DayTar);
            edit.putInt("FD_Sun_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sun_NightTar);
            edit.putInt("FD_Mon_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_DayTar);
            edit.putInt("FD_Mon_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Mon_NightTar);
            edit.putInt("FD_Tue_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_DayTar);
            edit.putInt("FD_Tue_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Tue_NightTar);
            edit.putInt("FD_Wed_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_DayTar);
            edit.putInt("FD_Wed_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Wed_NightTar);
            edit.putInt("FD_Thr_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_DayTar);
            edit.putInt("FD_Thr_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Thr_NightTar);
            edit.putInt("FD_Fri_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_DayTar);
            edit.putInt("FD_Fri_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Fri_NightTar);
            edit.putInt("FD_Sat_DayTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_DayTar);
            edit.putInt("FD_Sat_NightTar", MeterValueSingleton.getInstance().futureMeterTariff.FD_Sat_NightTar);

            // Keys use 1-based suffixes ("Name_1" to "Name_10") while the arrays are 0-based, so
            // "Name_1" holds TarName[0]. readMeterTariffs reverses this by matching the same
            // suffixes, so both loops must keep the same count and key spelling. Every tariff
            // array needs at least 10 slots; a shorter one throws here, and the exception skips
            // the commit, so nothing from this call is saved.
            for (int i = 0; i < 10; i++) {
                String tnr = Integer.toString(i + 1);
                edit.putString("Name_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarName[i]);
                edit.putFloat("FirstDistanceFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i]);
                edit.putFloat("FirstDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i]);
                edit.putFloat("SecondMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i]);
                edit.putFloat("UpToSecondDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i]);
                edit.putFloat("ThirdMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i]);
                edit.putFloat("UpToThirdDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i]);
                edit.putFloat("FourthMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i]);
                edit.putFloat("UpToFourthDistance_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i]);
                edit.putFloat("ExtraMileageFee_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i]);
                // These tariff fields are ints and are stored without conversion. readMeterTariffs
                // parses them back with Integer.parseInt.
                edit.putInt("TraficFareIncrease_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i]);
                edit.putInt("WaitingTime_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i]);
                edit.putFloat("MinFare_" + tnr, (float) MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i]);
                edit.putInt("Shadow_" + tnr, MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i]);
            }
            // Reached only if every put above succeeded. Any exception jumps past it and discards
            // all pending edits. commit() writes synchronously, and its boolean result is ignored.
            edit.commit();

        } catch (Exception ex) {
        }
    }

    /**
     * Runs in a fixed order: the MeterConfig section, then the MeterSettings tariffs, then
     * readMeterFDSettings. readMeterConfig and readMeterTariffs each catch their own exceptions,
     * so a failure in the first does not stop the second.
     */
    public void readMeterVariables(Context context) {
        readMeterConfig(context);
        readMeterTariffs(context);
        readMeterFDSettings(context);
    }

    /**
     * Fills futureMeter from the "MeterConfig" section of the config file. If the file is absent,
     * or a tag is missing or unparsable, the field keeps its current value.
     */
    private void readMeterConfig(Context context) {
        try {
            MyXmlConfig myXmlConfig = new MyXmlConfig();

            String settingsFolder = MyFileIO.getDataStoragePath(context);

            // The child path begins with "/", but File(String, String) still resolves it under
            // settingsFolder.
            File file = new File(settingsFolder, "/Client/Settings/Future Meter.config");
            if (file.exists()) {
                List<String[]> list = new ArrayList<>();
                list = myXmlConfig.getValue(file, "configuration", "MeterConfig");

                for (String[] setting : list) {
                    // An entry with fewer than two parts ends the whole loop, not just that entry,
                    // so every setting after it is left unread.
                    if (setting.length > 1) {
                        String xmlTag = setting[0];
                        String xmlValue = setting[1];

                        if (xmlTag.equals("MeterType"))
                            MeterValueSingleton.getInstance().futureMeter.MeterType = xmlValue;
                        else if (xmlTag.equals("Enabled")) {
                            try {
                                // The value is lowercased with a fixed locale so the check does
                                // not depend on the device language, and "TRUE" or "True" both
                                // count. Any other text, including "1" or "yes", sets the flag to
                                // false rather than leaving it unchanged.
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.Enabled = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("MeterEnabled")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.Enabled = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ExtrasEnabled")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.ExtrasEnabled = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ExtrasOnce")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.ExtrasOnce = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ChangeTariff")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.ChangeTariff = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ChangeFare")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.ChangeFare = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("WTDefault")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.WTDefault = aux.equals("true");
                                // MeterTimeResumed is set to the loaded WTDefault value each time
                                // this tag is read.
                                MeterValueSingleton.getInstance().futureMeter.MeterTimeResumed = MeterValueSingleton.getInstance().futureMeter.WTDefault;
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("WTDelay")) {
                            try {
                                // A value that does not parse leaves WTDelay at its previous
                                // value. The same applies to the other numeric fields below.
                                MeterValueSingleton.getInstance().futureMeter.WTDelay = Integer.parseInt(xmlValue);
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("FareUnit")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.FareUnit = Double.parseDouble(xmlValue);
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("MinFare")) {
                            try {
                                MeterValueSingleton.getInstance().futureMeter.MinFare = Double.parseDouble(xmlValue);
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ShadowsEnabled")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.ShadowsEnabled = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("ShowSubsidize")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.ShowSubsidize = aux.equals("true");
                            } catch (Exception ex) {}
                        } else if (xmlTag.equals("MeterResetEnabled")) {
                            try {
                                String aux = xmlValue.toLowerCase(Locale.UK);
                                MeterValueSingleton.getInstance().futureMeter.MeterResetEnabled = aux.equals("true");
                            } catch (Exception ex) {}
                        }
                    } else
                        break;
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Fills the 10 tariff slots of futureMeterTariff from the "MeterSettings" section of the same
     * file. As with readMeterConfig, a missing file or tag leaves the current values in place.
     */
    private void readMeterTariffs(Context context) {
        try {
            MyXmlConfig myXmlConfig = new MyXmlConfig();

            String settingsFolder = MyFileIO.getDataStoragePath(context);

            File file = new File(settingsFolder, "/Client/Settings/Future Meter.config");
            if (file.exists()) {
                List<String[]> list = new ArrayList<>();
                list = myXmlConfig.getValue(file, "configuration", "MeterSettings");

                for (String[] setting : list) {
                    if (setting.length > 1) {
                        String xmlTag = setting[0];
                        String xmlValue = setting[1];

                        // Tags are matched by prefix, then by exact suffix 1 to 10, which becomes
                        // index suffix - 1. For example, "WaitingTime_3" goes to
                        // TarWaitingTime[2]. Tags such as "WaitingTime_0", "WaitingTime_11" or
                        // "WaitingTime_03" match a prefix but no suffix and are ignored.
                        if (xmlTag.startsWith("FirstDistanceFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("FirstDistanceFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    // The search stops at the matching suffix even when parsing
                                    // fails. In that case the slot keeps whatever value it had
                                    // before.
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("FirstDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("FirstDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarFirstDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("SecondMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("SecondMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarSecondMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("UpToSecondDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("UpToSecondDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarUpToSecondDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("ThirdMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("ThirdMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarThirdMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("UpToThirdDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("UpToThirdDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarUpToThirdDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("FourthMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("FourthMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarFourthMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("UpToFourthDistance_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("UpToFourthDistance_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarUpToFourthDistanceMileage[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("ExtraMileageFee_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("ExtraMileageFee_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarExtraMileageFee[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("TraficFareIncrease_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("TraficFareIncrease_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarTraficFareIncrease[i] = Integer.parseInt(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("WaitingTime_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("WaitingTime_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarWaitingTime[i] = Integer.parseInt(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("MinFare_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("MinFare_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarMinFare[i] = Double.parseDouble(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("Shadow_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("Shadow_" + Integer.toString(i + 1))) {
                                    try {
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarShadow[i] = Integer.parseInt(xmlValue);
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        } else if (xmlTag.startsWith("Name_")) {
                            for (int i = 0; i < 10; i++) {
                                if (xmlTag.equals("Name_" + Integer.toString(i + 1))) {
                                    try {
                                        // Index i is at most 9. If TarName has fewer slots, the
                                        // assignment throws and only this entry is skipped.
                                        MeterValueSingleton.getInstance().futureMeterTariff.TarName[i] = xmlValue;
                                    } catch (Exception ex) {}
                                    break;
                                }
                            }
                        }
                    } else
                        break;
                }
            }

        } catch (Exception ex) {
        }
    }
}
