/*
 * Plain data holder for one record that Gson maps to and from a JSON object, with each key fixed
 * by the field's @SerializedName. Numbers use boxed types and dates and times stay as raw Strings,
 * so an absent or null key simply leaves the field null. The accessors below only read and assign:
 * none of them validates input, converts units or computes one field from another, and the class
 * holds no logic beyond them.
 */
package com.dorvotec.ccstat.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedAgentPOJO {

    /**
     * agentid is a String while id is an Integer, so the two keys are parsed by different rules
     * and cannot be swapped without changing the field types.
     */
    @SerializedName("agentid")
    @Expose
    private String agentid;
    @SerializedName("amount")
    @Expose
    private Double amount;
    /**
     * The Java name milktypeId differs from the JSON key milktype_id, as with societyId and
     * chillingcenterId; renaming the Java field keeps the wire format, but editing the annotation
     * string breaks the mapping.
     */
    @SerializedName("milktype_id")
    @Expose
    private Integer milktypeId;
    @SerializedName("rate")
    @Expose
    private Double rate;
    @SerializedName("qualitymode")
    @Expose
    private String qualitymode;
    /**
     * Dates and times in this class are kept as the exact Strings sent in the JSON, with no
     * parsing or format check, so any comparison or sorting of them depends on that format.
     */
    @SerializedName("quantitydate")
    @Expose
    private String quantitydate;
    @SerializedName("society_id")
    @Expose
    private Integer societyId;
    @SerializedName("smsstatus")
    @Expose
    private Integer smsstatus;
    @SerializedName("quantitymode")
    @Expose
    private String quantitymode;
    @SerializedName("snf")
    @Expose
    private Double snf;
    @SerializedName("clr")
    @Expose
    private Double clr;
    @SerializedName("numberofcans")
    @Expose
    private Integer numberofcans;
    @SerializedName("recordstatus")
    @Expose
    private Integer recordstatus;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("collectionroute")
    @Expose
    private String collectionroute;
    @SerializedName("fat")
    @Expose
    private Double fat;
    @SerializedName("milkstatuscode")
    @Expose
    private Integer milkstatuscode;
    /**
     * Declared as Object, this field's runtime type comes from the JSON token: Gson stores null, a
     * Double for a number, a String for text, or a map or list for nested JSON, so callers must
     * check the type before casting; samplenumber works the same way.
     */
    @SerializedName("updatedtime")
    @Expose
    private Object updatedtime;
    @SerializedName("ratemode")
    @Expose
    private String ratemode;
    @SerializedName("milkquality")
    @Expose
    private String milkquality;
    @SerializedName("tippingstarttime")
    @Expose
    private String tippingstarttime;
    @SerializedName("chillingcenter_id")
    @Expose
    private Integer chillingcenterId;
    /**
     * temp is an Integer, so a fractional JSON value such as 4.5 makes Gson throw a
     * JsonSyntaxException and fail the whole parse, whereas the Double fields accept it.
     */
    @SerializedName("temp")
    @Expose
    private Integer temp;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("samplenumber")
    @Expose
    private Object samplenumber;
    /**
     * milkqtyinltr, milkqtyinkg and milkquantity are stored separately; setting one never updates
     * the others, so callers must keep them consistent themselves.
     */
    @SerializedName("milkqtyinltr")
    @Expose
    private Double milkqtyinltr;
    @SerializedName("milkqtyinkg")
    @Expose
    private Double milkqtyinkg;
    @SerializedName("awm")
    @Expose
    private Double awm;
    @SerializedName("collectiondate")
    @Expose
    private String collectiondate;
    /**
     * seqnum and shift are plain Integers with no range check, so any whole number or null is
     * accepted.
     */
    @SerializedName("seqnum")
    @Expose
    private Integer seqnum;
    @SerializedName("shift")
    @Expose
    private Integer shift;
    @SerializedName("collectiontime")
    @Expose
    private String collectiontime;
    @SerializedName("qualitydate")
    @Expose
    private String qualitydate;
    @SerializedName("tippingendtime")
    @Expose
    private String tippingendtime;
    @SerializedName("milkquantity")
    @Expose
    private Double milkquantity;
    @SerializedName("userid")
    @Expose
    private String userid;


    /**
     * Accessors do not follow field order; each one returns or assigns the field directly, accepts
     * null, and has no side effects.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Double getMilkqtyinkg() {
        return milkqtyinkg;
    }

    public void setMilkqtyinkg(Double milkqtyinkg) {
        this.milkqtyinkg = milkqtyinkg;
    }

    public String getCollectiontime() {
        return collectiontime;
    }

    public void setCollectiontime(String collectiontime) {
        this.collectiontime = collectiontime;
    }

    public String getQualitydate() {
        return qualitydate;
    }

    public void setQualitydate(String qualitydate) {
        this.qualitydate = qualitydate;
    }

    public String getTippingendtime() {
        return tippingendtime;
    }

    public void setTippingendtime(String tippingendtime) {
        this.tippingendtime = tippingendtime;
    }

    /**
     * amount is stored as received; nothing here computes it from rate and quantity, so changing
     * rate or milkquantity leaves amount unchanged.
     */
    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getMilkquantity() {
        return milkquantity;
    }

    public void setMilkquantity(Double milkquantity) {
        this.milkquantity = milkquantity;
    }

    public Integer getMilktypeId() {
        return milktypeId;
    }

    public void setMilktypeId(Integer milktypeId) {
        this.milktypeId = milktypeId;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getQualitymode() {
        return qualitymode;
    }

    public void setQualitymode(String qualitymode) {
        this.qualitymode = qualitymode;
    }

    public String getQuantitydate() {
        return quantitydate;
    }

    public void setQuantitydate(String quantitydate) {
        this.quantitydate = quantitydate;
    }

    public Integer getSocietyId() {
        return societyId;
    }

    public void setSocietyId(Integer societyId) {
        this.societyId = societyId;
    }

    public Integer getSmsstatus() {
        return smsstatus;
    }

    public void setSmsstatus(Integer smsstatus) {
        this.smsstatus = smsstatus;
    }

    public String getQuantitymode() {
        return quantitymode;
    }

    public void setQuantitymode(String quantitymode) {
        this.quantitymode = quantitymode;
    }

    public Double getSnf() {
        return snf;
    }

    public void setSnf(Double snf) {
        this.snf = snf;
    }

    public Double getClr() {
        return clr;
    }

    public void setClr(Double clr) {
        this.clr = clr;
    }

    public Integer getNumberofcans() {
        return numberofcans;
    }

    public void setNumberofcans(Integer numberofcans) {
        this.numberofcans = numberofcans;
    }

    public Integer getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(Integer recordstatus) {
        this.recordstatus = recordstatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCollectionroute() {
        return collectionroute;
    }

    public void setCollectionroute(String collectionroute) {
        this.collectionroute = collectionroute;
    }

    public Double getFat() {
        return fat;
    }

    public void setFat(Double fat) {
        this.fat = fat;
    }

    public Integer getMilkstatuscode() {
        return milkstatuscode;
    }

    public void setMilkstatuscode(Integer milkstatuscode) {
        this.milkstatuscode = milkstatuscode;
    }

    /**
     * The same object Gson stored is returned without a copy, so changing a returned map alters
     * this record.
     */
    public Object getUpdatedtime() {
        return updatedtime;
    }

    public void setUpdatedtime(Object updatedtime) {
        this.updatedtime = updatedtime;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getRatemode() {
        return ratemode;
    }

    public void setRatemode(String ratemode) {
        this.ratemode = ratemode;
    }

    public String getMilkquality() {
        return milkquality;
    }

    public void setMilkquality(String milkquality) {
        this.milkquality = milkquality;
    }

    public String getTippingstarttime() {
        return tippingstarttime;
    }

    public void setTippingstarttime(String tippingstarttime) {
        this.tippingstarttime = tippingstarttime;
    }

    public Integer getChillingcenterId() {
        return chillingcenterId;
    }

    public void setChillingcenterId(Integer chillingcenterId) {
        this.chillingcenterId = chillingcenterId;
    }

    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    /**
     * Like updatedtime, the value comes back as a plain Object and needs a type check before use.
     */
    public Object getSamplenumber() {
        return samplenumber;
    }

    public void setSamplenumber(Object samplenumber) {
        this.samplenumber = samplenumber;
    }

    public Double getMilkqtyinltr() {
        return milkqtyinltr;
    }

    public void setMilkqtyinltr(Double milkqtyinltr) {
        this.milkqtyinltr = milkqtyinltr;
    }

    public Double getAwm() {
        return awm;
    }

    public void setAwm(Double awm) {
        this.awm = awm;
    }

    public String getCollectiondate() {
        return collectiondate;
    }

    public void setCollectiondate(String collectiondate) {
        this.collectiondate = collectiondate;
    }

    public Integer getSeqnum() {
        return seqnum;
    }

    public void setSeqnum(Integer seqnum) {
        this.seqnum = seqnum;
    }

    /**
     * shift is returned as a boxed Integer, so unboxing it when the key was absent throws
     * NullPointerException.
     */
    public Integer getShift() {
        return shift;
    }

    public void setShift(Integer shift) {
        this.shift = shift;
    }

}
