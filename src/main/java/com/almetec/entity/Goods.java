/*
 * Serializable stock-entry record tying a product to a warehouse and category, with a quantity, a
 * note, the owning company, display names for product, warehouse and category, and three
 * permission flags for stock-in, stock-out and stocktaking. It is built only through setters,
 * since no constructor reads JSON.
 */
package com.almetec.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding, removing or
 * changing members alters it and older serialized Goods objects no longer read back.
 */
public class Goods implements Serializable{

	private String Id;//商品条目id
	private String WarehouseId;//仓库id
	private String CategoryId;//商品类型id
	private String ProductId;//商品id
	/**
	 * Held as an int, unlike the string ids beside it, so callers must convert when reading it
	 * from text.
	 */
	private int Count; //商品数量
	private String Note; //备注
	private String CompanyId;//公司id
	/**
	 * The three name fields sit beside their matching ids and are not looked up from them; keeping
	 * each pair consistent is the caller's job.
	 */
	private String ProductName; //商品名字
	private String WarehouseName; //仓库名字
	private String CategoryName; //类型名字
	/**
	 * The three flags start false explicitly, so an entry grants no stock operation until a setter
	 * turns one on.
	 */
	private boolean HasAddPermission= false;//权限-入库
	private boolean HasOutPermission= false;//权限-出库
	private boolean HasCheckPermission= false;//权限-盘点
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getWarehouseId() {
		return WarehouseId;
	}
	public void setWarehouseId(String warehouseId) {
		WarehouseId = warehouseId;
	}
	public String getCategoryId() {
		return CategoryId;
	}
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	public String getCompanyId() {
		return CompanyId;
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
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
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
	public boolean isHasAddPermission() {
		return HasAddPermission;
	}
	public void setHasAddPermission(boolean hasAddPermission) {
		HasAddPermission = hasAddPermission;
	}
	public boolean isHasOutPermission() {
		return HasOutPermission;
	}
	public void setHasOutPermission(boolean hasOutPermission) {
		HasOutPermission = hasOutPermission;
	}
	public boolean isHasCheckPermission() {
		return HasCheckPermission;
	}
	public void setHasCheckPermission(boolean hasCheckPermission) {
		HasCheckPermission = hasCheckPermission;
	}

	
}
