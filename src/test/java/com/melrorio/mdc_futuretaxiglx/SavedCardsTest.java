/*
 * Checks that cards added through PaymentSingleton are written to the app's preferences and read
 * back by a new PaymentSingleton on the same context, and how the default card is chosen, changed
 * and cleared. Building a new instance after each change shows the state lives in storage and not
 * only in the object that made the change. StorePaymentUtils is read directly to see the stored
 * default card id, which is the card's brand followed by its last four digits.
 */
package com.melrorio.mdc_futuretaxiglx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melrorio.mdc_futuretaxiglx.singleton.PaymentSingleton;
import com.melrorio.mdc_futuretaxiglx.utils.StorePaymentUtils;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PaymentSingleton's saved cards as StorePaymentUtils keeps them in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every card shares the customer, holder, expiry and trailing values; only the number and
     * token vary, and a null token passes a null Token, the case the third test shows is not kept.
     */
    private static void add(PaymentSingleton cards, Context context, String number, String token) {
        cards.addCard(context, "cus_1", "Ann", "card_" + token, "2030", "12", number,
                new CardParams(number), token == null ? null : new Token(token), "10", "5", "50");
    }

    @Test
    public void addedCardsAreReadBackAndTheFirstIsTheDefault() {
        PaymentSingleton cards = new PaymentSingleton(context);
        add(cards, context, "4242424242424242", "tok_visa");
        add(cards, context, "5555555555554444", "tok_mc");

        PaymentSingleton again = new PaymentSingleton(context);
        assertEquals(2, again.getStripeCards().size());
        // The first card added becomes the default, and cards are looked up by brand plus last
        // four digits, so the second number is found under its brand and 4444.
        assertEquals("tok_visa", again.getStripeDefaultCard().getStripeCardToken());
        assertEquals("4444", again.getStripeCard("MasterCard 4444").getLast4());
        assertEquals("Visa 4242", new StorePaymentUtils(context).getDefaultCardId());
    }

    @Test
    public void choosingAndDeletingTheDefaultCard() {
        PaymentSingleton cards = new PaymentSingleton(context);
        add(cards, context, "4242424242424242", "tok_visa");
        add(cards, context, "5555555555554444", "tok_mc");
        cards.setAsDefaultCard(context, "MasterCard 4444");
        assertEquals("tok_mc", new PaymentSingleton(context).getStripeDefaultCard().getStripeCardToken());

        cards.deleteCard(context, "MasterCard 4444");
        // Deleting the card that is the default also clears the stored default id.
        assertEquals("", new StorePaymentUtils(context).getDefaultCardId());
        // with no default the remaining card serves, without being stored as the default
        assertEquals("tok_visa", cards.getStripeDefaultCard().getStripeCardToken());
        assertEquals("", new StorePaymentUtils(context).getDefaultCardId());

        cards.deleteCards(context);
        // deleteCards leaves the in-memory list and default null, while a fresh instance reads an
        // empty, non-null list from storage.
        assertNull(cards.getStripeCards());
        assertNull(cards.getStripeDefaultCard());
        assertTrue(new PaymentSingleton(context).getStripeCards().isEmpty());
    }

    @Test
    public void aCardWithoutTokenIsNotKeptAndTheSameCardReplacesItself() {
        PaymentSingleton cards = new PaymentSingleton(context);
        add(cards, context, "4242424242424242", null);
        assertTrue(new PaymentSingleton(context).getStripeCards().isEmpty());

        add(cards, context, "4242424242424242", "tok_old");
        // This number also ends in 4242 and has the same brand, so it maps to the same key as the
        // earlier card and replaces it instead of adding a second.
        add(cards, context, "4000000000004242", "tok_new");
        PaymentSingleton again = new PaymentSingleton(context);
        assertEquals(1, again.getStripeCards().size());
        assertEquals("tok_new", again.getStripeCardModel("Visa 4242").getStripeCardToken());
        // Looking up a key that was never stored gives null rather than failing.
        assertNull(again.getStripeCardModel("Visa 1111"));
    }
}
