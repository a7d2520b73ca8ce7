// Stands in for the NIM SDK's SessionTypeEnum: the app only has one-to-one sessions.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P
}
