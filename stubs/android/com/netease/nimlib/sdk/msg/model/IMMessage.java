// Stands in for the NIM SDK's IMMessage: a chat message's sender.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    String getFromAccount();

    String getFromNick();
}
