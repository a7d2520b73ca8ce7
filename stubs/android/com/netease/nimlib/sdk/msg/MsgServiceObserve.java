// Stands in for the NIM SDK's MsgServiceObserve: the revoke observers registered and unregistered.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {
    private final List<Observer<IMMessage>> revokeObservers = new CopyOnWriteArrayList<>();

    public void observeRevokeMessage(Observer<IMMessage> observer, boolean register) {
        if (register) {
            revokeObservers.add(observer);
        } else {
            revokeObservers.remove(observer);
        }
    }
}
