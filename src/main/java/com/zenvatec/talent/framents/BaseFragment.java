/*
 * Turns a parsed story record into a launch of one of two screens, and posts share records to the
 * server. details reads the fields it needs from DataAnalysis, then either opens an in-app web
 * page with a small UserStory or opens the story details screen with a fully filled UserStory.
 * saveshare sends four form fields to the share endpoint through the application's Volley queue.
 * The two methods share no state beyond the log tag.
 */
package com.zenvatec.talent.framents;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.analysis.DataAnalysis;
import com.zenvatec.talent.inner.StoryDetailsActivity;
import com.zenvatec.talent.inner.UserStory;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.personal.ProtocolActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment {
    /**
     * Log tag used by saveshare for its request and response output.
     */
    private final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Both branches build a UserStory and start an activity, so the fragment must be attached to a
     * host when this is called.
     */
    public void details(DataAnalysis dataAnalysis, boolean ifEnterLink) {
        // Integer.parseInt throws NumberFormatException on a null or non-numeric storyId, and so
        // does the isLiked parse below, so both must hold digits.
        int storyId = Integer.parseInt(dataAnalysis.getStoryId());
        String webpageSrcUrl = dataAnalysis.getWebpageSrcUrl();
        String title = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        String mediaUrl = dataAnalysis.getMediaUrl();
        String mediaExtUrl = dataAnalysis.getMediaExtUrl();
        int isLiked = Integer.parseInt(dataAnalysis.getIsLiked());
        final String type = dataAnalysis.getType();
        // mediaType is only dereferenced in the link test when ifEnterLink is true, because &&
        // stops at the first false term.
        final String mediaType = dataAnalysis.getMediaType();
        String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
        // user must be non-null, since its id is read right away on both paths.
        DataAnalysis.UserBean user = dataAnalysis.getUser();
        String userId = user.getUserId();
        String titles = user.getUserTitles();
        String openAction = dataAnalysis.getOpenAction();
        // All five tests must pass to open the web page. For example, with ifEnterLink true,
        // mediaType "1", a non-empty page URL, openAction "1" and a connection, the web screen
        // opens. With mediaType "5" or no connection, the details screen opens instead. isConnect
        // is only queried once every earlier test has passed.
        if (ifEnterLink && !mediaType.equals("5") && webpageSrcUrl != null && !webpageSrcUrl.equals("") && openAction != null && openAction.equals("1") && MyApplication.isConnect()) {
            Intent intent = new Intent(getActivity(), ProtocolActivity.class);
            intent.putExtra("webUrl", webpageSrcUrl);
            // The story id travels as an int under the key roomId, next to the page URL.
            intent.putExtra("roomId", storyId);
            UserStory story = new UserStory();
            story.setIsLiked(isLiked);
            story.setUserId(userId);
            story.setType(type);
            story.setTitle(title);
            if (titles != null) {
                story.setUserTitles(titles);
            }
            DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
            if (coveer != null) {
                // A cover block with a null or non-numeric price throws here, because there is no
                // guard like the one on the details path.
                int price = Integer.parseInt(coveer.getPrice());
                story.setPrice(price);
            }
            DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
            if (category != null) {
                String categoryId = category.getCategoryId();
                story.setCategoryId(categoryId);
            }
            story.setDescription(description);
            story.setMediaType(mediaType);
            story.setMediaUrl(mediaUrl);
            story.setMediaExtUrl(mediaExtUrl);
            story.setCoverMidThumbUrl(coverMidThumbUrl);
            // putExtra with an object needs UserStory to be Parcelable or Serializable, and the
            // receiving screen reads it back under the key story.
            intent.putExtra("story", story);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), StoryDetailsActivity.class);
            UserStory story = new UserStory();
            String username = user.getNickname();
            String coverUrl = dataAnalysis.getCoverUrl();
            String coverThumbUrl = dataAnalysis.getCoverThumbUrl();
            story.setStoryId(storyId);
            story.setAvatarUrl(user.getAvatarUrl());
            story.setUserId(userId);
            if (username != null) {
                story.setUsername(username);
            }
            if (titles != null) {
                story.setUserTitles(titles);
            }
            List<DataAnalysis.ImagesBean> imagesBean = dataAnalysis.getImages();
            String imageNum = dataAnalysis.getImageNum();
            // A missing or empty image count becomes 0. A string such as "3" becomes 3.
            if (imageNum != null && !imageNum.equals("")) {
                story.setImageNum(Integer.parseInt(imageNum));
            } else {
                story.setImageNum(0);
            }
            if (imagesBean != null) {
                story.setImagesBeen(imagesBean);
            }
            if (title != null) {
                story.setTitle(title);
            }
            if (description != null) {
                story.setDescription(description);
            }
            // Width and height are copied only together with their URL, so the details screen
            // never gets sizes for a cover it has no address for.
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
            if (mediaExtUrl != null) {
                story.setMediaExtUrl(mediaExtUrl);
            }
            // The media ext source is copied only when an ext id exists, so the two are set as a
            // pair.
            if (dataAnalysis.getMediaExtId() != null) {
                story.setMediaExtSrc(dataAnalysis.getMediaExtSrc());
                story.setMediaExtId(dataAnalysis.getMediaExtId());
            }
            // likeCount is parsed without a null check, so the record must always carry it.
            int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
            story.setLikeCount(likeCount);
            story.setIsLiked(isLiked);
            story.setMediaLength(dataAnalysis.getMediaLength());
            story.setType(type);
            story.setMediaType(mediaType);
            DataAnalysis.CoveerBean coveerBeen = dataAnalysis.getCoveer();
            if (coveerBeen != null) {
                if ((coveerBeen.getStartDatetime()) != null) {
                    story.setStartDateTime(coveerBeen.getStartDatetime());
                }
                if (coveerBeen.getEndDatetime() != null) {
                    story.setEndDateTime(coveerBeen.getEndDatetime());
                }
                String price = coveerBeen.getPrice();
                // Prices "0", "" and null are skipped before parsing. "12" sets price 12. "-3"
                // parses to -3, fails the greater-than-zero test and is skipped. A non-numeric
                // string throws.
                if (price != null && !price.equals("0") && !price.equals("") && Long.parseLong(price) > 0) {
                    story.setPrice(Integer.parseInt(price));
                }
                story.setLiveStatu(dataAnalysis.getLiveStatus());
                // Inside the cover block, the playback URL is only set when present. The type 26
                // rule below may still overwrite it, even with null.
                if (dataAnalysis.getStreamPlaybackUrl() != null) {
                    story.setLiveurl(dataAnalysis.getStreamPlaybackUrl());
                }
            }
            DataAnalysis.CategoryBean category = dataAnalysis.getCategory();
            if (category != null) {
                String categoryId = category.getCategoryId();
                String categoryTitle = category.getTitle();
                story.setCategoryId(categoryId);
                story.setCategoryTitle(categoryTitle);
            }
            String createTime = dataAnalysis.getCreatedDate();
            if (createTime != null) {
                story.setCreateTime(createTime);
            }
            String tipAmount = dataAnalysis.getTipAmount();
            if (tipAmount != null) {
                story.setTipAmount(tipAmount);
            }
            if (webpageSrcUrl != null) {
                story.setWebpageSrcUrl(webpageSrcUrl);
            }
            // Live status is set again outside the cover block, so stories without a cover still
            // carry it.
            story.setLiveStatu(dataAnalysis.getLiveStatus());
            // type 26 always takes the stream playback url
            if (type.equals("26")) {
                story.setLiveurl(dataAnalysis.getStreamPlaybackUrl());
            }
            intent.putExtra("story", story);
            // Bought is passed as its own extra beside the story, not inside the UserStory.
            intent.putExtra("Bought", dataAnalysis.getBought());
            startActivity(intent);
        }
    }

    /**
     * getActivity() must be attached, since a detached fragment returns null and this throws. Each
     * call reuses one shared RequestQueue, built on first use.
     */
    public void saveshare(final String storyId, final String commentId, final String userId, final int type) {
        // Logs all four arguments at error level before the request is built.
        Log.e(TAG, storyId + "   " + commentId + "   " + userId + "'''" + type);
        RequestQueue mQueue = MyApplication.getQueue();
        // The endpoint is built from NetData.API_EXT_PATH, and the response body is only logged.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, NetData.API_EXT_PATH + "/article/saveShareInfo.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e(TAG, response);
            }

        }, new Response.ErrorListener() {
            // A failed request ends here with no retry, no log and no message to the user.
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            //在这里设置需要post的参数
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("storyId", storyId);
                params.put("commentId", commentId);
                params.put("userId", userId);
                // The int type is sent as its decimal string, for example 2 becomes "2".
                params.put("type", String.valueOf(type));
                return params;
            }
        };
        // Queuing makes the call return at once. Volley sends the request in the background and
        // delivers the listeners on the main thread.
        mQueue.add(stringRequest);
    }
}
