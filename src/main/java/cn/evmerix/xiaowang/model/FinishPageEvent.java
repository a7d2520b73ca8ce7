package cn.evmerix.xiaowang.model;

/**
 * Asks the page that subscribes to it (SettingActivity) to close.
 */
public class FinishPageEvent {
}
