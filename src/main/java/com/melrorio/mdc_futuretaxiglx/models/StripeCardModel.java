/*
 * Holds one saved card's twelve values, all set only through the constructor. Only the CardParams
 * detail and the Stripe token string have getters, so other fields are readable only by whatever
 * serialises the object. The amount fields are kept as strings and are not parsed or checked here.
 */
package com.melrorio.mdc_futuretaxiglx.models;

import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

/**
 * One saved card as PaymentSingleton keeps it, stored as JSON through StorePaymentUtils.
 */
public class StripeCardModel {
    private String cardHolderName;
    private String expirationYear;
    private String cardId;
    private String expirationMonth;
    private String cardKey;
    private String ccNumber;
    private String stripeCardToken;
    /**
     * The Stripe SDK objects sit beside the string fields, so a card carries both its entered
     * parameters and the token object built from them.
     */
    private CardParams cardDetail;
    private Token cardToken;
    private String firstAutoChargeAmount;
    private String minAmountToCharge;
    private String maxAmountToCharge;

    /**
     * Arguments are stored in field order, with the expiry year before the month; nothing is
     * validated, and nulls are stored as given.
     */
    public StripeCardModel(String cardHolderName, String expirationYear, String cardId, String expirationMonth,
                           String cardKey, String ccNumber, String stripeCardToken, CardParams cardDetail,
                           Token cardToken, String firstAutoChargeAmount, String minAmountToCharge, String maxAmountToCharge) {
        this.cardHolderName = cardHolderName;
        this.expirationYear = expirationYear;
        this.cardId = cardId;
        this.expirationMonth = expirationMonth;
        this.cardKey = cardKey;
        this.ccNumber = ccNumber;
        this.stripeCardToken = stripeCardToken;
        this.cardDetail = cardDetail;
        this.cardToken = cardToken;
        this.firstAutoChargeAmount = firstAutoChargeAmount;
        this.minAmountToCharge = minAmountToCharge;
        this.maxAmountToCharge = maxAmountToCharge;
    }

    public CardParams getCardDetail() {
        return cardDetail;
    }

    public String getStripeCardToken() {
        return stripeCardToken;
    }
}
