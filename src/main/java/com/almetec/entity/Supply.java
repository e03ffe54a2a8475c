/*
 * Holds one organization record as eighteen string fields, filled either one setter at a time or
 * all at once from a JSON object whose keys match the field names exactly. The JSON constructor
 * calls every setter in turn, so one missing key stops construction with an unchecked exception
 * and no partly filled object reaches the caller. Because it is Serializable with a fixed version
 * number, instances can go through Java serialization.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Supply implements Serializable {
	/**
	 * Fixed version number; changing it makes data serialized under the old value fail to
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;
	private String Id;//	机构ID
	private String SupplysName;//	机构名称
	private String Serils;//	用户账号
	private String JianCheng;//	公司简介
	private String DianHua;//	座机
	private String MobTel;//	手机电话
	private String ChuanZhen;//	传真
	private String URLStr;//	网址
	private String EmailStr;//	电子邮箱
	private String DiQu;//	地区
	private String YouBian;//	邮编
	private String Address;
	//	邮寄地址
	private String KaiHuHang;//	开户银行
	private String ZhangHao;//	银行账号
	private String BackInfo;//	其他信息
	private String UserName;//	账号
	private String TimeStr;//	时间
	private String CompanyId;//	办公室id
	/**
	 * The no-arg constructor leaves every field null until its setter is called.
	 */
	public Supply(){}
	/**
	 * Reads each key with getString, which throws when the key is absent, so the input must carry
	 * all eighteen keys with exactly these spellings, including case.
	 */
	public Supply(JSONObject json){
		try {
			setId(json.getString("Id"));
			setSupplysName(json.getString("SupplysName"));
			setSerils(json.getString("Serils"));
			setJianCheng(json.getString("JianCheng"));
			setDianHua(json.getString("DianHua"));
			setMobTel(json.getString("MobTel"));
			setChuanZhen(json.getString("ChuanZhen"));
			setURLStr(json.getString("URLStr"));
			setEmailStr(json.getString("EmailStr"));
			setDiQu(json.getString("DiQu"));
			setYouBian(json.getString("YouBian"));
			setAddress(json.getString("Address"));
			setKaiHuHang(json.getString("KaiHuHang"));
			setZhangHao(json.getString("ZhangHao"));
			setBackInfo(json.getString("BackInfo"));
			setUserName(json.getString("UserName"));
			setTimeStr(json.getString("TimeStr"));
			setCompanyId(json.getString("CompanyId"));
		} catch (JSONException e) {
			throw new RuntimeException("Entity Supply JSON to Supply error.");
		}
	}
	/**
	 * Accessors do no validation or conversion; null and empty strings are stored and returned as
	 * given.
	 */
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getSupplysName() {
		return SupplysName;
	}
	public void setSupplysName(String supplysName) {
		SupplysName = supplysName;
	}
	public String getSerils() {
		return Serils;
	}
	public void setSerils(String serils) {
		Serils = serils;
	}
	public String getJianCheng() {
		return JianCheng;
	}
	public void setJianCheng(String jianCheng) {
		JianCheng = jianCheng;
	}
	public String getDianHua() {
		return DianHua;
	}
	public void setDianHua(String dianHua) {
		DianHua = dianHua;
	}
	public String getMobTel() {
		return MobTel;
	}
	public void setMobTel(String mobTel) {
		MobTel = mobTel;
	}
	public String getChuanZhen() {
		return ChuanZhen;
	}
	public void setChuanZhen(String chuanZhen) {
		ChuanZhen = chuanZhen;
	}
	public String getURLStr() {
		return URLStr;
	}
	public void setURLStr(String uRLStr) {
		URLStr = uRLStr;
	}
	public String getEmailStr() {
		return EmailStr;
	}
	public void setEmailStr(String emailStr) {
		EmailStr = emailStr;
	}
	public String getDiQu() {
		return DiQu;
	}
	public void setDiQu(String diQu) {
		DiQu = diQu;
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
	public String getBackInfo() {
		return BackInfo;
	}
	public void setBackInfo(String backInfo) {
		BackInfo = backInfo;
	}
	public String getUserName() {
		return UserName;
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
	public String getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}
}
