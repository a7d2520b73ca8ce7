// Stands in for the NIM UIKit's NimMessageRevokeObserver: without the cloud no message is ever revoked, so there is nothing to redraw.
package com.netease.nim.uikit.api.wrapper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimMessageRevokeObserver implements Observer<IMMessage> {
    @Override
    public void onEvent(IMMessage message) {
    }
}
