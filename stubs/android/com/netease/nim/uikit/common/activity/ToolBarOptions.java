// Stands in for the NIM UIKit's ToolBarOptions: the title a chat screen's tool bar shows.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId = 0;
    public String titleString;
}
