// Stands in for the NIM UIKit's SessionCustomization: the chat screen's background colour.
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {
    public int backgroundColor;
}
