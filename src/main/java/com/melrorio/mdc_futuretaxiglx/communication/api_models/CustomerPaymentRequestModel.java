/*
 * Bundles the data for a customer payment request that identifies the payment source by tokenId,
 * unlike the payment intent charge request, which carries payment method and intent ids; the
 * command is fixed to ReqCustomerPayment at construction.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_models;

import com.melrorio.mdc_futuretaxiglx.communication.enums.Con_Request_Command;

public class CustomerPaymentRequestModel {
    /**
     * Final field built from the enum's toString, so every instance reports the same command.
     */
    public final String command = Con_Request_Command.ReqCustomerPayment.toString();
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
    public String tokenId;
    /**
     * Amount is a string with no parsing here; its format and units are whatever the caller
     * supplies.
     */
    public String amount;
    public String currency;
    public String description;
    public String employeeId;
    public String jobId;
    public String jobHolder;
    public String jobMember;


    /**
     * As in the intent charge model, the three userAccount arguments come before userID, userName,
     * userMobile and userEmail, unlike the field order; all 21 strings are positional, so swapping
     * two compiles and goes unnoticed. Values are stored unchecked.
     */
    public CustomerPaymentRequestModel(String pay_service, String processor, String companyID, String companyName,
                                       String stripeConnectedAccountId, String userAccountCategory, String userAccountType, String userAccountIden,
                                       String userID, String userName, String userMobile, String userEmail, String customerId, String tokenId,
                                       String amount, String currency, String description, String employeeId, String jobId, String jobHolder, String jobMember)
    {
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
        this.tokenId= tokenId;
        this.amount = amount;
        this.currency = currency;
        this.description = description;
        this.employeeId = employeeId;
        this.jobId = jobId;
        this.jobHolder = jobHolder;
        this.jobMember = jobMember;
    }

}
