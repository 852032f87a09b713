/*
 * Declares Retrofit endpoints on one server script, where each method picks an action through
 * fixed query parameters in its path and adds its own arguments. Account calls use POST with
 * form-encoded fields or multipart parts and carry a token field. List, detail, search and
 * schedule calls use GET with query parameters. Each method returns a Call that sends nothing
 * until it is executed or enqueued.
 */
package com.lorronex.app.manager.http;

import com.lorronex.app.dao.AuthenicationCollectionDao;
import com.lorronex.app.dao.LiveItemCollectionDao;
import com.lorronex.app.dao.LiveItemCollectionItemDao;
import com.lorronex.app.dao.MediaItemCollection;
import com.lorronex.app.dao.OndemandMenuCollection;
import com.lorronex.app.dao.OndemandVideoItemCollectionDao;
import com.lorronex.app.dao.OndemandVideoItemCollectionItemsDao;
import com.lorronex.app.dao.ScheduleContentItemCollectionDao;
import com.lorronex.app.dao.UpdateNameCollectionDao;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The credentials go as form-encoded body fields, not in the URL, and the response type is the
     * same one loadInfo returns.
     */
    @FormUrlEncoded
    @POST("api_deqp.php?type=authen")
    Call<AuthenicationCollectionDao> authenication(@Field("username") String username,
                                                   @Field("password") String password);

    @FormUrlEncoded
    @POST("api_deqp.php?type=info")
    Call<AuthenicationCollectionDao> loadInfo(@Field("token") String token);

    /**
     * All the update calls share UpdateNameCollectionDao as their response and differ only in the
     * fields query value and the form field they send next to the token.
     */
    @FormUrlEncoded
    @POST("api_deqp.php?type=update&fields=name")
    Call<UpdateNameCollectionDao> updateName(@Field("name") String name, @Field("token") String token);

    @FormUrlEncoded
    @POST("api_deqp.php?type=update&fields=email")
    Call<UpdateNameCollectionDao> updateEmail(@Field("email") String email, @Field("token") String token);

    @FormUrlEncoded
    @POST("api_deqp.php?type=update&fields=phone")
    Call<UpdateNameCollectionDao> updatePhone(@Field("phone") String phone, @Field("token") String token);

    @FormUrlEncoded
    @POST("api_deqp.php?type=update&fields=address")
    Call<UpdateNameCollectionDao> updateAddress(@Field("address") String address, @Field("token") String token);

    /**
     * Sends the new password and the current one as separate form fields, along with the token.
     */
    @FormUrlEncoded
    @POST("api_deqp.php?type=update&fields=password")
    Call<UpdateNameCollectionDao> updatePassword(@Field("password") String password,
                                                 @Field("passwordOld") String passwordOld,
                                                 @Field("token") String token);

    /**
     * A multipart request in which the picture part carries its own part name and content type
     * inside MultipartBody.Part, while the token goes as a plain RequestBody part named token.
     */
    @Multipart
    @POST("api_deqp.php?type=update&fields=picture")
    Call<UpdateNameCollectionDao> updatePicture(@Part MultipartBody.Part picture, @Part("token") RequestBody token);

    @GET("api_deqp.php?type=livelist")
    Call<LiveItemCollectionDao> loadLiveList();

    /**
     * Retrofit appends the id after the fixed query parameters, so id 42 requests
     * api_deqp.php?type=livelist&cond=after&id=42; the before variant differs only in cond.
     */
    @GET("api_deqp.php?type=livelist&cond=after")
    Call<LiveItemCollectionDao> loadLivelistAfterId(@Query("id") int id);

    @GET("api_deqp.php?type=livelist&cond=before")
    Call<LiveItemCollectionDao> loadLivelistBeforeId(@Query("id") int id);

    @GET("api_deqp.php?type=live")
    Call<LiveItemCollectionItemDao> loadLiveInformation(@Query("id") int id);

    @GET("api_deqp.php?type=videomenu")
    Call<OndemandMenuCollection> loadOndemandMenuList();

    /**
     * catid is sent unchanged as a query parameter; the after and before variants below add id to
     * it, giving for example catid=5&id=42.
     */
    @GET("api_deqp.php?type=videolist")
    Call<OndemandVideoItemCollectionDao> loadOndemandVideoList(@Query("catid") int catid);

    @GET("api_deqp.php?type=videolist&cond=after")
    Call<OndemandVideoItemCollectionDao> loadOndemandVideoListAfterId(@Query("catid") int catid, @Query("id") int id);

    @GET("api_deqp.php?type=videolist&cond=before")
    Call<OndemandVideoItemCollectionDao> loadOndemandVideoListBeforeId(@Query("catid") int catid, @Query("id") int id);

    @GET("api_deqp.php?type=video")
    Call<OndemandVideoItemCollectionItemsDao> loadOndemandVideoInformation(@Query("id") int id);

    @GET("api_deqp.php?type=media")
    Call<MediaItemCollection> loadMedia();

    /**
     * Both search calls hit the same type=search action and differ only in cate, 0 for the
     * live-item response type and 1 for the on-demand video response type; the keyword is
     * URL-encoded as a query value.
     */
    @GET("api_deqp.php?type=search&cate=0")
    Call<LiveItemCollectionDao> loadSearchLive(@Query("keyword") String keyword);

    @GET("api_deqp.php?type=search&cate=1")
    Call<OndemandVideoItemCollectionDao> loadSearchVideoOndemand(@Query("keyword") String keyword);

    /**
     * Both arguments become query parameters, so id 3 and day 2 request
     * api_deqp.php?type=schedule&id=3&day=2.
     */
    @GET("api_deqp.php?type=schedule")
    Call<ScheduleContentItemCollectionDao> loadScheduleContentList(@Query("id") int id, @Query("day") int day);


}
