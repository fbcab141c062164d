/*
 * Holds one JSON record for Gson, each field bound to its key by @SerializedName. Java names such
 * as routeId can therefore differ from keys such as routeid without affecting parsing, but
 * changing an annotation string breaks it. @Expose only takes effect when Gson is built to exclude
 * fields that lack it. fat is the only numeric field, all others stay strings as received, and any
 * key absent from the JSON leaves its field null.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentListPOJO {

    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("centerid")
    @Expose
    private String centerid;
    @SerializedName("routeid")
    @Expose
    private String routeId;
    @SerializedName("mcclongid")
    @Expose
    private String mccLongId;
    @SerializedName("shift")
    @Expose
    private String shift;
    @SerializedName("mccid")
    @Expose
    private String mccId;
    @SerializedName("milkquality")
    @Expose
    private String milkquality;
    /**
     * Gson reads a JSON number here, and also a quoted numeric string such as "4.2" as 4.2. Any
     * other text makes the whole parse fail.
     */
    @SerializedName("fat")
    @Expose
    private Double fat;
    @SerializedName("mccname")
    @Expose
    private String mccName;
    /**
     * Unlike fat, this is kept as a string, so callers must parse it before any arithmetic.
     */
    @SerializedName("snf")
    @Expose
    private String snf;
    /**
     * Gson stores a JSON number here as its text, so 12.5 arrives as "12.5".
     */
    @SerializedName("milkquantity")
    @Expose
    private String milkQuantity;
    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("collectiondate")
    @Expose
    private String collectiondate;
    @SerializedName("centername")
    @Expose
    private String centername;

    public String getMilkQuantity() {
        return milkQuantity;
    }

    public void setMilkQuantity(String milkQuantity) {
        this.milkQuantity = milkQuantity;
    }


    public String getCenterid() {
        return centerid;
    }

    public void setCenterid(String centerid) {
        this.centerid = centerid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getMccLongId() {
        return mccLongId;
    }

    public void setMccLongId(String mccLongId) {
        this.mccLongId = mccLongId;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public String getMccId() {
        return mccId;
    }

    public void setMccId(String mccId) {
        this.mccId = mccId;
    }

    public String getMilkquality() {
        return milkquality;
    }

    public void setMilkquality(String milkquality) {
        this.milkquality = milkquality;
    }

    public Double getFat() {
        return fat;
    }

    public void setFat(Double fat) {
        this.fat = fat;
    }

    public String getMccName() {
        return mccName;
    }

    public void setMccName(String mccName) {
        this.mccName = mccName;
    }

    public String getSnf() {
        return snf;
    }

    public void setSnf(String snf) {
        this.snf = snf;
    }

    public String getCollectiondate() {
        return collectiondate;
    }

    public void setCollectiondate(String collectiondate) {
        this.collectiondate = collectiondate;
    }

    public String getCentername() {
        return centername;
    }

    public void setCentername(String centername) {
        this.centername = centername;
    }

}
