/*
 * Binds a list of story beans to list rows, reusing each inflated row through a ViewHolder stored
 * in the view's tag. getView first sets a category badge from the story type and live status and
 * an audio duration strip. It then fills one of two text-and-count layouts: one for live, video
 * and album stories, and one for everything else. Finally it picks a cover URL and shows a
 * multi-image strip, a gif in a web view, or a single image loaded by the universal image loader.
 * One click listener from the caller serves every row. The gif branch needs the constructor's
 * context to be an otherPersonActivity.
 */
package com.zenvatec.talent.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.talent.R;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.analysis.MyStory;
import com.zenvatec.talent.inner.MyWebView;
import com.zenvatec.talent.inner.otherPersonActivity;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.toolUtils.TimeUtils;
import com.zenvatec.talent.modle.NetData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class YourStoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Assigned directly from the constructor argument, so getCount and getView read the caller's
     * list as it is at call time.
     */
    private List<MyStory.StoriesBean> mDatas;
    private DisplayImageOptions mOptions;
    /**
     * Row width in pixels. It is only used to size the multi-image strip; see the height
     * arithmetic in getView.
     */
    private int width;
    /**
     * One listener shared by every row. It is attached to LinearText, and the row position is
     * placed in that view's tag so the listener can tell rows apart.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * width is combined with dip2px results, so the caller must pass the row
     * width in pixels.
     */
    public YourStoryAdapter(Context context, List<MyStory.StoriesBean> list, int width,View.OnClickListener onClick) {
        this.mContext=context;
        this.mDatas=list;
        // Options shared by every image load: the placeholder shows while loading and on failure,
        // bitmaps are cached in memory only and never on disk, and RGB_565 uses two bytes per
        // pixel instead of four, at the cost of an alpha channel.
        mOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.placeholder).showImageOnFail(R.mipmap.placeholder)
                .cacheInMemory(true).cacheOnDisk(false). imageScaleType(ImageScaleType.NONE_SAFE).
                        bitmapConfig(Bitmap.Config.RGB_565).build();
        this.width=width;
        mOnClickListener=onClick;
    }

    @Override
    public int getCount() {
        // The row count is the current size of the list, so the list must not be null once the
        // adapter is attached.
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position, so ids do not follow an item when the list is
        // reordered.
        return i;
    }

    /**
     * Builds or refills one row. Recycled views keep whatever visibility and text the previous row
     * left, so every branch below sets visibility on both sides of each choice. Skipping one side
     * would let stale badges, counts or images from another story appear.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflates and looks up child views only when no recycled view is offered. Later calls
        // reuse the cached references from the tag instead of calling findViewById again.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.yourstory_item, null);
            holder = new ViewHolder();
            holder.content_image = (ImageView) view.findViewById(R.id.content_yourstoryitem_image);
            holder.categoryText=(TextView)view.findViewById(R.id.content_yourstoryitem_category);
            holder.audioView=(ViewGroup)view.findViewById(R.id.your_audio_story);
            holder.rlLiveVideo=(ViewGroup)view.findViewById(R.id.rl_video_live);
            holder.llButton= (ViewGroup) view.findViewById(R.id.ll_button);
            holder.rlNotLive=(ViewGroup)view.findViewById(R.id.not_video_live);

            holder.content_text = (TextView) view.findViewById(R.id.content_yourstoryitem_text);
            holder.content_description = (TextView) view.findViewById(R.id.content_yourstoryitem_description);
            holder.timeText = (TextView) view.findViewById(R.id.yourstoryitem_time);
            holder.likeText = (TextView) view.findViewById(R.id.yourstoryitem_likenum);
            holder.likeView = (ImageView) view.findViewById(R.id.yourstoryitem_like);
            holder.commentText = (TextView) view.findViewById(R.id.yourstoryitem_commentnum);
            holder.commentView = (ImageView) view.findViewById(R.id.yourstoryitem_comment);
            holder.shareText = (TextView) view.findViewById(R.id.yourstoryitem_sharenum);
            holder.shareView = (ImageView) view.findViewById(R.id.yourstoryitem_share);

            holder.content_text_live= (TextView) view.findViewById(R.id.content_mStory_text);
            holder.content_description_live= (TextView) view.findViewById(R.id.content_mStory_description);
            holder.timeText_live= (TextView) view.findViewById(R.id.mStory_time);
            holder.likeText_live = (TextView) view.findViewById(R.id.like_gray_text);
            holder.commentText_live = (TextView) view.findViewById(R.id.comment_gray_text);
            holder.shareText_live = (TextView) view.findViewById(R.id.share_text);

            holder.VideoMark=(ImageView)view.findViewById(R.id.content_yourstoryitem_video);
            holder.timeAbove=(TextView) view.findViewById(R.id.time2);
            holder.setMark=(TextView)view.findViewById(R.id.content_set);

            holder.blackCover=(ImageView)view.findViewById(R.id.black_cover);

            holder.timeView=(TextView)view.findViewById(R.id.audio_time);

            holder.imageOne=(ImageView)view.findViewById(R.id.image_first);
            holder.imageTwo=(ImageView)view.findViewById(R.id.image_second);
            holder.imageThree=(ImageView)view.findViewById(R.id.image_three);
            holder.LinearRight=(ViewGroup) view.findViewById(R.id.ll_right);
            holder.imageText=(TextView)view.findViewById(R.id.text_image);
            holder.LinearMultiPic=(ViewGroup) view.findViewById(R.id.ll_multipic);
            holder.LinearThree=(ViewGroup) view.findViewById(R.id.rl_text);
            holder.LinearText=(ViewGroup)view.findViewById(R.id.ll_text);
            holder.otherWeb=(MyWebView)view.findViewById(R.id.other_web);

            view.setTag(holder);
        }else
        {
            holder = (ViewHolder) view.getTag();
        }
        //setOnClickListener
        holder.LinearText.setTag(i);
        holder.LinearText.setOnClickListener(mOnClickListener);
        //读取数据
        MyStory.StoriesBean story = mDatas.get(i);
        // The type string must hold a decimal integer. Otherwise Integer.parseInt throws
        // NumberFormatException and the row is never returned.
        final int type = Integer.parseInt(story.getType());
        //为分类填值
        if (type==NetData.TYPE_GROUPCHAT){
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.categoryText.setText("群组");
            holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
            holder.categoryText.setBackgroundResource(0);
        }else if(type==NetData.TYPE_LIVE){
            holder.categoryText.setVisibility(View.VISIBLE);
            String liveStatus=story.getLiveStatus();
            // The live status must be non-null. The values "1", "0" and "-1" each get their own
            // label, text color and background drawable. Any other value falls back to a generic
            // live label with the same styling as "0".
            if (liveStatus.equals("1")){
                holder.categoryText.setText("正在直播");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_ing));
                holder.categoryText.setBackgroundResource(R.drawable.live);
            }else if (liveStatus.equals("0")){
                holder.categoryText.setText("直播预告");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                holder.categoryText.setBackgroundResource(R.drawable.livenot);
            }else if(liveStatus.equals("-1")){
                holder.categoryText.setText("直播回放");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_video));
                holder.categoryText.setBackgroundResource(R.drawable.liveback);
            }else {
                holder.categoryText.setText("直播");
                holder.categoryText.setTextColor(ContextCompat.getColor(mContext, R.color.live_wait));
                holder.categoryText.setBackgroundResource(R.drawable.livenot);
            }
        }
        else {
            holder.categoryText.setVisibility(View.GONE);
        }

        //是否为音频，并显示音频的时长
        if (Integer.parseInt(story.getMediaType())==3)
        {
            // For media type 3 the audio strip is shown. Its duration label appears only when the
            // media length parses to a positive number of milliseconds, seconds or whatever unit
            // TimeUtils.hourmin expects. An empty length hides the label, and a non-numeric one
            // makes Long.parseLong throw.
            holder.audioView.setVisibility(View.VISIBLE);
            String duration=story.getMediaLength();
            if (!duration.equals("")){
                long time=Long.parseLong(duration);
                Log.e("tag",time+"time");
                if (time>0){
                    String shortTime= TimeUtils.hourmin(time);
                    holder.timeView.setText(shortTime);
                    holder.timeView.setVisibility(View.VISIBLE);
                }else {
                    holder.timeView.setVisibility(View.GONE);
                }
            }else {
                holder.timeView.setVisibility(View.GONE);
            }
        }else {
            holder.timeView.setVisibility(View.GONE);
            holder.audioView.setVisibility(View.GONE);
        }
        //标题、时间、点赞数、评论数、分享数、图片
        String time= TimeUtils.timeChange(story.getCreatedDate());
        // Counts arrive as strings and are parsed only after the null and empty checks below. A
        // non-numeric count still makes Integer.parseInt throw.
        String likeCount = story.getLikeCount();
        String commentCount = story.getCommentCount();
        String sharedCount = story.getSharedCount();
        String title = story.getTitle();
        String description=story.getDescription();


        //视频或直播的布局
        if (type==NetData.TYPE_LIVE||(Integer.parseInt(story.getMediaType())==NetData.MediaType_Video)||type==NetData.TYPE_ALBUM)
        {
            // Live, video and album stories use the rlLiveVideo layout with the black cover. The
            // other branch uses rlNotLive. Each branch fills only its own set of text views,
            // because the hidden layout's views are never seen.
            holder.blackCover.setVisibility(View.VISIBLE);
            Log.e("YOURSTORY","rlLiveVideo");
            holder.rlLiveVideo.setVisibility(View.VISIBLE);
            holder.rlNotLive.setVisibility(View.GONE);
            holder.timeText.setText(time);
            // A null or empty like count hides the label and writes "0" back into the bean, so
            // later reads of this bean get a number. A count of zero or less also hides it.
            // INVISIBLE rather than GONE keeps the space the label occupies in the layout.
            if (likeCount == null||likeCount.equals("")) {
                holder.likeText.setVisibility(View.INVISIBLE);
                story.setLikeCount("0");
            }else {
                if (Integer.parseInt(likeCount) > 0){
                    holder.likeText.setText(likeCount);
                    holder.likeText.setVisibility(View.VISIBLE);

                }else {
                    holder.likeText.setVisibility(View.INVISIBLE);
                }
            }
            if (commentCount == null||commentCount.equals("")) {
                holder.commentText.setVisibility(View.INVISIBLE);
                story.setCommentCount("0");
            }else {
                if (Integer.parseInt(commentCount)>0){
                    holder.commentText.setText(commentCount);
                    holder.commentText.setVisibility(View.VISIBLE);
                }else {
                    holder.commentText.setVisibility(View.INVISIBLE);
                }
            }
            if(sharedCount==null||sharedCount.equals("")){
                holder.shareText.setVisibility(View.INVISIBLE);
            }else {
                if (Integer.parseInt(sharedCount)>0){
                    holder.shareText.setText(sharedCount);
                    holder.shareText.setVisibility(View.VISIBLE);
                }else{
                    holder.shareText.setVisibility(View.INVISIBLE);
                }
            }
            // Only non-live video stories get the play mark and a duration above the cover. The
            // else side covers live and album stories: albums show setMark, and live stories hide
            // it.
            if ((Integer.parseInt(story.getMediaType())==NetData.MediaType_Video)&&(type!=NetData.TYPE_LIVE))
            {
                holder.VideoMark.setVisibility(View.VISIBLE);
                String duration=story.getMediaLength();
                // Same rule as the audio duration: an empty length or a length of zero or less
                // hides timeAbove.
                if (!duration.equals("")){
                    long time3=Long.parseLong(duration);
                    if (time3>0){
                        String shortTime=TimeUtils.hourmin(Long.parseLong(duration));
                        holder.timeAbove.setText(shortTime);
                        holder.timeAbove.setVisibility(View.VISIBLE);
                    }else {
                        holder.timeAbove.setVisibility(View.GONE);
                    }
                }else {
                    holder.timeAbove.setVisibility(View.GONE);
                }

            }else {
                if (type==NetData.TYPE_ALBUM){
                    holder.setMark.setVisibility(View.VISIBLE);
                }else {
                    holder.setMark.setVisibility(View.GONE);
                }
                holder.timeAbove.setVisibility(View.GONE);
                holder.VideoMark.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title))
            {
                holder.content_text.setVisibility(View.VISIBLE);
                // The title is run through EmojiManager.parse with the view's pixel text size plus
                // 5 before display.
                holder.content_text.setText(EmojiManager.parse(title,holder.content_text.getTextSize()+5));
            }
            else {
                holder.content_text.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(description))
            {
                holder.content_description.setVisibility(View.VISIBLE);
                // Media type 5 descriptions are handled as HTML. img tags are cut out first, and
                // the remaining markup is then converted to plain text.
                if (Integer.parseInt(story.getMediaType()) == 5)
                {
                    // The tag start is found case-insensitively and the closing ">" in the
                    // original string, which is safe because lowercasing keeps indices. For
                    // example, "a<img src=x>b" gives start 1 and end 11, so before is "a", after
                    // is "b", and the next pass finds no tag.
                    while (description.toLowerCase().contains("<img")) { //Remove the click rich text thumbnails
                        int start = description.toLowerCase().indexOf("<img");
                        int end = description.indexOf(">", start);
                        int length = description.length();
                        // With no closing ">", end becomes length - 1, so after is empty and
                        // everything from "<img" to the end is dropped.
                        if (end < 0) end = length - 1; //unclosed tag: drop the rest
                        String after = description.substring(end + 1, length);
                        String before = description.substring(0, start);
                        description=before+after;
                        Log.e("tagdescription",description);
                    }
                    // Html.fromHtml turns the remaining markup and entities into text. toString
                    // drops the spans, so only plain characters reach EmojiManager.
                    description=Html.fromHtml(description).toString();
                }
                holder.content_description.setText(EmojiManager.parse(description,holder.content_description.getTextSize()+10));
            }else {
                holder.content_description.setVisibility(View.GONE);
            }


        }
        else
        {
            //非视频、非直播的布局
            holder.blackCover.setVisibility(View.GONE);
            // Layout for every story that is not live, video or album. Counts follow the same
            // null, empty and zero rules as above, but they go to the _live text views inside
            // rlNotLive.
            Log.e("YOURSTORY","rlNotLive");
            holder.rlLiveVideo.setVisibility(View.GONE);
            holder.rlNotLive.setVisibility(View.VISIBLE);

            holder.timeText_live.setText(time);
            Log.e("tag",likeCount+"???");
            if (likeCount ==null||likeCount.equals("")) {
                holder.likeText_live.setVisibility(View.INVISIBLE);
                story.setLikeCount("0");
            }else {
                if (Integer.parseInt(likeCount) > 0){
                    holder.likeText_live.setText(likeCount);
                    holder.likeText_live.setVisibility(View.VISIBLE);

                }else {
                    holder.likeText_live.setVisibility(View.INVISIBLE);
                }
            }
            if (commentCount==null||commentCount.equals("")) {
                holder.commentText_live.setVisibility(View.INVISIBLE);
                story.setCommentCount("0");
            }else {
                if (Integer.parseInt(commentCount)>0){
                    holder.commentText_live.setText(commentCount);
                    holder.commentText_live.setVisibility(View.VISIBLE);
                }else {
                    holder.commentText_live.setVisibility(View.INVISIBLE);
                }
            }
            if(sharedCount==null||sharedCount.equals("")){
                holder.shareText_live.setVisibility(View.INVISIBLE);
                story.setSharedCount("0");
            }else {
                if (Integer.parseInt(sharedCount)>0){
                    holder.shareText_live.setText(sharedCount);
                    holder.shareText_live.setVisibility(View.VISIBLE);
                }else{
                    holder.shareText_live.setVisibility(View.INVISIBLE);
                }
            }

            // For type 20 the title and description are concatenated with no separator and shown
            // in the description view alone, while the title view is hidden.
            if (type==20){
                StringBuilder sb=new StringBuilder();
                if (!TextUtils.isEmpty(title)) {
                    sb.append(title);
                }
                if (!TextUtils.isEmpty(description)) {
                    if (Integer.parseInt(story.getMediaType()) == 5)
                    {
                        while (description.toLowerCase().contains("<img")) { //Remove the click rich text thumbnails
                            int start = description.toLowerCase().indexOf("<img");
                            int end = description.indexOf(">", start);
                            int length = description.length();
                            if (end < 0) end = length - 1; //unclosed tag: drop the rest
                            String after = description.substring(end + 1, length);
                            String before = description.substring(0, start);
                            description=before+after;
                            Log.e("tagdescription",description);
                        }
                        description=Html.fromHtml(description).toString();
                    }
                    sb.append(description);
                }
                holder.content_text_live.setVisibility(View.GONE);
                holder.content_description_live.setVisibility(View.VISIBLE);
                // The emoji size here is taken from content_description, which belongs to the
                // other layout, rather than from content_description_live.
                holder.content_description_live.setText(EmojiManager.parse(sb.toString(),holder.content_description.getTextSize()+10));
            }else {
                // For the other types, the title and description go to separate views. Each one is
                // hidden with GONE when empty.
                if (!TextUtils.isEmpty(title)) {
                    holder.content_text_live.setVisibility(View.VISIBLE);
                    holder.content_text_live.setText(EmojiManager.parse(title, holder.content_text.getTextSize() + 10));
                } else {
                    holder.content_text_live.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(description)) {
                    holder.content_description_live.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(story.getMediaType()) == 5)
                    {
                        while (description.toLowerCase().contains("<img")) { //Remove the click rich text thumbnails
                            int start = description.toLowerCase().indexOf("<img");
                            int end = description.indexOf(">", start);
                            int length = description.length();
                            if (end < 0) end = length - 1; //unclosed tag: drop the rest
                            String after = description.substring(end + 1, length);
                            String before = description.substring(0, start);
                            description=before+after;
                            Log.e("tagdescription",description);
                        }
                        description=Html.fromHtml(description).toString();
                    }
                    holder.content_description_live.setText(EmojiManager.parse(description, holder.content_description.getTextSize() + 10));
                } else {
                    holder.content_description_live.setVisibility(View.GONE);
                }
            }
        }


        //图片和gif显示处理
        String originPath=story.getCoverUrl();
        // Cover choice: types 8 and 9 use only the full cover URL. Other types prefer the mid
        // thumbnail, then the full cover, then the small thumbnail. If every candidate is empty,
        // path stays "".
        String bigPath=story.getCoverMidThumbUrl();
        String smallPath=story.getCoverThumbUrl();
        String path="";
        if (type==8||type==9)
        {
            if (!TextUtils.isEmpty(originPath))
            {
                path=originPath;
            }
        }else
        {
            if (!TextUtils.isEmpty(bigPath))
            {
                path=bigPath;
            }
            else if (!TextUtils.isEmpty(originPath))
            {
                path=originPath;
            }
            else if (!TextUtils.isEmpty(smallPath))
            {
                path=smallPath;
            }
        }
        Log.d("tagpath",path);

        //多图展示方式处理
        final String imageNum=story.getImageNum();
        final List<DataAnalysis.ImagesBean> images = story.getImages();
        // The multi-image strip is used only when imageNum is non-empty and the images list has at
        // least one entry. The cover goes in the first slot, images[0] in the second, and
        // images[1] in the third when it is shown.
        if (imageNum!=null&&!imageNum.equals("")&&images!=null&&images.size()>=1)
        {
            holder.content_image.setVisibility(View.GONE);
            holder.LinearMultiPic.setVisibility(View.VISIBLE);
            holder.otherWeb.setVisibility(View.GONE);
            // The plain SimpleImageLoadingListener adds no behaviour, so these slots rely only on
            // the mOptions placeholders.
            ImageLoader.getInstance().displayImage(path,holder.imageOne,mOptions,new SimpleImageLoadingListener());
            ImageLoader.getInstance().displayImage(images.get(0).getMidThumbUrl(),holder.imageTwo,mOptions,new SimpleImageLoadingListener());
            // The first image takes weight 2 with a height of two thirds of the usable width. For
            // example, with width 1080 px and density 3.0, 35 dp is 105 px, so the height is (1080
            // - 105) * 2 / 3 = 650.
            LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(0,(width-dip2px(mContext, 35))*2 / 3, 2.0f);
            if (Integer.parseInt(imageNum)>3)
            {
                holder.LinearThree.setVisibility(View.VISIBLE);
                holder.imageText.setVisibility(View.VISIBLE);
                // With more than three images, the overlay counts the images beyond the two shown
                // on the left. For example, imageNum 5 gives "+3".
                holder.imageText.setText("+"+(Integer.parseInt(imageNum)-2));
                ImageLoader.getInstance().displayImage(images.get(1).getMidThumbUrl(),holder.imageThree,mOptions,new SimpleImageLoadingListener());
                linearParams.setMargins(0,0,dip2px(mContext,4),0);
                holder.imageOne.setLayoutParams(linearParams);
            }else  if (Integer.parseInt(imageNum)==3){
                linearParams.setMargins(0,0,dip2px(mContext,4),0);
                holder.imageOne.setLayoutParams(linearParams);
                holder.LinearThree.setVisibility(View.VISIBLE);
                holder.imageText.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(images.get(1).getMidThumbUrl(),holder.imageThree,mOptions,new SimpleImageLoadingListener());
            }else
            {
                // With two or fewer images, the first slot gets weight 1 and half the usable width
                // as its height. Using the numbers above, that is 975 / 2 = 487 after integer
                // division.
                linearParams=new LinearLayout.LayoutParams(0,( width-dip2px(mContext, 35)) / 2, 1.0f);
                linearParams.setMargins(0,0,dip2px(mContext,4),0);
                holder.imageOne.setLayoutParams(linearParams);
                holder.LinearThree.setVisibility(View.GONE);
                holder.imageText.setVisibility(View.GONE);
            }
        }else {
            // A single cover whose path ends in the lowercase letters "gif" is shown in the web
            // view instead of the ImageView, so that its animation plays.
            if ((!TextUtils.isEmpty(path)) && (path.endsWith("gif")))
            {
                //是gif的时候，用webView加载
                holder.LinearMultiPic.setVisibility(View.GONE);
                holder.content_image.setVisibility(View.GONE);
                holder.otherWeb.setVisibility(View.VISIBLE);
                holder.otherWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // The path is HTML-escaped before it goes into the src attribute, so quotes or
                // angle brackets in the URL cannot end the attribute early. The style caps the
                // image at the view width and keeps its aspect ratio.
                String html = "<HTML> <style>img{max-width:100%; height:auto;}</style>"
                        + "<Div align=\"center\" margin=\"0px\"><IMG src=\"" + TextUtils.htmlEncode(path) + "\" margin=\"0px\"/></Div>";
                // Using the image path as the base URL makes any relative references in the page
                // resolve against the image's location.
                holder.otherWeb.loadDataWithBaseURL(path, html, "text/html", "utf-8", null);
                holder.otherWeb.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // On touch-up, the row's story is handed to the hosting activity's
                        // enterDetails with true. The cast fails with ClassCastException if the
                        // adapter was built with any other context.
                        if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                            otherPersonActivity activity= (otherPersonActivity) mContext;
                            activity.enterDetails(mDatas.get(i),true);
                        }
                        // Returning true consumes every touch event, so the web view never scrolls
                        // or handles taps itself.
                        return true;
                    }
                });

            }else {
                holder.otherWeb.setVisibility(View.GONE);
                holder.LinearMultiPic.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(path)) {
                    holder.content_image.setVisibility(View.VISIBLE);
                    // A final copy is needed because the anonymous listener can only capture
                    // effectively final locals, and holder is assigned in two places.
                    final ViewHolder imageHolder = holder;
                    // While loading, after a failure or on cancel, the placeholder is centred on a
                    // light grey background. When a bitmap arrives, it is cropped to fill the view
                    // on white.
                    ImageLoader.getInstance().displayImage(path, holder.content_image, mOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            imageHolder.content_image.setBackgroundColor(Color.rgb(244, 244, 244));
                            imageHolder.content_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            imageHolder.content_image.setBackgroundColor(Color.rgb(244, 244, 244));
                            imageHolder.content_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            imageHolder.content_image.setBackgroundColor(Color.WHITE);
                            imageHolder.content_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            imageHolder.content_image.setBackgroundColor(Color.rgb(244, 244, 244));
                            imageHolder.content_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                    });
                } else {
                    holder.content_image.setVisibility(View.GONE);
                }
            }
        }

        // The returned row is the same view object whose tag carries the holder, ready for reuse
        // on a later call.
        return view;
    }
    /**
     * Holds the child views looked up once per inflated row. It lives in the row's tag, so a
     * recycled row's references stay valid for its whole life.
     */
    class ViewHolder {
        ImageView content_image,VideoMark;                 //图片
        TextView content_text,content_text_live, timeText, likeText, commentText, shareText,timeText_live,likeText_live,commentText_live,shareText_live,timeAbove;                           //标题
        TextView content_description,content_description_live,categoryText,setMark;                     //描述
        ImageView likeView, commentView,blackCover,shareView;
        ViewGroup llButton;
        ImageView likeView_live, commentView_live,shareView_live;
        ViewGroup audioView;
        ViewGroup rlLiveVideo,rlNotLive;
        ViewGroup LinearText;
        TextView timeView;
        ImageView imageOne,imageTwo,imageThree;
        ViewGroup LinearRight,LinearThree;
        TextView imageText;
        ViewGroup LinearMultiPic;
        MyWebView otherWeb;
    }

    //utils
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to pixels by multiplying by the display density, adding 0.5 and truncating
        // to int. For example, 35 dp at density 3.0 is 105.5, which becomes 105, and 4 dp at
        // density 1.5 is 6.5, which becomes 6.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
