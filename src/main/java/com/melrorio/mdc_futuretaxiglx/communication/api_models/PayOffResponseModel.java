/*
 * Holds the reply to a payoff transaction: company, user, processor and device names, transaction
 * ids and date, response code and message, card details, amount, currency code, job and employee
 * ids.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

public class PayOffResponseModel {
    private String command;
    private String companyID;
    private String companyName;
    private String userID;
    private String transactionDate;
    private String transactionId;
    private String transactionRecordId;
    private String processorName;
    private String deviceName;
    /**
     * Response code and message are returned as raw strings; this class does not decide whether
     * the transaction succeeded.
     */
    private String responseCode;
    private String responseMessage;
    private String customerReferenceNumber;
    private String cardType;
    /**
     * Amount is a string, kept as received; no parsing or currency handling is done here.
     */
    private String amount;
    private String currencyCode;
    private String truncatedAccountNumber;
    private String expirationDate;
    private String cardOnFileToken;
    private String transactionType;
    private String jobId;
    private String employeeId;

    /**
     * The empty constructor assigns nothing and the class has no setters, so each getter returns
     * null unless the fields are filled by some means outside this class's methods.
     */
    public PayOffResponseModel() {
    }

    /**
     * The getter for userID comes first, out of field order; getter order has no effect on
     * behaviour.
     */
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
}
