// Stands in for Umeng share's SHARE_MEDIA: the only target here is the system share sheet.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    MORE
}
