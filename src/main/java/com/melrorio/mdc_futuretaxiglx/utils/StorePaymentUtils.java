/*
 * Saves card models and a default card id in the default shared preferences through the string
 * helpers in Utils, under two fixed keys. The whole card map is stored as one JSON string, so
 * storeCards replaces every saved card at once and readCards rebuilds the map. deleteCards removes
 * only the map and leaves the default id in place.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrorio.mdc_futuretaxiglx.models.StripeCardModel;

import java.util.HashMap;
import java.util.Map;

public class StorePaymentUtils {

    /**
     * Every preference read and write goes through this context.
     */
    private Context context;

    private static final String PREF_CARDS = "cards_list";
    private static final String DEFAULT_CARD_ID = "default_card_id";

    public StorePaymentUtils(Context context) {
        this.context = context;
    }

    public void setDefaultCardId(String default_card_id) {
        Utils.setStringToPrefs(context, DEFAULT_CARD_ID, default_card_id);
    }

    public String getDefaultCardId() {
        String card_id = Utils.getStringFromPrefs(context, DEFAULT_CARD_ID);

        // Utils.getStringFromPrefs already falls back to "" for a missing key, so an unset id
        // comes back as an empty string, not null.
        if (card_id == null) {
            card_id = "";
        }
        return card_id;
    }

    public void storeCards(Map<String, StripeCardModel> cards) {
        Gson gson = new Gson();

        String cardsJson = gson.toJson(cards);
        Utils.setStringToPrefs(context, PREF_CARDS, cardsJson);
    }

    public Map<String, StripeCardModel> readCards() {
        Gson gson = new Gson();

        String cardsJson = Utils.getStringFromPrefs(context, PREF_CARDS);
        // The TypeToken keeps the generic map type that erasure would drop. When nothing is
        // stored, the read gives an empty string, Gson parses that to null, and the check below
        // turns it into an empty map.
        Map<String, StripeCardModel> cards = gson.fromJson(cardsJson, new TypeToken<Map<String, StripeCardModel>>(){}.getType());

        if (cards == null) {
            cards = new HashMap<>();
        }

        return cards;
    }

    public void deleteCards() {
        Utils.removeStringFromPrefs(context, PREF_CARDS);
    }

}
