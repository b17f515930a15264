/*
 * Keeps the saved Stripe cards in memory, keyed by card brand and last four digits, together with
 * the key of the default card, and mirrors changes to StorePaymentUtils. The single instance loads
 * both from storage when first created; addCard, deleteCard, deleteCards and setAsDefaultCard
 * change memory and then rewrite storage. Each of these wraps its work in a try block that prints
 * and swallows exceptions, so callers never see a failure. The Google customer id and card
 * description are held in memory only.
 */
package com.melrorio.mdc_futuretaxiglx.singleton;

import android.content.Context;

import com.melrorio.mdc_futuretaxiglx.models.StripeCardModel;
import com.melrorio.mdc_futuretaxiglx.utils.StorePaymentUtils;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

import java.util.HashMap;
import java.util.Map;

public class PaymentSingleton {

    private static PaymentSingleton mInstance=null;

    /**
     * Holds a key of stripeCards, not a Stripe card id; an empty string means no default is
     * chosen.
     */
    private String defaultCardId = "";
    /**
     * Null until readCards loads cards or addCard creates the map, and set back to null by
     * deleteCards, so every reader checks for null first.
     */
    private Map<String, StripeCardModel> stripeCards = null;

    private String googleCustomerId="";
    private String googleCardDescription="";

    /**
     * The context is used only on the first call, to load the cards; later calls return the same
     * instance and ignore their argument.
     */
    public static PaymentSingleton getInstance(Context context){
        if(mInstance == null){
            mInstance = new PaymentSingleton(context);
        }


        return mInstance;
    }

    public PaymentSingleton(Context context){
        this.readCards(context);
    }

    /**
     * If the read throws part-way, any field not yet assigned keeps its earlier value.
     */
    public void readCards(Context context){
        try {
            StorePaymentUtils adapter = new StorePaymentUtils(context);
            stripeCards = adapter.readCards();
            defaultCardId = adapter.getDefaultCardId();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addCard(Context context,
                        String customerId,
                        String cardHolderName,
                        String cardId,
                        String expirationYear,
                        String expirationMonth,
                        String ccNumber,
                        CardParams cardDetail,
                        Token cardToken,
                        String firstAutoChargeAmount,
                        String minAmountToCharge,
                        String maxAmountToCharge)
    {
        try {
            if(stripeCards == null){
                stripeCards = new HashMap<String, StripeCardModel>();
            }
            if(cardDetail != null && cardToken != null){
                // The key is the brand text, a space and the last four digits, e.g. last four 4242
                // gives a key ending in " 4242", so a second card with the same brand and digits
                // replaces the first.
                String cardKey = cardDetail.getBrand() + " " + cardDetail.getLast4();
                String stripeCardToken = cardToken.getId();

                stripeCards.put(cardKey, new StripeCardModel(cardHolderName,expirationYear,cardId
                        ,expirationMonth
                        ,cardKey
                        ,ccNumber
                        ,stripeCardToken
                        ,cardDetail
                        ,cardToken,firstAutoChargeAmount,minAmountToCharge,maxAmountToCharge));
                StorePaymentUtils adapter = new StorePaymentUtils(context);
                // The whole map is written back, not just the new card.
                adapter.storeCards(stripeCards);

                // The first card added while no default is set becomes the default.
                if(defaultCardId.equals("")) {
                    setAsDefaultCard(context, cardKey);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The key is not checked against stripeCards, and memory changes before the write, so if
     * storing throws the in-memory default has still changed.
     */
    public void setAsDefaultCard(Context context,String cardId){
        try{
            defaultCardId = cardId;
            StorePaymentUtils adapter = new StorePaymentUtils(context);
            adapter.setDefaultCardId(defaultCardId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteCards(Context context){
        try {
            StorePaymentUtils adapter = new StorePaymentUtils(context);
            adapter.deleteCards();

            stripeCards = null;
            setAsDefaultCard(context, "");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an unknown key. Removing the default leaves none chosen, and
     * getStripeDefaultCard then falls back to the first remaining card.
     */
    public void deleteCard(Context context, String cardId){
        try {
            if(stripeCards != null && stripeCards.containsKey(cardId)) {
                stripeCards.remove(cardId);
                StorePaymentUtils adapter = new StorePaymentUtils(context);
                adapter.storeCards(stripeCards);

                if (cardId.equals(defaultCardId)) {
                    setAsDefaultCard(context, "");
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getGoogleCardDescription() {
        return googleCardDescription;
    }

    public void setGoogleCardDescription(String googleCardDescription) {
        this.googleCardDescription = googleCardDescription;
    }

    public String getGoogleCustomerId() {
        return googleCustomerId;
    }

    public void setGoogleCustomerId(String googleCustomerId) {
        this.googleCustomerId = googleCustomerId;
    }

    /**
     * Returns the map field itself, or null, so changes made through it are not written to
     * storage.
     */
    public Map<String, StripeCardModel> getStripeCards() {
        return stripeCards;
    }

    /**
     * With no default set, takes the map's first entry in iteration order and remembers its key in
     * memory only, without storing it. Returns null when the map is null or empty, or when the
     * default key names a card no longer in the map.
     */
    public StripeCardModel getStripeDefaultCard(){
        if(stripeCards != null){
            if(defaultCardId.equals("")) {
                if(stripeCards.size()>0) {
                    Map.Entry<String, StripeCardModel> entry = stripeCards.entrySet().iterator().next();
                    defaultCardId = entry.getKey();

                    return entry.getValue();
                }
            }
            else{
                if(stripeCards.containsKey(defaultCardId)){
                    return stripeCards.get(defaultCardId);
                }
            }
        }
        return null;
    }

    public StripeCardModel getStripeCardModel(String keyId){
        if(stripeCards != null){
            if(stripeCards.containsKey(keyId)){
                return stripeCards.get(keyId);
            }
        }
        return null;
    }

    /**
     * Same lookup as getStripeCardModel, but returns only the card parameters held in the model.
     */
    public CardParams getStripeCard(String keyId){
        if(stripeCards != null){
            if(stripeCards.containsKey(keyId)){
                return stripeCards.get(keyId).getCardDetail();
            }
        }
        return null;
    }
}
