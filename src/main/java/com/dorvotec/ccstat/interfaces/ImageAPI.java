/*
 * Retrofit GET to orgs/logs, relative to the base URL, sending caller-supplied Content-Type and
 * Accept headers and converting the body into a list of LogoImages.
 */
package com.dorvotec.ccstat.interfaces;

import com.dorvotec.ccstat.pojo.LogoImages;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ImageAPI {
    @GET("orgs/logs")
    Call<ArrayList<LogoImages>> getImageDetails(@Header("Content-Type") String contentType,
                                                @Header("Accept") String accept);
}
