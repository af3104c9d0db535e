/*
 * Holds the signed-in user's profile in one process-wide instance, created by the first
 * getInstance and then read and written field by field through getters and setters. Only
 * getInstance is synchronized; the fields have no locking. AppUtil.isLogin reads user_id, and the
 * VIP screen test resets every field before each case because the instance outlives single
 * screens.
 */
package com.dormetro.booklibrary.model;

/**
 * The signed-in user. Sign-in, which is not in this program, fills it; an empty user_id means
 * nobody is logged in.
 */
public class UserBean {
    private static UserBean instance;
    /**
     * Null or empty means signed out for AppUtil.isLogin; the VIP test uses null for that.
     */
    private String user_id;
    /**
     * Readable only: no setter is declared here.
     */
    private String user_avatar;
    private String user_nickname;
    /**
     * The VIP test expects this value in the huaBei view and user_false_point in the huaBan view,
     * e.g. 12 and 34.
     */
    private int user_real_point;
    private int user_false_point;
    // 0 for no membership, else the package's months; user_is_activate is the days left.
    private int user_activate_type;
    /**
     * The VIP test shows the days line hidden when user_activate_type is 0 and otherwise reading
     * this count, e.g. type 1 with 9 gives 包月会员免费期还剩余:9天.
     */
    private int user_is_activate;

    public static synchronized UserBean getInstance() {
        if (instance == null) {
            instance = new UserBean();
        }
        return instance;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getUser_real_point() {
        return user_real_point;
    }

    public void setUser_real_point(int user_real_point) {
        this.user_real_point = user_real_point;
    }

    public int getUser_false_point() {
        return user_false_point;
    }

    public void setUser_false_point(int user_false_point) {
        this.user_false_point = user_false_point;
    }

    public int getUser_activate_type() {
        return user_activate_type;
    }

    public void setUser_activate_type(int user_activate_type) {
        this.user_activate_type = user_activate_type;
    }

    public int getUser_is_activate() {
        return user_is_activate;
    }

    public void setUser_is_activate(int user_is_activate) {
        this.user_is_activate = user_is_activate;
    }
}
