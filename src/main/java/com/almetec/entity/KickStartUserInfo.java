/*
 * Stores a remembered login locally: user id, user name, a per-device key, a password and a photo
 * string. fromJSON and toJSON cover only id, user name and photo, so a JSON round trip keeps Key
 * and PassWord out of the JSON and leaves them as they were on the object.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class KickStartUserInfo implements Serializable{
	
	//记住用户名和密码，存储本地
	private String Id;     //用户ID
	/**
	 * Key and PassWord start null and are only ever set through their setters.
	 */
	private String UserName = null;
	private String Key = null;   //唯一标识，区分不同机器
    private String PassWord = null;
    private String PhotoImage;
    
    public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getKey() {
		return Key;
	}
	public void setKey(String key) {
		Key = key;
	}
	public String getPassWord() {
		return PassWord;
	}
	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
	public String getPhotoImage() {
		return PhotoImage;
	}
	public void setPhotoImage(String photoImage) {
		PhotoImage = photoImage;
	}
	/**
	 * Assigns as it reads, so if a later key is missing the earlier fields are already overwritten
	 * when JSONException propagates.
	 */
	public void fromJSON(JSONObject user) throws JSONException {
		Id = user.getString("Id");
		UserName = user.getString("UserName");
		PhotoImage = user.getString("PhotoImage");   
    }
	
	/**
	 * Writes the same three keys that fromJSON reads, so its output can be fed straight back into
	 * fromJSON.
	 */
	public JSONObject toJSON() throws JSONException {
    	JSONObject jUser = new JSONObject();
    	jUser.put("Id", Id);
    	jUser.put("UserName", UserName);
    	jUser.put("PhotoImage", PhotoImage);
        return jUser;
    }

}
