/*
 * Serializable company record filled either through setters or in one step from a JSON object.
 * Most fields are strings copied straight from same-named JSON keys; only count is read as a
 * number. The JSON constructor requires every one of the fourteen keys, so a reply missing any of
 * them cannot produce a Company.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Company implements Serializable{
	
	/**
	 * Fixed serialization version; each entity here uses its own number, and changing it breaks
	 * reading objects serialized before.
	 */
	private static final long serialVersionUID = 11L;
	private String Id;
	private String DanWeiName;//公司名字
	private String Tel;
	private String Fax;
	private String YouBian;
	private String Address;
	private String WebUrl;
	private String Email;
	private String KaiHuHang;//开户行
	private String ZhangHao;//帐号
	private String ParentId;
	/**
	 * The staff total arrives as a string here, while count below is a separate int read with
	 * getInt; the code never links the two.
	 */
	private String CountUser;//公司共有员工总数
	/**
	 * Kept as one unparsed string; splitting it into id-name pairs is left to whoever reads it.
	 */
	private String userlist;//员工列表(Id-姓名)
	private int count;
	
	public Company()
	{
		
	}
	
	/**
	 * Copies fourteen keys in order; any missing key, or a count value that getInt cannot read as
	 * an integer, throws JSONException, which becomes an unchecked RuntimeException with a fixed
	 * message.
	 */
	public Company (JSONObject jcompany) {
        try
        {
            this.setId(jcompany.getString("Id"));
            this.setDanWeiName(jcompany.getString("DanWeiName"));
            this.setTel(jcompany.getString("Tel"));
            this.setFax(jcompany.getString("Fax"));
            this.setYouBian(jcompany.getString("YouBian"));
            this.setAddress(jcompany.getString("Address"));
            this.setWebUrl(jcompany.getString("WebUrl"));
            this.setEmail(jcompany.getString("Email"));
            this.setKaiHuHang(jcompany.getString("KaiHuHang"));
            this.setZhangHao(jcompany.getString("ZhangHao"));
            this.setParentId(jcompany.getString("ParentId"));
            this.setCountUser(jcompany.getString("CountUser"));
            this.setUserlist(jcompany.getString("userlist"));
            // getInt accepts a JSON number or a numeric string; anything else ends the constructor
            // through the catch below.
            this.setCount(jcompany.getInt("count"));            
        } 
        catch (JSONException e)
        {
        	// Fields set before the failing key are lost with the half-built object, since the
        	// exception leaves the constructor.
        	throw new RuntimeException("json to compay error.");
        }
    }
		
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getDanWeiName() {
		return DanWeiName;
	}
	public void setDanWeiName(String danWeiName) {
		DanWeiName = danWeiName;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getFax() {
		return Fax;
	}
	public void setFax(String fax) {
		Fax = fax;
	}
	public String getYouBian() {
		return YouBian;
	}
	public void setYouBian(String youBian) {
		YouBian = youBian;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getWebUrl() {
		return WebUrl;
	}
	public void setWebUrl(String webUrl) {
		WebUrl = webUrl;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getKaiHuHang() {
		return KaiHuHang;
	}
	public void setKaiHuHang(String kaiHuHang) {
		KaiHuHang = kaiHuHang;
	}
	public String getZhangHao() {
		return ZhangHao;
	}
	public void setZhangHao(String zhangHao) {
		ZhangHao = zhangHao;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getCountUser() {
		return CountUser;
	}
	public void setCountUser(String countUser) {
		CountUser = countUser;
	}
	public String getUserlist() {
		return userlist;
	}
	public void setUserlist(String userlist) {
		this.userlist = userlist;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Static accessor for the serialization version; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
