// Stands in for the NIM SDK's UserInfo: an IM user's profile (the app reads no field of it).
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
