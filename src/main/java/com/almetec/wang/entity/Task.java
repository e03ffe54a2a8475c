/*
 * Holds one task record as plain strings, filled by Gson from the task list JSON and passed whole
 * between screens as a serializable Intent extra. Screens read the name fields for display, while
 * Status decides which fields and buttons they show.
 */
package com.almetec.wang.entity;

import java.io.Serializable;

/**
 * Serializable is what lets callers put a Task into an Intent with putExtra and read it back with
 * getSerializable.
 */
public class Task implements Serializable {
    /**
     * Field names are capitalised because Gson by default matches JSON keys to field names
     * exactly, so a key such as Title fills this class only if its spelling and case match.
     */
    private String Id;
    private String Title;
    private String DistributeUser;
    private String SuperviseUser;
    private String ReceiveUser;
    /**
     * Times stay as the strings the server sends; nothing here parses them, so screens display
     * them verbatim.
     */
    private String DistributeTime;
    private String SubmitTime;
    private String CompleteTime;
    private String Suggestion;
    private String Attachment;
    private String ContentStr;
    /**
     * The detail screens compare Status against fixed text literals, so its value must match those
     * strings exactly for their completed and submitted branches to apply.
     */
    private String Status;
    private String TaskReport;
    /**
     * These display names pair with the ReceiveUser, DistributeUser and SuperviseUser fields; the
     * list rows and detail screens show only the name fields.
     */
    private String ReceiveUserName;
    private String DistributeUserName;
    private String SuperviseUserName;



    public String getSuperviseUserName() {
        return SuperviseUserName;
    }

    public void setSuperviseUserName(String superviseUserName) {
        SuperviseUserName = superviseUserName;
    }

    public String getReceiveUserName() {
        return ReceiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        ReceiveUserName = receiveUserName;
    }

    public String getDistributeUserName() {
        return DistributeUserName;
    }

    public void setDistributeUserName(String distributeUserName) {
        DistributeUserName = distributeUserName;
    }

    /**
     * The no-argument constructor lets Gson create an instance before filling its fields.
     */
    public Task() {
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

    public String getDistributeUser() {
        return DistributeUser;
    }

    public void setDistributeUser(String distributeUser) {
        DistributeUser = distributeUser;
    }

    public String getSuperviseUser() {
        return SuperviseUser;
    }

    public void setSuperviseUser(String superviseUser) {
        SuperviseUser = superviseUser;
    }

    public String getReceiveUser() {
        return ReceiveUser;
    }

    public void setReceiveUser(String receiveUser) {
        ReceiveUser = receiveUser;
    }

    public String getDistributeTime() {
        return DistributeTime;
    }

    public void setDistributeTime(String distributeTime) {
        DistributeTime = distributeTime;
    }

    public String getSubmitTime() {
        return SubmitTime;
    }

    public void setSubmitTime(String submitTime) {
        SubmitTime = submitTime;
    }

    public String getCompleteTime() {
        return CompleteTime;
    }

    public void setCompleteTime(String completeTime) {
        CompleteTime = completeTime;
    }

    public String getSuggestion() {
        return Suggestion;
    }

    public void setSuggestion(String suggestion) {
        Suggestion = suggestion;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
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

    public String getTaskReport() {
        return TaskReport;
    }

    public void setTaskReport(String taskReport) {
        TaskReport = taskReport;
    }
}
