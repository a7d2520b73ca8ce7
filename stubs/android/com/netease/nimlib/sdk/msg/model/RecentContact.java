// Stands in for the NIM SDK's RecentContact: a conversation's unread count.
package com.netease.nimlib.sdk.msg.model;

public class RecentContact {
    private final int unreadCount;

    public RecentContact(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
