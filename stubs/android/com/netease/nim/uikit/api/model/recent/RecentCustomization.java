// Stands in for the NIM UIKit's RecentCustomization: the app declares one but sets nothing on it.
package com.netease.nim.uikit.api.model.recent;

public class RecentCustomization {
}
