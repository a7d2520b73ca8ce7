// Stands in for the NIM UIKit's MsgViewHolderTip: the base of the holder that draws a tip message.
package com.netease.nim.uikit.business.session.viewholder;

public class MsgViewHolderTip {
}
