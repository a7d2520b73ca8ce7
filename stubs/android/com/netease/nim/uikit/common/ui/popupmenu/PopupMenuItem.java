// Stands in for the NIM UIKit's PopupMenuItem: the app declares a list of them but fills none.
package com.netease.nim.uikit.common.ui.popupmenu;

public class PopupMenuItem {
}
