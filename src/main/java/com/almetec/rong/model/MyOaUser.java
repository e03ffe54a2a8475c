/*
 * Row model for the MyOaUser table, written through setters only. RongCloudEvent queries the
 * columns realId, trueName and peoplePhoto by name, so these field names must stay in step with
 * that SQL.
 */
package com.almetec.rong.model;

/**
 * 本地保存的公司人员（DbUtils 表 MyOaUser）：id 为服务器的人员 Id（主键，刷新时不重复保存），
 * realId 为融云的用户 id，另有真实名字和头像
 */
public class MyOaUser {
	private int id;
	private String realId;
	private String trueName;
	private String peoplePhoto;

	public void setId(int id) {
		this.id = id;
	}

	public void setRealId(String realId) {
		this.realId = realId;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public void setPeoplePhoto(String peoplePhoto) {
		this.peoplePhoto = peoplePhoto;
	}
}
