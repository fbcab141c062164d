/*
 * Holds one JSON record for Gson. Many values are typed Object, so Gson picks the runtime type
 * from the JSON token: a number becomes a Double, a string a String, true or false a Boolean, an
 * object a map and an array a list. Callers must check the type before casting. The identifiers
 * and name are plain strings, the coordinates are Doubles, and absent keys leave fields null.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CCListPOJO {

    /**
     * Even an integer such as 1200 arrives as the Double 1200.0 in this Object field, so casting
     * it to Integer throws ClassCastException.
     */
    @SerializedName("totalAmount")
    @Expose
    private Object totalAmount;
    @SerializedName("totalMilkQuantity")
    @Expose
    private Object totalMilkQuantity;
    @SerializedName("avgFat")
    @Expose
    private Object avgFat;
    @SerializedName("avgSnf")
    @Expose
    private Object avgSnf;
    @SerializedName("avgRate")
    @Expose
    private Object avgRate;
    /**
     * Typed Double, so a non-numeric value here makes the whole parse fail, unlike the Object
     * fields, which accept any token.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("endShift")
    @Expose
    private Object endShift;
    /**
     * A JSON true or false lands here as a Boolean; a quoted "true" stays a String.
     */
    @SerializedName("shiftConcluded")
    @Expose
    private Object shiftConcluded;
    @SerializedName("totalCollections")
    @Expose
    private Object totalCollections;
    /**
     * Whatever token the JSON holds is kept as is; a date string stays a String and is not parsed.
     */
    @SerializedName("date")
    @Expose
    private Object date;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("shift")
    @Expose
    private Object shift;
    @SerializedName("centerId")
    @Expose
    private String centerId;
    @SerializedName("centerName")
    @Expose
    private String centerName;
    /**
     * The JSON key centerStatus binds to the field ccStatus, and its getter and setter use the
     * name ccStatus.
     */
    @SerializedName("centerStatus")
    @Expose
    private String ccStatus;
    /**
     * Separate from centerId, which is read from the key centerId; both are kept as strings.
     */
    @SerializedName("centerLongId")
    @Expose
    private String centerLongId;

    public String getCcStatus() {
        return ccStatus;
    }

    public void setCcStatus(String ccStatus) {
        this.ccStatus = ccStatus;
    }

    public String getCenterLongId() {
        return centerLongId;
    }

    public void setCenterLongId(String centerLongId) {
        this.centerLongId = centerLongId;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public Object getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Object totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Object getTotalMilkQuantity() {
        return totalMilkQuantity;
    }

    public void setTotalMilkQuantity(Object totalMilkQuantity) {
        this.totalMilkQuantity = totalMilkQuantity;
    }

    public Object getAvgFat() {
        return avgFat;
    }

    public void setAvgFat(Object avgFat) {
        this.avgFat = avgFat;
    }

    public Object getAvgSnf() {
        return avgSnf;
    }

    public void setAvgSnf(Object avgSnf) {
        this.avgSnf = avgSnf;
    }

    public Object getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(Object avgRate) {
        this.avgRate = avgRate;
    }

    public Object getEndShift() {
        return endShift;
    }

    public void setEndShift(Object endShift) {
        this.endShift = endShift;
    }

    public Object getShiftConcluded() {
        return shiftConcluded;
    }

    public void setShiftConcluded(Object shiftConcluded) {
        this.shiftConcluded = shiftConcluded;
    }

    public Object getTotalCollections() {
        return totalCollections;
    }

    public void setTotalCollections(Object totalCollections) {
        this.totalCollections = totalCollections;
    }

    public Object getDate() {
        return date;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public Object getShift() {
        return shift;
    }

    public void setShift(Object shift) {
        this.shift = shift;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
