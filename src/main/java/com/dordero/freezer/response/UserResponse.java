/*
 * Login payload: the signed-in User, two server counters and a business id, read by Gson from keys
 * of the same name; a missing number stays 0.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.User;

/**
 * Payload of user/login/ and user/changeLogin/.
 */
public class UserResponse {
    private User user;
    private int total;
    private int unReadCount;
    private String bussId;

    public User getUser() {
        return user;
    }

    public int getTotal() {
        return total;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getBussId() {
        return bussId;
    }
}
