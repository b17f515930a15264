/*
 * Validates text from views and plain strings. Each View-taking check first reads its string
 * through getTextFromView, so a TextInputLayout, an EditText or a TextView can be passed, and any
 * other view reads as empty. The String overloads cover email, password length and card expiry
 * format. Phone numbers are parsed with libphonenumber, and the outcome is returned as a
 * ValidPhoneNumber holding the verdict, the E.164 form and the region code.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * Matches leading zeros, but the lookahead stops it from consuming the last character, so
     * "007" becomes "7" and "000" becomes "0".
     */
    private static String numbericZeroRegex = "^0+(?!$)";

    // region Edittexts Validators

    public static boolean isEmailValid(View target) {
        return Patterns.EMAIL_ADDRESS.matcher(getTextFromView(target)).matches();
    }

    public static boolean isFieldEmpty(View target) {
        return getTextFromView(target).trim().isEmpty();
    }

    public static boolean isNumericFieldIsEmpty(View target) {
        String value = getTextFromView(target).trim();
        // True for empty input or all zeros: "000" strips to "0". "0070" strips to "70" and counts
        // as filled.
        return value.isEmpty() || value.replaceFirst(numbericZeroRegex, "").equalsIgnoreCase("0");
    }

    public static String getNumericTextWithoutZeros(View target) {
        // Unlike isNumericFieldIsEmpty, this does not trim, so " 07" keeps its leading zero
        // because the match must start at the first character.
        return getTextFromView(target).replaceFirst(numbericZeroRegex, "");
    }

    public static boolean isPasswordValid(View target) {
        // The regex needs a lowercase letter, an uppercase letter, a digit or one of @#$%^&+=, no
        // whitespace anywhere, and at least six characters.
        Pattern pattern = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9@#$%^&+=])(?=\\S+$).{6,}$");

        String password = getTextFromView(target);
        // The outer check allows only lengths 7 to 29. "Abcdef1" (7) passes, while the 6-character
        // "Abcde1" fails even though the regex accepts it.
        return  ((password.length() > 6) && (password.length() < 30)) && pattern.matcher(password).matches();
    }

    public static boolean isPasswordShort(View target) {

        // Lengths 0 to 5 count as short.
        return getTextFromView(target).length() < 6;
    }

    public static boolean isPasswordLong(View target) {
        // Only lengths above 30 count as long.
        return getTextFromView(target).length() > 30;
    }

    public static boolean isFullNameValid(View target) {

        String fullName = getTextFromView(target);
        // Outer whitespace is dropped and runs of whitespace collapse to a single space before the
        // words are counted, so "Ann   Lee" gives 2 and " Ann" gives 1.
        fullName = Pattern.compile("\\s+").matcher(fullName.trim()).replaceAll(" ");
        // Empty or blank input trims to "", which splits into one element, so it is rejected.
        return fullName.split(" ").length >= 2;
    }

    public static boolean isYearValid(View target) {
        // Counts characters only, so any four characters pass.
        return getTextFromView(target).length() == 4;
    }

    public static boolean isCodeValid(View target) {
        return getTextFromView(target).length() == 5;
    }

    public static boolean isPasswordMatch(View originPassword, View confirmPassword) {
        // Exact, case-sensitive comparison of the two texts.
        return getTextFromView(originPassword).equals(getTextFromView(confirmPassword));
    }

    public static ValidPhoneNumber isPhoneNumberValid(View target) {
        String phoneNumber = getTextFromView(target);
        // A "+" is prepended when there is none, because parsing below uses no default region and
        // needs the country code. "441234567890" becomes "+441234567890".
        if (!phoneNumber.contains("+")) {
            phoneNumber = "+" + phoneNumber;
        }
        boolean result = false;
        String formattedPhoneNumber = "";
        String regionCode = "";
        PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = instance.parse(phoneNumber, "");
            formattedPhoneNumber += instance.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            regionCode = instance.getRegionCodeForNumber(numberProto);

            // A number can parse and format yet still be reported invalid. On a parse failure the
            // result is false, with an empty number and region code.
            result = instance.isValidNumber(numberProto);
        } catch (NumberParseException ignored) {
        }
        return new ValidPhoneNumber(result, formattedPhoneNumber, regionCode);
    }

    public static String getTextFromView(View view) {
        String text = "";
        // A TextInputLayout is read through its inner EditText. Checking EditText before TextView
        // gives the same text either way, since EditText is a TextView.
        if (view instanceof TextInputLayout) {
            TextInputLayout inputLayout = ((TextInputLayout) view);
            text = inputLayout.getEditText().getText().toString();
        } else if (view instanceof EditText) {
            text = ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            text = ((TextView) view).getText().toString();
        }

        return text;
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordShort(String value) {
        return value.length() < 6;
    }

    public static boolean isPasswordLong(String value) {
        return value.length() > 30;
    }

    public static boolean isExpDateValid(String date) {
        Pattern pattern = Pattern.compile("\\d{2}\\/\\d{2}");
        // Needs exactly two digits, a slash and two digits, such as "07/25". Digit values are not
        // range-checked.
        return pattern.matcher(date).matches();
    }

    // endregion Edittexts Validators

    public static class ValidPhoneNumber {
        /**
         * Package-private fields, also reachable through the getters and setters below.
         */
        boolean isValid;
        String phoneNumber;
        String regionCode;

        public ValidPhoneNumber(boolean isValid, String phoneNumber, String regionCode) {
            this.isValid = isValid;
            this.phoneNumber = phoneNumber;
            this.regionCode = regionCode;
        }

        public boolean isValid() {
            return isValid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }
    }
}
