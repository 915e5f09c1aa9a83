/*
 * Clickable span for a user name in text, drawn in a fixed color without underline. A click opens
 * MainActivity at position 4 when the span's id matches the stored login id, and
 * otherPersonActivity for that user otherwise.
 */
package com.zenvatec.talent.inner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvatec.talent.MainActivity;

/**
 * The userId passed in must be a decimal integer string, because onClick parses it.
 */
public class MyClickText extends ClickableSpan {
    private String userId;
    private String nickname;
    private Context mContext;
    public MyClickText(Context context, String id, String Name) {
        super();
        mContext = context;
        userId = id;
        nickname = Name;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.rgb(0xef,0x19,0x17));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        int ClickId = Integer.parseInt(userId);
        // Reads the same login preferences as the activities, defaulting to 0 when no id is
        // stored.
        int MyId = mContext.getSharedPreferences("login", Context.MODE_PRIVATE).getInt("userId", 0);

        if (ClickId==MyId){
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("position",4);
            mContext.startActivity(intent);
        }else {
            // The profile gets the span's id and nickname, with no avatar url.
            Intent intent = new Intent(mContext, otherPersonActivity.class);
            UserStory userStory = new UserStory();
            userStory.setUserId(userId);
            userStory.setAvatarUrl("");
            userStory.setUsername(nickname);
            intent.putExtra("yourStories",userStory);
            mContext.startActivity(intent);
        }

    }

}
