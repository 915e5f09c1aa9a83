package com.zenvatec.talent.inner;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Story detail screen: likes, purchase, tips for comments or for the story itself, font size, and
 * cleanup of media and callbacks when the screen closes.
 */
public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private WebView mWebplay;
    private MediaPlayer mPlayer;
    private int currentPosition = 0;
    private MediaPlayer mAudio;
    private String mMediaUrl;
    private VideoView mVideoView;

    private int mStoryId;
    private UserStory mStory;
    private int mUserId;
    private SharedPreferences mLogin;

    private TextView mContentTitle;
    private TextView mContentDescription;
    private TextView mWebTitle;

    private ImageView mLike;
    private TextView mLike_num;
    private ImageView mLikeNumMark;
    private ImageView mMMe;
    private ViewGroup mLikeLinear;
    private RecyclerView.Adapter mLikeAdapter;

    private MyDialog mMyDialog;
    private AlertDialog mDialogPay;
    private TextView mTexttip;
    private TextView mTextBalance;//钻石余额

    private ImageView mShangMark;
    private TextView mShangMarkText;
    private TextView mMTipUnit;
    private ImageView mTipMark;

    private ComentUserAdapter mCommentUserAdapter;
    private List<User_comment.CommentsBean> mCommentsBeenList;

    private Handler handler;
    private String mTipAmount;
    private TextView mPurchase;


    //zan

    public void zang() {
        final int storyid = mStory.getStoryId();

        //网络请求里加请求参数
        //把参数封装到 JSONObject
        final JSONObject jsonObject = new JSONObject();
        try {
            // The body always sends IsLike 1. The local toggle direction comes only from the
            // current isLiked.
            jsonObject.put("StoryId", storyid);
            jsonObject.put("IsLike", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //访问网络
        String url = String.format(NetData.ZANG_URL, mUserId, mUserId);
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        //post网络请求
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Log.d("StoryDetailsActivity", s);
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    if (jsonObject1.optString("success").equals("true")) {
                        //更新点赞数
                        int isLiked = mStory.getIsLiked();

                        likeChange(isLiked);

                        mLikeAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whether or not the server reported success or the JSON parsed, so the event
                // carries whatever state mStory holds now.
                mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                MsgEvent likeRefresh = new MsgEvent("likeRefresh");
                likeRefresh.setId(mStory.getStoryId() + "");
                if (mStory.getIsLiked()==1){
                    likeRefresh.setState(true);
                }else {
                    likeRefresh.setState(false);

                }

                EventBus.getDefault().post(likeRefresh);
                // Clickability is restored on both the success and the error path.
                mLike.setClickable(true);
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLike.setClickable(true);
            }
        }) {


            @Override
            public byte[] getBody() throws AuthFailureError {
                // Sends the JSON itself as the UTF-8 body instead of form parameters. The body is
                // null only if the encoding fails.
                byte[] body = null;
                try {
                    body = jsonObject.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }
                return body;
            }
        };

        mRequestQueue.add(mStringRequest);

    }

    //点赞更新状态
    public void likeChange(int isLiked) {
        int num = mStory.getLikeCount();
        Log.e("StoryDetailsActivity", isLiked + "   " + num);
        // isLiked is the state before the toggle. A value of 1 means unlike: e.g. 3 becomes 2, and
        // the own avatar is hidden.
        if (isLiked == 1) {
            mLike.setImageResource(R.mipmap.like_white);
            mMMe.setVisibility(View.GONE);
            num = num - 1;
            mStory.setLikeCount(num);
            mStory.setIsLiked(0);
            mLike_num.setText(num + "");
            // The count label and its mark are hidden once the count reaches 0.
            if (num > 0) {
                mLikeNumMark.setVisibility(View.VISIBLE);
                mLike_num.setVisibility(View.VISIBLE);
            } else {
                mLikeNumMark.setVisibility(View.GONE);
                mLike_num.setVisibility(View.GONE);
            }

        } else {
            mLike.setImageResource(R.mipmap.like_redfill_union);
            String icon = mLogin.getString("icon", "");
            if (!TextUtils.isEmpty(icon)) {
                Picasso.with(this).load(icon).into(mMMe);
            }
            mMMe.setVisibility(View.VISIBLE);
            // Liking always leaves at least 1, e.g. 0 becomes 1, so the count is always shown.
            num = num + 1;
            mStory.setLikeCount(num);
            mStory.setIsLiked(1);
            mLike_num.setText(num + "");

            mLikeNumMark.setVisibility(View.VISIBLE);
            mLike_num.setVisibility(View.VISIBLE);
        }

        //有用户点赞，显示点赞布局
        if (num > 0) {
            mLikeLinear.setVisibility(View.VISIBLE);
        } else {
            mLikeLinear.setVisibility(View.GONE);
        }


    }



    /**
     * 字体大小调整
     */
    public void fontResize(int falg_font) {
        // 0 to 3 map to small, middle, large and big styles. Any other value leaves the fonts as
        // they are.
        switch (falg_font) {
            case 0:
                mContentTitle.setTextAppearance(this, R.style.fontsmall);
                mContentTitle.postInvalidate();

                mContentDescription.setTextAppearance(this, R.style.fontsmall);
                mContentDescription.postInvalidate();

                mWebTitle.setTextAppearance(this, R.style.fontsmall);
                mWebTitle.postInvalidate();

                // The comment rows are rebound after the style change.
                mCommentUserAdapter.notifyDataSetChanged();
                break;

            case 1:
                mContentTitle.setTextAppearance(this, R.style.fontmiddle);
                mContentTitle.postInvalidate();

                mContentDescription.setTextAppearance(this, R.style.fontmiddle);
                mContentDescription.postInvalidate();

                mWebTitle.setTextAppearance(this, R.style.fontmiddle);
                mWebTitle.postInvalidate();

                mCommentUserAdapter.notifyDataSetChanged();
                break;
            case 2:
                mContentTitle.setTextAppearance(this, R.style.fontlarge);
                mContentTitle.postInvalidate();

                mContentDescription.setTextAppearance(this, R.style.fontlarge);
                mContentDescription.postInvalidate();

                mWebTitle.setTextAppearance(this, R.style.fontlarge);
                mWebTitle.postInvalidate();

                mCommentUserAdapter.notifyDataSetChanged();
                break;
            case 3:
                mContentTitle.setTextAppearance(this, R.style.fontbig);
                mContentTitle.postInvalidate();

                mContentDescription.setTextAppearance(this, R.style.fontbig);
                mContentDescription.postInvalidate();

                mWebTitle.setTextAppearance(this, R.style.fontbig);
                mWebTitle.postInvalidate();

                mCommentUserAdapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads comments only for request 999 returning RESULT_CANCELED. The 500 ms sleep blocks
        // the calling thread before the reload.
        if (resultCode == RESULT_CANCELED & requestCode == 999) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            commentload();

        }
        // Share results are forwarded for every request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    private Callback.Cancelable mCancelable;
    private Callback.Cancelable mCancelable1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("StoryDetailsActivity", "onDestroy");
        // Pending callbacks are cancelled so they no longer reach this screen's views.
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        if (mCancelable1 != null) {
            mCancelable1.cancel();
        }
        if (mWebplay != null) {
            mWebplay.destroy();
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // The players are nulled after release so no later code reuses a released instance.
        if (mAudio != null) {
            mAudio.release();
            mAudio = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        // After this, handler is null, and any later message posted through it would throw.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        UMShareAPI.get(this).release();

        // Unregisters only a subscriber that is actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("StoryDetailsActivity", "onPause");
                saveDB();
                handler.sendEmptyMessage(33);
            }
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Creates the audio player once, only for media type "3" with a non-empty URL. mMediaUrl
        // must be non-null here. If MediaPlayer.create returns null, creation is retried on the
        // next resume.
        if (mStory != null && mStory.getMediaType() != null && mStory.getMediaType().equals("3") && mAudio == null && !mMediaUrl.equals("")) {
            mAudio = MediaPlayer.create(this, Uri.parse(mMediaUrl));
        }

        // Open dialogs show the stored Balance (default "0"), which shang overwrites after a
        // successful tip.
        if (mMyDialog != null && mMyDialog.isShowing()) {
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.balance)).append(mLogin.getString("Balance", "0")).append(getResources().getString(R.string.diamond));
            mTextBalance.setText(sb);
            mTextBalance.setTextColor(ContextCompat.getColor(this, R.color.comment_color));
        }
        if (mDialogPay != null && mDialogPay.isShowing() && mTexttip != null){
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.balance)).append(mLogin.getString("Balance", "0")).append(getResources().getString(R.string.diamond));
            mTexttip.setText(sb);
            mTexttip.setTextColor(Color.GRAY);
        }

        // Resumes video at the saved position. The default of 0 starts from the beginning.
        if (mVideoView != null) {
            mVideoView.seekTo(currentPosition);
        }

    }

    private boolean isPay = false;

    //请求buy的网络请求
    public void buyIt(final double money) {
        //请求网络
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // Only userId and storyId are posted; money is not sent. Success here is the string "1",
        // not "true" as in zang.
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_STORY_Buy, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("StoryDetailsActivity", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("success").equals("1")) {

                        //发送消息，刷新界面
                        mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                        EventBus.getDefault().post(new MsgEvent("newCreateEssay"));
                        EventBus.getDefault().post(new MsgEvent("newCreateLive"));
                        // Flags keyed by story id let other screens know they need to refresh.
                        mLogin.edit().putString("searchRefresh", mStory.getStoryId() + "").putString("otherRefresh", mStory.getStoryId() + "").apply();
                        mPurchase.setText(getResources().getString(R.string.live_playing));
                        isPay = true;
                        if (mDialogPay != null && mDialogPay.isShowing()) {
                            mDialogPay.dismiss();
                        }

                    } else {
                        // A rejected request shows the raw response text.
                        Toast.makeText(StoryDetailsActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // A missing stored userId is sent as 0.
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("storyId", mStoryId + "");
                Log.e("StoryDetailsActivity", mLogin.getInt("userId", 0) + "" + mStoryId);

                return map;
            }
        };
        queue.add(request);
    }

    //评论赏他的网络请求
    public void shang(final int commentId, final double money) {
        //请求网络
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        //发起请求
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_STORY_Tips, new Response.Listener<String>() {
            //成功回调
            @Override
            public void onResponse(String s) {
                Log.e("StoryDetailsActivity", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optString("success").equals("1")) {
                        if (mMyDialog != null && mMyDialog.isShowing()) {
                            mMyDialog.dismiss();
                        }
                        //提示操作成功，弹出toast
                        mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                        Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.award_success), Toast.LENGTH_SHORT).show();
                        mShangMark.setVisibility(View.VISIBLE);
                        mShangMarkText.setVisibility(View.VISIBLE);
                        mMTipUnit.setVisibility(View.VISIBLE);
                        // A commentId of 0 tips the story itself; any other id tips that comment
                        // and updates only the matching row.
                        if (commentId != 0) {
                            mMMe.setVisibility(View.GONE);
                            mTipMark.setVisibility(View.GONE);
                            mLikeLinear.setVisibility(View.GONE);
                            for (User_comment.CommentsBean commentsBean : mCommentsBeenList) {
                                // Comment ids must parse as integers, or NumberFormatException
                                // escapes this listener, since only JSONException is caught.
                                if (Integer.parseInt(commentsBean.getCommentId()) == commentId) {
                                    // Stored tip amount must be an integer string. Adding the
                                    // double gives e.g. "5" + 2.0 = "7.0", which is trimmed to
                                    // "7"; a fraction such as "7.5" is kept.
                                    String sum = String.valueOf(Integer.parseInt(commentsBean.getTipAmount()) + money);
                                    if (sum.endsWith(".00") || sum.endsWith(".0")) {
                                        int index = sum.indexOf(".");
                                        sum = sum.substring(0, index);
                                    }
                                    commentsBean.setTipAmount(sum);
                                    break;
                                }
                            }
                            mCommentUserAdapter.notifyDataSetChanged();
                        } else {
                            // The cast truncates, e.g. 2.9 becomes 2, so the story total counts
                            // only whole diamonds.
                            tipForStory((int) money);
                        }
                        // An absent "balance" field stores an empty string, which onResume then
                        // shows as the balance.
                        String balance = jsonObject.optString("balance");

                        mLogin.edit().putString("Balance", balance).apply();

                    } else {
                        Toast.makeText(StoryDetailsActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败回调
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {

            //post请求必须重写，添加参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userId", mLogin.getInt("userId", 0) + "");
                map.put("storyId", mStoryId + "");
                map.put("commentId", commentId + "");
                // The tip is sent as a double string, e.g. "2.0".
                map.put("tips", money + "");
                Log.e("StoryDetailsActivity", commentId + "--->" + mStoryId + "--->" + mLogin.getInt("userId", 0));

                return map;
            }
        };
        queue.add(request);
    }

    //给直播打赏
    public void tipForStory(int money) {
        // A positive existing total is added to, e.g. "3.5" + 2 gives "5.5". A null, empty or
        // non-positive total is replaced by money.
        if (mTipAmount != null && !mTipAmount.equals("") && Double.parseDouble(mTipAmount) > 0) {
            double tipms = Double.parseDouble(mTipAmount) + money;
            mTipAmount = String.valueOf(tipms);
        } else {
            mTipAmount = String.valueOf(money);
        }

        double tipAmount = Double.parseDouble(mTipAmount);
        // Whole totals are shown without decimals, e.g. 5.0 shows as "5".
        if (tipAmount - Math.round(tipAmount) == 0) {
            mShangMarkText.setText(Math.round(tipAmount) + "");
        } else {
            mShangMarkText.setText(tipAmount + "");
        }

        mStory.setTipAmount(mTipAmount);
        mMMe.setVisibility(View.VISIBLE);
        mLikeLinear.setVisibility(View.VISIBLE);
        //更新状态
        mTipMark.setVisibility(View.VISIBLE);
        String icon = mLogin.getString("icon", "");
        if (!TextUtils.isEmpty(icon)) {
            Picasso.with(this).load(icon).into(mMMe);
        }
    }
}
