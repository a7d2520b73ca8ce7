package cn.evmerix.xiaowang.model;

/**
 * Asks the screens that subscribe to it (MineActivity) to close.
 */
public class CloseActivityEvent {
}
