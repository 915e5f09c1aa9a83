// Stand-in for RongCloud IM's ImageMessage: the type of an image message (the app only tests for it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
