/*
 * Holds one JSON record for Gson, with every value typed String. Gson's string adapter also
 * accepts JSON numbers and booleans, so 12.5 arrives as "12.5" and true as "true", and callers
 * must parse counts and averages themselves. Fields bind to keys through @SerializedName, and
 * absent keys leave fields null. RegionOverviewPOJO uses the same statistics keys but lacks the
 * group keys here and adds a per-milk-type list.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionOverviewListPOJO {

    /**
     * The key groupDisplayName binds to regionName, so the getter name differs from the JSON key.
     */
    @SerializedName("groupDisplayName")
    @Expose
    private String regionName;
    @SerializedName("avgFat")
    @Expose
    private String avgFat;
    @SerializedName("avgSnf")
    @Expose
    private String avgSnf;
    @SerializedName("avgRate")
    @Expose
    private String avgRate;
    /**
     * totalQuantity and avgQuantity are separate keys; neither is derived from the other in this
     * class.
     */
    @SerializedName("totalQuantity")
    @Expose
    private String totalQuantity;
    @SerializedName("avgQuantity")
    @Expose
    private String avgQuantity;
    @SerializedName("totalAmount")
    @Expose
    private String totalAmount;
    /**
     * A count kept as text: a JSON 7 becomes "7", so Integer.parseInt works on it, while 7.0 reads
     * as "7.0" and parseInt would throw.
     */
    @SerializedName("noOfCcs")
    @Expose
    private String noOfCcs;
    @SerializedName("noOfActiveCcs")
    @Expose
    private String noOfActiveCcs;
    @SerializedName("noOfCollections")
    @Expose
    private String noOfCollections;
    /**
     * Kept exactly as the server wrote it; no rounding or formatting is applied on reading.
     */
    @SerializedName("avgAmount")
    @Expose
    private String avgAmount;
    /**
     * Like noConnection and endShiftReceived below, this is a string even when the JSON holds a
     * number.
     */
    @SerializedName("noEndShift")
    @Expose
    private String noEndShift;
    @SerializedName("noConnection")
    @Expose
    private String noConnection;
    @SerializedName("endShiftReceived")
    @Expose
    private String endShiftReceived;
    /**
     * Read from the key groupId; RegionOverviewPOJO has no matching field.
     */
    @SerializedName("groupId")
    @Expose
    private String groupId;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getAvgFat() {
        return avgFat;
    }

    public void setAvgFat(String avgFat) {
        this.avgFat = avgFat;
    }

    public String getAvgSnf() {
        return avgSnf;
    }

    public void setAvgSnf(String avgSnf) {
        this.avgSnf = avgSnf;
    }

    public String getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getAvgQuantity() {
        return avgQuantity;
    }

    public void setAvgQuantity(String avgQuantity) {
        this.avgQuantity = avgQuantity;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getNoOfCcs() {
        return noOfCcs;
    }

    public void setNoOfCcs(String noOfCcs) {
        this.noOfCcs = noOfCcs;
    }

    public String getNoOfActiveCcs() {
        return noOfActiveCcs;
    }

    public void setNoOfActiveCcs(String noOfActiveCcs) {
        this.noOfActiveCcs = noOfActiveCcs;
    }

    public String getNoOfCollections() {
        return noOfCollections;
    }

    public void setNoOfCollections(String noOfCollections) {
        this.noOfCollections = noOfCollections;
    }

    public String getAvgAmount() {
        return avgAmount;
    }

    public void setAvgAmount(String avgAmount) {
        this.avgAmount = avgAmount;
    }

    public String getNoEndShift() {
        return noEndShift;
    }

    public void setNoEndShift(String noEndShift) {
        this.noEndShift = noEndShift;
    }

    public String getNoConnection() {
        return noConnection;
    }

    public void setNoConnection(String noConnection) {
        this.noConnection = noConnection;
    }

    public String getEndShiftReceived() {
        return endShiftReceived;
    }

    public void setEndShiftReceived(String endShiftReceived) {
        this.endShiftReceived = endShiftReceived;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

}
