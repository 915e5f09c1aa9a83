/*
 * Shows a web page from the "webUrl" extra in a WebView. A nonzero "roomId" extra also turns on a
 * story bottom panel with live chat and like, reward, share and delete actions for the UserStory
 * in the "story" extra. prepareChat routes incoming RongIM messages to LiveKit, then joins the
 * chat room directly or first connects through connectBack, which calls getToken when the token is
 * rejected. LiveKit posts arrived and sent messages back through handler to handleMessage, which
 * fills mChatListAdapter. The "login" SharedPreferences supplies user id, token, title and profile
 * data and receives flags such as "commentRefresh" and "likeWeb". onDestroy removes the LiveKit
 * handler and the RongIM listeners set up along the way.
 */
package com.zenvatec.talent.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.chat.GroupjoinActivity;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.live.playside.ChatListAdapter;
import com.zenvatec.talent.live.playside.LiveKit;
import com.zenvatec.talent.live.playside.ui.fragment.BottomPanelFragment;
import com.zenvatec.talent.live.playside.ui.message.ChatListView;
import com.zenvatec.talent.live.playside.ui.message.InputPanel;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProtocolActivity extends BasetwoActivity implements Handler.Callback ,View.OnClickListener {
    private final String TAG="ProtocolActivity";
    private WebView mWeb;
    private ViewGroup mGroup;
    private ImageView mBack,mDeleteStory,mHeart;
    private BottomPanelFragment mBottomPanel;
    private ChatListView mChatView;
    /**
     * Built with this activity as its callback, so every message LiveKit posts to it reaches
     * handleMessage; it is registered in onCreate and unregistered in onDestroy.
     */
    private Handler handler=new Handler(this);
    private ChatListAdapter mChatListAdapter;
    /**
     * Story id from the "roomId" extra. 0 selects plain-page mode with no panel or chat; otherwise
     * it is the chat room id, the story id in like and delete requests, and the suffix of the
     * share URL.
     */
    private int mRoomId;
    private SharedPreferences mLogin;
    /**
     * Holds the cover thumbnail URL only after a share with a cover; while empty, the group share
     * omits the "image" extra.
     */
    private String shareImage="";
    /**
     * 1 means the current user likes the story; taken from the story, then flipped after each
     * successful like request.
     */
    private int mIsLike;
    private UserStory mStory;
    /**
     * Story owner's id as a string; the reward button parses it with Integer.parseInt to compare
     * it with the logged-in id.
     */
    private String mStoryUserId ;
    /**
     * mSharedUser and mChildType are captured when the share board is opened and read later by
     * mShareBoardlistener for the collect button.
     */
    private String mSharedUser;
    private int mChildType;
    private List<String> localHistory = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        AndroidBug5497Workaround.assistActivity(ProtocolActivity.this,true);
        Intent intent=getIntent();
        String url=intent.getStringExtra("webUrl");
        // The default of 0 makes a missing extra fall into plain-page mode below.
        mRoomId=intent.getIntExtra("roomId",0);
        mGroup= findViewById(R.id.rl_protocol);
        mWeb= findViewById(R.id.obey);
        mBack= findViewById(R.id.ptotocol_back);
        mDeleteStory = findViewById(R.id.protocol_delete);
        mLogin=getSharedPreferences("login",MODE_PRIVATE);
        LiveKit.addEventHandler(handler);
        mChatView= findViewById(R.id.chat_web);
        mBottomPanel= (BottomPanelFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_web_bar);
        ImageView mShare,mShang,mFin;
        // The share, reward, heart and finish buttons live inside the fragment's view, so they can
        // only be found once the fragment has created it; mHeart is assigned only here.
        if (mBottomPanel!=null&&mBottomPanel.getView()!=null){
            View pads=mBottomPanel.getView();
            mShare= pads.findViewById(R.id.btn_share);
            mShang= pads.findViewById(R.id.btn_shang);
            mHeart= pads.findViewById(R.id.btn_heart);
            mFin= pads.findViewById(R.id.btn_finish);
            mShare.setOnClickListener(this);
            mShang.setOnClickListener(this);
            mFin.setOnClickListener(this);
        }
        final ImageView waterMark = findViewById(R.id.hide_it);
        mDeleteStory.setOnClickListener(this);
        mHeart.setOnClickListener(this);
        if (waterMark != null){
            waterMark.setOnClickListener(this);
        }

        // Story mode: the panel and watermark toggle are shown and the story supplies like state
        // and owner. Chat is prepared only for a logged-in user (nonzero "userId"); otherwise the
        // chat list stays hidden.
        if (mRoomId!=0){
            mBottomPanel.getView().setVisibility(View.VISIBLE);
            mStory  = (UserStory) intent.getSerializableExtra("story");
            mIsLike=mStory.getIsLiked();
            mStoryUserId=mStory.getUserId();
            if (mLogin.getInt("userId",0)!=0){
                prepareChat(String.valueOf(mRoomId));
            }else{
                mChatView.setVisibility(View.GONE);
            }
            waterMark.setVisibility(View.VISIBLE);
        }else{
            mBottomPanel.getView().setVisibility(View.GONE);
            mChatView.setVisibility(View.GONE);
            waterMark.setVisibility(View.GONE);
        }
        // In plain-page mode mIsLike is never set and stays 0, so the white icon is used.
        if(mIsLike ==1){
            mHeart.setImageResource(R.mipmap.like_redfill_union);
        }else{
            mHeart.setImageResource(R.mipmap.like_white);
        }
        // The loading animation keeps running until onPageFinished clears it and reveals the
        // WebView.
        final ImageView animImage = findViewById(R.id.loading_web);
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.load);
        if (animImage != null) {
            animImage.startAnimation(myAnim);
        }
        WebSettings setting=mWeb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        Log.e("tagwen",url);
        mWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")){
                    Log.e("tag  webClient",url);
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWeb.setVisibility(View.VISIBLE);
                animImage.clearAnimation();
            }
        });
        mWeb.loadUrl(url);
        // Typed text is wrapped in a TextMessage and handed to LiveKit; it appears in the list
        // only when LiveKit posts MESSAGE_SENT back to handler.
        mBottomPanel.setInputPanelListener(new InputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String content) {
                TextMessage message= TextMessage.obtain(content);
                LiveKit.sendMessage(message);
            }
        });
        mChatListAdapter=new ChatListAdapter();
        mChatView.setAdapter(mChatListAdapter);
        mBack.setOnClickListener(this);
        mGroup.setOnClickListener(this);
        // Touching the page hides the keyboard and collapses the panel input; returning false lets
        // the WebView still receive the touch for scrolling and links.
        mWeb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ProtocolActivity.this.hideKeyboard(v);
                mBottomPanel.onBackAction();
                return false;
            }
        });


    }

    /**
     * Re-checks delete permission each time the activity comes to the front. This method only ever
     * makes the delete button visible; it never hides it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mStory!=null){
            List<RecommandChannel> newChannel = MyApplication.getMyChannel();
            String channelKey = mStory.getCategoryId();
            boolean catchChannel = false;
            Log.e("ProtocolActivity", "newChannel" + newChannel.size());
            for (int i = 0; i < newChannel.size(); i++) {
                Log.e("tag", newChannel.get(i).getCategoryId());
                if (newChannel.get(i).getCategoryId().equals(channelKey)) {
                    catchChannel = true;
                    break;
                }
            }
            // "catId" defaults to "0" and "userId" defaults to -1, so when neither key is stored
            // the channel clause compares 0 with -1 and fails.
            String catId = getSharedPreferences("catSP", MODE_PRIVATE).getString("catId", "0");
            int storyType = mStory.getPrice();
            // Since && binds tighter than ||, the third clause is (catchChannel and catId equals
            // userId) and price <= 0. Example: empty title, story category in the user's channels,
            // catId "42", userId 42, price 0 shows the button; the same with price 5 does not,
            // while the second title string shows it at any price.
            if ((mLogin.getString("userTitle", "").equals("管理员") && storyType <= 0) ||
                    (mLogin.getString("userTitle", "").equals("总管理员")) ||
                    (catchChannel && Integer.parseInt(catId) == mLogin.getInt("userId", -1)) && storyType <= 0) {
                mDeleteStory.setVisibility(View.VISIBLE);
            }
        }
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWeb!=null && mWeb.canGoBack()) {
                mWeb.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy(). Unregistering handler stops
        // LiveKit from posting into this activity once it is gone.
        mGroup.removeView(mWeb);
        mWeb.destroy();
        LiveKit.removeEventHandler(handler);
        // Same story-mode and logged-in condition under which onCreate called prepareChat, which
        // set these listeners.
        if (mRoomId!=0 && mLogin.getInt("userId",0)!=0){
            RongIM.setOnReceiveMessageListener(null);
            RongIM.setConnectionStatusListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return with the chat list hidden, a logged-in user whose adapter already holds
        // messages gets the list shown again and the chat re-prepared, re-registering listeners
        // and rejoining according to connection status.
        if (mChatView.getVisibility()==View.GONE){
            if (mLogin.getInt("userId",0)!=0){
                if (mChatListAdapter!=null && mChatListAdapter.getCount() >0){
                    mChatView.setVisibility(View.VISIBLE);
                    prepareChat(String.valueOf(mRoomId));
                }
            }
        }

    }

    /**
     * Incoming RongIM messages are passed to LiveKit.loadMsg, which feeds them back as
     * MESSAGE_ARRIVED. The receive listener is registered even when the singleton check below
     * fails.
     */
    private void prepareChat(final String chatId) {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {

                LiveKit.loadMsg(message);
                return false;
            }
        });

        if (RongIM.getInstance()!=null && RongIMClient.getInstance()!=null){
            RongIM.setConnectionStatusListener(new MyConnectionListener());
            RongIMClient.ConnectionStatusListener.ConnectionStatus status=RongIM.getInstance().getCurrentConnectionStatus();
            int myStatus=status.getValue();
            // Status value 0 joins the room directly; -1, 5, 2 and 1 reconnect with the stored
            // token, and connectBack joins on success; any other value does nothing. connectBack
            // joins mRoomId rather than chatId, which every caller derives from mRoomId anyway.
            switch (myStatus){
                case -1:
                case 5:
                 connectBack(mLogin.getString("token", ""));
                    break;
                case 2:
                    connectBack(mLogin.getString("token", ""));
                    break;
                case 1:
                    connectBack(mLogin.getString("token", ""));
                    break;
                case 0:
                    joinChatRoom(chatId);
                    break;
            }


        }


    }

    /**
     * Registers the current user's id, name and avatar with RongIM before joining, using
     * fallbacks: an empty "icon" uses the bundled logo URL and an empty "username" uses the id, so
     * userId 42 becomes the name "42".
     */
    private void joinChatRoom(String chatId) {
        String name= mLogin.getString("username","");
        String url=mLogin.getString("icon", "");
        int userId= mLogin.getInt("userId",0);
        if (url.equals("")){
            url="http://app.example/h5/client/img/logo.png";
        }
        if (name.equals("")){
            name=userId+"";
        }
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId+"",name, Uri.parse(url)));
        // On success the list is refreshed and the chat shown only if messages exist and the
        // bottom panel is visible; join errors are only logged.
        LiveKit.joinChatRoom(chatId, 10, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                mChatListAdapter.notifyDataSetChanged();
                if (mChatListAdapter.getCount()>0 && mChatView.getVisibility()==View.GONE
                        && mBottomPanel.getView()!=null && mBottomPanel.getView().getVisibility()!=View.GONE ){
                    mChatView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("ProtocolActivity","error"+errorCode.toString());
            }
        });
    }


    @Override
    public boolean handleMessage(android.os.Message message) {
        switch (message.what) {
            case LiveKit.MESSAGE_ARRIVED:
                MessageContent received = (MessageContent) message.obj;
                Log.e("tag","arrive a message");
                mChatListAdapter.addMessage(received);
                if (mChatView.getVisibility()==View.GONE && mBottomPanel.getView()!=null
                        && mBottomPanel.getView().getVisibility()!=View.GONE ){
                    mChatView.setVisibility(View.VISIBLE);
                }
                break;
            case LiveKit.MESSAGE_SENT:
                MessageContent sent = (MessageContent)message.obj;
                mChatListAdapter.addMessage(sent);
                Log.e("tag","sent a message");
                // Sending also records the "commentmessage" flag in the login preferences.
                mLogin.edit().putBoolean("commentmessage",true).apply();
                if (mChatView.getVisibility()==View.GONE && mBottomPanel.getView()!=null
                        && mBottomPanel.getView().getVisibility()!=View.GONE ){
                    mChatView.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Refreshes the list for every message, including any what value not handled above;
        // returning false reports the message as not consumed.
        mChatListAdapter.notifyDataSetChanged();
        return false;

    }


    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            // Mirrors the back key: step back in web history, otherwise finish.
            case R.id.ptotocol_back:
                Log.e("tag", mWeb.canGoBack() + "" + localHistory.size());
                if (mWeb!=null && mWeb.canGoBack()){
                    mWeb.goBack();
                }
                else{
                    finish();
                }
                break;
            // Opens a popup whose delete item re-runs the onResume permission test at click time;
            // the title clauses are reordered, but with || that gives the same result. Allowed
            // users get a confirmation dialog, others a user_limit toast.
            case R.id.protocol_delete:
                PopupMenu pm = new PopupMenu(ProtocolActivity.this, mDeleteStory);
                pm.getMenuInflater().inflate(R.menu.deletestory, pm.getMenu());
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete_web:
                                List<RecommandChannel> newChannel = MyApplication.getMyChannel();
                                String channelKey = mStory.getCategoryId();
                                boolean catchChannel = false;
                                Log.e("ProtocolActivity", "newChannel" + newChannel.size());
                                for (int i = 0; i < newChannel.size(); i++) {
                                    Log.e("tag", newChannel.get(i).getCategoryId());
                                    if (newChannel.get(i).getCategoryId().equals(channelKey)) {
                                        catchChannel = true;
                                        break;
                                    }
                                }
                                String catId = getSharedPreferences("catSP", MODE_PRIVATE).getString("catId", "0");
                                int storyType = mStory.getPrice();
                                if (mLogin.getString("userTitle", "").equals("总管理员") ||
                                        (mLogin.getString("userTitle", "").equals("管理员") && storyType <= 0) ||
                                        (catchChannel && Integer.parseInt(catId) == mLogin.getInt("userId", -1)) && storyType <= 0) {
                                    AlertDialog alertDialog;
                                    alertDialog=new AlertDialog.Builder(ProtocolActivity.this)
                                            .setMessage(getResources().getString(R.string.delete_story))
                                            .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // DELETE_STORY is formatted with the story id and
                                                    // user id. Only a response whose "success" is the
                                                    // string "true" posts a "newCreateEssay" MsgEvent
                                                    // carrying the story id and closes the screen; other
                                                    // replies and errors are only logged.
                                                    RequestParams params = new RequestParams(String.format(NetData.DELETE_STORY, mRoomId, mLogin.getInt("userId", -1)));
                                                    x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            Log.d(TAG, result);
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(result);
                                                                if (jsonObject.optString("success").equals("true")) {
                                                                    MsgEvent msgEvent = new MsgEvent("newCreateEssay");
                                                                    msgEvent.setId(""+ mRoomId);
                                                                    EventBus.getDefault().post(msgEvent);
                                                                    finish();
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(Throwable ex, boolean isOnCallback) {
                                                            Log.d(TAG, ex.toString());
                                                        }

                                                        @Override
                                                        public void onCancelled(CancelledException cex) {

                                                        }

                                                        @Override
                                                        public void onFinished() {

                                                        }
                                                    });
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .create();
                                    alertDialog.show();
                                } else {
                                    Toast.makeText(ProtocolActivity.this, getResources().getString(R.string.user_limit), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return false;
                    }
                });
                pm.show();
                break;
            // Toggles the panel: showing it reveals the chat list only when the adapter has
            // messages, while hiding it hides both.
            case R.id.hide_it:
                View pads=mBottomPanel.getView();
                if (pads!=null){
                    int visible=mBottomPanel.getView().getVisibility();
                    if (visible==View.GONE){
                        pads.setVisibility(View.VISIBLE);
                        if (mChatListAdapter.getCount()>0){
                            mChatView.setVisibility(View.VISIBLE);
                        }else{
                            mChatView.setVisibility(View.GONE);
                        }
                    }else{
                        pads.setVisibility(View.GONE);
                        mChatView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.btn_finish:

                finish();
                break;

            case R.id.btn_heart:
                // The heart stays unclickable until either Volley listener runs, which blocks
                // overlapping like requests.
                mHeart.setClickable(false);
                int storyid = mRoomId;
                // The body always sends IsLike 1; locally the state is flipped on any response
                // whose "success" is "true". Example: mIsLike 1 then success turns the icon white,
                // sets mIsLike 0 and stores "likeWeb" 0.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("StoryId", storyid);
                    jsonObject.put("IsLike", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // ZANG_URL is formatted with the logged-in user id in both placeholders.
                String url = String.format(NetData.ZANG_URL, mLogin.getInt("userId", 0), mLogin.getInt("userId", 0));
                RequestQueue queue = MyApplication.getQueue();
                StringRequest stringRequest = new StringRequest(Request.Method.POST,url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.d(TAG, s);
                                try {
                                    // This local jsonObject parses the response and shadows the
                                    // outer request body.
                                    JSONObject jsonObject = new JSONObject(s);
                                    if (jsonObject.optString("success").equals("true")){
                                        if (mIsLike == 1){
                                            mHeart.setImageResource(R.mipmap.like_white);
                                            mIsLike =0;
                                        }else{
                                            mHeart.setImageResource(R.mipmap.like_redfill_union);
                                               mIsLike =1;

                                        }
                                        mLogin.edit().putInt("likeWeb", mIsLike).apply();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // "commentRefresh" is written after every HTTP response that
                                // reaches this listener, whether or not it parsed or reported
                                // success.
                                mLogin.edit().putString("commentRefresh", mRoomId+"").apply();
                                mHeart.setClickable(true);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mHeart.setClickable(true);
                    }
                }){
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        byte[] data=null;
                        try {
                            data=jsonObject.toString().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return data;
                    }
                };
                queue.add(stringRequest);
                break;

            case R.id.btn_shang:
                // A false "state" flag sends the user to PersonalActivity instead. Logged-in
                // owners of the story get an award_rules toast and cannot reward themselves;
                // everyone else gets showRewardDialog.
                if (mLogin.getBoolean("state",false)){
                    int myId= mLogin.getInt("userId",0);
                    if (myId!=0 && myId==Integer.parseInt(mStoryUserId)){
                        Toast.makeText(this, getResources().getString(R.string.award_rules),Toast.LENGTH_SHORT).show();
                    }else{
                        showRewardDialog(0,mRoomId,"protocol");
                    }

                }else {
                    startActivity(new Intent(this, PersonalActivity.class));
                }
                break;
            case R.id.btn_share:
                // storyKind comes from getType and storyType from getMediaType, each 0 when empty;
                // storyType is only logged, while storyKind becomes mChildType for the collect
                // check.
                int storyKind = 0;
                int storyType =0;
                if (mStory.getType() != null && !mStory.getType().equals("")) {
                    storyKind = Integer.parseInt(mStory.getType());
                }
                if (!TextUtils.isEmpty(mStory.getMediaType())){
                    storyType=Integer.parseInt(mStory.getMediaType());
                }
                final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE
                };
                String mShareTitle=mStory.getTitle();
                String mShareDescription=mStory.getDescription();
                // Empty or null title and description fall back to the share_tip1 and share_tip2
                // strings.
                if (mShareTitle==null || mShareTitle.equals("")){
                    mShareTitle=getResources().getString(R.string.share_tip1);
                }
                if (mShareDescription==null || mShareDescription.equals("")){
                    mShareDescription=getResources().getString(R.string.share_tip2);
                }
                // The share URL is SHARE_URL followed by the story id, so room 42 gives SHARE_URL
                // plus "42".
                String mShare_url = NetData.SHARE_URL + mRoomId;
                Log.d(TAG, storyKind + "___" + storyType);
                mSharedUser = mStory.getUserId();
                mChildType = storyKind;
                UMImage image;
                String coverThumb = mStory.getCoverMidThumbUrl();
                // Only a cover thumbnail fills shareImage; without one the bundled image is the
                // thumb and shareImage keeps its earlier value.
                if (coverThumb!=null && !coverThumb.equals("")){
                     image = new UMImage(this,coverThumb );
                    shareImage=coverThumb;
                }else{
                    image = new UMImage(this, R.mipmap.redwhale);
                }
                // mUmWeb is rebuilt on every share click and later read by mShareBoardlistener,
                // which can only fire from the board opened here.
                mUmWeb = new UMWeb(mShare_url);
                mUmWeb.setTitle(mShareTitle);//标题
                mUmWeb.setDescription(mShareDescription);//描述
                mUmWeb.setThumb(image);  //缩略图
                // The second argument of each addButton is the keyword that mShareBoardlistener
                // matches: "umeng_share_qz" for group, "umeng_share_tset" for collect and
                // "umeng_share_reone" for more.
                ShareAction shareAction=new ShareAction(this)
                        .setDisplayList(displaylist)
                        .addButton(
                                "umeng_share_qunzu",
                                "umeng_share_qz",
                                "sharegroup",
                                "sharegroup")
                        .addButton(
                                "umeng_share_toset",
                                "umeng_share_tset",
                                "sharealbum",
                                "sharealbum")
                        .addButton(
                                "umeng_share_more",
                                "umeng_share_reone",
                                "umeng_socialize_more",
                                "umeng_socialize_more");
                shareAction.withMedia( mUmWeb ).setListenerList(mUmShareListener)
                        .setShareboardclickCallback(mShareBoardlistener).open();
                break;
                default:
                break;

        }
        // After every click except ids chat_listview and bottom_web_bar, the panel input collapses
        // and the keyboard hides, even after finish() was called above.
        if (id!=R.id.chat_listview && id!= R.id.bottom_web_bar){
            mBottomPanel.onBackAction();
            hideKeyboard(v);
        }
    }

    private void hideKeyboard(View view) {
        // Hides the soft keyboard through the clicked view's window token.
        InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private ShareBoardlistener mShareBoardlistener=new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // A null share_media means one of the custom buttons was pressed; otherwise the click
            // shares straight to the chosen platform with mUmWeb and mUmShareListener.
            if (share_media==null){
                if (snsPlatform.mKeyword.equals("umeng_share_qz")){
                    // The group button stores shareType 6, opens GroupjoinActivity with title,
                    // description, story id as "targetUrl" and Type "20", and calls saveshare at
                    // once, without waiting for anything in that activity.
                    shareType = 6;
                    Intent intent=new Intent(ProtocolActivity.this, GroupjoinActivity.class);
                    intent.putExtra("title",mUmWeb.getTitle());
                    intent.putExtra("description",mUmWeb.getDescription());
                    intent.putExtra("targetUrl",mRoomId+"");
                    intent.putExtra("Type","20");
                    if (!shareImage.equals("")){
                        intent.putExtra("image",shareImage);
                    }
                    startActivity(intent);
                    saveshare(String.valueOf(mRoomId),"0",String.valueOf(mLogin.getInt("userId",0)),shareType);
                }else if (snsPlatform.mKeyword.equals("umeng_share_tset")){
                    // Collect is refused when the viewer owns the story, the owner id is not "0"
                    // and the story kind equals NetData.TYPE_ALBUM; otherwise it needs a nonzero
                    // user id before getMySetList runs.
                    if (mSharedUser.equals(String.valueOf(mLogin.getInt("userId",0)))&&
                            !mSharedUser.equals("0")&&mChildType==NetData.TYPE_ALBUM){
                        Toast.makeText(ProtocolActivity.this, getResources().getString(R.string.collect_hint), Toast.LENGTH_SHORT).show();
                    }else{
                        //判断是否登录
                        if (mLogin.getInt("userId", 0) != 0) {
                            getMySetList(mRoomId, 1, 10, mChildType, 4);
                        } else {
                            Toast.makeText(ProtocolActivity.this, getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else if (snsPlatform.mKeyword.equals("umeng_share_reone")){
                    // The more button opens the system chooser with plain text made of share_tip2
                    // followed by mUmWeb.toUrl(), started in a new task.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");                        //分享发送的数据类型
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getResources().getString(R.string.share_tip2)).append(mUmWeb.toUrl());
                    intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));   //目标应用选择对话框的标题
                }
            }else{
                new ShareAction(ProtocolActivity.this).setPlatform(share_media)
                        .withMedia( mUmWeb )
                        .setCallback(mUmShareListener).share();
            }

        }
    };
    private UMWeb mUmWeb;
    /**
     * Written only by the group button; onResult declares its own local shareType that shadows
     * this field.
     */
    private int shareType;
    private UMShareListener mUmShareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(ProtocolActivity.this, getResources().getString(R.string.share_success),Toast.LENGTH_SHORT).show();
            mLogin.edit().putString("commentRefresh", "" + mRoomId).apply();
            int shareType = 0;
            switch (share_media) {
                case SINA:
                    shareType = 1;
                    break;
                case WEIXIN:
                    shareType = 2;
                    break;
                case QQ:
                    shareType = 3;
                    break;
                case WEIXIN_CIRCLE:
                    shareType = 4;
                    break;
                case QZONE:
                    shareType = 5;
                    break;
                default:
                    break;
            }
            saveshare(String.valueOf(mRoomId),"0",String.valueOf(mLogin.getInt("userId",0)),shareType);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(ProtocolActivity.this,getResources().getString(R.string.share_fail),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(ProtocolActivity.this,getResources().getString(R.string.share_cancel),Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Connects RongIM with the given token and joins mRoomId on success. An incorrect token calls
     * getToken, which fetches a new token and calls back here, so each rejection starts another
     * fetch-and-connect round; other errors are ignored.
     */
    public void connectBack(final String token){
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                getToken();
            }

            @Override
            public void onSuccess(String s) {
                joinChatRoom(mRoomId+"");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {


            }
        });
    }

    /**
     * Requests a fresh IM token with form fields UserId, Username and Avatar, stores the returned
     * "token" in preferences and reconnects with it; network errors are ignored.
     */
    public void getToken(){
        RequestQueue requestQueue= MyApplication.getQueue();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            String token = jsonObject.optString("token");
                            mLogin.edit().putString("token", token).apply();
                            connectBack(token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> hashMap=new HashMap<>();
                int userId=mLogin.getInt("userId",0);
                hashMap.put("UserId",userId+"");
                // Here the user id replaces only a missing "username" key, whereas joinChatRoom
                // also replaces an empty one.
                String name=mLogin.getString("username",userId+"");
                hashMap.put("Username", name);
                String url=mLogin.getString("icon","");
                if (url.equals("")){
                    url="http://app.example/h5/client/img/logo.png";
                }
                hashMap.put("Avatar", url);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Only logs connection state changes; prepareChat registers it and onDestroy clears it.
     */
    private class MyConnectionListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus){
                case CONNECTED://连接成功。
                    Log.e("ProtocolActivity",getResources().getString(R.string.connect_success));
                    break;
                case DISCONNECTED://断开连接。
                    Log.e("ProtocolActivity",getResources().getString(R.string.connect_diaconnect));
                    break;
                case CONNECTING://连接中。
                    Log.e("ProtocolActivity",getResources().getString(R.string.connect_ing));
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    Log.e("ProtocolActivity",getResources().getString(R.string.connect_nonet));
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    Log.e("ProtocolActivity",getResources().getString(R.string.connect_userfail));
                    break;
                default:
                    break;
            }
        }
    }

}
