/*
 * Listens to RongIM sends and logs each message that reached SENT to a chat log endpoint. onSend
 * lets every message through unchanged. onSent reduces the content to a text summary, formats the
 * send time and posts the sender id and time together with either a group id or a peer id. Group
 * and chat room messages put the target in groupId with peerUid 0; private messages put it in
 * peerUid with groupId 0; other conversation types are not posted. All posts go through one static
 * Volley queue created on first use.
 */
package com.zenvatec.talent.modle;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MySendMessageListener implements RongIM.OnSendMessageListener {
    Context mContext;
    private String token;
    private JSONObject mJsonObject;
    /**
     * Static, so every instance shares one queue. getQueue creates it lazily.
     */
    private static RequestQueue sQueue;

    public MySendMessageListener(Context context) {
        mContext = context;
    }

    public MySendMessageListener() {
    }

    /**
     * Returns the message unchanged, so the send goes ahead as is.
     */
    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Failed sends are only logged and never posted to the chat log.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            Log.d("tag","发送失败但是回调成功");
            //消息发送失败
        } else if (message.getSentStatus() == Message.SentStatus.SENT) {
            //消息已发送成功
            MessageContent content = message.getContent();
            Log.e("tag", "content" + content.toString());
            String msg = "";
            MessageContent messageContent = message.getContent();
            // Only text messages send their actual body. Images, voice, rich content and any other
            // type are reduced to a fixed description.
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                msg = textMessage.getContent().toString();
            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;
                msg="发送了一张图片";

            } else if (messageContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                msg="发送了一个音频";

            } else if (messageContent instanceof RichContentMessage) {//图文信息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                msg="发送了一个图文消息";

            } else {
                //其他消息
                msg= "发送了其他消息";

            }

            Log.d("tag", "onSent-TextMessage:" + msg);//发送内容
            Conversation.ConversationType conversationType = message.getConversationType();
            Log.e("tag", "ConversationType" + conversationType.toString());
            long sentTime = message.getSentTime();
            // The pattern gives local date and time to the second, followed by the device's time
            // zone. Both the zone and the locale come from the device defaults.
            SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            final Date date = new Date(sentTime);
            final String format = mSdf.format(date);
            Log.e("tag", "sentTime" + sentTime+"format"+format);

            // Integer.parseInt throws NumberFormatException for a target id or sender id that is
            // not numeric, and the exception leaves onSent.
            int targetId = Integer.parseInt(message.getTargetId());
            Log.e("tag", "targetId" + targetId);
            String uId = message.getUId();
            Log.e("tag", "uId" + uId);
            final int senderUserId = Integer.parseInt(message.getSenderUserId());
            Log.e("tag", "senderUserId" + senderUserId);
            Log.d("tag","发送成功并且回调成功");
            //融云内置了群聊和聊天室的信息，可以通过conversationType来区分，根据senderUser和targetID即可知道对发给谁
            if (conversationType == Conversation.ConversationType.GROUP || conversationType == Conversation.ConversationType.CHATROOM) {
                //聊天室、群组信息
                Log.e("tag", "senderId" + senderUserId + "targetId" + targetId+"msg"+msg+"sentTime"+sentTime);
               pushmsg(senderUserId,0,targetId,msg,format);
            } else if (conversationType == Conversation.ConversationType.PRIVATE) {
                //个人聊天信息
                pushmsg(senderUserId,targetId,0,msg,format);
            }
        }
        return false;
    }

    /**
     * synchronized so that two threads calling it for the first time cannot each create a queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(MyApplication.getContext());
        }
        return sQueue;
    }

    public void pushmsg(final int uid, final int privateUid, final int groupId, final String msg, final String sentTime) {

        // Uses the application context, not mContext, so the no-argument constructor also works. A
        // single queue is shared by all calls.
        RequestQueue queue = getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_Chat_Log, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("tag", "logmsg" + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("tag", "logmsg" + volleyError.toString());
            }
        }) {

            // Ids are sent as decimal strings. A 0 in peerUid or groupId marks the side that does
            // not apply to the message.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mMap = new HashMap<>();
                mMap.put("userId", uid+"");
                mMap.put("peerUid", privateUid+"");
                mMap.put("groupId", groupId+"");
                mMap.put("msg", msg);
                mMap.put("sentTime", sentTime);
                return mMap;
            }
        };
        queue.add(request);
    }
}
