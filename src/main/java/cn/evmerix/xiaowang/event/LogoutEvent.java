package cn.evmerix.xiaowang.event;

/**
 * Posted on EventBus once the server has accepted a logout.
 */
public class LogoutEvent {
}
