/*
 * Builds a warehouse from a JSON object's Id and Name; the constructor throws JSONException when
 * either key is absent.
 */
package com.almetec.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进销存 - 仓库
 */
public class Warehouse {

	private String Id; // 仓库id
	private String Name; // 仓库名称

	public Warehouse(JSONObject json) throws JSONException {
		this.Id = json.getString("Id");
		this.Name = json.getString("Name");
	}

	public String getId() {
		return Id;
	}
	public String getName() {
		return Name;
	}
}
