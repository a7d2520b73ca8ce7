// Stands in for the NIM SDK's MsgService: unread counts per P2P contact kept in memory.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MsgService {
    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        unreadCounts.remove(account);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new InvocationFuture<List<RecentContact>>() {
            @Override
            public void setCallback(RequestCallback<List<RecentContact>> callback) {
                // Nothing in this stub fills unreadCounts, so the list is always empty, unlike the
                // SDK, which returns the stored recent sessions.
                List<RecentContact> recents = new ArrayList<>();
                for (int count : unreadCounts.values()) {
                    recents.add(new RecentContact(count));
                }
                callback.onSuccess(recents);
            }
        };
    }
}
