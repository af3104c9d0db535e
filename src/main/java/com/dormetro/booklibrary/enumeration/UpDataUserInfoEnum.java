package com.dormetro.booklibrary.enumeration;

/**
 * Posted on EventBus when the user's info in UserBean has changed.
 */
public enum UpDataUserInfoEnum {
    /**
     * Carries no data: listeners reread UserBean.getInstance().
     */
    UPDATE
}
