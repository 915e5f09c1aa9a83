package com.zenvatec.talent.inner;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.adapters.ComentUserAdapter;
import com.zenvatec.talent.adapters.VideoAdapter;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.dslv.DragSortListView;
import com.zenvatec.talent.modle.CirclePercentView;
import com.zenvatec.talent.toolUtils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.squareup.picasso.Picasso;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private UserStory mStory;
    private RecyclerView.Adapter mLikeAdapter;
    private TextView mTime;
    private ImageView mIconView;
    private ImageView mLike;
    private TextView mContentTitle;
    private TextView mContentDescription;
    private TextView mContentTime;
    private ImageView mContentImage;
    private TextView mShangMarkText;
    private ImageView mShangMark;
    private TextView mTag;
    private TextView mUserName;
    private TextView mReadRoot;
    private TextView mChannelText;
    private TextView mChannelTips;
    private WebView mWebplay;
    private ImageView mRotate;
    private VideoView mVideoView;
    private ViewGroup mLiveLinaer;
    private ImageView mLiveMark;
    private TextView mTimeLong;
    private TextView mStatuText;
    private TextView mTimeText;
    private LinearLayout mAudio_linear;
    private TextView mAudioTime;
    private RelativeLayout mContentRv;
    private ArrayList<DataAnalysis> mDataAnalysisList;
    private DragSortListView mSetListView;
    private VideoAdapter mAdapter;
    private TextView mWebTitle;
    private TextView mCoverView;
    private int mWmwidth;
    private DisplayImageOptions mOptions;
    private String mCover;
    private TextView mPurchase;
    private TextView mPurchasePrice;
    private String mMediaExtUrl;
    private String mMediaExtId;
    private String mMediaUrl;
    private TextView mMTipUnit;
    private int mUserId;
    private SharedPreferences mCatSP;
    private ListView mCommentListView;
    private ComentUserAdapter mCommentUserAdapter;
    private SharedPreferences mLogin;
    private RecyclerView mUserLikeView;
    private MyWebView mWebView;
    private String mTipAmount;
    private int mode;


    /**
     * Fills every view from mStory. getType() must hold an integer here, because this first parse
     * has no empty check and throws NumberFormatException on null or "".
     */
    private void setData() {

        if (Integer.parseInt(mStory.getType()) == 28) {
            mSetListView.setVisibility(View.VISIBLE);
            mDataAnalysisList = new ArrayList<>();
            // The stored login id is an int (0 when absent), so it is compared as a string with
            // the story's author id. The author gets mode 3 and anyone else gets mode 5.
            if (mStory.getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                mode = 3;
            } else {
                mode = 5;
            }
            mAdapter = new VideoAdapter(StoryDetailsActivity.this, mDataAnalysisList, mode);
            mSetListView.setAdapter(mAdapter);
            getSetList();
        }

        mUserLikeView.setLayoutManager(new LinearLayoutManager(StoryDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mUserLikeView.setAdapter(mLikeAdapter);
        mCommentListView.setAdapter(mCommentUserAdapter);
        if (!TextUtils.isEmpty(mStory.getAvatarUrl())) {
            Picasso.with(StoryDetailsActivity.this).load(mStory.getAvatarUrl()).into(mIconView);
        } else {
            mIconView.setImageResource(R.mipmap.redwhale);
        }
        // A non-zero local avatar resource replaces both the loaded and the default avatar.
        if (mStory.getAvater() != 0) {
            mIconView.setImageResource(mStory.getAvater());
        }
//点赞状态
        if (mStory.getIsLiked() == 0) {
            mLike.setImageResource(R.mipmap.like_white);
        } else {
            mLike.setImageResource(R.mipmap.like_redfill_union);
        }
//打赏
        mTipAmount = mStory.getTipAmount();
        // A non-empty amount must parse as a double. Null, empty, zero or negative amounts hide
        // all three tip views.
        if (mTipAmount != null && !mTipAmount.equals("") && Double.parseDouble(mTipAmount) > 0.0) {
            mShangMark.setVisibility(View.VISIBLE);
            mShangMarkText.setVisibility(View.VISIBLE);
            mMTipUnit.setVisibility(View.VISIBLE);
            double v = Double.parseDouble(mTipAmount);
            Log.e("tag", v + " " + Math.round(v));
            String textString;
            // whole amounts are shown without a decimal part
            if (v - Math.ceil(v) == 0.0) {
                // Math.round yields a long, so 12.0 prints as "12", while 12.5 stays "12.5".
                textString = String.valueOf(Math.round(v));
            } else {
                textString = String.valueOf(Double.parseDouble(mTipAmount));
            }
            mShangMarkText.setText(textString);
        } else {
            mShangMark.setVisibility(View.GONE);
            mShangMarkText.setVisibility(View.GONE);
            mMTipUnit.setVisibility(View.GONE);
        }

        String userTitles = mStory.getUserTitles();
        if (!TextUtils.isEmpty(userTitles)) {
            mTag.setVisibility(View.VISIBLE);
            // The tag is orange on back_thetext only when the stored "catId" (which defaults to
            // "10") equals mUserId as a string. Otherwise it is white on back_text.
            String catId = mCatSP.getString("catId", "10");
            if (catId.equals(mUserId + "")) {
                mTag.setBackgroundResource(R.drawable.back_thetext);
                mTag.setTextColor(Color.rgb(255, 136, 31));
            } else {
                mTag.setBackgroundResource(R.drawable.back_text);
                mTag.setTextColor(Color.rgb(255, 255, 255));
            }

            mTag.setText(userTitles);
        } else {
            mTag.setVisibility(View.GONE);
        }
        //填写用户名
        String username = mStory.getUsername();
        if (!TextUtils.isEmpty(username)) {

            mUserName.setText(username);
        } else {
            // With no username, the raw user id is shown.
            mUserName.setText(mStory.getUserId());
        }
        String roots = mStory.getCategoryId();
        // A non-empty categoryId must be numeric. Null, empty or a value of zero or less hides the
        // channel views.
        if (roots == null || roots.equals("") || Integer.parseInt(roots) <= 0) {
            mChannelText.setVisibility(View.GONE);
            mChannelTips.setVisibility(View.GONE);
        } else {
            String categoryTitle = mStory.getCategoryTitle();
            mChannelText.setText(categoryTitle);
            // Any isPrivate value other than "0" hides the channel even when a category is set. A
            // null value counts as "0".
            if (mStory.getIsPrivate() != null && !mStory.getIsPrivate().equals("0")) {
                mChannelText.setVisibility(View.GONE);
                mChannelTips.setVisibility(View.GONE);
            } else {
                mChannelText.setVisibility(View.VISIBLE);
                mChannelTips.setVisibility(View.VISIBLE);
            }

        }

//阅读原文
        if (mStory.getWebpageSrcUrl() == null || mStory.getWebpageSrcUrl().equals("")) {
            mReadRoot.setVisibility(View.GONE);
        } else {
            mReadRoot.setVisibility(View.VISIBLE);
        }
//填写类型
        String mediaUrl;
        String coverThumbUrl;
        // A missing type counts as 8 and so takes the 8–11 branch below. A missing mediaType stays
        // -1 and matches none of the media branches.
        int type = 8;
        int mediaType = -1;
        if (!TextUtils.isEmpty(mStory.getType())) {
            type = Integer.parseInt(mStory.getType());
        }
        if (!TextUtils.isEmpty(mStory.getMediaType())) {
            mediaType = Integer.parseInt(mStory.getMediaType());
        }

        String coverUrl = mStory.getCoverUrl();

        // Without a full cover, the mid thumb is used, then the plain thumb, which may still be
        // null. With a full cover, the mid thumb replaces it only if its declared width is at
        // least two thirds of mWmwidth. For example, 1080 * 2 / 3 = 720, so a width of 720
        // qualifies.
        if (TextUtils.isEmpty(coverUrl)) {

            if (!TextUtils.isEmpty(mStory.getCoverMidThumbUrl())) {

                coverUrl = mStory.getCoverMidThumbUrl();
            } else {
                coverUrl = mStory.getCoverThumbUrl();
            }

        } else {
            mediaUrl = mStory.getCoverMidThumbUrl();
            // coverThumbUrl holds the mid thumb's width here, not a URL, and must parse as an int
            // when non-empty.
            coverThumbUrl = mStory.getCoverMidThumbWidth();

            if (mediaUrl != null && !mediaUrl.equals("")) {
                if (coverThumbUrl != null && !coverThumbUrl.equals("")) {

                    if (Integer.parseInt(coverThumbUrl) >= mWmwidth * 2 / 3) {
                        coverUrl = mediaUrl;
                        Log.e("StoryDetailsActivity", "MID");
                    }
                }

            }
        }


        mMediaUrl = mStory.getMediaUrl();
        mMediaExtUrl = mStory.getMediaExtUrl();
        mMediaExtId = mStory.getMediaExtId();
        String textItLive;
        String title = mStory.getTitle();
        String description = mStory.getDescription();
        Log.d("StoryDetailsActivity", "标题为：" + title + "简介：" + description + "type:" + type + "mediaType" + mediaType);
        // Types 8–11 and 26 use the activity layout. A positive price shows the purchase views and
        // the price followed by the diamond string. Type 26 shows the purchase views even when
        // free, but never the price.
        if ((type >= 8 && type <= 11) || type == 26) {
            int price = mStory.getPrice();
            if (price > 0) {
                mPurchase.setVisibility(View.VISIBLE);
                textItLive = price + getResources().getString(R.string.diamond);
                mPurchasePrice.setText(textItLive);
                mPurchasePrice.setVisibility(View.VISIBLE);
                mLiveMark.setVisibility(View.VISIBLE);
                mStatuText.setVisibility(View.VISIBLE);
                mTimeLong.setVisibility(View.VISIBLE);
                mCoverView.setVisibility(View.VISIBLE);
            } else {

                if (type == 26) {
                    mPurchase.setVisibility(View.VISIBLE);
                    mLiveMark.setVisibility(View.VISIBLE);
                    mCoverView.setVisibility(View.VISIBLE);
                    mStatuText.setVisibility(View.VISIBLE);
                    mTimeLong.setVisibility(View.VISIBLE);

                } else {
                    mPurchase.setVisibility(View.GONE);
                    mLiveMark.setVisibility(View.GONE);
                    mCoverView.setVisibility(View.GONE);
                    mStatuText.setVisibility(View.GONE);
                    mTimeLong.setVisibility(View.GONE);
                }
                mPurchasePrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {

                setTextIt(title, mContentTitle);
                mContentTitle.setVisibility(View.VISIBLE);
            } else {
                mContentTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(description)) {
                setTextIt(description, mContentDescription);
                mContentDescription.setVisibility(View.VISIBLE);
            } else
                mContentDescription.setVisibility(View.GONE);
            //时间
            String startTime = mStory.getStartDateTime();
            String endTime = mStory.getEndDateTime();
            mContentTime.setVisibility(View.VISIBLE);
            if (type == 26) {
                String timeOne = "";
                String timeTwo = "";
                mLiveLinaer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(endTime)) {
                    // The duration is formatted as a time of day in GMT+0, so the local offset is
                    // not added. For example, 5,400,000 ms (90 minutes) shows as "01:30". HH wraps
                    // at 24 hours, so a 25-hour span shows as "01:00".
                    SimpleDateFormat stringFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    SimpleDateFormat TimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    TimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    try {
                        // Both times are parsed in the same default zone, so the zone cancels out
                        // in the difference.
                        long end = stringFormat.parse(endTime).getTime();
                        String startD = startTime;
                        if (startD != null) {
                            long start = stringFormat.parse(startD).getTime();
                            // timeOne stays "" unless the end is after the start. On a
                            // ParseException both timeOne and timeTwo stay "".
                            if (end > 0) {
                                long timeLong = (end - start);
                                Log.e("StoryDetailsActivity", start + "---" + end + "---" + timeLong);
                                if (timeLong > 0) {
                                    textItLive = TimeFormat.format(new Date(timeLong));
                                    timeOne = textItLive;
                                }
                            }
                            timeTwo = TimeUtils.timeChange(startD);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no end time, the start falls back to the creation time. The result goes
                    // to both mTime and timeTwo.
                    if (startTime == null || startTime.equals("")) {
                        startTime = mStory.getCreateTime();
                    }
                    textItLive = TimeUtils.timeChange(startTime);
                    Log.e("StoryDetailsActivity", textItLive);
                    mTime.setText(textItLive);
                    timeTwo = textItLive;
                }

                String liveStatu = mStory.getLiveStatu();
                // getLiveStatu() must be non-null. "0" keeps the existing mTimeLong text when
                // timeTwo is empty, while "1" always overwrites it, even with "". Any other status
                // shows the duration instead.
                if (liveStatu.equals("0")) {
                    mTimeLong.setVisibility(View.VISIBLE);
                    mTimeText.setVisibility(View.GONE);
                    if (!timeTwo.equals("")) {

                        mTimeLong.setText(timeTwo);
                    }

                } else if (liveStatu.equals("1")) {
                    mTimeLong.setVisibility(View.VISIBLE);
                    mTimeText.setVisibility(View.GONE);
                    mTimeLong.setText(timeTwo);
                } else {
                    mTimeLong.setVisibility(View.VISIBLE);
                    mTimeLong.setText(timeOne);
                }

            } else {

                // With neither a start nor an end time, the label reads as open-ended.
                if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                    mContentTime.setText(getResources().getString(R.string.activity_time) + getResources().getString(R.string.long_time));
                } else {
                    mContentTime.setText(getResources().getString(R.string.activity_time) + TimeUtils.deleteSec(startTime) + "  -  " + TimeUtils.deleteSec(endTime));
                }

            }

        }

        //非活动类型

        else {
            // For non-activity types only the creation time is shown, and the activity markers are
            // hidden.
            textItLive = mStory.getCreateTime();
            if (textItLive != null) {
                textItLive = TimeUtils.timeChange(textItLive);
                Log.e("StoryDetailsActivity", textItLive);
                mTime.setText(textItLive);
            }

            mLiveMark.setVisibility(View.GONE);
            mCoverView.setVisibility(View.GONE);
            mStatuText.setVisibility(View.GONE);
            mTimeLong.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(description)) {
                    //分别显示title和简介
                    if (mediaType == 5) {
                        setTextIt(title, mWebTitle);
                        setTextIt(description, mContentDescription);
                        mWebTitle.setVisibility(View.VISIBLE);
                    }
                    //将title和简介拼在一起显示
                    else {
                        setTextIt(title + description, mContentDescription);
                        mWebTitle.setVisibility(View.GONE);
                    }
                } else {
                    setTextIt(title, mContentDescription);
                    mWebTitle.setVisibility(View.GONE);
                }

                // In this branch the text always goes to mContentDescription, never to
                // mContentTitle.
                mContentTitle.setVisibility(View.GONE);
                mContentDescription.setVisibility(View.VISIBLE);
            } else {
                mWebTitle.setVisibility(View.GONE);
                mContentTitle.setVisibility(View.GONE);
                mContentDescription.setVisibility(View.GONE);
            }

        }


        //音频显示时长

        if (mediaType == 3) {

            mAudio_linear.setVisibility(View.VISIBLE);

            String mediaLength = mStory.getMediaLength();
            if (mediaLength != null && !mediaLength.equals("")) {

                // mediaLength must parse as a long. A value of zero or less hides the duration.
                long length = Long.parseLong(mediaLength);
                if (length > 0) {
                    String dateString = TimeUtils.hourmin(length);
                    mAudioTime.setVisibility(View.VISIBLE);
                    mAudioTime.setText(dateString);
                } else {
                    mAudioTime.setVisibility(View.GONE);
                }
            } else {
                mAudioTime.setVisibility(View.GONE);
            }

        }

//video处理
        else if (mediaType == 4) {

            mAudio_linear.setVisibility(View.GONE);
            mAudioTime.setVisibility(View.GONE);
            // A direct media URL takes priority over an external embed. For the embed,
            // getMediaExtSrc() must be non-null; anything other than "youku" uses the letv player.
            if (!TextUtils.isEmpty(mMediaUrl)) {
                mContentRv.setVisibility(View.VISIBLE);
                mContentRv.setBackgroundColor(Color.rgb(0, 0, 0));
                mVideoView.setVideoPath(mMediaUrl);
                mRotate.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
            } else {
                if (!TextUtils.isEmpty(mMediaExtUrl)) {
                    // The embedded player pages need JavaScript.
                    mWebplay.getSettings().setJavaScriptEnabled(true);
                    String mediaExtSrc = mStory.getMediaExtSrc();
                    String url1;
                    if (mediaExtSrc.equals("youku")) {
                        url1 = "http://player.youku.com/embed/%s==";
                        url1 = String.format(url1, mMediaExtId);
                        Log.e("StoryDetailsActivity", "youku" + url1);
                    } else {
                        url1 = "http://yuntv.letv.com/bcloud.html?uu=LETV_USER_ID&vu=%s&auto_play=1";
                        url1 = String.format(url1, mMediaExtId);
                        Log.e("StoryDetailsActivity", "letv" + url1);
                    }


                    mWebplay.loadUrl(url1);

                    mWebplay.setWebChromeClient(new WebChorme());
                    mWebplay.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl("'" + url + "'");
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                        }

                    });
                    mWebplay.setVisibility(View.VISIBLE);
                }
            }
        }


