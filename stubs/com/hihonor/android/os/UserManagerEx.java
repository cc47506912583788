package com.hihonor.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

/*
 * Stand-in for the platform SDK's user manager helper, which no registry serves: only the members
 * this program calls. A hidden-space user carries the flag FLAG_HW_HIDDENSPACE in its user info; a
 * run adds such a user as the device would.
 */
public final class UserManagerEx {
    public static final int FLAG_HW_HIDDENSPACE = 0x02000000;

    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        UserInfo info = userManager.getUserInfo(userId);
        return info == null ? null : new UserInfoEx(info);
    }

    public static boolean isHwHiddenSpace(UserInfoEx info) {
        return info != null && (info.userInfo.flags & FLAG_HW_HIDDENSPACE) != 0;
    }

    public static final class UserInfoEx {
        public final UserInfo userInfo;

        public UserInfoEx(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
