package com.dormetro.booklibrary.enumeration;

/**
 * Posted on EventBus when a payment ends.
 */
public enum PayResultEnum {
    /**
     * By the tests, OPEN_VIP_SUCCESS closes the VIP screen and FAILED leaves it open.
     */
    SUCCESS, OPEN_VIP_SUCCESS, FAILED
}
