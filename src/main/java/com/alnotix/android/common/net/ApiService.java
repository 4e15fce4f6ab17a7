/*
 * Declares the app's REST endpoints as a Retrofit interface, where each method's annotations
 * describe one HTTP request and its arguments fill in path segments, headers, form fields or a
 * converted body. Most methods return RxJava Observables, which send the request when subscribed.
 * refreshAccessToken, getStsToken and reportDriverLocation return Retrofit Calls instead, which
 * the caller runs with execute or enqueue. Every path starts with a slash, so Retrofit resolves it
 * against the host root of the base URL.
 */
package com.alnotix.android.common.net;

import com.alnotix.android.common.model.AccessToken;
import com.alnotix.android.common.model.Bid;
import com.alnotix.android.common.model.BidDetail;
import com.alnotix.android.common.model.Book;
import com.alnotix.android.common.model.Car;
import com.alnotix.android.common.model.Company;
import com.alnotix.android.common.model.Credentials;
import com.alnotix.android.common.model.Dajian;
import com.alnotix.android.common.model.Driver;
import com.alnotix.android.common.model.Id;
import com.alnotix.android.common.model.Invoice;
import com.alnotix.android.common.model.Jiuyuan;
import com.alnotix.android.common.model.JiuyuanCancellation;
import com.alnotix.android.common.model.JiuyuanOrder;
import com.alnotix.android.common.model.Member;
import com.alnotix.android.common.model.Offer;
import com.alnotix.android.common.model.Refund;
import com.alnotix.android.common.model.Site;
import com.alnotix.android.common.model.WxpayResponse;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The grant type is fixed in the path's query string, while the client and user credentials go
     * as form fields. Scope is added as another query parameter. Retrofit leaves out a field or
     * query parameter whose value is null.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=password")
    Observable<AccessToken> requestPasswordToken(@Field("client_id") Long clientId,
            @Field("client_secret") String clientSecret, @Field("username") String username,
            @Field("password") String password, @Query("scope") String scope);

    /**
     * This uses the same token endpoint with the refresh grant. Because it returns a Call, it can
     * be executed on the caller's thread instead of through a subscription.
     */
    @FormUrlEncoded
    @POST("/oauth/token?grant_type=refresh_token")
    Call<AccessToken> refreshAccessToken(@Field("client_id") Long clientId,
            @Field("client_secret") String clientSecret,
            @Field("refresh_token") String refreshToken);

    @GET("/rest/v1/members/current")
    Observable<Member> getCurrentMember();

    // 生成随机登录密码
    @POST("/rest/v1/members/random-pwd")
    Observable<Void> generateRandomPassword(@Header("Site") Site site, @Body Member member);

    @PUT("/rest/v1/members")
    Observable<Void> updateMember(@Body Member member);

    /**
     * OssCredentialProvider.getFederationToken executes this synchronously and builds its OSS
     * token from the returned credentials.
     */
    @GET("/rest/v1/members/sts-token")
    Call<Credentials> getStsToken();

    @GET("/rest/v1/drivers")
    Observable<Driver> getDriver();

    @GET("/rest/v1/drivers/agent")
    Observable<Company> getDriverAgent();

    @GET("/rest/v1/drivers/car/orderlist")
    Observable<List<Book>> listDriverCarOrders();

    @GET("/rest/v1/drivers/dajian/orderlist")
    Observable<List<Book>> listDriverDajianOrders();

    /**
     * Start is sent as a request header rather than a query parameter. Retrofit omits the header
     * when start is null.
     */
    @GET("/rest/v1/drivers/banche")
    Observable<List<Driver>> listBancheDrivers(@Header("Start") Integer start);

    @POST("/rest/v1/drivers")
    Observable<Void> createDriver(@Body Driver driver);

    @PUT("/rest/v1/drivers")
    Observable<Void> updateDriver(@Body Driver driver);

    @GET("/rest/v1/drivers/jiuyuan/{id}/accept")
    Observable<Void> acceptJiuyuan(@Path("id") Long id);

    @GET("/rest/v1/drivers/jiuyuan/worklist")
    Observable<List<Jiuyuan>> listDriverJiuyuanWorklist();

    @GET("/rest/v1/drivers/jiuyuan/orderlist")
    Observable<List<Jiuyuan>> listDriverJiuyuanOrders();

    /**
     * Each argument becomes one path segment, and Retrofit URL-encodes it, so an address
     * containing spaces or slashes is escaped rather than splitting the path. A null argument
     * makes Retrofit throw when the request is built.
     */
    @GET("/rest/v1/drivers/location/{city}/{address}/{lonlat}")
    Call<Void> reportDriverLocation(@Path("city") Integer city, @Path("address") String address,
            @Path("lonlat") String lonlat);

    @GET("/rest/v1/drivers/device/{device}")
    Observable<Void> getDeviceDriver(@Path("device") String device);

    @GET("/rest/v1/companies")
    Observable<Company> getCompany();

    @GET("/rest/v1/companies/invoice")
    Observable<Invoice> getInvoice();

    /**
     * The city filter goes in a City header, which is left out when city is null.
     */
    @GET("/rest/v1/companies/driverlist")
    Observable<List<Driver>> listCompanyDrivers(@Header("City") Integer city);

    /**
     * The Site object becomes the header value through Retrofit's string conversion, as in the
     * other Site-header methods.
     */
    @GET("/rest/v1/companies/suspend-driver/{driver}")
    Observable<Void> suspendDriver(@Header("Site") Site site,
                                   @Path("driver") Long driverId);

    @POST("/rest/v1/companies/driver-code")
    Observable<Void> createDriverCode(@Header("Site") Site site, @Body Member member);

    @GET("/rest/v1/companies/verify-driver/{code}")
    Observable<Void> verifyDriver(@Path("code") String code);

    @GET("/rest/v1/companies/jiuyuan/{id}/dispatch/{driver}")
    Observable<Void> dispatchJiuyuan(@Path("id") Long jiuyuanId, @Path("driver") Long driverId);

    @GET("/rest/v1/companies/jiuyuan/{id}/accept")
    Observable<Void> acceptCompanyJiuyuan(@Path("id") Long id);

    @GET("/rest/v1/companies/jiuyuan/orderlist")
    Observable<List<Jiuyuan>> listCompanyJiuyuanOrders();

    @GET("/rest/v1/companies/jiuyuan/worklist")
    Observable<List<Jiuyuan>> listCompanyJiuyuanWorklist();

    /**
     * Paging and city filters travel as four path segments. The city lists are ready-made strings,
     * so their format is set entirely by the caller.
     */
    @GET("/rest/v1/cars/search/{first}/{startCitys}/{endCitys}/{maxNum}")
    Observable<List<Car>> searchCars(@Path("first") Long first,
            @Path("startCitys") String startCityIds, @Path("endCitys") String endCityIds,
            @Path("maxNum") Long max);

    @GET("/rest/v1/cars")
    Observable<List<Car>> listCars();

    @GET("/rest/v1/cars/{id}")
    Observable<Car> getCar(@Path("id") Long id);

    @GET("/rest/v1/cars/params")
    Observable<Map<String, Object>> getCarParams();

    /**
     * This shares its path with listBidsByShipment. The two differ only in the header they send:
     * Site here, Shipment there.
     */
    @GET("/rest/v1/bids")
    Observable<List<BidDetail>> listBids(@Header("Site") Site site);

    @GET("/rest/v1/bids")
    Observable<List<BidDetail>> listBidsByShipment(@Header("Shipment") Long shipment);

    @POST("/rest/v1/bids")
    Observable<Void> createBid(@Body Bid bid);

    @GET("/rest/v1/bids/{bid}/cancel")
    Observable<Void> cancelBid(@Path("bid") Long bid);

    @GET("/rest/v1/bids/{bid}/complete")
    Observable<Void> completeBid(@Path("bid") Long bid);

    @GET("/rest/v1/dajians/search/{first}/{startCitys}/{endCitys}/{maxNum}")
    Observable<List<Dajian>> searchDajians(@Path("first") Long first,
            @Path("startCitys") String startCityIds, @Path("endCitys") String endCityIds,
            @Path("maxNum") Long max);

    @GET("/rest/v1/dajians/{id}")
    Observable<Dajian> getDajian(@Path("id") Long id);

    @GET("/rest/v1/dajians/params")
    Observable<Map<String, Object>> getDajianParams();

    @GET("/rest/v1/jiuyuans/{id}")
    Observable<Jiuyuan> getJiuyuan(@Path("id") Long id);

    @GET("/rest/v1/jiuyuans/{id}/order")
    Observable<JiuyuanOrder> getJiuyuanOrder(@Path("id") Long id);

    @GET("/rest/v1/jiuyuans/{id}/wxpay")
    Observable<WxpayResponse> getJiuyuanWxpay(@Path("id") Long id);

    /**
     * The action is a free-form path segment, so the server decides which values are accepted.
     */
    @GET("/rest/v1/jiuyuans/{id}/notification/{action}")
    Observable<Void> notifyJiuyuan(@Path("id") Long id, @Path("action") String action);

    /**
     * The response body is a bare number, converted to Float.
     */
    @GET("/rest/v1/jiuyuans/{id}/service-fee")
    Observable<Float> getServiceFee(@Path("id") Long id);

    /**
     * Returns an Id wrapper, unlike most other create-style calls here, which return Void.
     */
    @POST("/rest/v1/jiuyuans/cancellation")
    Observable<Id> cancelJiuyuan(@Body JiuyuanCancellation cancellation);

    @GET("/rest/v1/jiuyuans/params")
    Observable<Map<String, Object>> getJiuyuanParams();

    @GET("/rest/v1/books/shipment/{shipment}")
    Observable<Book> getBookByShipment(@Path("shipment") Long id);

    @GET("/rest/v1/books/wxpay/{id}")
    Observable<WxpayResponse> getBookWxpay(@Path("id") Long id);

    /**
     * Both values are written into the path as strings. For example, an amount of 100f becomes the
     * segment 100.0, and 12.5f becomes 12.5.
     */
    @GET("/rest/v1/bids/shipment/{id}/deposit/{value}")
    Observable<Float> payDeposit(@Path("id") Long shipmentId, @Path("value") Float amount);

    @GET("/rest/v1/refunds/shipment/{id}")
    Observable<Refund> getRefund(@Path("id") Long shipmentId);

    @GET("/rest/v1/refunds/shipment/{id}/approve")
    Observable<Void> approveRefund(@Path("id") Long id);

    /**
     * The verification code goes in the Verify_Code header, separate from the member body, and the
     * header is left out when the code is null.
     */
    @POST("/rest/v1/members")
    Observable<Void> registerMember(@Header("Verify_Code") String verifyCode,
            @Body Member member);

    @POST("/rest/v1/members/verify-code")
    Observable<Void> sendVerifyCode(@Header("Site") Site site, @Body Member member);

    @GET("/rest/v1/offers")
    Observable<List<Offer>> listOffers();

    /**
     * Returns the server's Id wrapper, unlike createBid and createDriver, which return Void.
     */
    @POST("/rest/v1/offers")
    Observable<Id> createOffer(@Body Offer offer);

    @HTTP(method = "DELETE", path = "/rest/v1/offers", hasBody = true)
    Observable<Void> deleteOffer(@Body Offer offer);

}
