/*
 * Carries the record of a driver payoff transaction: processor result fields such as transaction
 * ids, response code and message, card type, truncated account number and card on file token, plus
 * user, amount, employee, car and driver identifiers. The command is fixed to ReqDriverPayoff. The
 * public fields match many of PayOffResponseModel's getters, though some names differ (currency
 * against currencyCode, processor against processorName).
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class DriverPayOffRequestModel {
    /**
     * Final and set from the enum's toString, so callers cannot alter the command.
     */
    public final String command = Con_Request_Command.ReqDriverPayoff.toString();
    public String pay_service;
    public String processor;
    public String companyID;
    public String companyName;
    public String transactionDate;
    public String transactionId;
    public String transactionRecordId;
    /**
     * Response code and message are stored as plain strings; nothing here interprets them as
     * success or failure.
     */
    public String responseCode;
    public String responseMessage;
    public String customerReferenceNumber;
    public String cardType;
    public String truncatedAccountNumber;
    public String expirationDate;
    public String cardOnFileToken;
    public String transactionType;
    public String userAccountCategory;
    public String userAccountType;
    public String userAccountIden;
    public String userID;
    public String userName;
    public String userMobile;
    public String userEmail;
    public String amount;
    public String currency;
    public String description;
    public String employeeId;
    public String carNo;
    public String driverNo;

    /**
     * Takes 28 strings in the same order as the fields, from pay_service to driverNo; because all
     * share one type, a swapped pair such as carNo and driverNo compiles without error. Every
     * value is stored as passed, including null.
     */
    public DriverPayOffRequestModel(String pay_service, String processor, String companyID, String companyName, String transactionDate, String transactionId, String transactionRecordId, String responseCode, String responseMessage, String customerReferenceNumber, String cardType, String truncatedAccountNumber, String expirationDate, String cardOnFileToken, String transactionType, String userAccountCategory, String userAccountType, String userAccountIden, String userID, String userName, String userMobile, String userEmail, String amount, String currency, String description, String employeeId, String carNo, String driverNo) {
        this.pay_service = pay_service;
        this.processor = processor;
        this.companyID = companyID;
        this.companyName = companyName;
        this.transactionDate = transactionDate;
        this.transactionId = transactionId;
        this.transactionRecordId = transactionRecordId;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.customerReferenceNumber = customerReferenceNumber;
        this.cardType = cardType;
        this.truncatedAccountNumber = truncatedAccountNumber;
        this.expirationDate = expirationDate;
        this.cardOnFileToken = cardOnFileToken;
        this.transactionType = transactionType;
        this.userAccountCategory = userAccountCategory;
        this.userAccountType = userAccountType;
        this.userAccountIden = userAccountIden;
        this.userID = userID;
        this.userName = userName;
        this.userMobile = userMobile;
        this.userEmail = userEmail;
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.employeeId = employeeId;
        this.carNo = carNo;
        this.driverNo = driverNo;
    }
}
