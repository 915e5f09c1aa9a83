package com.zenvatec.talent.live.playside;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Emoji in titles, comments, nicknames and inputs are plain Unicode characters. parse marks each
 * emoji (a whole sequence: joined people, flags, keycaps, skin tones) with a size span so that it
 * is drawn at the given size in pixels, which callers take from the view's text size, sometimes
 * enlarged.
 */
public class EmojiManager {

    public static Spanned parse(CharSequence text, float textSize) {
        if (text == null) {
            return new SpannableString("");
        }
        SpannableString spannable = new SpannableString(text);
        int size = Math.round(textSize);
        if (size <= 0) {
            return spannable;
        }
        String s = text.toString();
        int i = 0;
        while (i < s.length()) {
            int cp = s.codePointAt(i);
            if (!isEmoji(cp) && !isKeycapBase(s, i)) {
                i += Character.charCount(cp);
                continue;
            }
            int start = i;
            i += Character.charCount(cp);
            // The sequence goes on through joiners, variation selectors, keycap marks, skin tones
            // and the emoji that a joiner or a second flag letter brings in.
            while (i < s.length()) {
                int next = s.codePointAt(i);
                boolean afterJoiner = s.codePointBefore(i) == 0x200D;
                if (isModifier(next) || (afterJoiner && isEmoji(next))
                        || (isRegionalIndicator(cp) && isRegionalIndicator(next) && i - start == 2)) {
                    i += Character.charCount(next);
                } else {
                    break;
                }
            }
            spannable.setSpan(new AbsoluteSizeSpan(size), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // pictographs, emoticons, transport, flags' letters
                || (cp >= 0x2600 && cp <= 0x27BF)  // miscellaneous symbols and dingbats
                || (cp >= 0x2300 && cp <= 0x23FF)  // watch, hourglass, media keys
                || (cp >= 0x2B05 && cp <= 0x2B55)  // arrows, star, circle
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049 || cp == 0x2122
                || cp == 0x2139 || (cp >= 0x2194 && cp <= 0x21AA) || cp == 0x24C2
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }

    private static boolean isKeycapBase(String s, int i) {
        char c = s.charAt(i);
        if (c != '#' && c != '*' && (c < '0' || c > '9')) {
            return false;
        }
        int j = i + 1;
        if (j < s.length() && s.charAt(j) == 0xFE0F) {
            j++;
        }
        return j < s.length() && s.charAt(j) == 0x20E3;
    }

    private static boolean isModifier(int cp) {
        return cp == 0x200D || cp == 0xFE0F || cp == 0x20E3
                || (cp >= 0x1F3FB && cp <= 0x1F3FF) || (cp >= 0xE0020 && cp <= 0xE007F);
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }
}
