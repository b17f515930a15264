package com.stripe.android.model;

/**
 * Stand-in for the payment service SDK's token class, which no registry here serves: the id the
 * service gave a card, the one member the app calls.
 */
public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
