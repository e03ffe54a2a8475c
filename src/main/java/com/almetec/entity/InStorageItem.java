/*
 * Carries one stock movement or stock-take record. It holds ids of the warehouse, supplier,
 * category, product and company, the display names that go with them, and a count, price, time,
 * note and operator. It is Serializable, so a record can be written whole through Java
 * serialization. For stock takes, Count and ActualCount are set side by side, and DiffReason
 * explains any gap.
 */
package com.almetec.entity;

import java.io.Serializable;

/**
 * 进销存 - 入库、出库与盘点记录
 */
public class InStorageItem implements Serializable{

	/**
	 * Kept at 1 so that adding fields stays a compatible change: older serialized records still
	 * read, with the new fields at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private String Id;//记录id
	private String WarehouseId;//仓库id
	private String SupplyId;//供应商id
	private String CategoryId;//商品类型id
	private String ProductId;//商品id
	private String CompanyId;//公司id
	/**
	 * Together with ActualCount it gives the stock-take gap; Count 10 and ActualCount 8 means 2
	 * short.
	 */
	private int Count;//数量（盘点时为账面数量）
	/**
	 * Kept as text, so any arithmetic needs parsing first.
	 */
	private String Price;//价格
	/**
	 * The operator's name for display is kept separately in UserNameText.
	 */
	private String UserName;//操作人id
	private String TimeStr;//时间
	private String Note;//备注
	private String SupplyName;//供应商名字
	private String WarehouseName;//仓库名字
	private String CategoryName;//类型名字
	private String ProductName;//商品名字
	private String UserNameText;//操作人名字
	private int ActualCount;//盘点实际数量
	private String DiffReason;//差异原因
	
	public void setId(String id) {
		Id = id;
	}
	public void setWarehouseId(String warehouseId) {
		WarehouseId = warehouseId;
	}
	public void setSupplyId(String supplyId) {
		SupplyId = supplyId;
	}
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getTimeStr() {
		return TimeStr;
	}
	public void setTimeStr(String timeStr) {
		TimeStr = timeStr;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getSupplyName() {
		return SupplyName;
	}
	public void setSupplyName(String supplyName) {
		SupplyName = supplyName;
	}
	public String getWarehouseName() {
		return WarehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		WarehouseName = warehouseName;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getUserNameText() {
		return UserNameText;
	}
	public void setUserNameText(String userNameText) {
		UserNameText = userNameText;
	}
	public int getActualCount() {
		return ActualCount;
	}
	public void setActualCount(int actualCount) {
		ActualCount = actualCount;
	}
	public void setDiffReason(String diffReason) {
		DiffReason = diffReason;
	}
}
