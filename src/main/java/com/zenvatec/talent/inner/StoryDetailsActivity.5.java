package com.zenvatec.talent.inner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.channel.ChannelDetailsActivity;
import com.zenvatec.talent.db.InputBoxData;
import com.zenvatec.talent.dslv.DragSortListView;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.ProtocolActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {
    private ListView mCommentListView;
    private List<User_comment.CommentsBean> mCommentsBeenList;
    private MyDialog mMyDialog;
    private int shareType;
    private DragSortListView mSetListView;
    private UserStory mStory;
    private int mStoryId;
    private TextView mChannelText;
    private ComentUserAdapter mCommentUserAdapter;
    private int mUserId;
    private boolean mState;
    private ArrayList<DataAnalysis> mDataAnalysisList;
    private TextView mReadRoot;
    private TextView mTip;
    private GestureDetector mGestureDetector;
    private MediaPlayer mPlayer;
    private int scrollStatus;

    private SharedPreferences mLogin;
    private InputBoxData mInputBoxData;
    private EditText mInputEdit;
    private ViewGroup mEditLinear;
    private int mEditHeight = 0;
    private int mOldHeight;
    private int ancestorId = 0;//祖先id
    private int mParentId = 0;//父id
    private String antinickname = "";//@的人

    private int mLocy;
    /* 判断软键盘是否收回的根据*/
    private boolean isdown = false;
    private boolean another = false;


    private List<User_comment.CommentsBean> mComments;
    private UMShareListener mUmShareListener;
    private TextView mFoot;
    private boolean isError = false;
    private ImageView mRotate;

    private int mMposition;


    private VideoView mVideoView;
    private ImageView mPlayStateView;
    private ImageView mVideoPlay;
    private SeekBar mSeekBar;
    private RelativeLayout mSeeberRv;
    private Handler handler;

    private String mMediaUrl;
    private String mMediaExtId;
    private String mMediaExtUrl;
    private int currentPosition = 0;//播放拖动到哪个位置

    private ViewGroup mGroup;

    private int mSelfheight;
    private ImageView mPlayfullscreen;

    private String shareCommentId;
    private SharedPreferences mCatSP;
    boolean isMine;


    /**
     * 给控件设置相应的监听事件
     */
    private void setListener() {

        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mCommentListView.setSelection(0);
                    mTip.setVisibility(View.INVISIBLE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        mSetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataAnalysis dataAnalysis = mDataAnalysisList.get(position);
                String type = dataAnalysis.getType();
                String privacy = dataAnalysis.getPrivacy();
                if (privacy != null && !privacy.equals("0")) {
                    Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.not_open), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type != null && Integer.parseInt(type) < 0) {
                    Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.collect_delete), Toast.LENGTH_SHORT).show();
                    return;
                }

                enterDetails(dataAnalysis, true);

            }
        });
        mSetListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            private MyDialog mMyDialog;

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (mStory.getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                    DataAnalysis dataAnalysis = mDataAnalysisList.get(position);
                    final String storyId = dataAnalysis.getStoryId();//每个不同的
                    final int parentId = mStory.getStoryId();//锁定的
                    mMyDialog = new MyDialog.Builder(StoryDetailsActivity.this).setTitle(getResources().getString(R.string.collect_remove)).setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeStory(position, storyId, String.valueOf(parentId));
                            mMyDialog.dismiss();
                        }
                    }).setNegativetButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMyDialog.dismiss();
                        }
                    }).create();

                    mMyDialog.show();
                }
                return true;
            }
        });

        //查看更多的点击事件
        mReadRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webpageSrcUrl = mStory.getWebpageSrcUrl();
                Intent intent = new Intent(StoryDetailsActivity.this, ProtocolActivity.class);
                intent.putExtra("webUrl", webpageSrcUrl);
                intent.putExtra("roomId", mStoryId);
                UserStory story = new UserStory();
                story.setIsLiked(mStory.getIsLiked());
                story.setUserId(mStory.getUserId());
                story.setType(mStory.getType());
                story.setTitle(mStory.getTitle());
                if (mStory.getUserTitles() != null) {
                    story.setUserTitles(mStory.getUserTitles());
                }
                story.setCategoryId(mStory.getCategoryId());
                story.setPrice(mStory.getPrice());
                story.setDescription(mStory.getDescription());
                story.setMediaType(mStory.getMediaType());
                story.setMediaUrl(mStory.getMediaUrl());
                story.setMediaExtUrl(mStory.getMediaExtUrl());
                story.setCoverMidThumbUrl(mStory.getCoverMidThumbUrl());

                intent.putExtra("story", story);

                startActivity(intent);
            }
        });
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlayer.release();
                }
            });
        }

        mFoot.setOnClickListener(null);
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollStatus = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem >= 15 && totalItemCount >= 15) {
                    if (scrollStatus == 2 && isdown) {
                        mTip.setVisibility(View.VISIBLE);
                    }
                    if (!isdown) {
                        mTip.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (firstVisibleItem < 5) {
                        mTip.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                switch (platform) {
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
                saveshare(String.valueOf(mStoryId), shareCommentId, String.valueOf(mLogin.getInt("userId", 0)), shareType);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
            }
        };

        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int start1 = mInputEdit.getSelectionStart();
                int end1 = mInputEdit.getSelectionEnd();
                mInputEdit.removeTextChangedListener(this);
                CharSequence cs = EmojiManager.parse(s.toString(), mInputEdit.getTextSize());
                mInputEdit.setText(cs, TextView.BufferType.SPANNABLE);
                mInputEdit.setSelection(start1, end1);
                mInputEdit.addTextChangedListener(this);
            }
        });

        mInputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int top = r.top;
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                Log.d("StoryDetailsActivity", "Keyboard Size: " + heightDifference + "-->" + r.top + "-->" + r.bottom);
                if (mEditLinear.getVisibility() == View.VISIBLE) {
                    if ((heightDifference > 0 && heightDifference != mOldHeight) ||
                            (another && heightDifference > 0) ||
                            ((mEditHeight != mEditLinear.getBottom() - mEditLinear.getTop()) && mEditHeight > 0)) {
                        another = false;
                        int top1 = mEditLinear.getTop();
                        int bottom = mEditLinear.getBottom();
                        mEditHeight = bottom - top1;
                        Log.d("StoryDetailsActivity", "-->" + top1 + "-->" + bottom + "--->" + mEditHeight);

                        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        final int pxheight = screenHeight - mEditHeight - heightDifference;
                        Log.d("StoryDetailsActivity", mMposition + "height" + heightDifference + "mSelfheight" + mSelfheight + "--->" + pxheight + "-->");
                        mCommentListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mCommentListView.requestFocusFromTouch();
                                mCommentListView.setSelectionFromTop(mMposition + mCommentListView.getHeaderViewsCount(), pxheight - mSelfheight);
                                mInputEdit.requestFocus();
                            }
                        });


                    } else if (heightDifference == 0 && heightDifference != mOldHeight) {
                        mGroup.setVisibility(View.VISIBLE);

                    }
                }

                mOldHeight = heightDifference;
            }
        });
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                mMposition = position - mCommentListView.getHeaderViewsCount();
                // a tap on a header row has no comment behind it
                if (mMposition < 0) {
                    return;
                }
                mState = mLogin.getBoolean("state", false);
                if (mState) {
                    mUserId = mLogin.getInt("userId", 0);
                    User_comment.CommentsBean commentsBean = mCommentsBeenList.get(mMposition);

                    mParentId = Integer.parseInt(commentsBean.getCommentId());
                    ancestorId = mParentId;
                    antinickname = "";
                    mInputEdit.setFocusable(true);
                    String s1 = commentsBean.getUser().getNickname().equals("") ? commentsBean.getUser().getUserId() : commentsBean.getUser().getNickname();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getResources().getString(R.string.replay)).append(s1);
                    mInputEdit.setHint(stringBuilder);
                    mInputEdit.setEnabled(true);
                    mInputEdit.requestFocus();
                    mInputBoxData.setCommentId(mParentId);

                    showSoft();
                    mCommentListView.setSelection(mMposition + mCommentListView.getHeaderViewsCount());
                    mLocy = view.getTop();
                    Log.d("StoryDetailsActivity", "locy" + mLocy);
                    int lheight = view.getLayoutParams().height;
                    int bottom = view.getBottom();
                    mSelfheight = view.getMeasuredHeight();
                    Log.e("StoryDetailsActivity", mLocy + "--->" + bottom + "--->" + mSelfheight + "layout" + lheight);


                } else {
                    Toast.makeText(StoryDetailsActivity.this, getString(R.string.comment_replay), Toast.LENGTH_SHORT).show();
                }


            }
        });
        mCommentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final int position_ = position - mCommentListView.getHeaderViewsCount();

                mState = mLogin.getBoolean("state", false);
                if (position_ >= 0) {
                    if (mState) {
                        mUserId = mLogin.getInt("userId", 0);
                        final User_comment.CommentsBean commentsBean = mCommentsBeenList.get(position_);
                        int userId = Integer.parseInt(commentsBean.getUser().getUserId());
                        int storyuser = Integer.parseInt(mStory.getUserId());
                        String catId = mCatSP.getString("catId", "0");

                        if (mUserId == userId || storyuser == mUserId || mLogin.getString("userTitle", "").equals("管理员") || mLogin.getString("userTitle", "").equals("总管理员") || (isMine && Integer.parseInt(catId) == mLogin.getInt("userId", -1))) {
                            new AlertDialog.Builder(StoryDetailsActivity.this).setMessage(getResources().getString(R.string.comment_delete)).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int commentId = Integer.parseInt(commentsBean.getCommentId());
                                    RequestParams requestParams = new RequestParams(String.format(NetData.DELETE_COMMENT, commentId));
                                    requestParams.addParameter("currentUser", "" + mUserId);
                                    mLogin.edit().putString("commentRefresh", mStory.getStoryId() + "").apply();
                                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            Log.d("StoryDetailsActivity", result);
                                            mComments.remove(commentsBean);
                                            if (result != null) {
                                                mCommentsBeenList.remove(position_);
                                                mCommentUserAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            Log.e("tag", ex.toString());
                                        }

                                        @Override
                                        public void onCancelled(Callback.CancelledException cex) {

                                        }

                                        @Override
                                        public void onFinished() {

                                        }
                                    });
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();
                        }
                    } else {
                        Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.login_hint), Toast.LENGTH_SHORT).show();
                    }

                }

                return true;
            }
        });
        mPlayfullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mMediaUrl)) {
                    Intent intent = new Intent(StoryDetailsActivity.this, PreviewActivity.class);
                    intent.putExtra("path", mMediaUrl);
                    intent.putExtra("mediaType", "4");
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(mMediaExtUrl)) {
                    String videoPlayPath;
                    if (mStory.getMediaExtSrc().equals("youku")) {
                        videoPlayPath = String.format("http://player.youku.com/embed/%s==", mMediaExtId);
                        Log.e("StoryDetailsActivity", "youku" + videoPlayPath);
                    } else {
                        videoPlayPath = String.format("http://yuntv.letv.com/bcloud.html?uu=YOUR_LETV_UU&vu=%s&auto_play=1", mMediaExtId);
                        Log.e("StoryDetailsActivity", "letv" + videoPlayPath);
                    }
                    Intent intent2 = new Intent(StoryDetailsActivity.this, ProtocolActivity.class);
                    intent2.putExtra("webUrl", videoPlayPath);
                    startActivity(intent2);
                }


            }
        });
        mPlayStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayStateView.setImageResource(R.mipmap.playvideo);
                    mVideoPlay.setImageResource(R.mipmap.player_play3x);
                    mVideoPlay.setVisibility(View.VISIBLE);
                } else {
                    handler.removeMessages(111);
                    if (!MyApplication.isConnect()) {
                        showWifiDialog();
                        return;
                    } else {
                        if (!MyApplication.isWifi()){
                            showWifiDialog();
                            return;
                        }
                        mVideoView.start();
                        Message msg = Message.obtain();

                        msg.what = 111;
                        msg.arg1 = mVideoView.getDuration();
                        if (currentPosition > 0) {
                            msg.arg2 = currentPosition;
                        } else {
                            msg.arg2 = mVideoView.getCurrentPosition();
                        }
                        handler.sendMessageDelayed(msg, 1000);
                        mPlayStateView.setImageResource(R.mipmap.pause);
                        mVideoPlay.setVisibility(View.INVISIBLE);
                    }

                }

            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.seekTo(0);

                mRotate.setVisibility(View.GONE);
                mSeeberRv.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(222, 3000);
                mVideoView.start();
                mVideoPlay.setVisibility(View.GONE);
                Message msg = Message.obtain();

                msg.what = 111;
                msg.arg1 = mVideoView.getDuration();
                msg.arg2 = mVideoView.getCurrentPosition();
                handler.sendMessageDelayed(msg, 1000);
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayStateView.setImageResource(R.mipmap.playvideo);
                mVideoPlay.setVisibility(View.VISIBLE);
                mVideoPlay.setImageResource(R.mipmap.player_play3x);
                mSeekBar.setProgress(0);
                mVideoView.seekTo(0);
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                isError = true;
                return true;
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    handler.removeMessages(111);
                    mVideoView.seekTo(progress);
                    Message msg = Message.obtain();


                    msg.what = 111;
                    msg.arg1 = mVideoView.getDuration();
                    msg.arg2 = progress;
                    handler.sendMessageDelayed(msg, 1000);
                    Log.e("tag", fromUser + "fromUser" + progress + "msg" + msg.arg1 + "---" + msg.arg2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSeeberRv.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(222, 3000);
                }

                return false;

            }
        });

        mChannelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoryDetailsActivity.this, ChannelDetailsActivity.class);
                intent.putExtra("catId", Integer.parseInt(mStory.getCategoryId()));
                intent.putExtra("showway", 1);//区分进入方式
                startActivity(intent);
            }
        });
    }

}
