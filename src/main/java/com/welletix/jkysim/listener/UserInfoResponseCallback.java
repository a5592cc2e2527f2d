/*
 * Receives a user-info lookup result: onResponse with the user, or onFail.
 */
package com.welletix.jkysim.listener;

import com.welletix.im.model.UserInfo;

public interface UserInfoResponseCallback {
    void onResponse(UserInfo info);

    void onFail();
}
