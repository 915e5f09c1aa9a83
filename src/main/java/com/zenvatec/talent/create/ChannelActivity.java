/*
 * Creates a new channel from a title, a description and a parent category. The parent category is
 * picked from a grid panel that a Retrofit call fills, and a Volley POST sends all three along
 * with the user id from the "login" preferences. On success the new channel is appended to the
 * list held by MyApplication, two EventBus events are posted, and a share dialog is built. That
 * dialog's buttons route back into onClick, which shares an invite link through a Umeng
 * ShareAction or the system chooser. Closing the dialog opens ChannelDetailsActivity for the new
 * channel and finishes this screen.
 */
package com.zenvatec.talent.create;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.CategoryManageAnalysis;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.channel.RecommendAdapter;
import com.zenvatec.talent.db.RecommandChannel;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.framents.MsgEventChannel;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.RetrofitRequests;
import com.zenvatec.talent.modle.ShareDialog;
import com.zenvatec.talent.toolUtils.AndroidBug5497Workaround;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the click listener for its own views, the category grid items (through RecommendAdapter)
 * and the share dialog's buttons, so one onClick switch handles every tap on this screen.
 */
public class ChannelActivity extends BasetwoActivity implements View.OnClickListener {
    private final String TAG = "ChannelActivity";

    private InputMethodManager mIm;
    private TextView mNumber_text;
    private EditText mTitle;
    private EditText mDescription;
    private RecyclerView mChooseView;
    private ViewGroup mChooseSee;
    private RecommendAdapter mAdapter;
    /**
     * Owned here and shared by reference with mAdapter, so it is only mutated in place (clear and
     * addAll in loadCategory), and onClick indexes into it with the adapter position.
     */
    private List<RecommandChannel> mCategoryList;
    private TextView mCatName;
    private SharedPreferences mLogin;
    /**
     * Stays null until a create request succeeds; after that it holds the server's categoryId
     * string, which the share-close branch parses to open the details screen.
     */
    private String mCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        AndroidBug5497Workaround.assistActivity(this, false);
        mIm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ImageView BackChannel = findViewById(R.id.tv_back_channel);
        TextView CreateChannel = findViewById(R.id.create_channel);
        mNumber_text = findViewById(R.id.number_text);
        mTitle = findViewById(R.id.channel_title);
        mDescription = findViewById(R.id.channel_description);
        TextView tip = findViewById(R.id.channel_tip);
        ViewGroup choose = findViewById(R.id.channel_select_category);
        mChooseSee = findViewById(R.id.rl_channelselect_see);
        mChooseView = findViewById(R.id.rv_channelselect_show);
        mCatName = findViewById(R.id.channel_category_name);
        // The same "login" preferences file is read again in creatChannel and getParams for userId
        // and InviteCode.
        mLogin = getSharedPreferences("login", MODE_PRIVATE);

        mTitle.addTextChangedListener(textWatcher);
        mDescription.addTextChangedListener(watcher);

