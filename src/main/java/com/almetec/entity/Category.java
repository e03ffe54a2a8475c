/*
 * Serializable goods-category record with id, name, note and owning company id, all kept as
 * strings. It can be built empty and filled through setters, or built directly from a JSON object
 * that carries each of the four keys.
 */
package com.almetec.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进销存 - 商品类型
 * 
 * 
 */
public class Category implements Serializable{

	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized
	 * Category objects unreadable.
	 */
	private static final long serialVersionUID = 2L;
	private String Id; // 类型id
	private String Name; // 类型名称
	private String Note; // 类型备注
	private String CompanyId; // 公司id
	
	public Category(){
		
	}
	
	/**
	 * Reads the keys Id, Name, Note and CompanyId in that order; getString throws if a key is
	 * absent, and that JSONException is turned into an unchecked RuntimeException so callers need
	 * no throws clause.
	 */
	public Category(JSONObject jcategory) {
        try {
            this.setId(jcategory.getString("Id"));
            this.setName(jcategory.getString("Name"));
            this.setNote(jcategory.getString("Note"));
            this.setCompanyId(jcategory.getString("CompanyId"));
        } catch (JSONException e) {
        	throw new RuntimeException("Entity Category JSON to category error.");
        }
    }
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNote() {
		return Note;
	}
	public void setNote(String note) {
		Note = note;
	}
	public String getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(String companyId) {
		CompanyId = companyId;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
