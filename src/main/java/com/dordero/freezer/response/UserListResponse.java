/*
 * Payload wrapping a list of User entries under key list.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.User;

import java.util.List;

public class UserListResponse {
    private List<User> list;

    public List<User> getList() {
        return list;
    }
}
