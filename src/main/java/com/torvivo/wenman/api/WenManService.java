/*
 * Retrofit definition of one POST to wenman/sign, sending the session in an X-SESSIONID header, a
 * prebuilt body, and the token as a query parameter. The returned Observable sends nothing until
 * it is subscribed.
 */
package com.torvivo.wenman.api;

import com.torvivo.wenman.api.bean.WenManSignBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WenManService {
    @POST("wenman/sign")
    Observable<WenManSignBean> wenmanSign(@Header("X-SESSIONID") String session,
                                          @Body RequestBody trainRequestBeen,
                                          @Query("token") String token);
}
