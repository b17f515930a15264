package com.stripe.android.model;

/**
 * Stand-in for the payment service SDK's card data class, which no registry here serves. It holds
 * the card number and gives the members the app calls: the brand from the number's prefix and the
 * last four digits.
 */
public class CardParams {
    private final String number;

    public CardParams(String number) {
        this.number = number.replaceAll("[^0-9]", "");
    }

    public String getBrand() {
        if (number.startsWith("4")) return "Visa";
        if (number.startsWith("34") || number.startsWith("37")) return "American Express";
        if (number.startsWith("6011") || number.startsWith("65")) return "Discover";
        if (number.length() >= 4) {
            int p2 = Integer.parseInt(number.substring(0, 2));
            int p4 = Integer.parseInt(number.substring(0, 4));
            if ((p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720)) return "MasterCard";
        }
        return "Unknown";
    }

    public String getLast4() {
        return number.length() > 4 ? number.substring(number.length() - 4) : number;
    }
}
