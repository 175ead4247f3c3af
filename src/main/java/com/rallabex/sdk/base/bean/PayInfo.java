package com.rallabex.sdk.base.bean;

/**
 * One payment request: the amount in yuan, the item description, the game's own order id (passed
 * through to the server as extra_info), the SDK's order id once the server made the order, and
 * the role that pays.
 */
public class PayInfo {
    /**
     * The amount is whole yuan; fen were already dropped by the caller.
     */
    private int amount;
    private String desc;
    private String orderId;
    /**
     * This stays null until the server's order answer sets it.
     */
    private String wanOrderId;
    private RoleInfo roleInfo;

    /**
     * Amount in yuan.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The game's order id, sent as extra_info.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The SDK's order id from the order answer.
     */
    public String getWanOrderId() {
        return wanOrderId;
    }

    public void setWanOrderId(String wanOrderId) {
        this.wanOrderId = wanOrderId;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        // roleInfo prints through RoleInfo.toString, so the role's keys appear in the output.
        return "PayInfo{amount=" + amount + ", desc='" + desc + "', orderId='" + orderId
                + "', wanOrderId='" + wanOrderId + "', roleInfo=" + roleInfo + "}";
    }
}
