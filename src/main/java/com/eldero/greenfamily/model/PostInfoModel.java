/*
 * Holds delivery settings under a name: a delivery fee, bases for free delivery and for the
 * delivery amount, a distance, an additional amount, and a minimum order amount with a string
 * switch for using it. Every value is a private string behind a getter and setter pair that stores
 * and returns it unchanged. Numeric parsing and any check of the switch are therefore left to
 * callers.
 */
package com.eldero.greenfamily.model;

public class PostInfoModel {
    private String name;
    private String deliverFee;
    private String freedeliverfeebase;
    private String deliveramountbase;
    private String postdistance;
    private String AdditionalAmount;
    private String MinOrderAmount;
    private String UseMinOrder;

    public String getUseMinOrder() {
        return UseMinOrder;
    }


    /**
     * Capitalized fields are set without this, because the lowercase parameter has a different
     * name.
     */
    public void setUseMinOrder(String useMinOrder) {
        UseMinOrder = useMinOrder;
    }


    public String getMinOrderAmount() {
        return MinOrderAmount;
    }


    public void setMinOrderAmount(String minOrderAmount) {
        MinOrderAmount = minOrderAmount;
    }


    public String getAdditionalAmount() {
        return AdditionalAmount;
    }


    public void setAdditionalAmount(String additionalAmount) {
        AdditionalAmount = additionalAmount;
    }

    public String getPostdistance() {
        return postdistance;
    }


    /**
     * Here the parameter shares the field's name, so this is required; without it, the assignment
     * would only change the parameter.
     */
    public void setPostdistance(String postdistance) {
        this.postdistance = postdistance;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getDeliverFee() {
        return deliverFee;
    }


    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }


    public String getFreedeliverfeebase() {
        return freedeliverfeebase;
    }


    public void setFreedeliverfeebase(String freedeliverfeebase) {
        this.freedeliverfeebase = freedeliverfeebase;
    }


    public String getDeliveramountbase() {
        return deliveramountbase;
    }


    public void setDeliveramountbase(String deliveramountbase) {
        this.deliveramountbase = deliveramountbase;
    }

}
