/*
 * Builds an SMS group-send permission group from a JSON object's Id and Name; the constructor
 * throws JSONException when either key is absent.
 */
package com.almetec.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信群发的权限（分组）
 */
public class MsgAuthority {
	private String Id;// 分组ID
	private String Name;// 分组名称

	public MsgAuthority(JSONObject jauthority) throws JSONException {
		this.Id = jauthority.getString("Id");
		this.Name = jauthority.getString("Name");
	}

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
