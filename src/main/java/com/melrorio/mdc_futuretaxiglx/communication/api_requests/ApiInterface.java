/*
 * Declares the Retrofit POST calls for fetching driver info, client app settings, and posting a
 * driver payment. Retrofit builds the implementation and serializes each body argument into the
 * request. Two methods post to a fixed relative path. The other two take the URL per call through
 * @Url, which replaces that fixed path.
 */
package com.melrorio.mdc_futuretaxiglx.communication.api_requests;

import com.melrorio.mdc_futuretaxiglx.communication.api_models.ClientAppSettingsRequestModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.ClientAppSettingsResponseModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.CustomerPaymentRequestModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.DriverInfoRequestModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.DriverInfoResponseModel;
import com.melrorio.mdc_futuretaxiglx.communication.api_models.PaymentCardResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * This path is resolved against the Retrofit base URL, and the trailing slash makes it act as
     * a directory during that resolution.
     */
    String livetaxiApiPath = "livetaxi/api/v1/";

    @POST(livetaxiApiPath)
    Call<DriverInfoResponseModel> getDriverInfoFromServer(@Body DriverInfoRequestModel driverInfoRequestModel);

    @POST(livetaxiApiPath)
    Call<ClientAppSettingsResponseModel> getClientAppSettingsFromServer(@Body ClientAppSettingsRequestModel clientAppSettingsRequestModel);

    /**
     * This overload shares its name with the one above and differs only by taking a URL, so the
     * same body can be sent to a different server or path.
     */
    @POST
    Call<DriverInfoResponseModel> getDriverInfoFromServer(@Url String url, @Body DriverInfoRequestModel driverInfoRequestModel);

    @POST
    Call<PaymentCardResponseModel> postDriverPayment(@Url String url, @Body CustomerPaymentRequestModel customerPaymentRequestModel);
}
