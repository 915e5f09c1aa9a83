// Stand-in for RongCloud IM's VoiceMessage: the type of a voice message (the app only tests for it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
