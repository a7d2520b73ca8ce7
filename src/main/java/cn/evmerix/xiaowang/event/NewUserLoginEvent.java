package cn.evmerix.xiaowang.event;

/**
 * Posted on EventBus when a new user has logged in and goes on to fill in the profile.
 */
public class NewUserLoginEvent {
}
