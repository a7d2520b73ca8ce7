/*
 * Keeps the badge counts and push counters in memory in one instance, created with the class and
 * reached through getInstance. Each setter overwrites its count rather than adding to it, so a
 * caller passes the new total. Nothing here is saved, so every count is 0 when the process starts.
 * getPushCounter always returns the same PushCounter, so a change made through it is seen by every
 * later caller.
 */
package cn.evmerix.xiaowang.application;

/**
 * The unread counts the badges show (system, match, message) and the pushes counted by MyReceiver, one per process.
 */
public class GlobalMessageHelper {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final GlobalMessageHelper instance = new GlobalMessageHelper();

    private final PushCounter pushCounter = new PushCounter();
    private int unreadSystem;
    private int unreadMatch;
    private int unreadMessage;

    public static GlobalMessageHelper getInstance() {
        return instance;
    }

    public PushCounter getPushCounter() {
        return pushCounter;
    }

    public int getUnreadSystem() {
        return unreadSystem;
    }

    /**
     * Replaces the count. To add one, read getUnreadSystem first and pass that value plus 1; for
     * example 3 becomes 4.
     */
    public void updateUnreadSystem(int unreadSystem) {
        this.unreadSystem = unreadSystem;
    }

    public int getUnreadMatch() {
        return unreadMatch;
    }

    public void updateUnreadMatch(int unreadMatch) {
        this.unreadMatch = unreadMatch;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    /**
     * Match pushes and other pushes received.
     */
    public static class PushCounter {
        /**
         * Both counters start at 0 and change only through their setters, which replace the value.
         */
        private int matchNotifyCount;
        private int messageNotifyCount;

        public int getMatchNotifyCount() {
            return matchNotifyCount;
        }

        public void setMatchNotifyCount(int matchNotifyCount) {
            this.matchNotifyCount = matchNotifyCount;
        }

        public int getMessageNotifyCount() {
            return messageNotifyCount;
        }

        public void setMessageNotifyCount(int messageNotifyCount) {
            this.messageNotifyCount = messageNotifyCount;
        }
    }
}
