// Stand-in for RongCloud IM's Conversation: only its ConversationType is used.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, CHATROOM;

        /** Lower-case name, as used in the conversation URI path. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
