/*
 * Turns chat messages into display rows for a list widget: addMessage appends to a list capped at
 * 200 entries, and getView fills a reused or new LineMsgView with the message at that position.
 * LineMsgView.setContent builds one coloured line: the sender's name, then message text (with
 * emoji sized through EmojiManager.parse), a notice, or gift text. Gift text looks up the gift
 * name in LiveKit's saved list by the gift type minus 10. addMessage does not notify the list, so
 * the caller has to do that after adding.
 */
package com.zenvatec.talent.live.playside;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvatec.talent.gift.Gift;
import com.zenvatec.talent.live.playside.ui.message.BaseMsgView;
import com.zenvatec.talent.live.playside.ui.message.GiftMessage;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

/**
 * The messages of a live chatroom, one line each: the sender's name in colour, then the text, the
 * notice (e.g. someone came in) or the gift. Only the latest messages are kept.
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * Once a 201st message is added, the oldest is removed, so the list never holds more than 200.
     */
    private static final int MAX_MESSAGES = 200;
    private final List<MessageContent> messages = new ArrayList<>();

    /**
     * Null content is ignored, so every stored entry can be passed straight to setContent.
     */
    public void addMessage(MessageContent content) {
        if (content == null) {
            return;
        }
        messages.add(content);
        if (messages.size() > MAX_MESSAGES) {
            // Trimming shifts every later message down by one position, so a given position can
            // show a different message after an add.
            messages.remove(0);
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after trimming the same id can point to a different message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled view that is a LineMsgView is reused; any other convertView is ignored
        // and a new row is built.
        LineMsgView view = convertView instanceof LineMsgView
                ? (LineMsgView) convertView : new LineMsgView(parent.getContext());
        view.setContent(messages.get(position));
        return view;
    }

    /**
     * One chat line on a translucent dark background, readable over the video.
     */
    private static class LineMsgView extends BaseMsgView {
        private static final int NAME_COLOR = Color.rgb(255, 214, 102);
        private static final int NOTICE_COLOR = Color.rgb(160, 220, 255);
        private static final int GIFT_COLOR = Color.rgb(255, 120, 160);
        private final TextView text;

        LineMsgView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            // Padding of 6 dp in pixels, truncated: at density 2 this gives 12 px left and right,
            // and 6 px top and bottom and for the top margin.
            int pad = (int) (6 * density);
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.WHITE);
            // Black at alpha 90 out of 255, so the video stays partly visible behind the text.
            text.setBackgroundColor(Color.argb(90, 0, 0, 0));
            text.setPadding(pad, pad / 2, pad, pad / 2);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = pad / 2;
            addView(text, lp);
        }

        @Override
        public void setContent(MessageContent content) {
            SpannableStringBuilder line = new SpannableStringBuilder();
            // The name always comes first; appendColored skips only a null name, so an empty one
            // adds nothing but leaves the separator that follows.
            appendColored(line, senderName(content.getUserInfo()), NAME_COLOR);
            if (content instanceof TextMessage) {
                line.append(": ");
                // getTextSize returns pixels, so emoji are drawn at the same pixel size as the 14
                // sp text.
                line.append(EmojiManager.parse(((TextMessage) content).getContent(), text.getTextSize()));
            } else if (content instanceof InformationNotificationMessage) {
                line.append(' ');
                appendColored(line, ((InformationNotificationMessage) content).getMessage(), NOTICE_COLOR);
            } else if (content instanceof GiftMessage) {
                line.append(' ');
                appendColored(line, giftText((GiftMessage) content), GIFT_COLOR);
            }
            text.setText(line);
        }

        private static String senderName(UserInfo user) {
            if (user == null) {
                return "";
            }
            String name = user.getName();
            // A null or empty name falls back to the user id; if that is null too, appendColored
            // adds nothing.
            return name != null && !name.equals("") ? name : user.getUserId();
        }

        /**
         * A like or greeting carries its own text. For a paid gift (type 10 and up) the screen may
         * already have put the full text in; a bare count is shown with the gift's name.
         */
        private static String giftText(GiftMessage message) {
            String number = message.getNumber() == null ? "" : message.getNumber();
            int type;
            try {
                // Integer.parseInt also throws NumberFormatException for a null type, so a missing
                // or non-numeric type shows the number field unchanged.
                type = Integer.parseInt(message.getType());
            } catch (NumberFormatException e) {
                return number;
            }
            // For example, type 12 with number "3" looks up gift position 2; if that gift is named
            // Rose, the line reads the fixed prefix + "Rose×3". A number containing non-digits is
            // returned as it is, and so is any type below 10.
            if (type >= 10 && number.matches("\\d+")) {
                Gift gift = LiveKit.getGift(type - 10);
                // A gift that is missing or has no name gives an empty name, and the prefix and
                // count are still shown.
                String name = gift != null && gift.getName() != null ? gift.getName() : "";
                return "打赏主播" + name + "×" + number;
            }
            return number;
        }

        private static void appendColored(SpannableStringBuilder builder, String s, int color) {
            if (s == null) {
                return;
            }
            int start = builder.length();
            builder.append(s);
            // The span covers exactly the characters just appended, and SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps later appends from taking on this colour.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
