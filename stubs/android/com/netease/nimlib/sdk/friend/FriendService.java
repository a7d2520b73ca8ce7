// Stands in for the NIM SDK's FriendService: friends and the blacklist kept in memory.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FriendService {
    private final Set<String> friends = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> blacklist = Collections.synchronizedSet(new HashSet<String>());

    public InvocationFuture<Void> addToBlackList(final String account) {
        return new InvocationFuture<Void>() {
            @Override
            public void setCallback(RequestCallback<Void> callback) {
                blacklist.add(account);
                callback.onSuccess(null);
            }
        };
    }

    public InvocationFuture<Void> removeFromBlackList(final String account) {
        return new InvocationFuture<Void>() {
            @Override
            public void setCallback(RequestCallback<Void> callback) {
                blacklist.remove(account);
                callback.onSuccess(null);
            }
        };
    }

    /**
     * Nothing in this stub adds to friends, so this is always false, unlike the SDK, which checks
     * the synced friend list.
     */
    public boolean isMyFriend(String account) {
        return friends.contains(account);
    }
}
