/*
 * Ties a name to the integer code a Base envelope carries; SUCCESS is 200.
 */
package com.dormetro.booklibrary.enumeration;

/**
 * Codes of the server's answers.
 */
public enum ApiCodeEnum {
    SUCCESS(200);

    private final int value;

    ApiCodeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
