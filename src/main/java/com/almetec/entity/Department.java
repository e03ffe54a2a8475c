/*
 * Serializable department record whose fields are all strings, including the points value and the
 * staff count. It is built empty or from a JSON object holding eleven named keys. The JSON
 * constructor prints the stack trace of a parse failure and then rethrows it as an unchecked
 * RuntimeException, so a caller either gets a complete Department or none.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Department implements Serializable{
	
	/**
	 * Serialization version fixed for this class; changing it makes earlier serialized Department
	 * objects unreadable.
	 */
	private static final long serialVersionUID = 10L;
	private String Id;//部门ID,当Id为-1时，表示当前登陆人无任何部门
	private String BuMenName;//部门名称
	private String ChargeMan;//部门负责人
	private String TelStr;
	private String ChuanZhen;
	private String BackInfo;
	private String DirId;//公司ID
	/**
	 * Stored as received with no conversion.
	 */
	private String ERPDanWeiInfoId;
	/**
	 * A string, not a number, so arithmetic or sorting on points needs parsing first.
	 */
	private String Jifen;//部门积分
	private String UserList;//部门下的员工ID(如：5-1-1,93-1-1,98-2-1)
	/**
	 * Also a string; it is not computed from UserList, so the two can disagree if set separately.
	 */
	private String CountUser;//部门下员工数量
	
	public Department(){
		
	}
	
	/**
	 * Reads the keys in field order; getString throws when a key is absent, which ends
	 * construction.
	 */
	public Department(JSONObject jdepartment) {
        try
        {
            this.setId(jdepartment.getString("Id"));
            this.setBuMenName(jdepartment.getString("BuMenName"));
            this.setChargeMan(jdepartment.getString("ChargeMan"));
            this.setTelStr(jdepartment.getString("TelStr"));
            this.setChuanZhen(jdepartment.getString("ChuanZhen"));
            this.setBackInfo(jdepartment.getString("BackInfo"));
            this.setDirId(jdepartment.getString("DirId"));
            this.setERPDanWeiInfoId(jdepartment.getString("ERPDanWeiInfoId"));
            this.setJifen(jdepartment.getString("Jifen"));
            this.setUserList(jdepartment.getString("UserList"));
            this.setCountUser(jdepartment.getString("CountUser"));
        } catch ( JSONException e)
        {
            // Logs the underlying JSON error before it is replaced by a generic message, which is
            // the only place that detail survives.
            e.printStackTrace();
            throw new RuntimeException("json to department error.");
        }
    }

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getBuMenName() {
		return BuMenName;
	}
	public void setBuMenName(String buMenName) {
		BuMenName = buMenName;
	}
	public String getChargeMan() {
		return ChargeMan;
	}
	public void setChargeMan(String chargeMan) {
		ChargeMan = chargeMan;
	}
	public String getTelStr() {
		return TelStr;
	}
	public void setTelStr(String telStr) {
		TelStr = telStr;
	}
	public String getChuanZhen() {
		return ChuanZhen;
	}
	public void setChuanZhen(String chuanZhen) {
		ChuanZhen = chuanZhen;
	}
	public String getBackInfo() {
		return BackInfo;
	}
	public void setBackInfo(String backInfo) {
		BackInfo = backInfo;
	}
	public String getDirId() {
		return DirId;
	}
	public void setDirId(String dirId) {
		DirId = dirId;
	}
	public String getERPDanWeiInfoId() {
		return ERPDanWeiInfoId;
	}
	public void setERPDanWeiInfoId(String eRPDanWeiInfoId) {
		ERPDanWeiInfoId = eRPDanWeiInfoId;
	}
	public String getJifen() {
		return Jifen;
	}
	public void setJifen(String jifen) {
		Jifen = jifen;
	}
	public String getUserList() {
		return UserList;
	}
	public void setUserList(String userList) {
		UserList = userList;
	}
	public String getCountUser() {
		return CountUser;
	}
	public void setCountUser(String countUser) {
		CountUser = countUser;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
