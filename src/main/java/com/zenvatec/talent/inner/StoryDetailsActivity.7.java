package com.zenvatec.talent.inner;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.MainActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.framents.MsgEvent;
import com.zenvatec.talent.modle.FontSeekbar;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.MoneyActivity;
import com.zenvatec.talent.personal.PersonalActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ShareBoardlistener;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @description 故事详情
 */
public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

    private TextView mHotText;
    private TextView mNewText;
    private TextView mNew;
    private TextView mHot;
    private String mCover;
    private PopupMenu mPopupMenu;
    private String shareCommentId;

    private FontSeekbar mFontSeekbar;
    private ArrayList<String> font_sections;
    private SharedPreferences mCatSP;

    private MediaPlayer mAudio;
    private int mChildType;
    private ComentUserAdapter mCommentUserAdapter;
    private List<User_comment.CommentsBean> mComments;
    private List<User_comment.CommentsBean> mCommentsBeenList;
    private AlertDialog mDialogPay;
    private InputBoxData mInputBoxData;
    private EditText mInputEdit;
    private ImageView mLike;
    private SharedPreferences mLogin;
    private ImageView mMore;
    private ImageView mPlayStateView;
    private ImageView mPlay_audio;
    private String[] mReason;
    private RelativeLayout mSeeberRv;
    private String mShareDescription;
    private String mShareTitle;
    private String mShare_url;
    private UserStory mStory;
    private int mStoryId;
    private TextView mTexttip;
    private UMShareListener mUmShareListener;
    private int mUserId;
    private ImageView mVideoPlay;
    private VideoView mVideoView;
    private boolean isPay = false;
    private boolean mClickState = true;
    private int currentPosition = 0;
    private int ancestorId = 0;
    private int mParentId = 0;
    private String antinickname = "";
    private Handler handler;
    boolean isMine;
    private ShareBoardlistener mShareBoardlistener;

    public void enterLive() {
        if (mLogin.getBoolean("state", false)) {
            if (isPay) {
                choice();
            } else {
                View view = View.inflate(this, R.layout.dialogpay, null);
                mTexttip = (TextView) view.findViewById(R.id.text_dialogPay);

                TextView mTextEnsure = (TextView) view.findViewById(R.id.enter_ensure);

                final String Balance = mLogin.getString("Balance", "0");
                StringBuilder builder = new StringBuilder();
                builder.append(getResources().getString(R.string.balance)).append(Balance).append(getResources().getString(R.string.diamond));
                mTexttip.setText(builder);
                builder = new StringBuilder();
                builder.append(getResources().getString(R.string.pay)).append(mStory.getPrice()).append(getResources().getString(R.string.diamond_get));
                mTextEnsure.setText(builder);
                mDialogPay = new AlertDialog.Builder(StoryDetailsActivity.this).setMessage(getResources().getString(R.string.get_look)).setView(view).create();
                mDialogPay.show();

                mTextEnsure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mStory.getPrice() > Double.parseDouble(Balance)) {
                            mTexttip.setText(getResources().getString(R.string.balance_short));
                            mTexttip.setTextColor(Color.rgb(255, 127, 80));
                        } else {
                           buyIt(mStory.getPrice());
                        }
                    }
                });

                mTexttip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StoryDetailsActivity.this, MoneyActivity.class);
                        intent.putExtra("tip", mTexttip.getText().toString());
                        startActivity(intent);
                    }
                });

            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
        }
    }

    private int choice;

    public void detail_Click(View v) {
        switch (v.getId()) {
            case R.id.iv_details_back:
                hideSoft();
                finish();
                break;
            case R.id.iv_details_share:
                int type0 = 0;
                int mediaType_s = 0;
                String isPrivate = mStory.getIsPrivate();
                if (isPrivate != null && !isPrivate.equals("")) {
                    if (isPrivate.equals(String.valueOf(2)) || isPrivate.equals(String.valueOf(3))) {
                        Toast.makeText(this, getResources().getString(R.string.private_album), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mStory.getType() != null && !mStory.getType().equals("")) {
                    type0 = Integer.parseInt(mStory.getType());
                    mChildType = type0;
                }
                if (!TextUtils.isEmpty(mStory.getMediaType())) {
                    mediaType_s = Integer.parseInt(mStory.getMediaType());
                }
                shareCommentId = "0";
                SHARE_MEDIA[] share_media = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
                mShareTitle = mStory.getTitle();
                mShareDescription = mStory.getDescription();
                if (mShareTitle == null || mShareTitle.equals("")) {
                    mShareTitle = getResources().getString(R.string.share_tip1);
                }
                if (mShareDescription == null || mShareDescription.equals("")) {
                    mShareDescription = getResources().getString(R.string.share_tip2);
                }
                Log.d("StoryDetailsActivity", mShareTitle + "-=--=" + mShareDescription);
                mShare_url = NetData.SHARE_URL + mStoryId;
                Log.d("StoryDetailsActivity", type0 + "___" + mediaType_s);
                UMImage image = null;
                if (mCover != null && !mCover.equals("")) {
                    if (mStory.getCoverThumbUrl() != null && !mStory.getCoverThumbUrl().equals("")) {
                        image = new UMImage(StoryDetailsActivity.this, mStory.getCoverThumbUrl());
                    } else {
                        image = new UMImage(StoryDetailsActivity.this, mCover);
                    }
                } else {
                    image = new UMImage(StoryDetailsActivity.this, R.mipmap.redwhale);
                }
                UMWeb weburl = new UMWeb(mShare_url);
                weburl.setTitle(mShareTitle);
                weburl.setDescription(mShareDescription);
                weburl.setThumb(image);
                new ShareAction(StoryDetailsActivity.this).setDisplayList(share_media)
                        .addButton("umeng_share_qunzu", "umeng_share_qz", "sharegroup", "sharegroup")
                        .addButton("umeng_share_toset", "umeng_share_tset", "sharealbum", "sharealbum")
                        .addButton("umeng_share_more", "umeng_share_reone", "umeng_socialize_more", "umeng_socialize_more")
                        .withMedia(weburl)
                        .setListenerList(mUmShareListener).setShareboardclickCallback(mShareBoardlistener).open();
                break;
            case R.id.iv_details_conversation:
                mInputEdit.setFocusable(true);
                mInputEdit.requestFocus();
                mParentId = 0;
                ancestorId = 0;
                antinickname = "";

                mInputBoxData.setCommentId(0);
                showSoft();
                break;
            case R.id.tv_details_hot:
                mHot.setVisibility(View.VISIBLE);
                mNew.setVisibility(View.INVISIBLE);
                mHotText.setTextColor(Color.rgb(200, 0, 15));
                mNewText.setTextColor(Color.rgb(124, 124, 124));
                sort(mCommentsBeenList);
                mCommentUserAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_details_new:
                mNew.setVisibility(View.VISIBLE);
                mNewText.setTextColor(Color.rgb(200, 0, 15));
                mHot.setVisibility(View.INVISIBLE);
                mHotText.setTextColor(Color.rgb(124, 124, 124));
                mCommentsBeenList.clear();
                if (mComments != null) {
                    mCommentsBeenList.addAll(mComments);
                    mCommentUserAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_details_like:
                mLike.setClickable(false);
                zang();
                break;
            case R.id.details_comments_add:
                if (mLogin.getBoolean("state", false)) {

                    mUserId = mLogin.getInt("userId", 0);
                    Intent intent = new Intent(this, CommentWithImgActivity.class);
                    intent.putExtra("StoryId", mStoryId);
                    intent.putExtra("UserId", mUserId);
                    intent.putExtra("parentId", mParentId);
                    intent.putExtra("ancestorId", ancestorId);
                    startActivityForResult(intent, 999);
                } else {
                    startActivity(new Intent(this, PersonalActivity.class));
                }
                break;
            case R.id.details_comments_input:
                if (!mLogin.getBoolean("state", false)) {
                    startActivity(new Intent(this, PersonalActivity.class));
                }
                break;
            case R.id.btn_details_push:     //发表、
                if (mClickState) {
                    mClickState = false;
                    if (mLogin.getBoolean("state", false)) {
                        mUserId = mLogin.getInt("userId", 0);
                        commentclick();     //网络请求
                    } else {
                        startActivity(new Intent(StoryDetailsActivity.this, PersonalActivity.class));
                        mClickState = true;
                    }
                }
                break;
            case R.id.iv_detials_icon:      //用户、头像、点击，跳转
                String userId = mStory.getUserId();
                Log.d("StoryDetailsActivity", "点击的用户为：" + userId);
                int loginId = mLogin.getInt("userId", -1);
                if (!userId.equals("0")) {
                    if (Integer.parseInt(userId) == loginId) {
                        Intent i = new Intent(StoryDetailsActivity.this, MainActivity.class);
                        i.putExtra("position", 4);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(StoryDetailsActivity.this, otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(userId);
                        userStory.setAvatarUrl(mStory.getAvatarUrl());
                        userStory.setUsername(mStory.getUsername());
                        i.putExtra("yourStories", userStory);
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_content_image:
                Intent intent = new Intent(this, ImageActivity.class);
                ArrayList<String> image_urls = new ArrayList<>();
                image_urls.add(mCover);
                intent.putStringArrayListExtra("list", image_urls);
                startActivity(intent);
                break;
            case R.id.iv_details_play:
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    mSeeberRv.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(222, 1000);
                    handler.removeMessages(111);
                    Log.d("StoryDetailsActivity", info.getType() + "-----?>" + 1);
                    if (info.getType() != ConnectivityManager.TYPE_WIFI) {
                        showWifiDialog();
                    } else {
                        mPlayStateView.setImageResource(R.mipmap.pause);
                        mVideoPlay.setVisibility(View.INVISIBLE);
                        mVideoView.start();
                        Message msg = Message.obtain();
                        msg.what = 111;
                        msg.arg1 = mVideoView.getDuration();
                        if (currentPosition > 0) {
                            msg.arg2 = currentPosition;
                        } else {
                            msg.arg2 = mVideoView.getCurrentPosition();
                        }
                        Log.e("tag", "msg.arg1" + msg.arg1 + "--" + msg.arg2);

                        handler.sendMessage(msg);
                    }
                }
                break;
            case R.id.play_audiodetails:    //音频播放/暂停
                if (mAudio != null) {
                    if (!mAudio.isPlaying()) {
                        mPlay_audio.setImageResource(R.mipmap.pause);
                        mAudio.start();
                    } else {
                        mPlay_audio.setImageResource(R.mipmap.playaudio2x);
                        mAudio.pause();
                    }
                }
                break;
            case R.id.purchase_live://进入直播
                enterLive();
                break;
            case R.id.report:           //菜单列表
                mPopupMenu = new PopupMenu(this, mMore);
                Log.e("StoryDetailsActivity",mLogin.getString("userTitle",""));
                String catId = mCatSP.getString("catId", "0");
                int price = mStory.getPrice();
                if (((mLogin.getString("userTitle", "").equals("管理员")&&price<=0)||mLogin.getString("userTitle", "").equals("总管理员"))||(isMine&&Integer.parseInt(catId)==mLogin.getInt("userId",-1)&&price<=0)){
                mPopupMenu.getMenuInflater().inflate(R.menu.detailsmore, mPopupMenu.getMenu());
                }else{
                    mPopupMenu.getMenuInflater().inflate(R.menu.detailnodelete, mPopupMenu.getMenu());
                }
                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.change_textSize:
                                View view = LayoutInflater.from(StoryDetailsActivity.this).inflate(R.layout.fontseekbar, null);
                                try {
                                    mFontSeekbar = (FontSeekbar) view.findViewById(R.id.font_change);
                                    mFontSeekbar.initData(font_sections);
                                    int fontLevel = mLogin.getInt("fontLevel", 0);
                                    mFontSeekbar.setProgress(fontLevel);
                                    mFontSeekbar.setResponseOnTouch(new ResponseOnTouch() {
                                        @Override
                                        public void onTouchResponse(int volume) {
                                            mLogin.edit().putInt("fontLevel", volume).apply();

                                            fontResize(volume);
                                        }
                                    });

                                    new AlertDialog.Builder(StoryDetailsActivity.this).setView(view).create().show();
                                } catch (NullPointerException e) {
                                    Log.e("StoryDetailsActivity", "NullPointerException");
                                }
                                return false;

                            case R.id.report_it:

                                final EditText editText = new EditText(StoryDetailsActivity.this);
                                editText.setHint(getResources().getString(R.string.input_report_reason));
                                new AlertDialog.Builder(StoryDetailsActivity.this).setTitle(getResources().getString(R.string.report_reason)).setSingleChoiceItems(mReason, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        choice = which;
                                    }
                                }).setView(editText).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        reportComplaints(choice + 1, editText.getText().toString());
                                    }
                                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                                break;
                            case R.id.delete_story:
                                final int storyId = mStory.getStoryId();
                                Log.e("tag", mLogin.getString("userTitle", ""));
                                String catId = mCatSP.getString("catId", "0");
                                int price = mStory.getPrice();
                                if (((mLogin.getString("userTitle", "").equals("管理员")&&price<=0)||mLogin.getString("userTitle", "").equals("总管理员"))||(isMine&&Integer.parseInt(catId)==mLogin.getInt("userId",-1)&&price<=0)){
                                new AlertDialog.Builder(StoryDetailsActivity.this)
                                        .setMessage(getResources().getString(R.string.delete_story))
                                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                RequestParams requestParams = new RequestParams(String.format(NetData.DELETE_STORY, storyId, mUserId));
                                                x.http().get(requestParams, new Callback.CommonCallback<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        Log.d("StoryDetailsActivity", result);
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(result);
                                                            String success = jsonObject.optString("success");
                                                            if (success.equals("true")) {
                                                                MsgEvent event = new MsgEvent("newCreateEssay");
                                                                event.setId(storyId + "");
                                                                EventBus.getDefault().post(event);
                                                                finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(Throwable ex, boolean isOnCallback) {

                                                    }

                                                    @Override
                                                    public void onCancelled(Callback.CancelledException cex) {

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
                                        }).create().show();
                                }else{
                                    Toast.makeText(StoryDetailsActivity.this,getResources().getString(R.string.user_limit),Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        return false;
                    }

                });
                mPopupMenu.show();
                break;
        }
    }

    public interface ResponseOnTouch {
        void onTouchResponse(int DProgress);
    }

}
