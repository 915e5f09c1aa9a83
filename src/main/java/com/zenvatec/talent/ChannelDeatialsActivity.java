/*
 * Shows one channel's details, fetched by the categoryId taken from the intent, and lets the user
 * subscribe or unsubscribe, open the owner's profile, or enter the channel. onCreate reads catId
 * and showway, binds the views, creates the Volley queue and calls getCategoryDetail. That reply
 * fills the cover, avatar, names, description and subscribe label, and stores the owner's id,
 * nickname and avatar in fields that onClick reads later. The subscribe label's text doubles as
 * the subscription state: onClick picks mode 1 or -1 from it, and subscribeChannel rewrites it
 * only when the server reports success. onStop posts a "channel" MsgEvent and onDestroy stops the
 * queue.
 */
package com.zenvatec.talent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.framents.MsgEventCat;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.modle.CircleImageView;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.PersonalActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDeatialsActivity extends AppCompatActivity implements View.OnClickListener {
    final String TAG="ChannelDetailsActivity";
    private ImageView mCover;
    private CircleImageView mAvatar;
    private TextView mChannelName;
    private TextView mUserName;
    private TextView mChannelDeacription;
    private ImageView mImageChannel;
    private TextView mSubscribe;
    /**
     * Taken from the intent with a default of 0; 0 hides the enter-channel view and any other
     * value shows it.
     */
    private int mShowway;
    /**
     * -1 when the intent carries no catId, and that value is still sent to the server as it is.
     */
    private int mCatId;
    private String mTitle;
    /**
     * This and the three fields below are filled by getCategoryDetail's reply. Until it arrives
     * they are null, so the profile click returns early through isEmpty and entering the channel
     * posts a null title.
     */
    private String mUserId;
    private String mNickname;
    private String mAvatarUrl;
    private SharedPreferences mLogin;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_deatials);

        mLogin = getSharedPreferences("login",MODE_PRIVATE);

        Intent intent = getIntent();
        mCatId = intent.getIntExtra("catId", -1);
        mShowway = intent.getIntExtra("showway", 0);
        initView();
        Log.e("tag", mCatId + "catId");
        // Created before getCategoryDetail runs, because that method and subscribeChannel use
        // mQueue without a null check.
        mQueue = Volley.newRequestQueue(this);
        getCategoryDetail(mCatId);

    }

    private void initView() {
        mCover = (ImageView) findViewById(R.id.cover_channel);
        mAvatar = (CircleImageView) findViewById(R.id.avatar_channel);
        mChannelName = (TextView) findViewById(R.id.channel_name);
        mUserName = (TextView) findViewById(R.id.channel_user_name);
        mChannelDeacription = (TextView) findViewById(R.id.channel_description_show);
        mImageChannel = (ImageView) findViewById(R.id.image_channel);
        mSubscribe = (TextView) findViewById(R.id.subscribe_channel);
        TextView enterView = (TextView) findViewById(R.id.enter_channel_it);
        ViewGroup linear = (ViewGroup) findViewById(R.id.ll_linear_chaneluser);
        ImageView back = (ImageView) findViewById(R.id.iv_channel_backit);

        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (mSubscribe != null) {
            mSubscribe.setOnClickListener(this);
        }
        if (linear != null) {
            linear.setOnClickListener(this);
        }
        if (enterView != null) {
            if(mShowway == 0) {
                enterView.setVisibility(View.GONE);
            } else {
                enterView.setVisibility(View.VISIBLE);
            }
            enterView.setOnClickListener(this);
        }
    }

    public void getCategoryDetail(final int catId){
        RequestQueue queue= mQueue;
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_Category_getDetail, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("tag", s);
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    // Only the first array element is read; an empty array makes get(0) throw
                    // JSONException, which leads to the load-failed toast.
                    JSONObject cate = (JSONObject) jsonArray.get(0);
                    String CategoryId =cate.optString("CategoryId");
                    mTitle = cate.optString("Title");
                    String ImageUrl=cate.optString("ImageUrl");
                    mUserId = cate.optString("UserId");
                    mNickname = cate.optString("Nickname");
                    mAvatarUrl = cate.optString("AvatarUrl");
                    String Description=cate.optString("Description");
                    // Any IsSubscribed value other than "0", including a missing field (optString
                    // gives ""), shows the unsubscribe label and so treats the channel as
                    // subscribed.
                    if(cate.optString("IsSubscribed").equals("0")){
                        mSubscribe.setText("订阅");
                    }else {
                        mSubscribe.setText("取消订阅");
                    }

                    Log.e("tag",CategoryId + "-->" + mTitle + "--->" + ImageUrl + "===" + mUserId +"--->" + mNickname + "---" + mAvatarUrl);

                    // Images load only for non-empty URLs that start with "http"; otherwise the
                    // views keep what the layout set. The same URL fills both the cover and the
                    // channel image.
                    if(!ImageUrl.equals("")) {
                        if(ImageUrl.startsWith("http")){
                            Picasso.with(ChannelDeatialsActivity.this).load(ImageUrl).placeholder(R.mipmap.balloon).into(mCover);
                            Picasso.with(ChannelDeatialsActivity.this).load(ImageUrl).placeholder(R.mipmap.balloon).into(mImageChannel);
                        }
                    }
                    if(!mAvatarUrl.equals("")) {
                        if(mAvatarUrl.startsWith("http")){
                            Picasso.with(ChannelDeatialsActivity.this).load(mAvatarUrl).placeholder(R.mipmap.logotransparent).into(mAvatar);
                        }
                    }

                    mChannelName.setText("频道名:" + mTitle);
                    // When the nickname is empty, the raw owner id is shown instead.
                    if(!mNickname.equals("")) {
                        mUserName.setText("频道主:" + mNickname);
                    } else {
                        mUserName.setText("频道主:" + mUserId);
                    }

                    if(!Description.equals("")){
                        // For owner id "10" a fixed label replaces the description text, but only
                        // when a description exists; an empty description hides the view either
                        // way.
                        if(mUserId.equals("10")){
                            mChannelDeacription.setText("飞客官方推荐频道");
                        }else{
                            mChannelDeacription.setText("频道简介:" + Description);
                        }
                        mChannelDeacription.setVisibility(View.VISIBLE);
                    } else {
                        mChannelDeacription.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ChannelDeatialsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChannelDeatialsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map=new HashMap<String, String>();
                // catId is sent as given, so -1 when it was missing; userId is 0 by default here
                // but -1 in subscribeChannel and onClick.
                map.put("categoryId", "" + catId);
                map.put("userId",""+ mLogin.getInt("userId",0));

                return map;
            }
        };
        queue.add(request);
    }

    /**
     * mode 1 subscribes and -1 unsubscribes, matching the values onClick chooses. Failures are
     * silent: a network error does nothing and a reply without success "true" leaves the label
     * unchanged, so the next tap sends the same mode again.
     */
    public void subscribeChannel(final String catId, final int mode){
        RequestQueue queue= mQueue;
        StringRequest request=new StringRequest(Request.Method.POST, NetData.API_Category_subscribe, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("tag", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if(jsonObject.optString("success").equals("true")){
                        if(mode == 1) {
                            mSubscribe.setText("取消订阅");
                        } else {
                            mSubscribe.setText("订阅");
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map=new HashMap<String, String>();
                map.put("userId", "" + mLogin.getInt("userId", -1));
                map.put("categoryId", "" + catId);
                map.put("mode", "" + mode);
                Log.e(TAG, mLogin.getInt("userId", -1) + "VVVVV" + catId + "VVVVV" + mode);
                return map;
            }
        };
        queue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.subscribe_channel:
                // The label holds the state: "订阅" means not subscribed, so the tap sends mode 1,
                // and any other text sends -1.
                if(mSubscribe.getText().toString().equals("订阅")) {
                    subscribeChannel("" + mCatId, 1);
                } else {
                    subscribeChannel("" + mCatId, -1);
                }
                break;
            case R.id.ll_linear_chaneluser:
                if(TextUtils.isEmpty(mUserId)) {
                    break;
                }
                // Owner id "0" counts as a guest and only shows a toast. Otherwise the id is
                // compared as a number with the logged-in id (default -1): a match opens the
                // user's own profile, and anything else opens another user's screen with a
                // UserStory built from the stored owner fields.
                if(!mUserId.equals("0")) {
                    if(Integer.parseInt(mUserId) == (mLogin.getInt("userId", -1))) {
                        Intent intent = new Intent(ChannelDeatialsActivity.this,PersonalActivity.class);
                        startActivity(intent);
                    } else {

                        Intent intent4= new Intent(ChannelDeatialsActivity.this, otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(mUserId);
                        userStory.setAvatarUrl(mAvatarUrl);
                        userStory.setUsername(mNickname);
                        intent4.putExtra("yourStories",userStory);
                        startActivity(intent4);
                    }
                } else {
                    Toast.makeText(ChannelDeatialsActivity.this, "游客", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.enter_channel_it:
                // Result code 100 tells the caller the user chose to enter the channel. finish()
                // only schedules teardown, so the MsgEventCat carrying the id and title is still
                // posted in this same call.
                setResult(100);
                finish();
                EventBus.getDefault().post(new MsgEventCat(mCatId, mTitle));
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, not only after a subscription change, so subscribers get a
        // "channel" event each time this screen leaves the foreground.
        EventBus.getDefault().post(new MsgEvent("channel"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue from dispatching any detail or subscribe request still waiting once the
        // activity is gone.
        if (mQueue != null) {
            mQueue.stop();
        }
    }
}
