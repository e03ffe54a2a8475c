/*
 * Carries a status flag, message and result text; both Strings default to null.
 */
package com.almetec.entity;

/**
 * 提交(结果)
 */
public class Result {
    public boolean status;
    public String message;
    public String result;
}
