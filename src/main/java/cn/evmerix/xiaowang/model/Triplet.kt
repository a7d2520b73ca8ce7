package cn.evmerix.xiaowang.model

/**
 * The three unread counts posted on the EventBus, in the order (system, match, message); -1 keeps a count as it was.
 */
class Triplet(val first: Int, val second: Int, val third: Int)
