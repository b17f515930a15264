/*
 * Bundles the data for a customer payment intent charge request: company, connected account, user
 * identity, payment method and intent ids, money fields and job references, with the command fixed
 * to ReqCustomerPaymentIntentCharge.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class CustomerPaymentIntentChargeRequestModel {
    /**
     * Set once from the enum value's toString, so it is the same for every instance and cannot be
     * reassigned.
     */
    public final String command = Con_Request_Command.ReqCustomerPaymentIntentCharge.toString();
    public String pay_service;
    public String processor;
    public String companyID;
    public String companyName;
    public String stripeConnectedAccountId;
    public String userID;
    public String userName;
    public String userMobile;
    public String userEmail;
    public String userAccountCategory;
    public String userAccountType;
    public String userAccountIden;
    public String customerId;
    public String paymentMethodId;
    public String paymentIntentId;
    public String paymentIntentStatus;
    /**
     * Fare, tip, fee and amount are kept as strings; this class does no arithmetic, so nothing
     * here checks that amount equals fare plus tip plus fee.
     */
    public String fare;
    public String tip;
    public String fee;
    public String amount;
    public String currency;
    public String description;
    public String employeeId;
    public String jobId;
    public String jobHolder;
    public String jobMember;

    /**
     * Parameter order differs from field order: the three userAccount values come before userID,
     * userName, userMobile and userEmail, so a positional mix-up of these seven strings compiles
     * silently and sends wrong data. Every value is stored as given with no null or format checks.
     */
    public CustomerPaymentIntentChargeRequestModel(String pay_service, String processor, String companyID, String companyName, String stripeConnectedAccountId, String userAccountCategory, String userAccountType, String userAccountIden, String userID, String userName, String userMobile, String userEmail, String customerId, String paymentMethodId, String paymentIntentId, String paymentIntentStatus, String fare, String tip, String fee, String amount, String currency, String description, String employeeId, String jobId, String jobHolder, String jobMember) {
        this.pay_service = pay_service;
        this.processor = processor;
        this.companyID = companyID;
        this.companyName = companyName;
        this.stripeConnectedAccountId = stripeConnectedAccountId;
        this.userID = userID;
        this.userName = userName;
        this.userMobile = userMobile;
        this.userEmail = userEmail;
        this.userAccountCategory = userAccountCategory;
        this.userAccountType = userAccountType;
        this.userAccountIden = userAccountIden;
        this.customerId = customerId;
        this.paymentMethodId= paymentMethodId;
        this.paymentIntentId = paymentIntentId;
        this.paymentIntentStatus = paymentIntentStatus;
        this.fare = fare;
        this.tip = tip;
        this.fee = fee;
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.employeeId = employeeId;
        this.jobId = jobId;
        this.jobHolder = jobHolder;
        this.jobMember = jobMember;
    }
}
