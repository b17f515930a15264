/*
 * Holds the reply to a driver payment request, which ApiInterface.postDriverPayment returns. The
 * class has no setters and no constructor, so its fields can only be filled by code that writes
 * them directly, such as a converter that binds reply keys to field names. Once filled, callers
 * only read it through the getters.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

public class PaymentCardResponseModel {
    private String command;
    private String companyID;
    private String companyName;
    private String transactionId;
    private String transactionRecordId;
    private String processorName;
    private String deviceName;
    private String responseCode;
    private String responseMessage;
    private  String customerReferenceNumber;
    private String cardType;
    /**
     * Amount, fare, tip and fee are kept as text, not numbers, so a caller must parse them before
     * doing any arithmetic and must handle null or malformed values itself.
     */
    private String amount;
    private String currencyCode;
    private String transactionDate;
    private String truncatedAccountNumber;
    private String expirationDate;
    private String cardOnFileToken;
    private String transactionType;
    private String jobId;
    private String employeeId;
    private String customerRecordId;
    private String userID;
    private String fare;
    private String tip;
    private String fee;
    private String paymentMethodId;
    private String paymentIntentId;
    /**
     * These primitive flags start as false and stay false unless the reply sets them, so a missing
     * key reads the same as an explicit false.
     */
    private boolean success;
    /**
     * The snake_case spellings have no renaming annotation, so a mapper that binds by field name
     * matches these exact spellings; renaming the field or its getter changes what is bound.
     */
    private boolean requires_action;
    private String payment_intent_client_secret;

    public String getUserID() {
        return userID;
    }

    public String getCommand() {
        return command;
    }

    public String getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionRecordId() {
        return transactionRecordId;
    }

    public String getProcessorName() {
        return processorName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getCustomerReferenceNumber() {
        return customerReferenceNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTruncatedAccountNumber() {
        return truncatedAccountNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCardOnFileToken() {
        return cardOnFileToken;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getJobId() {
        return jobId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getCustomerRecordId() {
        return customerRecordId;
    }

    public String getFare() {
        return fare;
    }

    public String getTip() {
        return tip;
    }

    public String getFee() {
        return fee;
    }

    public String getPaymentMethodId() { return paymentMethodId;    }

    public String getPaymentIntentId() { return paymentIntentId;}

    public boolean isSuccess() {  return success;}

    public boolean isRequires_action() {   return requires_action;  }

    public String getPayment_intent_client_secret() {  return payment_intent_client_secret; }
}
