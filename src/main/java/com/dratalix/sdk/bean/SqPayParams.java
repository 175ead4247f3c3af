package com.dratalix.sdk.bean;

/**
 * What the game asks to pay: amount in fen, the item's name and count, the ratio of items per
 * yuan, and a custom param handed back to the game's server with the order.
 */
public class SqPayParams {
    /**
     * The amount is in fen: 600 means 6 yuan.
     */
    private int amount; //金额，单位分
    private int count; //商品数量
    private String itemName; //商品名称
    /**
     * The ratio is used only in the item description that pay builds.
     */
    private int ratio; //兑换比例，1元兑换的商品数
    /**
     * The custom param becomes PayInfo's order id and comes back with the order.
     */
    private String customParam; //透传参数

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getCustomParam() {
        return customParam;
    }

    public void setCustomParam(String customParam) {
        this.customParam = customParam;
    }
}
