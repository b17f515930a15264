/*
 * Loads and saves a payment terminal's four comm values (CommType, TimeOut, DestIP, DestPort) as
 * key=value lines in a text file. getCommSettingFromFile fills a new CommSetting from any lines it
 * recognises and ignores the rest. saveCommSettingToFile overwrites the file with a section header
 * and the four lines, in a form the loader reads back. Neither method throws: read errors keep
 * whatever was parsed so far, and write errors return false.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import com.pax.poslink.CommSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Keeps the payment terminal's comm settings in an ini file:
 * <pre>
 * [COMMUNICATE]
 * CommType=HTTP
 * TimeOut=60000
 * DestIP=127.0.0.1
 * DestPort=10009
 * </pre>
 */
public class SettingINI {

    /**
     * A missing or unreadable file gives a setting with every value "".
     */
    public static CommSetting getCommSettingFromFile(String filePath) {
        CommSetting setting = new CommSetting();
        File file = new File(filePath);
        if (!file.exists()) return setting;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The line is split at the first '=', so a value may itself contain '='. Lines
                // with no '=', such as the [COMMUNICATE] header or a blank line, are skipped. For
                // example, " DestPort = 10009 " trims to key "DestPort" and value "10009".
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                // Keys are matched case-sensitively and unknown keys are ignored. When a key
                // appears twice, the value on its last line wins.
                if (key.equals("CommType")) setting.setType(value);
                else if (key.equals("TimeOut")) setting.setTimeOut(value);
                else if (key.equals("DestIP")) setting.setDestIP(value);
                else if (key.equals("DestPort")) setting.setDestPort(value);
            }
        } catch (IOException e) {
            // After a read error, the values parsed before it stay in the returned setting.
            e.printStackTrace();
        }
        return setting;
    }

    public static boolean saveCommSettingToFile(String filePath, CommSetting setting) {
        // FileWriter truncates an existing file, so each save replaces the whole file. The loader
        // skips the header line.
        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write("[COMMUNICATE]\n");
            writer.write("CommType=" + setting.getType() + "\n");
            writer.write("TimeOut=" + setting.getTimeOut() + "\n");
            writer.write("DestIP=" + setting.getDestIP() + "\n");
            writer.write("DestPort=" + setting.getDestPort() + "\n");
            // The writer is closed after this return value is taken. If the close throws an
            // IOException, the catch runs and the method returns false instead.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
