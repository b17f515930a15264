/*
 * Lists the request command names. A constant's name becomes its toString value, as
 * PostImageRequestModel shows, so renaming one changes what is sent. REQUESTLICENSE and
 * RequestLicense are separate constants.
 */
package com.melrorio.mdc_futuretaxiglx.communication.enums;

public enum Con_Request_Command {
    REQUESTLICENSE, RequestLicense, RequestUpdate, RequestClientInfo,
    RequestCompanyClient, RequestCompanyUpdate, ResponseCompanyUpdate,
    req_client_app_settings, req_client_system_settings,
    ReqJobAccept, ReqCustomerPayment, ReqPaymentService,
    ReqCustomerPaymentIntentCharge, ReqDriverPayoff, ReqDriverInfo,
    PostJobExtraData, PostDriverLocation, PostImageDoc, Null;
}
