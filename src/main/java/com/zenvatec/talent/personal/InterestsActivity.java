/*
 * Lets the user choose interest categories in a three-column staggered grid and saves the choice.
 * `refreshCatrgory` loads the categories with their subscribed flags into `mCategoryList`, which
 * the adapter shows. It also rebuilds `mItem` and `mTitle`, parallel lists of the chosen ids and
 * titles. Row taps toggle a category's flag and both lists. The confirm button joins the lists
 * into comma-separated strings and posts them, and on success the titles are saved and the screen
 * closes. Each request builds its own Volley queue and stops it in both callbacks.
 */
package com.zenvatec.talent.personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.zenvatec.talent.adapters.InterestAdapter;
import com.zenvatec.talent.analysis.InterestAnalysis;
import com.zenvatec.talent.modle.NetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestsActivity extends BasetwoActivity implements View.OnClickListener {

    private RecyclerView mInterests;
    private List<InterestAnalysis.CategoriesBean> mCategoryList;
    private InterestAdapter mAdapter;
    private ImageView mBack;
    /**
     * Comes from the "back" extra. When true, the back button is hidden.
     */
    private boolean mBackState;
    /**
     * `mItem` and `mTitle` are kept in step: entry i of each belongs to the same chosen category,
     * and adds and removes are always done on both.
     */
    private ArrayList<String> mItem = new ArrayList<>();
    private ArrayList<String> mTitle = new ArrayList<>();
    private String mInterests1;

    private SharedPreferences mLogin;
    private int mUserId;
    private final String TAG = "InterestsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interests);
        mLogin = getSharedPreferences("login",MODE_PRIVATE);
        mUserId = mLogin.getInt("userId",0);
        mCategoryList = new ArrayList<>();
        // The activity is passed to the adapter. `onClick` handles the ids `rl_interest` and
        // `choose_ok` as well as the back button.
        mAdapter = new InterestAdapter(this,mCategoryList,this);
        mInterests = findViewById(R.id.choose_interest);
        mBack = findViewById(R.id.interest_back);
        if(mBack != null){
            mBack.setOnClickListener(this);
        }
        mInterests.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mInterests.setAdapter(mAdapter);
        refreshCatrgory();
        mBackState = getIntent().getBooleanExtra("back",false);
        if(mBackState){
            mBack.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go to the base class unchanged.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        boolean result = false;
        // Back leaves only when at least one category is chosen. Otherwise it shows a toast and
        // does not call the base handler.
        if (mItem.size() > 0) {
            finish();
            result = true;
        } else {
            Toast.makeText(this, getResources().getString(R.string.least_one), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public void refreshCatrgory(){
        final int userId = mLogin.getInt("userId",0);
        // A new queue is made per call and stopped in whichever callback runs, so it does not
        // outlive the request.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, NetData.API_USER_getInterestChoices
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                mRequestQueue.stop();
                InterestAnalysis analysis = InterestAnalysis.objectFromData(response);
                int total = analysis.getTotal();
                List<InterestAnalysis.CategoriesBean> categories = analysis.getCategories();
                // The category list is replaced, not appended to. The selections are cleared
                // before being rebuilt from `isSubscribed == 1`, so they match what the server
                // reports.
                mCategoryList.clear();
                mCategoryList.addAll(categories);
                mItem.clear();
                mTitle.clear();
                for (InterestAnalysis.CategoriesBean categoriesBean : categories) {
                    if (categoriesBean.getIsSubscribed() == 1){
                        mItem.add(categoriesBean.getCategoryId());
                        mTitle.add(categoriesBean.getTitle());
                    }
                }
                mAdapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                Log.e(TAG,error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                    map.put("userId", userId + "");
                return map;
            }
        };
        mRequestQueue.add(mStringRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.interest_back:
                finish();
                break;
            case R.id.choose_ok:
                if (mItem.size() > 0) {
                    // The first id and title are assigned without a leading comma, and later ones
                    // are appended after a comma. For ids ["3","8"] and titles ["Art","Music"]
                    // this yields "3,8" and "Art,Music".
                    String interests = "";
                    String title = "";
                    for (int i = 0; i < mItem.size(); i++) {
                        String categoryId = mItem.get(i);
                        String categoryTitle = mTitle.get(i);
                        if (interests.trim().length() <= 0) {
                            interests = categoryId;
                            title = categoryTitle;
                        } else {
                            interests = interests + "," + categoryId ;
                            title = title + "," +categoryTitle;
                        }
                    }
                    Log.e(TAG, mItem.size() + "size" + interests + title);
                    postInterest(interests,title);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.least_one), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_interest:
                // The tag holds the category's position in `mCategoryList`.
                int tag = (int) v.getTag();
                InterestAnalysis.CategoriesBean categoriesBean = mCategoryList.get(tag);
                int isSubscribed = categoriesBean.getIsSubscribed();
                String title = categoriesBean.getTitle();
                ImageView imageChoose = v.findViewById(R.id.like_image);
                ViewGroup  image_interest= v.findViewById(R.id.image_interest);
                Log.e(TAG,isSubscribed+"-->"+title);
                // The model flag, the tick icon and both selection lists are updated together so
                // they stay consistent. Deselecting removes by value, so the first equal id or
                // title is dropped.
                if(isSubscribed == 0){
                    imageChoose.setVisibility(View.VISIBLE);
                    categoriesBean.setIsSubscribed(1);
                    mItem.add(categoriesBean.getCategoryId());
                    mTitle.add(categoriesBean.getTitle());
                }else{
                    categoriesBean.setIsSubscribed(0);
                    imageChoose.setVisibility(View.GONE);
                    mItem.remove(categoriesBean.getCategoryId());
                    mTitle.remove(categoriesBean.getTitle());
                }
                break;
        }
    }

    public void postInterest(final String interest, final String interestTitle){
        // `API_USER_SET_INTERESTS` is used as a format string that takes the user id, so the id
        // travels in the URL and only the categories go in the body.
        String url = String.format(NetData.API_USER_SET_INTERESTS, mUserId);
        final RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,"interestResult"+response);
                mRequestQueue.stop();
                try {
                    JSONObject interestResult = new JSONObject(response);
                    String sucess = interestResult.optString("success");
                    // `optString` turns a JSON boolean true into "true" and a missing field into
                    // "", so only an explicit success closes the screen.
                    if(sucess!=null && sucess.equals("true")){
                        Log.e(TAG,"成功"+interest);
                        // The titles are stored, not the ids, under "interests" in the login
                        // preferences.
                        mLogin.edit().putString("interests",interestTitle).apply();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                Log.e(TAG,error.toString());
                // After a failure the screen stays open with the selection intact, so the user can
                // confirm again.
                Toast.makeText(InterestsActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                Log.e(TAG,interest);
                // The comma-joined ids are sent as the single form field "categories".
                map.put("categories", interest);
                return map;
            }
        };
        mRequestQueue.add(mStringRequest);
    }
}
