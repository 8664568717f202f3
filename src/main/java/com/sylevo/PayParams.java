/*
 * Mutable, serializable holder for one payment request: product, price, quantity, server, role,
 * notify address, order id and extras. Callers fill it through the setters and read it back
 * through the getters, and no field is checked or derived from another. toString turns the fields
 * into a single line of text.
 */
package com.sylevo;

import java.io.Serializable;
import java.util.List;

public class PayParams implements Serializable{

	private String productId;
	private String productName;
	private String productDesc;
	private float price;
	private int ratio;
	private int buyNum;
	private int coinNum;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String payNotifyUrl;
	private String orderID;
	private String extension;
	/**
	 * The setter keeps the caller's list and the getter hands back that same reference, so a
	 * change made through either one is seen by both sides.
	 */
	private List<String> data_options;
	private long accountBalance;
	private String vip;
	
	@Override
	public String toString() {
		// Keys are wrapped in double quotes, string values in single quotes, and numbers are
		// written bare. A null string prints as 'null', and data_options uses the List's own text
		// form. accountBalance is not included.
		return "{"+  
				"\"productId\":'" + productId + '\'' +
				", \"productName\":'" + productName + '\'' +
				", \"productDesc\":'" + productDesc + '\'' +
				", \"price\":" + price +
				", \"ratio\":" + ratio +
				", \"buyNum\":" + buyNum +
				", \"coinNum\":" + coinNum +
				", \"serverId\":'" + serverId + '\'' +
				", \"serverName\":'" + serverName + '\'' +
				", \"roleId\":'" + roleId + '\'' +
				", \"roleName\":'" + roleName + '\'' +
				", \"roleLevel\":" + roleLevel +
				", \"payNotifyUrl\":'" + payNotifyUrl + '\'' +
				", \"vip\":'" + vip + '\'' +
				", \"orderID\":'" + orderID + '\'' +
				", \"extension\":'" + extension + '\'' +
				", \"data_options\":" + data_options +
				'}';
	}

	/**
	 * @return 点卡余额
	 */
	public long getAccountBalance() {
		return accountBalance;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public List<String> getData_options() {
		return data_options;
	}

	public String getExtension() {
		return extension;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getPayNotifyUrl() {
		return payNotifyUrl;
	}

	public float getPrice() {
		return price;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getRatio() {
		return ratio;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVip() {
		return vip;
	}

	public void setAccountBalance(long accountBalance) {
		this.accountBalance = accountBalance;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setData_options(List<String> data_options) {
		this.data_options = data_options;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setPayNotifyUrl(String payNotifyUrl) {
		this.payNotifyUrl = payNotifyUrl;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * This overload takes an int and widens it to float, so setPrice(6) stores 6.0. A float
	 * argument such as 6.5f goes to the overload above instead.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
