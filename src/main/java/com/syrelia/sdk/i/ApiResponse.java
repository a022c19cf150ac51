package com.syrelia.sdk.i;

/**
 * The server's JSON reply, filled by fastjson.
 */
public class ApiResponse<T> {
    public String status;
    public T data;
    public String message;
    public int messageCode;
}
