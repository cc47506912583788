package com.hihonor.android.os;

import android.os.UserHandle;

/*
 * Stand-in for the platform SDK's user handle helper, which no registry serves: only the members
 * this program calls.
 */
public final class UserHandleEx {
    public static final UserHandle SYSTEM = UserHandle.SYSTEM;

    public static int myUserId() {
        return UserHandle.myUserId();
    }
}
