/*
 * Serializable meeting-notice record: title, sender id and name, a date string, a single recipient
 * id and name, an attachment string, the body text, a status and a send-permission flag. It is
 * filled through setters or from a JSON object that must hold all eleven keys, where one parse
 * failure prints its trace and becomes an unchecked RuntimeException.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingNotice implements Serializable{
	
	/**
	 * Serialization version fixed for this class; changing it makes notices serialized before
	 * unreadable.
	 */
	private static final long serialVersionUID = 9L;
	private String Id;
	private String Title;//主题
	private String FromUser;//发送人id
	private String FromUserName;//发送人姓名
	private String Time;//发送日期
	/**
	 * Holds one recipient only; a notice to several people needs one object per recipient.
	 */
	private String ToUser;//接受者id(单人)
	private String ToUserName;//接受者姓名(单人)
	private String FuJian;//附件
	private String ContentStr;//内容
	/**
	 * Kept as an unparsed string, so comparisons depend on the exact text the source sends.
	 */
	private String Status;
	private boolean HasSendPermission;//是否有发送权限
	
	public MeetingNotice(){
		
	}
	
	/**
	 * Reads the keys in a different order from the field list, but all eleven are required, and
	 * any absent key aborts construction.
	 */
	public MeetingNotice (JSONObject jnote) {
        try {
            this.setId(jnote.getString("Id"));
            this.setTitle(jnote.getString("Title"));
            this.setFromUser(jnote.getString("FromUser"));
            this.setTime(jnote.getString("Time"));
            this.setToUser(jnote.getString("ToUser"));
            this.setFuJian(jnote.getString("FuJian"));
            this.setContentStr(jnote.getString("ContentStr"));
            this.setStatus(jnote.getString("Status"));
            this.setFromUserName(jnote.getString("FromUserName"));
            this.setToUserName(jnote.getString("ToUserName"));
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case; any
            // other value throws.
            this.setHasSendPermission(jnote.getBoolean("HasSendPermission"));
        } catch ( JSONException e) {
            // Prints the underlying JSON error, which is the only record of which key failed,
            // before rethrowing with a generic message.
            e.printStackTrace();
            throw new RuntimeException("json to MeetingNotice error.");
        }
    }

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFromUser() {
		return FromUser;
	}

	public void setFromUser(String fromUser) {
		FromUser = fromUser;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getToUser() {
		return ToUser;
	}

	public void setToUser(String toUser) {
		ToUser = toUser;
	}

	public String getFuJian() {
		return FuJian;
	}

	public void setFuJian(String fuJian) {
		FuJian = fuJian;
	}

	public String getContentStr() {
		return ContentStr;
	}

	public void setContentStr(String contentStr) {
		ContentStr = contentStr;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getFromUserName() {
		return FromUserName;
	}

	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}

	public String getToUserName() {
		return ToUserName;
	}

	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}

	public boolean isHasSendPermission() {
		return HasSendPermission;
	}

	public void setHasSendPermission(boolean hasSendPermission) {
		HasSendPermission = hasSendPermission;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
