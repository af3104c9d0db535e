package com.dormetro.booklibrary.base;

/**
 * The envelope of every server answer: a code, a message and the data of type T.
 */
public class Base<T> {
    /**
     * Gson leaves members missing from the JSON at their defaults: code 0, message and data null.
     */
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Base{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
