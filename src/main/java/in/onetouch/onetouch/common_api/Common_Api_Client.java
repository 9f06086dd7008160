/*
 * Retrofit endpoint asking the server whether an app update exists, sending version code and key
 * as query parameters.
 */
package in.onetouch.onetouch.common_api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface Common_Api_Client {

    @GET("/ms/user_profile/check_for_android_app_update")
    @Headers("Authorization: basic Authorization")
    Call<Boolean> check_for_update(@Query("version_code") int version_code, @Query("key") String key);



}
