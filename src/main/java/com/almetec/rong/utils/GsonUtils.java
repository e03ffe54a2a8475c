package com.almetec.rong.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Gson 的 JSON 转换，另可取 JSON 对象中一个键的值
 */
public class GsonUtils extends com.almetec.utils.GsonUtils {

	/** 键的值：字符串和数字为其本身（不带引号），其他为 JSON 元素，没有该键时为 null */
	public static Object getJsonValue(String json, String key) {
		JsonElement value = fromJson(json, JsonObject.class).get(key);
		if (value != null && value.isJsonPrimitive()) {
			return value.getAsString();
		}
		return value;
	}
}
