/*
 * Holds a summary record for Gson: top-level statistics as strings, plus a list of per-milk-type
 * summaries, each built from one element of the milkTypeSummaryList array. The statistics keys
 * match RegionOverviewListPOJO, but there is no group name or id here. Every value field is a
 * String, so JSON numbers arrive as their text and callers must parse them. Fields bind to keys
 * through @SerializedName, and absent keys leave fields null.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RegionOverviewPOJO {

    /**
     * Per-milk-type entry. It is an inner, non-static class, so building one outside Gson needs an
     * enclosing RegionOverviewPOJO instance, as in outer.new MilkTypeSummaryList().
     */
    public class MilkTypeSummaryList {

        /**
         * Kept as the string the server sends; nothing here checks it against a known set of
         * types.
         */
        @SerializedName("milkType")
        @Expose
        private String milkType;
        /**
         * These keys reuse the top-level names, but Gson binds them only to this entry's fields,
         * so the two sets never overwrite each other.
         */
        @SerializedName("totalQuantity")
        @Expose
        private String totalQuantity;
        @SerializedName("avgFat")
        @Expose
        private String avgFat;
        @SerializedName("avgSnf")
        @Expose
        private String avgSnf;
        @SerializedName("totalAmount")
        @Expose
        private String totalAmount;
        @SerializedName("avgRate")
        @Expose
        private String avgRate;

        public String getMilkType() {
            return milkType;
        }

        public void setMilkType(String milkType) {
            this.milkType = milkType;
        }

        public String getTotalQuantity() {
            return totalQuantity;
        }

        public void setTotalQuantity(String totalQuantity) {
            this.totalQuantity = totalQuantity;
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

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getAvgRate() {
            return avgRate;
        }

        public void setAvgRate(String avgRate) {
            this.avgRate = avgRate;
        }

    }

    /**
     * The top-level statistics start here. Each is a String, so 3.45 in the JSON reads as "3.45".
     */
    @SerializedName("avgFat")
    @Expose
    private String avgFat;
    @SerializedName("avgSnf")
    @Expose
    private String avgSnf;
    @SerializedName("avgRate")
    @Expose
    private String avgRate;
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
     * Counts are text too: Integer.parseInt works on "12", but a count sent as 12.0 reads as
     * "12.0" and would throw.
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
     * avgAmount is a separate key from totalAmount; no ratio is computed in this class.
     */
    @SerializedName("avgAmount")
    @Expose
    private String avgAmount;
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
     * Stays null, not empty, when the key is missing, so callers must null-check before iterating.
     * An empty JSON array gives an empty list.
     */
    @SerializedName("milkTypeSummaryList")
    @Expose
    private ArrayList<MilkTypeSummaryList> milkTypeSummaryList = null;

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

    /**
     * Returns the list itself, so any change a caller makes is seen by every later reader of this
     * object.
     */
    public ArrayList<MilkTypeSummaryList> getMilkTypeSummaryList() {
        return milkTypeSummaryList;
    }

    /**
     * Stores the given list reference without copying; passing null makes the getter return null.
     */
    public void setMilkTypeSummaryList(ArrayList<MilkTypeSummaryList> milkTypeSummaryList) {
        this.milkTypeSummaryList = milkTypeSummaryList;
    }
}
