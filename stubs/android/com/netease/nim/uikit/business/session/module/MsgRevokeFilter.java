// Stands in for the NIM UIKit's MsgRevokeFilter: which messages cannot be revoked.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {
    boolean shouldIgnore(IMMessage message);
}
