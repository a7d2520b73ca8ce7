package cn.evmerix.xiaowang.event;

/**
 * Posted on EventBus when a known user has logged in.
 */
public class LoginSuccessEvent {
}
