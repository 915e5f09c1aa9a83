/*
 * Binds a list of DataAnalysis story records to the rows of a list, inflating story_item rows and
 * caching their child views in a ViewHolder kept as each row's tag. getView prepares the row and,
 * for media type 4, wires the TextureVideoView's click and state handling; it then hands the row
 * to setData, which fills text, pictures, counters, times and per-position click tags. updateView
 * reuses setData to refresh one visible row. The fields holder, currentPosition, lastPlayVideo and
 * mLastTextureVideo are shared across rows: holder tells setTextIt which row is being bound, and
 * the other three let getView, the video click handler, playVideo and stopVideo stop a previous
 * player before another starts. Clicks go either to the listeners given to the constructor, which
 * read the row position from the clicked view's tag, or to details and iconName, which open
 * activities or post an event.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.talent.R;
import com.zenvatec.talent.TextureVideoView;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.framents.MsgEventBack;
import com.zenvatec.talent.inner.MyWebView;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.MyListView;
import com.zenvatec.talent.personal.ProtocolActivity;
import com.zenvatec.talent.toolUtils.TimeUtils;
import com.zenvatec.talent.modle.NetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter over the caller's own list object, not a copy, so getCount and getItem reflect whatever
 * the list holds when the list asks for them.
 */
public class StoryAdapter extends BaseAdapter {
    private List<DataAnalysis> mDataList;
    private Context mContext;
    /**
     * Shared click listener attached to many child views in setData; before each attachment the
     * view's tag is set to the row position, so the listener can look the story up in the caller's
     * list.
     */
    private View.OnClickListener mOnClick;
    /**
     * Attached to every row's comment list; that comment list's tag holds the row position, which
     * is how the listener knows which story the tapped comment belongs to.
     */
    private AdapterView.OnItemClickListener mOnItemClick;
    /**
     * Replaced by a new CommentsAdapter every time a row with comments is bound, so it refers only
     * to the comment adapter of the last such row.
     */
    private CommentsAdapter mCommentsAdapter;
    /**
     * This field holds the holder of the row most recently bound through getView or updateView.
     * setTextIt reads moreTextView from it, so that method acts on the row being bound.
     */
    private ViewHolder holder;
    /**
     * Read by iconName for the int "userId", which decides whether a tapped avatar opens the
     * current user's own page or another user's page.
     */
    private final SharedPreferences mLogin;

    /**
     * wmWidth and wmHeight become width and height, which setData uses in pixels to size pictures.
     * The image options show a placeholder while loading and on failure, cache in memory and on
     * disk, and decode as RGB_565 (two bytes per pixel instead of four for ARGB_8888), and one
     * instance serves every image load in the adapter.
     */
    public StoryAdapter(Context context, List<DataAnalysis> dataList,
                        int wmWidth, int wmHeight, View.OnClickListener onClick, AdapterView.OnItemClickListener onItemClick) {
        mContext = context;
        mDataList = dataList;
        width = wmWidth;
        height = wmHeight;
        mOnClick = onClick;
        mOnItemClick = onItemClick;
        mOptions = new DisplayImageOptions.Builder()//创建DisplayImageOptions
                .showImageOnLoading(R.mipmap.placeholder)//加载中显示占位图
                .showImageOnFail(R.mipmap.placeholder)//加载失败显示占位图
                .cacheInMemory(true)        //缓存到内存
                .cacheOnDisk(true)          //缓存到硬盘
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();//创建一个Options
        mLogin = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no guard here.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order and change if items are
        // inserted or removed.
        return position;
    }

    /**
     * Cover URL chosen by the single-picture branch of setData; each path of that branch assigns
     * it before it is read, so a value from an earlier row does not leak into the next one.
     */
    private String url = "";

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a brand-new row pays for the findViewById lookups; a recycled row recovers the same
        // holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.story_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.iv_story_icon);
            holder.tagView = (ImageView) convertView.findViewById(R.id.iv_story_tag);
            holder.storyPictureView = (ImageView) convertView
                    .findViewById(R.id.iv_story_picture);

            holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.prl_story);

            holder.likeView = (ImageView) convertView
                    .findViewById(R.id.iv_story_like);
            holder.commentView = (ImageView) convertView
                    .findViewById(R.id.iv_story_comment);
            holder.shareView = (ImageView) convertView
                    .findViewById(R.id.iv_story_share);
            holder.nickNameView = (TextView) convertView
                    .findViewById(R.id.tv_story_nickname);
            holder.identifyView = (TextView) convertView.findViewById(R.id.tv_story_identify);
            holder.storyTextView = (TextView) convertView.findViewById(R.id.tv_story_story);

            holder.likeNumView = (TextView) convertView.findViewById(R.id.tv_story_likenum);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_story_time);
            holder.commentNumView = (TextView) convertView.findViewById(R.id.tv_story_commentnum);
            holder.commentListView = (MyListView) convertView.findViewById(R.id.lv_story_comment);
            holder.storyWeb = (MyWebView) convertView.findViewById(R.id.story_web);
            holder.playView = (ImageView) convertView.findViewById(R.id.iv_storyitem_play);

            holder.enjoyView = (ImageView) convertView.findViewById(R.id.iv_story_give);
            holder.shareNumView = (TextView) convertView.findViewById(R.id.tv_story_sharenum);
            holder.giveNumView = (TextView) convertView.findViewById(R.id.tv_story_givenum);

            holder.audioPlayView = (ImageView) convertView.findViewById(R.id.play_story_audio);
            holder.audioTimeView = (TextView) convertView.findViewById(R.id.audio_story_time);
            holder.audio = (LinearLayout) convertView.findViewById(R.id.audio_story);

            holder.moreTextView = (TextView) convertView.findViewById(R.id.more_text);

            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.picmoreLinear = (LinearLayout) convertView.findViewById(R.id.ll_iamges);
            holder.picLinear = (LinearLayout) convertView.findViewById(R.id.ll_morepic);
            holder.pic3Linear = (RelativeLayout) convertView.findViewById(R.id.rl_image3);
            holder.morePicText = (TextView) convertView.findViewById(R.id.more_pic);

            holder.lineDivider = (TextView) convertView.findViewById(R.id.divider_line7);
            holder.liveVideo = (RelativeLayout) convertView.findViewById(R.id.rl_video_live);

            holder.liveTitle = (TextView) convertView.findViewById(R.id.content_yourstoryitem_text);
            holder.liveDescription = (TextView) convertView.findViewById(R.id.content_yourstoryitem_description);
            holder.liveShareNum = (TextView) convertView.findViewById(R.id.yourstoryitem_sharenum);
            holder.liveCommentNum = (TextView) convertView.findViewById(R.id.yourstoryitem_commentnum);
            holder.liveLikeNum = (TextView) convertView.findViewById(R.id.yourstoryitem_likenum);
            holder.liveTime = (TextView) convertView.findViewById(R.id.yourstoryitem_time);
            holder.liveTimeAbove = (TextView) convertView.findViewById(R.id.time2);
            holder.liveCategory = (TextView) convertView.findViewById(R.id.content_yourstoryitem_category);
            holder.setsMark = (TextView) convertView.findViewById(R.id.content_set);
            holder.liveVideoMark = (ImageView) convertView.findViewById(R.id.content_yourstoryitem_video);
            holder.liveShareClick = (ImageView) convertView.findViewById(R.id.yourstoryitem_share);
            holder.liveCommentClick = (ImageView) convertView.findViewById(R.id.yourstoryitem_comment);
            holder.liveLikeClick = (ImageView) convertView.findViewById(R.id.yourstoryitem_like);
            holder.payView = (ImageView) convertView.findViewById(R.id.need_pay_detail);
            holder.priceView = (TextView) convertView.findViewById(R.id.price_details);
            holder.tipAmountClick = (ImageView) convertView.findViewById(R.id.yourstoryitem_tip);
            holder.tipAmount = (TextView) convertView.findViewById(R.id.yourstoryitem_tipnum);
            holder.timeButtonGroup = (ViewGroup) convertView.findViewById(R.id.ll_timebutton);

            holder.pbWaiting = (ProgressBar) convertView.findViewById(R.id.pb_waiting);
            holder.pbProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_progressbar);
            holder.videoView = (TextureVideoView) convertView.findViewById(R.id.surface_view_play);

            // updateView and the recycled-row branch both cast this tag back to ViewHolder, so any
            // view handed to them must carry it.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getMediaType must return a numeric string; a null or non-numeric value makes parseInt
        // throw and the whole row fails to bind.
        if (Integer.parseInt(mDataList.get(position).getMediaType()) == 4) {
            // The video view's tag holds the position the recycled view was last bound to. It is
            // rewritten only after the stop check below.
            // Visibility stays VISIBLE in every branch, and hiding is done only through alpha. A
            // playing view stays opaque only while its tag still equals currentPosition.
            if (holder.videoView.getState() == TextureVideoView.MediaState.PLAYING) {
                holder.videoView.setVisibility(View.VISIBLE);
                // getTag returns the Integer stored by setTag(position), and
                // equals(currentPosition) boxes the int, so values are compared: a tag of 5 with
                // currentPosition 5 keeps the playing surface opaque, while a tag of 5 with
                // currentPosition 8 makes it transparent.
                if (holder.videoView.getTag() != null && holder.videoView.getTag().equals(currentPosition)) {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setAlpha(1);

                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setAlpha(0);
                }
            } else {

                holder.videoView.setVisibility(View.VISIBLE);
                // Whichever way this comparison goes, the unconditional setAlpha(0) after it
                // leaves a non-playing video surface transparent each time the row is bound, until
                // a click or playback event raises it again.
                if (holder.videoView.getTag() != null && holder.videoView.getTag().equals(position)) {
                    holder.videoView.setVisibility(View.VISIBLE);
                } else {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setAlpha(0);

                }
                holder.videoView.setAlpha(0);
            }
            // Recycling case: the view still carries the position of the item now playing, but it
            // is being rebound to another item. For example a view tagged 3 while currentPosition
            // is 3, rebound for position 9, stops both tracked players and clears currentPosition,
            // so the old video does not keep playing under new content. The casts hold because
            // this method only ever stores an Integer position in this tag.
            Object tag = holder.videoView.getTag();
            if (tag != null && (Integer) tag == currentPosition && (Integer) tag != position) {
                // Both trackers are stopped, because playback may have been started either by a
                // tap (lastPlayVideo) or by playVideo (mLastTextureVideo).
                if (lastPlayVideo != null) {
                    lastPlayVideo.videoView.stop();
                    lastPlayVideo.pbWaiting.setVisibility(View.GONE);
                }
                if (mLastTextureVideo != null) {
                    mLastTextureVideo.stop();
                    mLastTextureVideo.setAlpha(0);
                }
                currentPosition = -1;
            }
            // The tag is written only after the check above, so the check still sees the old
            // position; the next bind of this view compares against this new one.
            holder.videoView.setTag(position);
            // From here on, holder is a local copy of this row's holder, taken when the view is
            // bound. With an empty mediaUrl, the click only shows a hint, and
            // only when mediaExtUrl is set. getMediaUrl must not return null.
            final ViewHolder holder = this.holder;
            // Tap handling for the video surface. Before playing, it switches lastPlayVideo to
            // this row and stops the previously tapped row if it is another holder, and it stops
            // whatever playVideo started. It then acts on the player's state: INIT or RELEASE
            // starts the URL and records currentPosition, PAUSE resumes, PLAYING pauses, and
            // PREPARING is ignored so a second tap while loading does nothing.
            holder.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured when the row was bound, and the
                    // story is read from the list at tap time. getMediaExtUrl must also be
                    // non-null when the media URL is empty.
                    if (mDataList.get(position).getMediaUrl().length() == 0) {
                        if (mDataList.get(position).getMediaExtUrl().length() > 0) {
                            Toast.makeText(mContext, "点击标题进入文章详情~", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (lastPlayVideo == null) {
                            lastPlayVideo = holder;
                        } else {
                            // ViewHolder does not override equals, so this is an identity check:
                            // it only stops the previous player when a different row's holder was
                            // tapped.
                            if (!holder.equals(lastPlayVideo)) {
                                lastPlayVideo.videoView.stop();
                                lastPlayVideo = holder;
                            }
                        }
                        // Stops any surface started by playVideo so two players are not running at
                        // once after a tap.
                        if (mLastTextureVideo != null) {
                            mLastTextureVideo.stop();
                            mLastTextureVideo.setAlpha(0);
                        }

                        TextureVideoView textureView = (TextureVideoView) v;
                        if (textureView.getState() == TextureVideoView.MediaState.INIT || textureView.getState() == TextureVideoView.MediaState.RELEASE) {
                            textureView.play(mDataList.get(position).getMediaUrl());
                            // currentPosition is set only on a fresh start, not on resume or
                            // pause, and it is what lets getView recognise this surface when the
                            // view is recycled for another item.
                            currentPosition = position;
                            textureView.setAlpha(1);
                            Log.e("tag", "111");
                        } else if (textureView.getState() == TextureVideoView.MediaState.PAUSE) {
                            textureView.setAlpha(1);
                            textureView.start();
                            Log.e("tag", "222");
                        } else if (textureView.getState() == TextureVideoView.MediaState.PLAYING) {
                            textureView.setAlpha(1);
                            textureView.pause();
                            Log.e("tag", "333");
                        } else if (textureView.getState() == TextureVideoView.MediaState.PREPARING) {
                        }
                    }
                }
            });

            // This replaces any listener left from an earlier bind. As in the click handler,
            // holder is this row's holder, taken when the view is bound.
            holder.videoView.setOnStateChangeListener(new TextureVideoView.OnStateChangeListener() {
                // Playing and buffering both make the surface opaque, because getView left it at
                // alpha 0 while the player was not yet running.
                @Override
                public void onPlaying() {
                    holder.videoView.setAlpha(1);
                    Log.e("tag", "555");
                }

                @Override
                public void onPause() {
                }

                @Override
                public void playFinish() {
                    // Max 1 with progress 0 shows an empty bar; playFinish and onStop both reset
                    // it this way so a recycled row does not show an old video's progress.
                    holder.pbProgressBar.setMax(1);
                    holder.pbProgressBar.setProgress(0);
                }

                @Override
                public void onPrepare() {
                }

                @Override
                public void onBuffering() {
                    holder.videoView.setAlpha(1);
                    Log.e("tag", "666");
                }

                @Override
                public void onTextureViewAvaliable() {

                }

                @Override
                public void onSeek(int max, int progress) {
                }

                @Override
                public void onStop() {
                    // Besides resetting the bar, onStop makes the surface transparent again so the
                    // cover picture underneath shows.
                    holder.pbProgressBar.setMax(1);
                    holder.pbProgressBar.setProgress(0);
                    holder.videoView.setAlpha(0);
                    Log.e("tag", "7  7   7");
                }

                @Override
                public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    holder.videoView.stop();
                    holder.pbProgressBar.setMax(1);
                    holder.pbProgressBar.setProgress(0);
                    Log.e("tag", "444");
                }
            });

            // The waiting spinner is hidden on every bind; only playVideo and its state listener
            // show it.
            holder.pbWaiting.setVisibility(View.GONE);
        } else {
            // Rows of other media types remove the video surface from layout entirely, unlike type
            // 4 rows, which keep it VISIBLE and hide it only through alpha.
            holder.pbWaiting.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.GONE);
        }

        // Outside the type 4 block this name refers to the adapter's holder field, which at this
        // point is the same holder as this row's.
        setData(holder, position);

        return convertView;
    }

    int width, height;
    private int etvWidth;

    private int currentPosition = -1;

    private TextureVideoView mLastTextureVideo = null;
    private ViewHolder lastPlayVideo = null;

    /**
     * Fills one row from the story at position, in this order: comments, audio bar, pictures
     * (several images, a GIF through the web view, or a single cover), avatar, nickname and title
     * badge, tag icon, then either the regular layout or the layout used for live, video and album
     * stories, and finally the position tags and click listeners. The holder must belong to the
     * view for this position, and the adapter's holder field must point to the same row, because
     * setTextIt reads moreTextView from the field.
     */
    public void setData(final ViewHolder holder, final int position) {

        // Bounds for a single cover loaded from coverUrl. For example, with width 1080 and height
        // 1920: max width 1080, max height 1152, min width 540, min height 768.
        int maxWidth = width;
        int maxHeight = (int) (height * 0.6);
        int minWidth = (int) (width * 0.5);
        int minHeight = (int) (height * 0.4);

        final DataAnalysis dataAnalysis = mDataList.get(position);
        int mediaType = Integer.parseInt(dataAnalysis.getMediaType());
        final String coverMid = dataAnalysis.getCoverMidThumbUrl();
        String coverUrl = dataAnalysis.getCoverUrl();
        final DataAnalysis.UserBean user = dataAnalysis.getUser();
        // type is trimmed before parsing, so a padded value such as " 12 " still parses to 12; an
        // empty or non-numeric value throws.
        final int type = Integer.parseInt(dataAnalysis.getType().trim());
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        List<DataAnalysis.ImagesBean> images = dataAnalysis.getImages();
        String imageNum = dataAnalysis.getImageNum();
        String liveStatus = dataAnalysis.getLiveStatus();
        List<DataAnalysis.CommentsBean> commentsList = dataAnalysis.getComments();
        // With no comments, the list and the divider above it are both removed; otherwise a fresh
        // CommentsAdapter is built for this story's comments.
        if (commentsList == null || commentsList.size() == 0) {
            holder.commentListView.setVisibility(View.GONE);
            holder.lineDivider.setVisibility(View.GONE);
        } else {
            holder.lineDivider.setVisibility(View.VISIBLE);
            holder.commentListView.setVisibility(View.VISIBLE);
            mCommentsAdapter = new CommentsAdapter(mContext, commentsList);
            holder.commentListView.setAdapter(mCommentsAdapter);
        }

        if (mediaType == NetData.MediaType_Audio) {
            // The play or pause icon follows the story's isPlayAudio flag, so a recycled row shows
            // the right icon for the story it now holds.
            if (mDataList.get(position).isPlayAudio()) {
                holder.audioPlayView.setImageResource(R.mipmap.pause);
            } else {
                holder.audioPlayView.setImageResource(R.mipmap.playaudio2x);
            }
            //计算时间差
            String mediaLength = dataAnalysis.getMediaLength();
            long difTime = 0;
            // An empty mediaLength counts as 0 and hides the duration; the value must not be null,
            // and a non-empty value must parse as a long.
            if (!mediaLength.equals("")) {
                difTime = Long.parseLong(mediaLength);
            }

            if (difTime > 0) {
                String hourMin = TimeUtils.hourmin(difTime);
                holder.audioTimeView.setText(hourMin);
                holder.audioTimeView.setVisibility(View.VISIBLE);

            } else {
                holder.audioTimeView.setVisibility(View.GONE);
            }
            holder.audio.setVisibility(View.VISIBLE);
        } else {
            holder.audioTimeView.setVisibility(View.GONE);
            holder.audio.setVisibility(View.GONE);
        }

        // Picture grid for stories with more than one image and a non-empty image list. image1
        // shows the cover (mid-size thumbnail preferred), image2 the first image and, when
        // imageNum is over 2, image3 the second image, so the image list must then hold at least
        // two entries.
        if (imageNum != null && !imageNum.equals("") && Integer.parseInt(imageNum) > 1 && images != null && images.size() >= 1) {
            holder.picmoreLinear.setVisibility(View.VISIBLE);
            String url1 = images.get(0).getMidThumbUrl();
            holder.storyPictureView.setVisibility(View.GONE);
            String url3;
            if (coverMid != null && !coverMid.equals("")) {
                url3 = coverMid;
            } else {
                url3 = coverUrl;
            }
            ImageLoader.getInstance().displayImage(url3, holder.image1, mOptions, new SimpleImageLoadingListener());
            ImageLoader.getInstance().displayImage(url1, holder.image2, mOptions, new SimpleImageLoadingListener());
            if (Integer.parseInt(imageNum) > 2) {
                String url2 = images.get(1).getMidThumbUrl();
                // Three-picture layout: image1 takes weight 2 and two thirds of the usable width
                // as its height. At width 1080 and density 3, 35dp is 105px, so the height is
                // (1080 - 105) * 2 / 3 = 650, capped at 280dp (840px).
                holder.image1.setLayoutParams(new LinearLayout.LayoutParams(0, (width - dp2px(mContext, 35)) * 2 / 3, 2));
                holder.image1.setMaxHeight(dp2px(mContext, 280));
                holder.pic3Linear.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);
                if (Integer.parseInt(imageNum) > 3) {
                    // The overlay counts the pictures not shown in the grid: imageNum 5 gives
                    // "+3". With exactly three pictures it is hidden.
                    holder.morePicText.setVisibility(View.VISIBLE);
                    holder.morePicText.setText("+" + (Integer.parseInt(imageNum) - 2));
                } else {
                    holder.morePicText.setVisibility(View.GONE);
                }

                ImageLoader.getInstance().displayImage(url2, holder.image3, mOptions, new SimpleImageLoadingListener());
            } else {
                holder.pic3Linear.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
                holder.image1.setMaxHeight(dp2px(mContext, 280));
                // Two-picture layout: image1 takes weight 1 and a height of half the usable width,
                // for example (1080 - 105) / 2 = 487 at density 3.
                holder.image1.setLayoutParams(new LinearLayout.LayoutParams(0, (width - dp2px(mContext, 35)) / 2, 1));
            }
            holder.storyWeb.setVisibility(View.GONE);
        } else if (coverUrl != null && coverUrl.endsWith("gif")) {
            Log.e("tagwidthheight", dataAnalysis.getCoverMidThumbWidth() + "和" + dataAnalysis.getCoverMidThumbHeight());
            // Because coverUrl ends with "gif" it is not empty, so one of the two branches below
            // always assigns selectUrl.
            String selectUrl = null;
            if (!TextUtils.isEmpty(coverMid)) {
                selectUrl = coverMid;
                holder.mRelativeLayout.setVisibility(View.VISIBLE);
                Log.e("tagcovertype", "coverMid");
            } else if (!TextUtils.isEmpty(coverUrl)) {
                selectUrl = coverUrl;
                holder.mRelativeLayout.setVisibility(View.VISIBLE);
                Log.e("tagcovertype", "coverUrl");
            }
            holder.storyPictureView.setVisibility(View.GONE);
            holder.picmoreLinear.setVisibility(View.GONE);
            holder.storyWeb.setVisibility(View.VISIBLE);
            holder.storyWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // A tap on the web view opens the story details for the row position cast from the web
            // view's tag. Only ACTION_UP is consumed; returning false for other actions leaves
            // scrolling and touch-down to the web view.
            holder.storyWeb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        int tappedPosition = (Integer) v.getTag();
                        DataAnalysis tappedStory = mDataList.get(tappedPosition);
                        details(tappedStory);

                        return true;
                    }
                    return false;
                }
            });
            // Minimal HTML that centres the image at its natural size; the same URL is given as
            // the base URL to loadDataWithBaseURL.
            String content =
                    "<HTML> <style>img{ width:auto; height:auto;}" +
                            "</style><Div align=\"center\" margin=\"0px\">" +
                            "<IMG src=\"" + selectUrl
                            + "\" margin=\"0px\"/></Div>";
            Log.e("tagLoad", "loadBaseUrl");
            holder.storyWeb.loadDataWithBaseURL(selectUrl, content, "text/html", "utf-8", null);
        } else {
            holder.storyWeb.setVisibility(View.GONE);
            holder.picmoreLinear.setVisibility(View.GONE);
            holder.storyPictureView.setVisibility(View.VISIBLE);

            // Cover source priority: mid-size thumbnail, then full cover (the only case that
            // applies the size bounds), then a video placeholder for video stories, otherwise no
            // picture area at all.
            if (!TextUtils.isEmpty(coverMid)) {
                url = coverMid;

                holder.mRelativeLayout.setVisibility(View.VISIBLE);

            } else if (!TextUtils.isEmpty(coverUrl)) {
                url = coverUrl;
                holder.storyPictureView.setMaxWidth(maxWidth);
                holder.storyPictureView.setMinimumWidth(minWidth);
                holder.storyPictureView.setMaxHeight(maxHeight);
                holder.storyPictureView.setMinimumHeight(minHeight);

                holder.mRelativeLayout.setVisibility(View.VISIBLE);

            } else if (mediaType == NetData.MediaType_Video) {
                holder.mRelativeLayout.setVisibility(View.VISIBLE);
                url = "";
            } else {
                url = "";
                holder.mRelativeLayout.setVisibility(View.GONE);
                // A story with no picture puts its title into the story text here; the regular
                // layout below may set the text again.
                setTextIt(title, holder.storyTextView);
            }

            // The picture view's tag caches the storyId last loaded into it, so rebinding the same
            // story, for example "42" again in the same view, skips the reload. Paths that show no
            // loaded image reset the tag to null so the next bind loads again.
            if (holder.storyPictureView.getTag() == null || !mDataList.get(position).getStoryId().equals(holder.storyPictureView.getTag())) {
                if (url != null && !url.equals("")) {
                    // While loading or after a failure the placeholder sits on a light grey
                    // background, centred without cropping; a loaded image switches to a white
                    // background and centre-crop.
                    ImageLoader.getInstance().displayImage(url, holder.storyPictureView, mOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder.storyPictureView.setBackgroundColor(Color.rgb(244, 244, 244));
                            holder.storyPictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.storyPictureView.setBackgroundColor(Color.rgb(244, 244, 244));
                            holder.storyPictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            holder.storyPictureView.setBackgroundColor(Color.WHITE);
                            holder.storyPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                    holder.storyPictureView.setTag(mDataList.get(position).getStoryId());
                } else if (mediaType == NetData.MediaType_Video) {
                    // A video story without a cover gets a fixed image and a null tag, so a later
                    // bind with a real cover will load it.
                    holder.storyPictureView.setImageResource(R.mipmap.nopicvideo);
                    holder.storyPictureView.setTag(null);
                    holder.storyPictureView.setBackgroundColor(Color.WHITE);
                    holder.storyPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.storyPictureView.setTag(null);
                    holder.storyPictureView.setBackgroundColor(Color.WHITE);
                    holder.storyPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }

        holder.storyTextView.setTag(position);
        holder.storyTextView.setOnClickListener(mOnClick);
        // Avatar via Picasso. For an empty URL, any pending Picasso request for this recycled view
        // is cancelled first, so a late result from the previous story cannot replace the default
        // image.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            Picasso.with(mContext)
                    .load(user.getAvatarUrl())
                    .into(holder.iconView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.iconView);
            holder.iconView.setImageResource(R.mipmap.redwhale);
        }


        // An empty nickname falls back to the raw user id; otherwise emoji codes in the nickname
        // are parsed at the view's text size.
        if (TextUtils.isEmpty(user.getNickname())) {
            holder.nickNameView.setText(user.getUserId());
        } else {
            holder.nickNameView.setText(EmojiManager.parse(user.getNickname(),
                    holder.nickNameView.getTextSize()));
        }

        if (!TextUtils.isEmpty(user.getUserTitles())) {
            holder.identifyView.setText(user.getUserTitles());
            // The badge is highlighted when the user's id equals "catId" from the "catSP"
            // preferences, read on every bind with "10" as the default; other users get the plain
            // badge. INVISIBLE in the else branch keeps the badge's space in the layout.
            SharedPreferences catSP = mContext.getSharedPreferences("catSP", Context.MODE_PRIVATE);
            String catId = catSP.getString("catId", "10");
            if (catId.equals(user.getUserId())) {
                holder.identifyView.setBackgroundResource(R.drawable.back_thetext);
                holder.identifyView.setTextColor(Color.rgb(255, 136, 31));
            } else {
                holder.identifyView.setBackgroundResource(R.drawable.back_text);
                holder.identifyView.setTextColor(Color.WHITE);
            }
            holder.identifyView.setVisibility(View.VISIBLE);
        } else {
            holder.identifyView.setVisibility(View.INVISIBLE);
        }

        // Types 7 to 11 share one tag icon, type 12 has another, and every other type hides the
        // tag but keeps its space.
        if (type < 12 && type > 6) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.mipmap.category_huodong);
        } else if (type == 12) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.mipmap.category_jinghua);
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
        // formatter parses server timestamps; formatter2 and formatter3 print dates with or
        // without the year; timeFormatter runs in GMT+0 so that a duration in milliseconds prints
        // as hours and minutes, for example 5,400,000 ms as "01:30". A duration of 24 hours or
        // more prints only the remainder, so 25 hours shows as "01:00".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat formatter3 = new SimpleDateFormat("MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String likeCount = dataAnalysis.getLikeCount();
        String commentCount = dataAnalysis.getCommentCount();
        String sharedCount = dataAnalysis.getSharedCount();
        String lastModifiedDate1 = dataAnalysis.getLastModifiedDate();
        String createdDate1 = dataAnalysis.getCreatedDate();
        String tipAmountCount = dataAnalysis.getTipAmount();
        String strTitleTime = "";
        String beginTime = "";
        DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();

        // strTitleTime is set only when both start and end are present, both parse, and end is
        // after start; a parse error is printed and leaves it empty.
        if (coveer != null) {
            beginTime = coveer.getStartDatetime();
            String endTime = coveer.getEndDatetime();
            if (endTime != null && !endTime.equals("")) {
                if (beginTime != null && !beginTime.equals("")) {
                    try {
                        long beginTimeDate = formatter.parse(beginTime).getTime();
                        long endTimeDate = formatter.parse(endTime).getTime();
                        long differentTime = endTimeDate - beginTimeDate;
                        if (differentTime > 0) {
                            Date lessTime = new Date(differentTime);
                            strTitleTime = timeFormatter.format(lessTime);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only an empty start time falls back to the creation date; a null start time stays null.
        if (beginTime != null && beginTime.equals("")) {
            beginTime = createdDate1;
        }

        // Regular layout for stories that are neither of NetData.TYPE_LIVE or NetData.TYPE_ALBUM
        // type nor of video media type; all others take the live layout in the else branch.
        if (type != NetData.TYPE_LIVE && mediaType != NetData.MediaType_Video && type != NetData.TYPE_ALBUM) {//非直播类
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(dp2px(mContext, 80), dp2px(mContext, 5), dp2px(mContext, 80), 0);
            holder.storyPictureView.setLayoutParams(params);
            holder.playView.setVisibility(View.GONE);
            holder.liveVideo.setVisibility(View.GONE);
            holder.storyTextView.setVisibility(View.VISIBLE);
            holder.moreTextView.setVisibility(View.GONE);
            holder.tipAmount.setVisibility(View.GONE);
            holder.tipAmountClick.setVisibility(View.GONE);
            holder.timeButtonGroup.setVisibility(View.VISIBLE);

            // title must be non-null here. Types 8 to 11 show the title alone; other types append
            // the description directly after the title, with no separator.
            if (title.length() != 0) {
                holder.storyTextView.setVisibility(View.VISIBLE);
                if (type >= 8 && type <= 11) {
                    setTextIt(title, holder.storyTextView);
                } else {
                    if (mediaType == NetData.MediaType_web) {
                        //去掉描述中的<img>标签
                        while (description.toLowerCase().
                                contains("<img")) {
                            int startImg = description.toLowerCase().indexOf("<img");
                            int endImg = description.indexOf(">", startImg);
                            if (endImg < 0) break;
                            int allLength = description.length();
                            String endContent = description.substring(endImg + 1, allLength);
                            String beginContent = description.substring(0, startImg);
                            description = beginContent + endContent;
                            Log.e("tagdescription", description);
                        }
                        Log.e("tagdescription", description);
                        description = Html.fromHtml(description).toString();
                    }
                    setTextIt(title + (description == null ? "" : description), holder.storyTextView);
                }
            } else {
                holder.storyTextView.setVisibility(View.GONE);
            }

            // Count rule used for likes, comments and shares: a missing or empty count is written
            // back to the story as "0" and hidden, zero is hidden while keeping its space, and
            // anything else is shown. The write-back keeps later parses in details from failing on
            // an empty like count.
            if (likeCount != null && !likeCount.equals("")) {
                if (Integer.parseInt(likeCount) == 0) {
                    holder.likeNumView.setVisibility(View.INVISIBLE);
                } else {
                    holder.likeNumView.setText(likeCount);
                    holder.likeNumView.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setLikeCount("0");
                holder.likeNumView.setVisibility(View.INVISIBLE);
            }

            // Tip amounts are shown as whole numbers: "3.0" and "3.00" lose their suffix, and any
            // other fraction is cut at the point, so "12.50" shows "12". An empty string is not
            // handled and makes parseInt throw.
            if (tipAmountCount != null) {
                String inT = tipAmountCount;
                if (tipAmountCount.endsWith(".00") || tipAmountCount.endsWith(".0")) {
                    int index = tipAmountCount.indexOf(".");
                    inT = tipAmountCount.substring(0, index);
                }
                if (inT.contains(".")) {
                    int index = tipAmountCount.indexOf(".");
                    inT = tipAmountCount.substring(0, index);
                }
                int num = Integer.parseInt(inT);
                if (num == 0) {
                    holder.giveNumView.setVisibility(View.INVISIBLE);
                } else {
                    holder.giveNumView.setText(inT);
                    holder.giveNumView.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setTipAmount("0");
                holder.giveNumView.setVisibility(View.INVISIBLE);
            }

            if (commentCount != null && !commentCount.equals("")) {
                if (Integer.parseInt(commentCount) == 0) {
                    holder.commentNumView.setVisibility(View.INVISIBLE);
                } else {
                    holder.commentNumView.setText(commentCount);
                    holder.commentNumView.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setCommentCount("0");
                holder.commentNumView.setVisibility(View.INVISIBLE);
            }

            // isLiked must be numeric; 0 gives the grey outline icon and any other value the
            // filled red one.
            int isLike = Integer.parseInt(dataAnalysis.getIsLiked());
            if (isLike == 0) {
                holder.likeView.setImageResource(R.mipmap.like_gray_union);
            } else {
                holder.likeView.setImageResource(R.mipmap.like_redfill_union);
            }

            if (sharedCount != null && !sharedCount.equals("")) {
                if (Integer.parseInt(sharedCount) == 0) {
                    holder.shareNumView.setVisibility(View.INVISIBLE);
                } else {
                    holder.shareNumView.setText(sharedCount);
                    holder.shareNumView.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setSharedCount("0");
                holder.shareNumView.setVisibility(View.INVISIBLE);
            }

            // Relative time since lastModifiedDate. Under a day it shows hours, minutes or seconds
            // plus one, so 30,000 ms shows "31秒前" and 125,000 ms gives minute 2 and "2分钟前"; a
            // negative difference, from a future timestamp, shows "刚刚". From one day on it shows
            // the creation date instead. A parse failure is printed and leaves the time text
            // unchanged.
            long lastModifiedDate = 0;
            try {
                lastModifiedDate = formatter.parse(lastModifiedDate1).getTime();
                long elapsedMillis = (System.currentTimeMillis() - lastModifiedDate);
                int second = (int) (elapsedMillis / 1000);
                int minute = second / 60;
                int hour = minute / 60;
                int day = hour / 24;
                if (day > 0) {
                    String createdDate2 = dataAnalysis.getCreatedDate();
                    long createdDate = formatter.parse(createdDate2).getTime();
                    // A creation time under one second after the epoch is treated as missing, and
                    // the last-modified time is used instead.
                    if (createdDate < 1000) {
                        createdDate = lastModifiedDate;
                    }
                    Calendar cal = Calendar.getInstance();
                    // Dates from an earlier year include the year; dates from the current year
                    // show only month and day.
                    int yearNew = cal.get(Calendar.YEAR);
                    cal.setTime(new Date(createdDate));
                    int theYear = cal.get(Calendar.YEAR);
                    String time;
                    if (yearNew > theYear) {
                        time = formatter2.format(new Date(createdDate));
                    } else {
                        time = formatter3.format(new Date(createdDate));
                    }
                    holder.timeView.setText(time);
                } else if (hour > 0) {
                    holder.timeView.setText(hour + "小时前");
                } else if (minute > 0) {
                    holder.timeView.setText(minute + "分钟前");
                } else if (second >= 0) {
                    holder.timeView.setText((second + 1) + "秒前");
                } else {
                    holder.timeView.setText("刚刚");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {//直播类
            // Layout for live, album and video stories: a 250dp-tall picture with 15dp side
            // margins, the live info block in place of the story text and time row, and the tip
            // counter shown.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dp2px(mContext, 250));
            params.setMargins(dp2px(mContext, 15), dp2px(mContext, 5), dp2px(mContext, 15), 0);
            holder.storyPictureView.setLayoutParams(params);
            holder.liveVideo.setVisibility(View.VISIBLE);
            holder.storyTextView.setVisibility(View.GONE);
            holder.moreTextView.setVisibility(View.GONE);
            holder.timeButtonGroup.setVisibility(View.GONE);
            holder.tipAmount.setVisibility(View.VISIBLE);
            holder.tipAmountClick.setVisibility(View.VISIBLE);

            if (type == NetData.TYPE_LIVE) {//直播
                holder.liveVideoMark.setVisibility(View.GONE);
                holder.liveCategory.setVisibility(View.VISIBLE);
                holder.setsMark.setVisibility(View.GONE);
                // liveStatus must be non-null. "-1" shows the replay label with the start time
                // below and the duration above; "0", "1" and any other value each get their own
                // label and colour and show only the start time above.
                if (liveStatus.equals("-1")) {
                    holder.liveCategory.setText("直播回放");
                    holder.liveCategory.setTextColor(ContextCompat.getColor(mContext, R.color.live_video));
                    holder.liveCategory.setBackgroundResource(R.drawable.liveback);

                    if (beginTime != null && !beginTime.equals("")) {
                        holder.liveTime.setText(TimeUtils.timeChange(beginTime));
                        holder.liveTime.setVisibility(View.VISIBLE);

                    } else {
                        holder.liveTime.setVisibility(View.INVISIBLE);
                    }
                    if (!strTitleTime.equals("")) {
                        holder.liveTimeAbove.setText(strTitleTime);
                        holder.liveTimeAbove.setVisibility(View.VISIBLE);
                    } else {
                        holder.liveTimeAbove.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (liveStatus.equals("0")) {
                        holder.liveCategory.setText("直播预告");
                        holder.liveCategory.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                        holder.liveCategory.setBackgroundResource(R.drawable.livenot);

                        if (beginTime != null && !beginTime.equals("")) {
                            holder.liveTimeAbove.setText(TimeUtils.timeChange(beginTime));
                            holder.liveTimeAbove.setVisibility(View.VISIBLE);
                        } else {
                            holder.liveTimeAbove.setVisibility(View.INVISIBLE);
                        }
                        holder.liveTime.setVisibility(View.INVISIBLE);

                    } else if (liveStatus.equals("1")) {

                        holder.liveCategory.setText("正在直播");
                        holder.liveCategory.setTextColor(ContextCompat.getColor(mContext, R.color.live_ing));
                        holder.liveCategory.setBackgroundResource(R.drawable.live);

                        if (beginTime != null && !beginTime.equals("")) {
                            holder.liveTimeAbove.setText(TimeUtils.timeChange(beginTime));
                            holder.liveTimeAbove.setVisibility(View.VISIBLE);
                        } else {
                            holder.liveTimeAbove.setVisibility(View.INVISIBLE);
                        }

                        holder.liveTime.setVisibility(View.INVISIBLE);
                    } else {
                        holder.liveCategory.setText("不在直播");
                        holder.liveCategory.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                        holder.liveCategory.setBackgroundResource(R.drawable.livenot);

                        if (beginTime != null && !beginTime.equals("")) {
                            holder.liveTimeAbove.setText(TimeUtils.timeChange(beginTime));
                            holder.liveTimeAbove.setVisibility(View.VISIBLE);
                        } else {
                            holder.liveTimeAbove.setVisibility(View.INVISIBLE);
                        }
                        holder.liveTime.setVisibility(View.INVISIBLE);

                    }
                }
                // A price above zero shows the pay icon and "price 钻石"; a missing, empty, zero or
                // negative price hides both. A non-empty price must parse as an int.
                DataAnalysis.CoveerBean coveerBean = dataAnalysis.getCoveer();
                if (coveerBean != null) {
                    String price = coveerBean.getPrice();
                    if (price != null && !price.equals("")) {
                        if (Integer.parseInt(price) > 0) {
                            holder.payView.setVisibility(View.VISIBLE);
                            holder.priceView.setVisibility(View.VISIBLE);
                            holder.priceView.setText(price + " 钻石");
                        } else {
                            holder.payView.setVisibility(View.GONE);
                            holder.priceView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.payView.setVisibility(View.GONE);
                        holder.priceView.setVisibility(View.GONE);
                    }
                } else {
                    holder.payView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                }
            } else if (type == NetData.TYPE_ALBUM) {//连更
                holder.liveVideoMark.setVisibility(View.GONE);
                holder.liveCategory.setVisibility(View.GONE);
                holder.setsMark.setVisibility(View.VISIBLE);
                holder.payView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.liveTimeAbove.setVisibility(View.GONE);
                holder.liveTime.setVisibility(View.INVISIBLE);
            } else {//视频
                // Video stories show their duration above the picture, hidden when the length is 0
                // or empty; mediaLength must be non-null.
                String mediaLength = dataAnalysis.getMediaLength();
                long difTime = 0;
                if (!mediaLength.equals("")) {
                    difTime = Long.parseLong(mediaLength);
                }

                if (difTime > 0) {
                    String hourMin = TimeUtils.hourmin(difTime);
                    holder.liveTimeAbove.setText(hourMin);
                    holder.liveTimeAbove.setVisibility(View.VISIBLE);

                } else {
                    holder.liveTimeAbove.setVisibility(View.GONE);
                }
                holder.liveVideoMark.setVisibility(View.VISIBLE);
                holder.liveCategory.setVisibility(View.GONE);
                holder.payView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.GONE);
                holder.setsMark.setVisibility(View.GONE);
            }

            // Here title and description are set as plain text, without the link handling that
            // setTextIt applies in the regular layout.
            if (title != null && !title.equals("")) {
                holder.liveTitle.setText(title);
                holder.liveTitle.setVisibility(View.VISIBLE);
            } else {
                holder.liveTitle.setVisibility(View.GONE);
            }

            if (description != null && !description.equals("")) {
                holder.liveDescription.setText(description);
                holder.liveDescription.setVisibility(View.VISIBLE);
            } else {
                holder.liveDescription.setVisibility(View.GONE);
            }

            // Same whole-number rule for tips as in the regular layout, shown in the live tip
            // counter instead.
            if (tipAmountCount != null) {
                String inT = tipAmountCount;
                if (tipAmountCount.endsWith(".00") || tipAmountCount.endsWith(".0")) {
                    int index = tipAmountCount.indexOf(".");
                    inT = tipAmountCount.substring(0, index);
                }
                if (inT.contains(".")) {
                    int index = tipAmountCount.indexOf(".");
                    inT = tipAmountCount.substring(0, index);
                }
                int num = Integer.parseInt(inT);
                if (num == 0) {
                    holder.tipAmount.setVisibility(View.INVISIBLE);
                } else {
                    holder.tipAmount.setText(inT);
                    holder.tipAmount.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setTipAmount("0");
                holder.tipAmount.setVisibility(View.INVISIBLE);
            }

            if (likeCount != null && !likeCount.equals("")) {
                if (Integer.parseInt(likeCount) == 0) {
                    holder.liveLikeNum.setVisibility(View.INVISIBLE);
                } else {
                    holder.liveLikeNum.setText(likeCount);
                    holder.liveLikeNum.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setLikeCount("0");
                holder.liveLikeNum.setVisibility(View.INVISIBLE);
            }

            if (commentCount != null && !commentCount.equals("")) {
                if (Integer.parseInt(commentCount) == 0) {
                    holder.liveCommentNum.setVisibility(View.INVISIBLE);
                } else {
                    holder.liveCommentNum.setText(commentCount);
                    holder.liveCommentNum.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setCommentCount("0");
                holder.liveCommentNum.setVisibility(View.INVISIBLE);
            }

            // The live layout uses a white outline icon for not-liked, since it sits over the live
            // block rather than the plain row.
            int isLike = Integer.parseInt(dataAnalysis.getIsLiked());
            if (isLike == 0) {
                holder.liveLikeClick.setImageResource(R.mipmap.like_white);
            } else {
                holder.liveLikeClick.setImageResource(R.mipmap.like_redfill_union);
            }

            if (sharedCount != null && !sharedCount.equals("")) {
                if (Integer.parseInt(sharedCount) == 0) {
                    holder.liveShareNum.setVisibility(View.INVISIBLE);
                } else {
                    holder.liveShareNum.setText(sharedCount);
                    holder.liveShareNum.setVisibility(View.VISIBLE);
                }
            } else {
                dataAnalysis.setSharedCount("0");
                holder.liveShareNum.setVisibility(View.INVISIBLE);
            }

        }

        // All positional tags are set after both layout branches, so every clickable view in this
        // row points at the current position whatever the previous story was.
        holder.storyTextView.setTag(position);
        holder.liveTitle.setTag(position);
        // Taps on the live title and description open the details of the story whose position is
        // in the tapped view's tag.
        holder.liveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tappedPosition = (Integer) v.getTag();
                DataAnalysis tappedStory = mDataList.get(tappedPosition);
                details(tappedStory);
            }
        });
        holder.liveDescription.setTag(position);
        holder.liveDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tappedPosition = (Integer) v.getTag();
                DataAnalysis tappedStory = mDataList.get(tappedPosition);
                details(tappedStory);
            }
        });

        // The like buttons of both layouts share mOnClick; the tag tells it which story to act on.
        holder.likeView.setTag(position);
        holder.likeView.setOnClickListener(mOnClick);
        holder.liveLikeClick.setTag(position);
        holder.liveLikeClick.setOnClickListener(mOnClick);

        holder.iconView.setTag(position);
        // Avatar and nickname taps both go to iconName, which reads the position from the tapped
        // view's tag.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconName(view);
            }
        });
        holder.nickNameView.setTag(position);
        holder.nickNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconName(view);
            }
        });

        holder.audio.setTag(position);
        holder.audio.setOnClickListener(mOnClick);
        holder.enjoyView.setTag(position);
        holder.enjoyView.setOnClickListener(mOnClick);
        holder.shareView.setTag(position);
        holder.shareView.setOnClickListener(mOnClick);
        holder.commentView.setTag(position);
        holder.commentView.setOnClickListener(mOnClick);

        holder.liveCommentClick.setTag(position);
        holder.liveCommentClick.setOnClickListener(mOnClick);
        holder.liveShareClick.setTag(position);
        holder.liveShareClick.setOnClickListener(mOnClick);
        holder.tipAmountClick.setTag(position);
        holder.tipAmountClick.setOnClickListener(mOnClick);

        // The comment list's tag is the story's position, because mOnItemClick only receives the
        // position of the comment within that inner list.
        holder.commentListView.setTag(position);
        holder.commentListView.setOnItemClickListener(mOnItemClick);

    }

    /**
     * Opens the profile behind a tapped avatar or nickname. User id "0" only shows a guest toast.
     * An id equal to the stored "userId" posts MsgEventBack("me") on the default EventBus, and
     * since "0" is already excluded the stored default of 0 never matches. Any other id starts
     * otherPersonActivity with a UserStory under "yourStories". The id must parse as an int.
     */
    public void iconName(View view) {
        int positionIcon = (Integer) view.getTag();
        DataAnalysis dataIcon = mDataList.get(positionIcon);
        DataAnalysis.UserBean userIcon = dataIcon.getUser();
        String iconuserId = userIcon.getUserId();
        if (!iconuserId.equals("0")) {
            int myUserId = mLogin.getInt("userId", 0);
            if (Integer.parseInt(iconuserId) == myUserId) {
                EventBus.getDefault().post(new MsgEventBack("me"));
            } else {
                Intent intent = new Intent(mContext, otherPersonActivity.class);
                UserStory yourStory = new UserStory();
                yourStory.setUserId(iconuserId);
                yourStory.setAvatarUrl(userIcon.getAvatarUrl());
                yourStory.setUsername(userIcon.getNickname());
                intent.putExtra("yourStories", yourStory);
                mContext.startActivity(intent);
            }
        } else {
            Toast.makeText(mContext, "游客", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the story into a UserStory and opens StoryDetailsActivity with it as "story" and the
     * bought flag as "Bought". Optional fields are copied only when non-null, so the UserStory
     * keeps its own defaults for the rest. storyId, likeCount and isLiked must parse as ints;
     * setData writes "0" back when the like count is missing or empty.
     */
    public void details(final DataAnalysis dataAnalysis) {//点击进入详情
        int storyId = Integer.parseInt(dataAnalysis.getStoryId());
        Intent intent = new Intent(mContext, StoryDetailsActivity.class);
        UserStory story = new UserStory();
        story.setStoryId(storyId);
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        story.setAvatarUrl(user.getAvatarUrl());
        String nickname = user.getNickname();
        String userId = user.getUserId();
        if (nickname != null) {
            story.setUsername(nickname);
        }
        story.setUserId(userId);
        String userTitles = user.getUserTitles();
        if (userTitles != null) {
            story.setUserTitles(userTitles);
        }
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        String coverUrl = dataAnalysis.getCoverUrl();
        String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
        String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
        String mediaUrl = dataAnalysis.getMediaUrl();
        String mediaExtUrl = dataAnalysis.getMediaExtUrl();
        List<DataAnalysis.ImagesBean> images = dataAnalysis.getImages();

        String imageNum = dataAnalysis.getImageNum();
        if (imageNum != null && !imageNum.equals("")) {
            story.setImageNum(Integer.parseInt(imageNum));
        }

        if (images != null) {
            story.setImagesBeen(images);
        }

        if (title != null) {
            story.setTitle(title);
        }
        if (description != null) {
            story.setDescription(description);
        }
        if (coverUrl != null) {
            story.setCoverUrl(coverUrl);
            story.setCoverHeight(dataAnalysis.getCoverHeight());
            story.setCoverUrlWidth(dataAnalysis.getCoverWidth());
        }
        if (coverThumbUrl != null) {
            story.setCoverThumbUrl(coverThumbUrl);
            story.setCoverThumbHeight(dataAnalysis.getCoverThumbHeight());
            story.setCoverThumbWidth(dataAnalysis.getCoverThumbWidth());
        }
        if (coverMidThumbUrl != null) {
            story.setCoverMidThumbUrl(coverMidThumbUrl);
            story.setCoverMidThumbHeight(dataAnalysis.getCoverMidThumbHeight());
            story.setCoverMidThumbWidth(dataAnalysis.getCoverMidThumbWidth());
        }
        if (mediaUrl != null) {
            story.setMediaUrl(mediaUrl);
        }
        story.setMediaLength(dataAnalysis.getMediaLength());

        if (mediaExtUrl != null) {
            story.setMediaExtUrl(mediaExtUrl);
        }
        // The external source and id are copied together, gated only on the id being non-null.
        if (dataAnalysis.getMediaExtId() != null) {
            story.setMediaExtSrc(dataAnalysis.getMediaExtSrc());
            story.setMediaExtId(dataAnalysis.getMediaExtId());
        }
        int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
        story.setLikeCount(likeCount);
        int isLiked = Integer.parseInt(dataAnalysis.getIsLiked());
        story.setIsLiked(isLiked);
        String type = dataAnalysis.getType();
        String mediaType = dataAnalysis.getMediaType();
        story.setType(type);
        story.setMediaType(mediaType);
        DataAnalysis.CoveerBean coveerBean = dataAnalysis.getCoveer();
        if (coveerBean != null) {
            String startTime = coveerBean.getStartDatetime();
            String endTime = coveerBean.getEndDatetime();
            // Start and end times are copied only as a pair, so the details screen never receives
            // just one of them.
            if (startTime != null && endTime != null) {
                story.setStartDateTime(startTime);
                story.setEndDateTime(endTime);
            }

        }
        DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
        // The creation time is copied only when the story has a category.
        if (category != null) {
            String categoryId = category.getCategoryId();
            String title1 = category.getTitle();
            story.setCategoryId(categoryId);
            story.setCategoryTitle(title1);
            String createdDate = dataAnalysis.getCreatedDate();
            if (createdDate != null) {
                story.setCreateTime(createdDate);
            }

        }

        String tipAmount = dataAnalysis.getTipAmount();
        story.setTipAmount(tipAmount);

        story.setWebpageSrcUrl(dataAnalysis.getWebpageSrcUrl());
        story.setLiveStatu(dataAnalysis.getLiveStatus());

        // Type "26" also copies the stream playback URL and, when present, the price, which must
        // parse as an int.
        if (type.equals("26")) {
            String streamLiveUrl = dataAnalysis.getStreamPlaybackUrl();
            story.setLiveurl(streamLiveUrl);
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            if (coveer != null && !TextUtils.isEmpty(coveer.getPrice())) {
                story.setPrice(Integer.parseInt(coveer.getPrice()));
            }
            story.setLiveStatu(dataAnalysis.getLiveStatus());
        }


        intent.putExtra("story", story);
        intent.putExtra("Bought", dataAnalysis.getBought());
        mContext.startActivity(intent);

    }


    /**
     * Sets story text with clickable links. Text containing "http" gets web-URL autolinking and a
     * link movement method; each URL span starting with "http" or "www" is swapped for a MyURLSpan
     * that opens the link inside the app, and other URL spans are removed. It then colours
     * characters 2 to 4 of moreTextView red, so that text must be at least 4 characters long,
     * hides it, and posts a LineContent with 6 for this text view. It uses the adapter's holder
     * field, not the row of textView.
     */
    public void setTextIt(String textIt, TextView textView) {
        if (textIt.contains("http")) {
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            textView.setMovementMethod(LinkMovementMethod.getInstance());// 不设置 没有点击事件
        }
        // BufferType.SPANNABLE makes getText return a Spannable, which the span rewrite below
        // needs.
        textView.setText(textIt, TextView.BufferType.SPANNABLE);
        if (textView.getText() instanceof Spannable) {
            int end = textView.getText().length();
            final Spannable sp = (Spannable) textView.getText();
            URLSpan[] spans = sp.getSpans(0, end, URLSpan.class);
            // Spans are changed on a copy while iterating the array taken from the original, so
            // removing a span does not disturb the loop; the copy then replaces the text.
            SpannableStringBuilder style = new SpannableStringBuilder(textView.getText());
            for (URLSpan url : spans) {
                int start = sp.getSpanStart(url);
                int endit = sp.getSpanEnd(url);
                if (url.getURL().startsWith("http") || url.getURL().startsWith("www")) {
                    MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                    style.removeSpan(url);
                    style.setSpan(myURLSpan, start, endit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    style.removeSpan(url);
                }
            }


            textView.setText(style);
            SpannableStringBuilder strstyle = new SpannableStringBuilder(holder.moreTextView.getText().toString());
            strstyle.setSpan(new ForegroundColorSpan(Color.rgb(239, 25, 23)), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.moreTextView.setText(strstyle);
            holder.moreTextView.setVisibility(View.GONE);
            // Posted rather than run at once, so it runs on the UI thread after this binding pass
            // has returned.
            textView.post(new LineContent(textView, holder.moreTextView, 6));
        } else {
            holder.moreTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel: 35dp at density 2.75 is 96.25 + 0.5 = 96.75, which truncates to
     * 96.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //添加链接的点击事件
    private class MyURLSpan extends ClickableSpan {

        /**
         * The link target captured from the replaced URLSpan, opened inside the app instead of by
         * the system browser.
         */
        private String mUrl;

        public MyURLSpan(String url) {
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);         //不显示下划线
            ds.setColor(Color.BLUE);     //设置字体颜色
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, ProtocolActivity.class);
            intent.putExtra("webUrl", mUrl);
            mContext.startActivity(intent);
        }
    }

    /**
     * Cached child views of one story_item row, filled by getView or updateView and stored as the
     * row's tag. The video click handler and playVideo compare holders by identity, since equals
     * is not overridden.
     */
    private static class ViewHolder {
        ImageView iconView; // 头像
        ImageView tagView; // 标签
        MyWebView storyWeb;
        ImageView storyPictureView; // 图片
        RelativeLayout mRelativeLayout;
        ImageView likeView; // 点赞
        TextView likeNumView;
        ImageView commentView;
        TextView commentNumView;
        ImageView shareView;
        TextView shareNumView;
        ImageView enjoyView;
        TextView giveNumView;
        ImageView audioPlayView;
        TextView audioTimeView;
        LinearLayout audio;
        TextView nickNameView;
        TextView identifyView;
        TextView storyTextView;
        TextView timeView;
        TextView lineDivider;

        ImageView playView;

        ProgressBar pbWaiting;
        TextView playTimeView;

        TextureVideoView videoView;
        ProgressBar pbProgressBar;
        MyListView commentListView;

        TextView moreTextView;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        LinearLayout picmoreLinear;
        LinearLayout picLinear;
        ViewGroup pic3Linear;
        TextView morePicText;

        RelativeLayout liveVideo;
        TextView liveTitle;
        TextView liveDescription;
        TextView liveShareNum;
        TextView liveCommentNum;
        TextView liveLikeNum;
        TextView liveTime;
        TextView liveTimeAbove;
        TextView liveCategory;
        TextView setsMark;
        ImageView liveVideoMark;
        ImageView liveShareClick;
        ImageView liveCommentClick;
        ImageView liveLikeClick;
        ViewGroup timeButtonGroup;
        ImageView payView;
        TextView priceView;
        ImageView tipAmountClick;
        TextView tipAmount;

    }

    /**
     * Rebinds a single visible row without notifying the whole list. The view must be one this
     * adapter created, and position must be its item. The adapter's holder field is set to this
     * row, so setTextIt uses this row.
     */
    public void updateView(View view, int position) {
        // A null view is ignored. Unlike getView, this does not touch the video surface's tag,
        // alpha or listeners; it only repeats the view lookups into the existing holder and
        // rebinds the data.
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.iconView = (ImageView) view
                    .findViewById(R.id.iv_story_icon);
            holder.tagView = (ImageView) view.findViewById(R.id.iv_story_tag);
            holder.storyPictureView = (ImageView) view
                    .findViewById(R.id.iv_story_picture);

            holder.mRelativeLayout = (RelativeLayout) view.findViewById(R.id.prl_story);

            holder.likeView = (ImageView) view
                    .findViewById(R.id.iv_story_like);
            holder.commentView = (ImageView) view
                    .findViewById(R.id.iv_story_comment);
            holder.shareView = (ImageView) view
                    .findViewById(R.id.iv_story_share);
            holder.nickNameView = (TextView) view
                    .findViewById(R.id.tv_story_nickname);
            holder.identifyView = (TextView) view.findViewById(R.id.tv_story_identify);
            holder.storyTextView = (TextView) view.findViewById(R.id.tv_story_story);

            holder.likeNumView = (TextView) view.findViewById(R.id.tv_story_likenum);
            holder.timeView = (TextView) view.findViewById(R.id.tv_story_time);
            holder.commentNumView = (TextView) view.findViewById(R.id.tv_story_commentnum);
            holder.commentListView = (MyListView) view.findViewById(R.id.lv_story_comment);
            holder.playView = (ImageView) view.findViewById(R.id.iv_storyitem_play);
            holder.shareNumView = (TextView) view.findViewById(R.id.tv_story_sharenum);
            holder.giveNumView = (TextView) view.findViewById(R.id.tv_story_givenum);
            holder.moreTextView = (TextView) view.findViewById(R.id.more_text);

            holder.enjoyView = (ImageView) view.findViewById(R.id.iv_story_give);
            holder.audioPlayView = (ImageView) view.findViewById(R.id.play_story_audio);
            holder.audioTimeView = (TextView) view.findViewById(R.id.audio_story_time);
            holder.audio = (LinearLayout) view.findViewById(R.id.audio_story);

            holder.image1 = (ImageView) view.findViewById(R.id.image1);
            holder.image2 = (ImageView) view.findViewById(R.id.image2);
            holder.image3 = (ImageView) view.findViewById(R.id.image3);
            holder.picmoreLinear = (LinearLayout) view.findViewById(R.id.ll_iamges);
            holder.picLinear = (LinearLayout) view.findViewById(R.id.ll_morepic);
            holder.pic3Linear = (RelativeLayout) view.findViewById(R.id.rl_image3);
            holder.morePicText = (TextView) view.findViewById(R.id.more_pic);

            holder.lineDivider = (TextView) view.findViewById(R.id.divider_line7);
            holder.liveVideo = (RelativeLayout) view.findViewById(R.id.rl_video_live);

            holder.liveTitle = (TextView) view.findViewById(R.id.content_yourstoryitem_text);
            holder.liveDescription = (TextView) view.findViewById(R.id.content_yourstoryitem_description);
            holder.liveShareNum = (TextView) view.findViewById(R.id.yourstoryitem_sharenum);
            holder.liveCommentNum = (TextView) view.findViewById(R.id.yourstoryitem_commentnum);
            holder.liveLikeNum = (TextView) view.findViewById(R.id.yourstoryitem_likenum);
            holder.liveTime = (TextView) view.findViewById(R.id.yourstoryitem_time);
            holder.liveTimeAbove = (TextView) view.findViewById(R.id.time2);
            holder.liveCategory = (TextView) view.findViewById(R.id.content_yourstoryitem_category);
            holder.setsMark = (TextView) view.findViewById(R.id.content_set);
            holder.liveVideoMark = (ImageView) view.findViewById(R.id.content_yourstoryitem_video);
            holder.liveShareClick = (ImageView) view.findViewById(R.id.yourstoryitem_share);
            holder.liveCommentClick = (ImageView) view.findViewById(R.id.yourstoryitem_comment);
            holder.liveLikeClick = (ImageView) view.findViewById(R.id.yourstoryitem_like);
            holder.timeButtonGroup = (ViewGroup) view.findViewById(R.id.ll_timebutton);
            holder.payView = (ImageView) view.findViewById(R.id.need_pay_detail);
            holder.priceView = (TextView) view.findViewById(R.id.price_details);
            holder.tipAmountClick = (ImageView) view.findViewById(R.id.yourstoryitem_tip);
            holder.tipAmount = (TextView) view.findViewById(R.id.yourstoryitem_tipnum);
            holder.storyWeb = (MyWebView) view.findViewById(R.id.story_web);
            holder.pbWaiting = (ProgressBar) view.findViewById(R.id.pb_waiting);
            holder.pbProgressBar = (ProgressBar) view.findViewById(R.id.progress_progressbar);
            holder.videoView = (TextureVideoView) view.findViewById(R.id.surface_view_play);

            this.holder = holder;
            setData(holder, position);
        }
    }

    /**
     * Plays the video in the first visible child of the list, using itemIndex as that row's
     * position in the data list; the list must have at least one child and the caller must pass
     * the matching index. It stops any previous auto-played or tapped video, then acts on the
     * player's state, and it replaces the surface's state listener with one that drives the
     * waiting spinner. If itemIndex is already the current position, nothing is started and the
     * listener is kept.
     */
    public void playVideo(final AbsListView absListView, final int itemIndex) {
        Log.e("tag", "playVideo");
        View v = absListView.getChildAt(0);
        final TextureVideoView textureView = v.findViewById(R.id.surface_view_play);
        final ProgressBar waitingView = v.findViewById(R.id.pb_waiting);
        if (mLastTextureVideo == null) {
            mLastTextureVideo = textureView;
        } else {
            // && binds tighter than ||, so the old player is stopped when the view differs, or
            // when another index is playing on the same view. For example, the same view with
            // currentPosition 3 and itemIndex 5 stops; the same view with currentPosition -1 keeps
            // playing.
            if (!mLastTextureVideo.equals(textureView) || currentPosition >= 0 && currentPosition != itemIndex) {
                mLastTextureVideo.stop();
                mLastTextureVideo.setAlpha(0);
                mLastTextureVideo = textureView;
                currentPosition = -1;
            }
        }

        if (lastPlayVideo != null) {
            lastPlayVideo.videoView.stop();
            lastPlayVideo.pbWaiting.setVisibility(View.GONE);
        }

        Log.e("tag", mDataList.get(itemIndex).getMediaUrl());
        if (currentPosition != itemIndex && textureView != null) {
            Log.e("tag", "-->" + textureView.getState());
            // A fresh start records currentPosition and shows the spinner until the player reports
            // playing; a paused player resumes, a playing one is only made visible, and a
            // preparing one stays hidden.
            if (textureView.getState() == TextureVideoView.MediaState.INIT || textureView.getState() == TextureVideoView.MediaState.RELEASE) {
                textureView.play(mDataList.get(itemIndex).getMediaUrl());
                currentPosition = itemIndex;
                waitingView.setVisibility(View.VISIBLE);
            } else if (textureView.getState() == TextureVideoView.MediaState.PAUSE) {
                textureView.setAlpha(1);
                textureView.start();
                Log.e("tag", "PAUSE");
            } else if (textureView.getState() == TextureVideoView.MediaState.PLAYING) {
                textureView.setAlpha(1);
                Log.e("tag", "PLAYING");
            } else if (textureView.getState() == TextureVideoView.MediaState.PREPARING) {
                Log.e("tag", "PREPARING");
                textureView.setAlpha(0);
            }
            // Replacing the listener set in getView means this surface's progress bar is no longer
            // reset by playFinish or onStop until the row is bound again.
            textureView.setOnStateChangeListener(new TextureVideoView.OnStateChangeListener() {

                @Override
                public void onPlaying() {
                    textureView.setAlpha(1);
                    Log.e("tag", "5;;5;;5");
                    waitingView.setVisibility(View.GONE);
                }

                @Override
                public void onPause() {
                    waitingView.setVisibility(View.GONE);
                }

                @Override
                public void playFinish() {
                    waitingView.setVisibility(View.GONE);
                }

                @Override
                public void onPrepare() {
                    waitingView.setVisibility(View.VISIBLE);
                }

                // Buffering hides the surface and shows the spinner, the reverse of getView's
                // listener, which shows the surface while buffering.
                @Override
                public void onBuffering() {
                    textureView.setAlpha(0);
                    Log.e("tag", "6;;6;;6");
                    waitingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTextureViewAvaliable() {
                }

                @Override
                public void onSeek(int max, int position) {
                }

                @Override
                public void onStop() {
                    textureView.setAlpha(0);
                    Log.e("tag", "7a7a7a");
                }

                @Override
                public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    textureView.stop();
                    Log.e("tag", "4;;4;;4");
                    waitingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Stops only the surface started by playVideo and clears currentPosition; a video started by a
     * tap through lastPlayVideo is not stopped here. The reference is kept, so the next playVideo
     * still compares against it.
     */
    public void stopVideo() {
        Log.e("tag", "playVideo");
        if (mLastTextureVideo != null) {
            mLastTextureVideo.stop();
            mLastTextureVideo.setAlpha(0);
            currentPosition = -1;
        }
    }


    /**
     * Built once in the constructor and shared by every image load in the adapter.
     */
    private DisplayImageOptions mOptions;
    private AnimationDrawable mAnimationDrawable;
}
