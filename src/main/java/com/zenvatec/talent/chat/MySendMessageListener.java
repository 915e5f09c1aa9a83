/*
 * Watches messages sent through RongIM and reports each successful send to the server's chat log.
 * onSend returns every message unchanged. onSent turns the content into log text (the text itself
 * for text messages, a fixed description for image, voice, rich-content and other types), formats
 * the send time and calls pushmsg, which POSTs the fields through the application's shared Volley
 * queue. Group and chat-room messages are logged with the target as groupId and peer 0; private
 * messages are logged with the target as peerUid and group 0. Other conversation types are not
 * logged.
 */
package com.zenvatec.talent.chat;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;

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
import java.util.Locale;
import java.util.Map;

public class MySendMessageListener implements RongIM.OnSendMessageListener {
    private final String TAG="MySendMessageListener";
    Context mContext;
    public MySendMessageListener(){
    }

    public MySendMessageListener(Context context) {
        mContext=context;
    }

    /**
     * 消息发送前的监听，原样返回消息
     * @param message 要发送的消息
     * @return 发送的消息
     */
    @Override
    public Message onSend(Message message) {
        return message;
    }

    /**
     * onSent
     *
     * @param message
     * @param sentMessageErrorCode 发送消息失败的状态
     * @return false
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // A failed send is only logged, and nothing reaches the chat log endpoint.
        if (message.getSentStatus()== Message.SentStatus.FAILED){
            Log.d(TAG,"发送失败但是回调成功");
        }else if (message.getSentStatus()== Message.SentStatus.SENT){
            String msg="";
            MessageContent content = message.getContent();
            Log.e(TAG,"content"+content.toString());
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage){
                TextMessage textContent=(TextMessage)messageContent;
                msg=textContent.getContent();
            }else if (messageContent instanceof ImageMessage){
                msg="发送了一张图片";
            }else if (messageContent instanceof VoiceMessage){
                msg="发送了一个音频";
            }else if (messageContent instanceof RichContentMessage){
                msg="发送了一个图文消息";
            }else {
                msg="发送了其他消息";
            }
            Log.d(TAG, "onSent-TextMessage:" + msg);
            Conversation.ConversationType conversationType = message.getConversationType();

            Log.e(TAG,"ConversationType"+conversationType.toString());
            long sentTime = message.getSentTime();
            // The pattern yyyy-MM-dd HH:mm:ss z formats the send time in the device's default
            // locale and time zone, with the zone name appended.
            SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
            //格式化时间
            Date date=new Date(sentTime);
            String format =mSdf.format(date);
            // Target and sender ids must be decimal integers, because they are parsed before the
            // log request is built.
            int targetId = Integer.parseInt(message.getTargetId());//返回一个id
            String uId = message.getUId();
            int senderUserId = Integer.parseInt(message.getSenderUserId());
            Log.e(TAG,"sentTime"+sentTime+"format"+format+"targetId"+targetId+"uId"+uId+"senderUserId"+senderUserId+"发送成功并且回调成功");
            if (conversationType== Conversation.ConversationType.GROUP||conversationType==Conversation.ConversationType.CHATROOM){
                //我发给别人
                Log.e(TAG,"senderId"+senderUserId+"targetId"+targetId+"msg"+msg+"sentTime"+sentTime);
                pushmsg(senderUserId, 0, targetId, msg, format);
            }else if (conversationType== Conversation.ConversationType.PRIVATE){
                pushmsg(senderUserId,targetId,0,msg,format);
            }
        }
        // Returns false in every case, whatever the send status.
        return false;
    }

    //调用Log接口，保存消息
    public void pushmsg(final int uid, final int privateUid, final int groupId, final String msg, final String sentTime){
        // One shared request queue is created once from the application context, so mContext
        // is not needed here.
        RequestQueue requestQueue = MyApplication.getQueue();
        // POSTs to NetData.API_Chat_Log; the response and any error are only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_Chat_Log, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("MySendMessageListener", "logmsg"+s);
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("MySendMessageListener", "logmsg"+volleyError.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields are userId, peerUid, groupId, msg and sentTime; whichever of peerUid
                // and groupId does not apply is sent as "0".
                Map<String,String> mMap=new HashMap<>();
                mMap.put("userId",""+uid);
                mMap.put("peerUid",""+privateUid);
                mMap.put("groupId",""+groupId);
                mMap.put("msg",msg);
                mMap.put("sentTime",sentTime);
                return mMap;
            }
        };
        requestQueue.add(stringRequest);
    }
}
