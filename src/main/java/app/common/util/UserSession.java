package app.common.util;

import com.edu.android.model.UserBean;

public class UserSession {
    /**
     * Kotlin callers read and write this field directly; volatile keeps those writes visible on
     * every thread, as the locked accessors do for Java callers.
     */
    public static volatile UserBean currentUser = null;

    /**
     * Both accessors lock on the class, so a set is visible to later gets on any thread.
     */
    public synchronized static void setCurrentUser(UserBean user) {
        UserSession.currentUser = user;
    }

    public synchronized static UserBean getCurrentUser() {
        return UserSession.currentUser;
    }
}