//用户分享的图片和链接
        else if (mediaType == 2 || (type >= 8 && type <= 11)) {
            mAudio_linear.setVisibility(View.GONE);
            mAudioTime.setVisibility(View.GONE);
            mCover = coverUrl;

            // More than one image goes to setImageData with the count; otherwise a single cover is
            // shown.
            if (mStory.getImageNum() != 0 && mStory.getImageNum() > 1) {

                setImageData(mStory.getImageNum());
            } else {

                // Default category covers on type 28 stories are hidden entirely.
                if (type == 28 && coverUrl.contains("/api/static/category/default/")) {

                    mWebView.setVisibility(View.GONE);
                    mCoverView.setVisibility(View.GONE);
                } else if (coverUrl != null && coverUrl.endsWith("gif")) {

                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    String data = "<HTML> <style>img{max-width:100%; height:auto;}</style><Div align=\"center\" margin=\"0px\"><IMG src=\"" + TextUtils.htmlEncode(coverUrl) + "\" margin=\"0px\"/></Div>";
                    mWebView.loadDataWithBaseURL(coverUrl, data, "text/html", "utf-8", null);
                    mCoverView.setVisibility(View.GONE);

                } else {
                    mWebView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(coverUrl)) {
                        mContentImage.setMaxWidth(mWmwidth);
                        mContentImage.setVisibility(View.VISIBLE);
                        final CirclePercentView progressText = (CirclePercentView) findViewById(R.id.progress_img);
                        //使用 imageLoader加载图
                        ImageLoader.getInstance().displayImage(coverUrl, mContentImage, mOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                mContentImage.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
                                mContentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                mContentImage.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
                                mContentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                mContentImage.setBackgroundColor(0xffffffff);
                                mContentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                // Percent of bytes received: 30,000 of 120,000 gives 25. The
                                // indicator hides once it reaches 100.
                                int progress = (current * 100) / total;
                                if (progressText != null) {
                                    progressText.setProgress(progress);
                                    progressText.setVisibility(View.VISIBLE);
                                    if (progress == 100) {
                                        progressText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });

                    } else {
                        mContentImage.setVisibility(View.GONE);
                    }
                }
                // A non-zero local cover resource is set after the load request has started.
                if (mStory.getMidcover() != 0)
                    mContentImage.setImageResource(mStory.getMidcover());


            }

        }


    }


    /**
     * Handles full-screen requests from the embedded player. It shows a toast and then keeps the
     * default behaviour.
     */
    public class WebChorme extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            Toast.makeText(view.getContext(), getResources().getString(R.string.response_fullScreen), Toast.LENGTH_SHORT).show();
            Log.d("StoryDetailsActivity", "响应全屏");
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            Log.d("StoryDetailsActivity", "响应全屏222");
            super.onHideCustomView();
        }
    }

}
