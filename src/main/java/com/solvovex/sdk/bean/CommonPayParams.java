/*
 * A plain mutable holder for one payment request: each field has one getter and one setter that
 * store and return the value with no checks. Unset strings stay null and unset numbers stay 0,
 * including a price of 0.0f, so anything that reads it has to handle those defaults itself.
 */
package com.solvovex.sdk.bean;

/**
 * 游戏发起支付的参数，SDK 内部转成 com.sylevo.PayParams
 */
public class CommonPayParams {

    private String productId; //商品ID
    private String productName; //商品名称
    private String productDesc; //商品描述
    /**
     * A float cannot hold most decimal amounts exactly, e.g. 0.1f is stored as a nearby binary
     * value, so a converter that needs exact cents has to round.
     */
    private float price; //价格（元）
    private int ratio; //兑换比例
    /**
     * Zero or negative values are stored as given; nothing here checks the count.
     */
    private int buyNum; //购买数量
    private int coinNum; //游戏币余额
    private String serverId; //服务器ID
    private String serverName; //服务器名称
    private String roleId; //角色ID
    private String roleName; //角色名称
    private int roleLevel; //角色等级
    private String payNotifyUrl; //支付回调地址
    /**
     * By JavaBeans naming the getter getOrderID gives the property name "orderID", with an
     * upper-case ID unlike productId or roleId, which matters to anything that maps by property
     * name.
     */
    private String orderID; //游戏订单号
    /**
     * Stored as a plain string with no format check.
     */
    private String extension; //透传参数
    private String vip; //VIP等级

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Any float is accepted, including zero, negative values and NaN.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * The address is stored as given, with no check of its form.
     */
    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

}
