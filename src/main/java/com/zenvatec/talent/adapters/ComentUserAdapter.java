/*
 * Binds comment rows for a list: each row shows the author, a text body with emoji, an optional
 * video, audio or picture attachment, like/share/tip/reply counts, a relative timestamp and a
 * nested list of replies. getView reuses views through a ViewHolder kept in the row's tag and
 * fills it from mDatas at the given position. It picks each row's replies by scanning the separate
 * mDep list for entries whose ancestor id equals the comment id. Most clickable views carry the
 * row position as their tag and share one caller-supplied listener, which reads that tag to know
 * which comment was tapped. The multi-image grid instead gets this adapter as its listener, and
 * onClick opens the full image viewer.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.User_comment;
import com.zenvatec.talent.inner.ImageActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.MyListView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ComentUserAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Top-level comments, one row each; getCount, getItem and onClick index straight into it.
     */
    private List<User_comment.CommentsBean> mDatas;

    private Context mContext;
    private View.OnClickListener mClickListener;

    /**
     * Replaced on every getView call, so it always holds the reply adapter of the most recently
     * bound row.
     */
    private depCommentsAdapter mAdapter;
    /**
     * Flat list of replies across all comments; a reply belongs to a row when its ancestor id
     * matches that row's comment id. When it is null, no replies are shown.
     */
    private List<User_comment.CommentsBean> mDep;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private int mPrepare;
    /**
     * Read from preferences on every bind; the values 0 to 3 each select a body text style.
     */
    private int fontLevel;


    /**
     * The lists and listeners are stored as given, so later changes to datas or mDep appear once
     * the list is redrawn.
     */
    public ComentUserAdapter(Context context, List<User_comment.CommentsBean> datas, View.OnClickListener ClickListener,AdapterView.OnItemClickListener OnItemClickListener, AdapterView.OnItemLongClickListener onItemLongClickListener, List<User_comment.CommentsBean> mDep) {
        mContext = context;
        mDatas = datas;
        mClickListener = ClickListener;
        mOnItemClickListener = OnItemClickListener;
        this.mDep = mDep;
        mOnItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder is built once per inflated view and kept in its tag, so recycled views skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commentsuser_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.comment_use_icon);
            holder.nickNameText = (TextView) convertView.findViewById(R.id.comment_user_name);
            holder.CommentView = (TextView) convertView.findViewById(R.id.comment_user_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.comment_user_time);
            holder.likeText = (TextView) convertView.findViewById(R.id.comment_user_likenum);
            holder.commentText = (TextView) convertView.findViewById(R.id.comment_user_commentnum);
            holder.shareText = (TextView) convertView.findViewById(R.id.comment_user_sharenum);
            holder.giveText = (TextView) convertView.findViewById(R.id.comment_user_givenum);
            holder.shareClick = (ImageView) convertView.findViewById(R.id.comment_user_share);
            holder.giveClick = (ImageView) convertView.findViewById(R.id.comment_user_give);
            holder.commentClick = (ImageView) convertView.findViewById(R.id.comment_user_comment);
            holder.likeClick = (ImageView) convertView.findViewById(R.id.comment_user_like);
            holder.likeLinear = (LinearLayout) convertView.findViewById(R.id.comment_like);
            holder.depListView = (MyListView) convertView.findViewById(R.id.dep_comment);
            holder.mVideoView = (VideoView) convertView.findViewById(R.id.comment_user_video);
            holder.playView = (ImageView) convertView.findViewById(R.id.comment_user_play);
            holder.VideoFrame = (ViewGroup) convertView.findViewById(R.id.frame_video);
            holder.picView = (ImageView) convertView.findViewById(R.id.comment_user_contentimage);
            holder.multiImagesView = (RecyclerView) convertView.findViewById(R.id.comment_user_recycler);
            holder.audioPlayView = (ImageView) convertView.findViewById(R.id.play_audiocomment);
            holder.playTimeView = (TextView) convertView.findViewById(R.id.play_timecomment);
            holder.audioLinear = (LinearLayout) convertView.findViewById(R.id.audio_storycomment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //分享按钮
        holder.shareClick.setTag(position);
        holder.shareClick.setOnClickListener(mClickListener);

        //打赏按钮
        holder.giveClick.setTag(position);
        holder.giveClick.setOnClickListener(mClickListener);
        //评论按钮
        holder.commentClick.setTag(position);
        holder.commentClick.setOnClickListener(mClickListener);

        //头像imageview
        holder.iconView.setTag(position);
        holder.iconView.setOnClickListener(mClickListener);
        //视频
        holder.VideoFrame.setTag(position);
        holder.VideoFrame.setOnClickListener(mClickListener);
        //like
        holder.likeLinear.setTag(position);
        holder.likeLinear.setOnClickListener(mClickListener);

        holder.picView.setTag(position);
        holder.picView.setOnClickListener(mClickListener);
        holder.audioLinear.setTag(position);
        holder.audioLinear.setOnClickListener(mClickListener);

        // The reply list carries the row position too, so the item click and long-click listeners
        // can read it from the AdapterView they receive and tell which parent comment holds the
        // tapped reply.
        holder.depListView.setTag(position);
        holder.depListView.setOnItemClickListener(mOnItemClickListener);

        holder.depListView.setOnItemLongClickListener(mOnItemLongClickListener);
        // Toggles this row's video and swaps the icon: the pause icon while playing, the play icon
        // while paused.
        holder.playView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.mVideoView.isPlaying()) {
                    holder.mVideoView.pause();
                    holder.playView.setImageResource(R.mipmap.player_play2x);
                } else {
                    holder.mVideoView.start();
                    holder.playView.setImageResource(R.mipmap.pause);
                }
            }
        });

        User_comment.CommentsBean commentsBean = mDatas.get(position);
        final User_comment.CommentsBean.UserBean user = commentsBean.getUser();

        ///用户名
        if (TextUtils.isEmpty(user.getNickname())) {
            holder.nickNameText.setText(user.getUserId());
        } else {
            holder.nickNameText.setText(EmojiManager.parse((user.getNickname()), holder.nickNameText.getTextSize() + 10));
        }
        //头像
        if (TextUtils.isEmpty(user.getAvatarUrl())) {
            Picasso.with(mContext).cancelRequest(holder.iconView);
            holder.iconView.setImageResource(R.mipmap.redwhale);
        } else {
            Picasso.with(mContext).load(user.getAvatarUrl()).into(holder.iconView);
        }
        // isLiked is a numeric string; 1 shows the filled like icon, any other number the gray
        // one.
        if (Integer.parseInt(commentsBean.getIsLiked()) == 1) {
            holder.likeClick.setImageResource(R.mipmap.like_redfill_union);
        } else {
            holder.likeClick.setImageResource(R.mipmap.like_grayx2);
        }


        List<User_comment.CommentsBean.ImagesBean> images = commentsBean.getImages();
        String mediaUrl = commentsBean.getMediaUrl();
        String body = commentsBean.getBody();

        // The attachment type comes from mediaUrl and images together: a mediaUrl with at least
        // one image is a video, a mediaUrl with no images is audio, and no mediaUrl means text or
        // pictures only.
        if (!TextUtils.isEmpty(mediaUrl)) {
            if (images.size() > 0) {     //视频 story
                holder.mVideoView.setVideoPath(mediaUrl);
                // Seeking to 500 ms gives the idle video a visible frame before play is pressed.
                // The play icon is reset because a recycled row may still show the pause icon.
                holder.mVideoView.seekTo(500);
                holder.mVideoView.setVisibility(View.VISIBLE);
                holder.VideoFrame.setVisibility(View.VISIBLE);
                holder.playView.setVisibility(View.VISIBLE);
                holder.playView.setImageResource(R.mipmap.player_play2x);
                holder.audioLinear.setVisibility(View.GONE);
            } else {                                            //audio  story
                holder.audioLinear.setVisibility(View.VISIBLE);
                holder.mVideoView.setVisibility(View.GONE);
                holder.VideoFrame.setVisibility(View.GONE);
            }
        } else {
            holder.audioLinear.setVisibility(View.GONE);
            holder.mVideoView.setVisibility(View.GONE);
            holder.VideoFrame.setVisibility(View.GONE);
        }

        // Pictures are drawn only when there is no mediaUrl, so a video's images never show again
        // as a picture. One image loads its thumbnail into picView; two or more fill a
        // three-column grid.
        if (images.size() > 0 && TextUtils.isEmpty(mediaUrl)) {   //image  story
            if (images.size() == 1) {  //单图
                String imgUrl = images.get(0).getThumbUrl();
                Picasso.with(mContext).load(imgUrl).into(holder.picView);
                holder.picView.setVisibility(View.VISIBLE);
                holder.multiImagesView.setVisibility(View.GONE);
            } else {  //多图
                holder.multiImagesView.setLayoutManager(new GridLayoutManager(mContext, 3));
                // A new grid adapter is made on each bind and gets this adapter as its click
                // listener; the grid's tag holds the row position.
                MultiImagesAdapter multiImagesAdapter = new MultiImagesAdapter(mContext, images, this);
                holder.multiImagesView.setTag(position);
                holder.multiImagesView.setAdapter(multiImagesAdapter);
                holder.multiImagesView.setVisibility(View.VISIBLE);
                holder.picView.setVisibility(View.GONE);
            }
        } else {
            holder.picView.setVisibility(View.GONE);
            holder.multiImagesView.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(body)) {
            holder.CommentView.setText(EmojiManager.parse(body, holder.CommentView.getTextSize() + 10));
            holder.CommentView.setVisibility(View.VISIBLE);
        } else {
            holder.CommentView.setVisibility(View.GONE);
        }

        // Counts arrive as strings. A zero count hides its label with INVISIBLE, which keeps the
        // label's space so the icons stay aligned; a nonzero count shows the number as given.
        String likeCount = commentsBean.getLikeCount();
        if (likeCount != null && !likeCount.equals("")) {
            if (Integer.parseInt(likeCount) == 0) {
                holder.likeText.setVisibility(View.INVISIBLE);
            } else {
                holder.likeText.setText(likeCount);
                holder.likeText.setVisibility(View.VISIBLE);
            }
        }
        String shareCount = commentsBean.getSharedCount();
        if (shareCount != null && !shareCount.equals("")) {
            if (Integer.parseInt(shareCount) == 0) {
                holder.shareText.setVisibility(View.INVISIBLE);
            } else {
                holder.shareText.setVisibility(View.VISIBLE);
                holder.shareText.setText(shareCount);
            }
        }
        // The tip amount is parsed as a double, so "0.00" hides the label while "2.5" shows the
        // text "2.5" unchanged.
        String giveCount = commentsBean.getTipAmount();
        if (giveCount != null && !giveCount.equals("")) {
            Log.e("tag", giveCount + "  " + Double.parseDouble(giveCount));
            double give = Double.parseDouble(giveCount);
            if (give > 0) {
                holder.giveText.setVisibility(View.VISIBLE);
                holder.giveText.setText(giveCount);
            } else {
                holder.giveText.setVisibility(View.INVISIBLE);
            }

        }
        String childCommentCount = commentsBean.getChildCommentCount();
        if (childCommentCount != null && !childCommentCount.equals("")) {
            int commentNum = Integer.parseInt(childCommentCount);
            if (commentNum == 0) {
                holder.commentText.setVisibility(View.INVISIBLE);
            } else {
                holder.commentText.setText(childCommentCount);
                holder.commentText.setVisibility(View.VISIBLE);
            }

        }

        // The raw date stays on screen if the parsing below throws ParseException.
        holder.timeText.setText(commentsBean.getCreatedDate());

        // Show the creation time relative to now
        String createdDate = commentsBean.getCreatedDate();
        // Dates are expected as "yyyy-MM-dd HH:mm"; sdf2 drops the year and sdf3 drops the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        try {
            long createdTime = sdf.parse(createdDate).getTime();
            // Elapsed time is truncated to whole minutes. Example: a comment made 150 minutes ago
            // gives min 150, which is at least 60, so in the same year it shows 150 / 60 = 2
            // hours. From 25 whole hours on (min / 60 > 24) it switches to month-day and time.
            int sec = (int) ((System.currentTimeMillis() - createdTime) / 1000);
            int min = sec / 60;
            if (min >= 60) {
                Calendar c = Calendar.getInstance();
                int nowYear = c.get(Calendar.YEAR);
                c.setTime(new Date(createdTime));
                int theYear = c.get(Calendar.YEAR);
                if (nowYear == theYear) {
                    if (min / 60 > 24) {
                        holder.timeText.setText(sdf2.format(new Date(createdTime)));
                    } else {
                        holder.timeText.setText(min / 60 + "小时前");
                    }

                } else if (nowYear < theYear) {
                    holder.timeText.setText(sdf.format(new Date(createdTime)));
                } else {
                    holder.timeText.setText(sdf3.format(new Date(createdTime)));
                }

            } else if (min < 3) {
                holder.timeText.setText("刚刚");
            } else {
                holder.timeText.setText(min + "分钟前");
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Child comments whose ancestor is this comment
        final List<User_comment.CommentsBean> depList = new ArrayList<>();
        mAdapter = new depCommentsAdapter(depList, mContext, mClickListener);
        holder.depListView.setAdapter(mAdapter);
        if (mDep != null) {
            for (int j = 0; j < mDep.size(); j++) {
                User_comment.CommentsBean depBean = mDep.get(j);
                // Ids are compared as parsed integers, so "007" and "7" match.
                if (Integer.parseInt(depBean.getAncestorId()) == Integer.parseInt(commentsBean.getCommentId())) {
                    depList.add(depBean);
                }
            }
            // Rows with no matching replies hide the nested list entirely.
            if ( depList.size() > 0){
                holder.depListView.setVisibility(View.VISIBLE);
            }else {
                holder.depListView.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }else {
            holder.depListView.setVisibility(View.GONE);
        }
        // The font level is read from the "login" preferences each time a row binds, so a changed
        // setting applies as rows are redrawn. A value outside 0 to 3 leaves the current text
        // style in place.
        SharedPreferences login = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        fontLevel = login.getInt("fontLevel", 0);
        switch (fontLevel){
            case 0:
                holder.CommentView.setTextAppearance(mContext, R.style.fontsmall);
                mAdapter.notifyDataSetChanged();
                break;
            case 1:
                holder.CommentView.setTextAppearance(mContext, R.style.fontmiddle);
                mAdapter.notifyDataSetChanged();
                break;
            case 2:
                holder.CommentView.setTextAppearance(mContext, R.style.fontlarge);
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                holder.CommentView.setTextAppearance(mContext, R.style.fontbig);
                mAdapter.notifyDataSetChanged();
                break;
        }

        return convertView;
    }

    /**
     * Expects the clicked view's tag to be a Bundle holding "id", the row index into mDatas, and
     * "pos", the image index. It collects that row's full image URLs rather than thumbnails and
     * opens ImageActivity at that index, with the URL list under "list".
     */
    @Override
    public void onClick(View v) {

        Bundle tag =(Bundle) v.getTag();
        int id = tag.getInt("id");
        int pos = tag.getInt("pos");
        List<User_comment.CommentsBean.ImagesBean> imagesList = mDatas.get(id).getImages();
        ArrayList<String> images = new ArrayList<>();
        for (int j = 0; j < imagesList.size(); j++) {
            String imageUrl = imagesList.get(j).getImageUrl();
            images.add(imageUrl);
        }
        Intent imageIntent = new Intent(mContext, ImageActivity.class);
        imageIntent.putExtra("position", pos);
        imageIntent.putStringArrayListExtra("list", images);
        mContext.startActivity(imageIntent);
    }


    /**
     * Caches a row's child views so each bind avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView nickNameText;
        private TextView CommentView;
        private TextView timeText;
        private TextView likeText;
        private TextView commentText;
        private TextView shareText;
        private TextView giveText;
        private ImageView giveClick;
        private ImageView shareClick;
        private ImageView commentClick;
        private ImageView likeClick;
        private LinearLayout likeLinear;
        private MyListView depListView;
        private VideoView mVideoView;
        private ImageView playView;
        private ViewGroup VideoFrame;
        private ImageView picView;
        private RecyclerView multiImagesView;
        private ImageView audioPlayView;
        private TextView playTimeView;
        private LinearLayout audioLinear;
    }
}
