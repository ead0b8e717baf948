/*
 * Plain holder for one game order, filled through setters. NB.pay copies every field into the
 * /order form and turns the three int fields into decimal strings with String.valueOf. toString
 * prints every field for logging.
 */
package com.belsano.helper;

/**
 * The game's order: what purchase() sets and NB sends with the order.
 */
public class NBPayInfo {
    /**
     * String fields stay null until set; NB.pay still puts them in the form, and NBHTTP sends a
     * null value as an empty one, so an unset goodsDesc is sent as "goodsDesc=".
     */
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    /**
     * Int fields default to 0 and reach the server as text: an orderAmount of 600 is sent as
     * "600".
     */
    private int orderAmount;
    private String unitName;
    private int goodsNum;
    private int goinNum;
    private String cpExtra;

    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getGoodsId() { return goodsId; }
    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
    public String getGoodsName() { return goodsName; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public String getGoodsDesc() { return goodsDesc; }
    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }
    public int getOrderAmount() { return orderAmount; }
    public void setOrderAmount(int orderAmount) { this.orderAmount = orderAmount; }
    public String getUnitName() { return unitName; }
    public void setUnitName(String unitName) { this.unitName = unitName; }
    public int getGoodsNum() { return goodsNum; }
    public void setGoodsNum(int goodsNum) { this.goodsNum = goodsNum; }
    public int getGoinNum() { return goinNum; }
    public void setGoinNum(int goinNum) { this.goinNum = goinNum; }
    public String getCpExtra() { return cpExtra; }
    public void setCpExtra(String cpExtra) { this.cpExtra = cpExtra; }

    @Override
    public String toString() {
        return "NBPayInfo{cpOrderId=" + cpOrderId + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsDesc=" + goodsDesc + ", orderAmount=" + orderAmount + ", unitName=" + unitName
                + ", goodsNum=" + goodsNum + ", goinNum=" + goinNum + ", cpExtra=" + cpExtra + "}";
    }
}
