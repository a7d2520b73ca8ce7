// Stands in for the NIM UIKit's NIMPopupMenu: the app declares one but never shows it.
package com.netease.nim.uikit.common.ui.popupmenu;

public class NIMPopupMenu {
}
