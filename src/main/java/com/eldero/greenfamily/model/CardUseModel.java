/*
 * Holds one membership card's settings and validity behind JavaBean accessors, each getter
 * returning the private field and each setter overwriting it with no checks. The class is
 * Serializable with a fixed serialVersionUID of 1, so streams written before a field was added
 * still load, with the new field taking its default. Boolean fields use the is prefix with the
 * field name kept whole, giving isIsAvailable and isIsDelete.
 */
package com.eldero.greenfamily.model;

import java.io.Serializable;

public class CardUseModel implements Serializable {

    /**
     * Fixed at 1L, so Java serialization matches streams by this value rather than by one computed
     * from the fields; changing it makes older streams unreadable.
     */
    private static final long serialVersionUID = 1L;
    private int ID;
    private int CardID;
    private String CardName;//"CardName":"贵宾卡普卡",
    private int UseTimes;
    /**
     * A double, so a sample such as 1.0000 is held as 1.0, and arithmetic on the rate carries
     * binary rounding.
     */
    private double DiscountRate;//"Discountrate":1.0000,
    private boolean IsAvailable;
    private String AvailableType;
    private String AvailableTerm;//:"结束使用日期",
    private String StartUseTime;//:"开始使用日期",
    private String CardImg;
    private String CardNo;
    private int CardFlag;
    private String CustomerFrom;
    private String CustomerTo;
    private String UseRateType;
    private String CreateTime;
    private boolean IsDelete;
    private String ChangeReason;
    private String BackGroundImg;
    private String MarkImg;//:"图标",
    private String MarkPosition;//" "图标位置类型 

    /**
     * Bean-style boolean getter; tools that derive property names from accessors see the property
     * as isAvailable.
     */
    public boolean isIsAvailable() {
        return IsAvailable;
    }
    public void setIsAvailable(boolean isAvailable) {
        IsAvailable = isAvailable;
    }
    public int getCardID() {
        return CardID;
    }
    public void setCardID(int cardID) {
        CardID = cardID;
    }
    /**
     * Declared among the accessors rather than with the other fields, but it is an ordinary
     * instance field and is serialized like the rest.
     */
    private String EndUseTime;

    public String getEndUseTime() {
        return EndUseTime;
    }
    public void setEndUseTime(String endUseTime) {
        EndUseTime = endUseTime;
    }
    public double getDiscountRate() {
        return DiscountRate;
    }
    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }
    /**
     * Follows the same naming pattern as isIsAvailable; the setter below stores the flag as given.
     */
    public boolean isIsDelete() {
        return IsDelete;
    }
    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }
    public int getCardFlag() {
        return CardFlag;
    }
    public void setCardFlag(int cardFlag) {
        CardFlag = cardFlag;
    }
    public String getStartUseTime() {
        return StartUseTime;
    }
    public void setStartUseTime(String startUseTime) {
        StartUseTime = startUseTime;
    }

    public String getMarkPosition() {
        return MarkPosition;
    }
    public void setMarkPosition(String markPosition) {
        MarkPosition = markPosition;
    }
    public String getAvailableType() {
        return AvailableType;
    }
    public void setAvailableType(String availableType) {
        AvailableType = availableType;
    }
    public String getCardNo() {
        return CardNo;
    }
    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }
    /**
     * UseTimes is an int, so it reads 0 until it is set.
     */
    public int getUseTimes() {
        return UseTimes;
    }
    public void setUseTimes(int useTimes) {
        UseTimes = useTimes;
    }
    public String getCardName() {
        return CardName;
    }
    public void setCardName(String cardName) {
        CardName = cardName;
    }
    public String getCreateTime() {
        return CreateTime;
    }
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
    public String getUseRateType() {
        return UseRateType;
    }
    public void setUseRateType(String useRateType) {
        UseRateType = useRateType;
    }
    /**
     * Field and accessors use the capitalized name ID, so the setter parameter is iD and the
     * assignment needs no this prefix.
     */
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    public String getAvailableTerm() {
        return AvailableTerm;
    }
    public void setAvailableTerm(String availableTerm) {
        AvailableTerm = availableTerm;
    }
    /**
     * Static, so it is read from the class; it returns the constant declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    public String getCustomerFrom() {
        return CustomerFrom;
    }
    public void setCustomerFrom(String customerFrom) {
        CustomerFrom = customerFrom;
    }
    public String getCustomerTo() {
        return CustomerTo;
    }
    public void setCustomerTo(String customerTo) {
        CustomerTo = customerTo;
    }
    public String getChangeReason() {
        return ChangeReason;
    }
    public void setChangeReason(String changeReason) {
        ChangeReason = changeReason;
    }
    public String getMarkImg() {
        return MarkImg;
    }
    public void setMarkImg(String markImg) {
        MarkImg = markImg;
    }
    public String getBackGroundImg() {
        return BackGroundImg;
    }
    public void setBackGroundImg(String backGroundImg) {
        BackGroundImg = backGroundImg;
    }
    public String getCardImg() {
        return CardImg;
    }
    public void setCardImg(String cardImg) {
        CardImg = cardImg;
    }
}
