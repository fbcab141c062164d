package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one logo of the signed-in user's organisation: the image is at
 * IMAGE_BASE_URL + url + extension.
 */
public class LogoImages {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("extension")
    @Expose
    private String extension;

    /**
     * Null when the reply leaves the field out; Gson sets only the fields it finds.
     */
    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }
}
