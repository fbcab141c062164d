/*
 * Gson fills one region from its longId, displayName and nested coordinates object, and the nested
 * Coordinates class holds the latitude and longitude. Values can only be read, through the
 * getters, since there are no setters.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one region in the region list's groupInstances.
 */
public class RegionListPOJO {

    @SerializedName("longId")
    @Expose
    private String longId;

    @SerializedName("displayName")
    @Expose
    private String displayName;

    @SerializedName("coordinates")
    @Expose
    private Coordinates coordinates;

    public String getLongId() {
        return longId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    /**
     * If a region's JSON has no coordinates object, getCoordinates() returns null, and a missing
     * latitude or longitude leaves these boxed Doubles null, so check before unboxing.
     */
    public static class Coordinates {

        @SerializedName("latitude")
        @Expose
        private Double latitude;

        @SerializedName("longitude")
        @Expose
        private Double longitude;

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