        if (choose != null) {
            choose.setOnClickListener(this);
        }
        if (tip != null) {
            tip.setText(R.string.tip_channel);
        }
        if (BackChannel != null) {
            BackChannel.setOnClickListener(this);
        }
        if (CreateChannel != null) {
            CreateChannel.setOnClickListener(this);
        }
        // setData must run after mChooseView is found, because it attaches the layout manager and
        // adapter before starting the category load.
        setData();
        setListener();
    }

    private void setData() {
        mCategoryList = new ArrayList<RecommandChannel>();
        // Lays the category items out in 7 columns that scroll vertically.
        mChooseView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        // The adapter receives this activity as its click listener, so a tap on a category item
        // arrives in onClick as R.id.ll_recommend with a Bundle tag holding the position.
        mAdapter = new RecommendAdapter(this, mCategoryList, this, "");
        mChooseView.setAdapter(mAdapter);
        // The load is asynchronous; until it returns, the grid stays empty and no category can be
        // picked.
        loadCategory();
    }

    private void setListener() {
        // Every outcome of a share shows a toast and reopens the share dialog if it was hidden, so
        // the user can pick another target or close the dialog to move on.
        mUMShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(ChannelActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                if (mShareDialog!=null&&!mShareDialog.isShowing()){
                    mShareDialog.show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                // Keeps the text of the throwable from its first ':' onward, colon included; with
                // no colon the toast shows only the platform and the failure message.
                int index = t.toString().indexOf(":");
                String errorDetail = index >= 0 ? t.toString().substring(index) : "";
                Toast.makeText(ChannelActivity.this, platform + " 分享失败" + errorDetail, Toast.LENGTH_SHORT).show();
                Log.e("tag", t.toString());
                if (mShareDialog!=null&&!mShareDialog.isShowing()){
                    mShareDialog.show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(ChannelActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                if (mShareDialog!=null&&!mShareDialog.isShowing()){
                    mShareDialog.show();
                }
            }
        };

    }

    /**
     * 计算字符长度，汉字及非ASCII字符按2计
     */
    private int calculateLength(String etstring) {
        char[] ch = etstring.toCharArray();
        int varlength = 0;
        for (int i = 0; i < ch.length; i++) {
            if ((ch[i] >= '\u2E80' && ch[i] <= '\uFE4F') || (ch[i] >= '\uA13F' && ch[i] <= '\uAA40') || ch[i] >= '\u0080') {
                varlength = varlength + 2;
            } else {
                varlength++;
            }
        }
        return varlength;
    }

    /**
     * 按下时收起软键盘，点击分类面板以外区域时隐藏面板
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press hides the keyboard. The panel check below runs for every touch event,
        // including moves and releases.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mIm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The panel's hit box is taken as a bottom-aligned strip starting at x = 0, with the
        // panel's own width and height. For example, a 1920 px display with a 600 px panel gives
        // top = 1320, so a press at rawY 1000 falls outside and hides the panel. The event is
        // still passed on, so the tapped view gets it too.
        WindowManager wm = getWindowManager();
        int wmheight = wm.getDefaultDisplay().getHeight();
        int left = 0;
        int top = wmheight - mChooseSee.getHeight();
        int right = left + mChooseSee.getWidth();
        int bottom = wmheight;
        Log.d(TAG, "" + wmheight + left + "-->" + top + "-->" + bottom + "--->" + right + "-->" + ev.getRawX() + "--->" + ev.getRawY());
        if (ev.getRawX() > left && ev.getRawX() < right &&
                ev.getRawY() > top && ev.getRawY() < bottom) {

        } else {
            if (mChooseSee.getVisibility() == View.VISIBLE) {
                mChooseSee.setVisibility(View.GONE);
            }
        }
        // The event is always dispatched normally after the checks, so hiding the panel never
        // swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_back_channel:
                finish();
                break;

            // Checks run in order (title, then description, then category) and only the first
            // missing one is reported. Blank text made only of spaces counts as missing.
            case R.id.create_channel:
                String title = mTitle.getText().toString();
                String description = mDescription.getText().toString();
                if (title.trim().equals("")) {
                    Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
                } else if (description.trim().equals("")) {
                    Toast.makeText(this, "请填写简介", Toast.LENGTH_SHORT).show();
                } else if (mParenId.equals("0")) {
                    Toast.makeText(this, "请选择所属频道", Toast.LENGTH_SHORT).show();
                } else creatChannel(title, description);
                break;

            case R.id.channel_select_category:
                mChooseSee.setVisibility(View.VISIBLE);
                break;

            case R.id.ll_recommend:
                // The adapter puts a Bundle under the view's tag with the item index under
                // "position"; that index is valid for mCategoryList because the adapter and this
                // method share the same list.
                Bundle bundle = (Bundle) view.getTag();
                int position = (int) bundle.get("position");
                RecommandChannel recommandChannel = mCategoryList.get(position);
                mParenId = recommandChannel.getCategoryId();
                String catName = recommandChannel.getTitle();
                mCatName.setText(catName);
                mChooseSee.setVisibility(View.GONE);
                break;

            // Both the board background and the close icon end the share step. The details screen
            // gets catId and showway only when a categoryId was stored; otherwise it starts
            // without extras. This screen is finished either way.
            case R.id.rl_share:
            case R.id.cancel_share:
                mShareDialog.dismiss();
                Intent detailsIntent = new Intent(this, ChannelDetailsActivity.class);
                if (mCategoryId == null || mCategoryId.equals("")) {

                } else {
                    detailsIntent.putExtra("catId", Integer.parseInt(mCategoryId));
                    detailsIntent.putExtra("showway", 0);
                }
                startActivity(detailsIntent);
                finish();
                break;

            // These share ids exist only inside the share dialog, which gets this listener only
            // after creatChannel has built mUmWeb and mUmWebNoTtle, so both are set whenever these
            // cases run.
            case R.id.share2_weixin:
                mShareAction = new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;

            // The WEIXIN_CIRCLE and SINA targets use mUmWebNoTtle, whose title and description
            // both hold the combined text; the other targets use mUmWeb with separate title and
            // description.
            case R.id.share2_pyq:
                mShareAction = new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(mUmWebNoTtle)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;

            case R.id.share2_qq:
                mShareAction = new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;

            case R.id.share2_qzone:
                mShareAction = new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(mUmWeb)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;

            case R.id.share2_weibo:
                mShareAction = new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(mUmWebNoTtle)
                        .setCallback(mUMShareListener);
                mShareAction.share();
                break;

            case R.id.share2_more: {
                // Hands the invite URL to any app that takes plain text, through the system
                // chooser, outside the Umeng callback flow.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"分享来自星河社区APP"+mUmWeb.toUrl());
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
            break;
            default:
                break;

        }
    }

    private UMShareListener mUMShareListener;
    private ShareAction mShareAction;
    private ShareDialog mShareDialog;
    private UMWeb mUmWebNoTtle;
    private UMWeb mUmWeb;
    private RequestQueue mQueue;

    /**
     * When the user comes back from an app opened for sharing, the dialog is shown again if it was
     * hidden.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mShareDialog!=null&&!mShareDialog.isShowing()){
            mShareDialog.show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the Umeng SDK can finish a share that returned through an
        // activity result and call mUMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity and stops the Volley queue, which drops
        // requests still pending.
        UMShareAPI.get(this).release();
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * 创建频道接口
     */
    public void creatChannel(final String title, final String description) {
        // 1.创建一个RequestQueue对象
        if (mQueue == null) {
            // The queue is made once and reused, so repeated create taps share a single queue that
            // onDestroy stops.
            mQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue queue = mQueue;
        // 2.创建一个Request
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_Category_add,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by the string value of "success"; any value other than
                        // "true", including a missing key, takes the error branch and shows the
                        // server's "error" text.
                        Log.e(TAG, response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                // The changeChannel flag is written as true for other code that
                                // reads this preferences file.
                                SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                                String inviteCode = login.getString("InviteCode", "");
                                login.edit().putBoolean("changeChannel", true).apply();
                                // Integer.parseInt below needs categoryId to be an integer string.
                                // JSONException and NumberFormatException are caught here.
                                mCategoryId = jsonObject.optString("categoryId");
                                String mLogoUrl = jsonObject.optString("logoUrl");

                                // 将最新的频道id,头像信息，标题，创建人id，插入到内存
                                List<RecommandChannel> newChannel = MyApplication.getNewChannel();
                                if (newChannel!=null){
                                    RecommandChannel channelItem = new RecommandChannel();
                                    channelItem.setCategoryId(mCategoryId);
                                    channelItem.setLogoUrl(mLogoUrl);
                                    channelItem.setTitle(title);
                                    channelItem.setUserId(String.valueOf(login.getInt("userId",0)));

                                    newChannel.add(channelItem);

                                    MyApplication.setNewChannel(newChannel);
                                }
                                // 通过EventBus发送频道更新事件
                                EventBus.getDefault().post(new MsgEventChannel("0",-1));
                                EventBus.getDefault().post(new MsgEvent("channel"));

                               // 显示分享平台
                                String share_url = String.format(NetData.API_CHANNEL_INVITED,
                                        Integer.parseInt(mCategoryId),inviteCode);

                                UMImage image;
                                // A logo is used as a network thumbnail only when it starts with
                                // "http"; an empty, missing or other value falls back to the
                                // bundled R.mipmap.redwhale image.
                                if (mLogoUrl==null||mLogoUrl.equals("")||!mLogoUrl.startsWith("http")){
                                    image = new UMImage(ChannelActivity.this, R.mipmap.redwhale);
                                }else {
                                    image = new UMImage(ChannelActivity.this, mLogoUrl);//网络图片
                                }
                                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                                String mTitleShare = "好友邀请";
                                // Reads the title field as it is when the response arrives, not
                                // the title argument that was sent.
                                String mDescriptionShare = "快来加入星河社区 " + mTitle.getText().toString() + " 兴趣频道和小伙伴们一起玩！";
                                mUmWeb = new UMWeb(share_url);
                                mUmWeb.setTitle(mTitleShare);//标题
                                mUmWeb.setDescription(mDescriptionShare);//描述
                                mUmWeb.setThumb(image);

                                mUmWebNoTtle = new UMWeb(share_url);
                                mUmWebNoTtle.setTitle(mTitleShare +mDescriptionShare);//标题
                                mUmWebNoTtle.setDescription(mTitleShare + mDescriptionShare);//描述
                                mUmWebNoTtle.setThumb(image);
                                // The dialog is shown before its views are looked up, and each
                                // button is then pointed at this activity's onClick.
                                // rl_share_board gets the listener but has no case, so taps on it
                                // do nothing.
                                mShareDialog = new ShareDialog(ChannelActivity.this);
                                mShareDialog.setView();
                                mShareDialog.show();
                                ViewGroup wxShare = mShareDialog.findViewById(R.id.share2_weixin);
                                ViewGroup pypShare = mShareDialog.findViewById(R.id.share2_pyq);
                                ViewGroup qqShare = mShareDialog.findViewById(R.id.share2_qq);
                                ViewGroup qzoneShare = mShareDialog.findViewById(R.id.share2_qzone);
                                ViewGroup wbShare = mShareDialog.findViewById(R.id.share2_weibo);
                                ViewGroup shareBoard = mShareDialog.findViewById(R.id.rl_share);
                                ViewGroup shareRelative = mShareDialog.findViewById(R.id.rl_share_board);
                                ImageView cancel_share = mShareDialog.findViewById(R.id.cancel_share);
                                ViewGroup moreShare = mShareDialog.findViewById(R.id.share2_more);
                                shareBoard.setOnClickListener(ChannelActivity.this);
                                cancel_share.setOnClickListener(ChannelActivity.this);
                                shareRelative.setOnClickListener(ChannelActivity.this);
                                wxShare.setOnClickListener(ChannelActivity.this);
                                pypShare.setOnClickListener(ChannelActivity.this);
                                qqShare.setOnClickListener(ChannelActivity.this);
                                qzoneShare.setOnClickListener(ChannelActivity.this);
                                wbShare.setOnClickListener(ChannelActivity.this);
                                moreShare.setOnClickListener(ChannelActivity.this);

                            } else {
                                // An error response leaves mCategoryId and the dialog unchanged,
                                // so the form can be corrected and sent again.
                                String error = jsonObject.optString("error");
                                Toast.makeText(ChannelActivity.this, error, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ChannelActivity.this, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(ChannelActivity.this, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or a non-2xx status, ends here with a
                // generic toast and no state change.
                Toast.makeText(ChannelActivity.this, "网络错误，创建频道失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body, so mParenId is read at send time
                // rather than when creatChannel was called.
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences login = getSharedPreferences("login", MODE_PRIVATE);
                Log.e(TAG, title + login.getInt("userId", 0) + description);
                map.put("userId", "" + login.getInt("userId", 0));
                map.put("title", title);
                map.put("description", description);
                map.put("parentId", mParenId);
                return map;
            }
        };

        // 3.将Request对象添加到RequestQueue对列里面
        queue.add(request);
    }

    /**
     * 加载频道类型接口
     */
    public void loadCategory() {
        // A new Retrofit instance is built for each call, with File.separator appended to the base
        // path so relative endpoints resolve under it.
        Retrofit mRetrofit = new Retrofit.Builder().baseUrl(NetData.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create()).build();
        RetrofitRequests request = mRetrofit.create(RetrofitRequests.class);
        // 加载频道目录
        Call<CategoryManageAnalysis> call = request.getChannel("" + mLogin.getInt("userId", 0), "1");
        call.enqueue(new retrofit2.Callback<CategoryManageAnalysis>() {
            @Override
            public void onResponse(Call<CategoryManageAnalysis> call, retrofit2.Response<CategoryManageAnalysis> response) {
                CategoryManageAnalysis categoryManageAnalysis = response.body();
                // A response without a body, and any network failure (onFailure is empty), leave
                // the grid as it was with no message.
                if (categoryManageAnalysis == null) {
                    return;
                }
                List<RecommandChannel> categories = categoryManageAnalysis.getCategories();
                // Replaces the contents in place instead of assigning a new list, because mAdapter
                // keeps a reference to this same list object.
                mCategoryList.clear();
                mCategoryList.addAll(categories);
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<CategoryManageAnalysis> call, Throwable t) {
            }
        });
    }

    /**
     * Sent as parentId in getParams and replaced with the picked item's categoryId in onClick.
     */
    private String mParenId = "0";

    TextWatcher watcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher removes itself before editing because setText would call
            // afterTextChanged again. It is added back at the very end.
            mDescription.removeTextChangedListener(watcher);
            int selectionStart = mDescription.getSelectionStart();
            int selectionEnd = mDescription.getSelectionEnd();

            if (!TextUtils.isEmpty(mDescription.getText())) {
                int len = 1000;
                // While the weighted length is over 1000, the char just before the cursor is
                // removed and the cursor moves back one. Typing one ASCII char at the end of text
                // weighing 1000 makes 1001, and one deletion brings it back to 1000.
                while (calculateLength(s.toString()) > len) {        // 当输入字符个数超过限制的大小时，进行截断操作
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    Log.e(TAG, selectionStart +"-->"+ selectionEnd + "-0->" + s);
                }
                // Shows half the weighted length over 500, using integer division. A weight of
                // 1000 shows "500/500" and 999 shows "499/500". When the field is empty this line
                // is skipped and the counter keeps its last value.
                mNumber_text.setText(calculateLength(s.toString()) / 2 + "/500");
            }
            // 先去掉监听器，否则会出现栈溢出
            mDescription.setText(s);
            // The text is set twice. The second setText replaces it with EmojiManager's spannable
            // version, and the selection is restored after each one so the cursor stays where the
            // edit left it.
            mDescription.setSelection(selectionStart);

            //  将表情Emoji转换成表情图标
            CharSequence charSequence = EmojiManager.parse(s.toString(), mDescription.getTextSize());
            mDescription.setText(charSequence, TextView.BufferType.SPANNABLE);
            mDescription.setSelection(selectionStart, selectionEnd);
            mDescription.addTextChangedListener(watcher);
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same scheme as the description watcher, but with a limit of 20 weighted units and no
            // counter. For example, 10 CJK chars weigh 20 and fit, while an 11th is removed as it
            // is typed.
            mTitle.removeTextChangedListener(textWatcher);
            int selectionStart = mTitle.getSelectionStart();
            int selectionEnd = mTitle.getSelectionEnd();
            if (!TextUtils.isEmpty(mTitle.getText())) {
                int len = 20;
                while (calculateLength(s.toString()) > len) {        // 当输入字符个数超过限制的大小时，进行截断操作
                    // With a collapsed cursor each pass deletes one char before it, so a
                    // surrogate-pair emoji is removed one half at a time until the weight fits.
                    s.delete(selectionStart - 1, selectionEnd);
                    selectionStart--;
                    selectionEnd--;
                    Log.e(TAG, selectionStart +"-->"+ selectionEnd + "-0->" + s);
                }
            }
            // 先去掉监听器，否则会出现栈溢出
            mTitle.setText(s);
            mTitle.setSelection(selectionStart);

            //  将表情Emoji转换成表情图标
            CharSequence charSequence = EmojiManager.parse(s.toString(), mTitle.getTextSize());
            // Emoji text is turned into image spans after trimming, so the limit counts the raw
            // characters and not the rendered icons.
            mTitle.setText(charSequence, TextView.BufferType.SPANNABLE);
            mTitle.setSelection(selectionStart, selectionEnd);
            mTitle.addTextChangedListener(textWatcher);
        }
    };
}
