/*
 * Builds a stock product from a JSON object's Id and Name; the constructor throws JSONException
 * when either key is absent.
 */
package com.almetec.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进销存 - 商品
 */
public class Product {

	private String Id; // 商品id
	private String Name; // 商品名称

	public Product(JSONObject json) throws JSONException {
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
