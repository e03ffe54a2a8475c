/*
 * Plain data holder for an application record: the applicant as both a numeric id and a name, the
 * current state, the approver, a refusal reason, three time strings, the application type and a
 * send-permission flag. Every field is private and reached only through a getter and setter pair.
 * There is no constructor logic, validation or conversion, so whatever the caller sets is what it
 * reads back.
 */
package com.almetec.entity;

/**
 * 申请书
 * 
 * 
 */
public class Apply
{
	private int Id;
	/**
	 * Unlike its name suggests, this is an int id, so it cannot hold a name; the name travels
	 * separately in UserName1.
	 */
	private int UserName; // 申请人(id)
	private String UserName1; // 申请人(姓名)
	private String StateNow; // 当前状态
	private String ShenPiRen; // 审批人
	private String BackInfo; // 拒绝原因
	
	/**
	 * The three time fields are kept as raw strings with no parsing, so format and ordering checks
	 * are up to the callers.
	 */
	private String StartTime; // 开始时间
	private String ShenQingTime; // 申请时间
	private String EndTime; // 结束时间
	
	private String TypeName; // 申请类型
	private String ShenPiRenName; // 审批人名字
	
	/**
	 * Defaults to false until set, like any Java boolean field.
	 */
	private boolean HasSendPermission; // 是否有派车权限

	public int getId()
	{
		return Id;
	}

	public void setId(int id)
	{
		Id = id;
	}

	public int getUserName()
	{
		return UserName;
	}

	public void setUserName(int userName)
	{
		UserName = userName;
	}

	public String getUserName1()
	{
		return UserName1;
	}

	public void setUserName1(String userName1)
	{
		UserName1 = userName1;
	}

	public String getStateNow()
	{
		return StateNow;
	}

	public void setStateNow(String stateNow)
	{
		StateNow = stateNow;
	}

	public String getShenPiRen()
	{
		return ShenPiRen;
	}

	public void setShenPiRen(String shenPiRen)
	{
		ShenPiRen = shenPiRen;
	}

	public String getBackInfo()
	{
		return BackInfo;
	}

	public void setBackInfo(String backInfo)
	{
		BackInfo = backInfo;
	}

	public String getStartTime()
	{
		return StartTime;
	}

	public void setStartTime(String startTime)
	{
		StartTime = startTime;
	}

	public String getShenQingTime()
	{
		return ShenQingTime;
	}

	public void setShenQingTime(String shenQingTime)
	{
		ShenQingTime = shenQingTime;
	}

	public String getEndTime()
	{
		return EndTime;
	}

	public void setEndTime(String endTime)
	{
		EndTime = endTime;
	}

	public String getTypeName()
	{
		return TypeName;
	}

	public void setTypeName(String typeName)
	{
		TypeName = typeName;
	}

	public String getShenPiRenName()
	{
		return ShenPiRenName;
	}

	public void setShenPiRenName(String shenPiRenName)
	{
		ShenPiRenName = shenPiRenName;
	}

	/**
	 * Follows the JavaBeans "is" prefix for booleans, so the property name seen by bean tools is
	 * hasSendPermission.
	 */
	public boolean isHasSendPermission()
	{
		return HasSendPermission;
	}

	public void setHasSendPermission(boolean hasSendPermission)
	{
		HasSendPermission = hasSendPermission;
	}
}
