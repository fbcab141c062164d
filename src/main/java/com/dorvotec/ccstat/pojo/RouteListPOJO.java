/*
 * Plain data holder that Gson fills from, or writes out to, a JSON object whose keys are set by
 * each field's @SerializedName. The getters and setters only read and assign, with no checks or
 * derived values, so any key missing from the JSON leaves its field null.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RouteListPOJO {

    /**
     * Both id and routeid are Strings here, so Gson takes either quoted text or a bare JSON number
     * for them; nothing in this class links the two values.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("avgsnf")
    @Expose
    private Double avgsnf;

    /**
     * count is a boxed Integer, so code that unboxes it into an int throws NullPointerException
     * when the key was absent.
     */
    @SerializedName("count")
    @Expose
    private Integer count;

    @SerializedName("avgfat")
    @Expose
    private Double avgfat;

    @SerializedName("routeid")
    @Expose
    private String routeid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("totalmilkquality")
    @Expose
    private Double totalmilkquality;

    @SerializedName("totalamount")
    @Expose
    private Double totalamount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Double getAvgsnf() {
        return avgsnf;
    }

    public void setAvgsnf(Double avgsnf) {
        this.avgsnf = avgsnf;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getAvgfat() {
        return avgfat;
    }

    public void setAvgfat(Double avgfat) {
        this.avgfat = avgfat;
    }

    public String getRouteid() {
        return routeid;
    }

    public void setRouteid(String routeid) {
        this.routeid = routeid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getTotalmilkquality() {
        return totalmilkquality;
    }

    public void setTotalmilkquality(Double totalmilkquality) {
        this.totalmilkquality = totalmilkquality;
    }

    public Double getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(Double totalamount) {
        this.totalamount = totalamount;
    }


}
