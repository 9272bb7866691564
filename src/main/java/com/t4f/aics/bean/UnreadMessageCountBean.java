/*
 * Holds a single unread message count, read and written through a plain getter and setter.
 */
package com.t4f.aics.bean;

public class UnreadMessageCountBean extends BaseBean {
    private int unreadMessageCount;

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
