/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, relationship status,
 * address, signature and interests. Initial values come from the launching intent and the "login"
 * SharedPreferences. Each edit opens a MyDialog whose confirm button sends a Volley POST, and the
 * preferences and labels change only inside the response listener. An avatar is picked through
 * GalleryFinal and uploaded on a FileThread; on success the chat user info is refreshed and
 * getToken requests a new IM token, which changename also does after a rename. onCreate runs
 * initData and setListener, so the gallery config and mCallback exist before any avatar tap can
 * use them.
 */
package com.zenvatec.talent.personal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.live.playside.EmojiManager;
import com.zenvatec.talent.modle.FileUpload;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.modle.MyApplication;
import com.zenvatec.talent.modle.NetData;
import com.zenvatec.talent.modle.UILImageLoader;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class handles every clickable profile row through its onClick switch, keyed on the view id.
 */
public class MyInfoActivity extends BasetwoActivity implements View.OnClickListener {
    private ImageView mAvatarView;
    private FunctionConfig mFunctionConfig;  // 拍照
    /**
     * Upload target, built from NetData.PUBLISH_PERSONAL_ICON and mUserId in the gallery callback,
     * then read by FileThread.
     */
    private String mUploadUrl;
    /**
     * The picked photo, set in the gallery callback just before FileThread is started to upload
     * it.
     */
    private File mFile;
    private TextView mNicknameText;    // 用户昵称
    /**
     * Read once in onCreate from the "userId" preference. It is 0 when that key is missing, and it
     * is then used in URLs, form fields and the nickname fallback.
     */
    private int mUserId;
    private TextView mMyGender;
    /**
     * Indexed by the stored gender code minus one: code "1" shows element 0 (male) and "2" shows
     * element 1 (female).
     */
    private String[] mGender;
    private TextView mMySingle;
    /**
     * Indexed by the stored relationship code minus one: "1" is single and "2" is in love.
     */
    private String[] mLoveStatus;
    private TextView mMyAddress;
    private TextView mMyWords;
    private ViewGroup mInterest;
    /**
     * The "login" preferences file. It is the local copy of the profile that onCreate, onRestart
     * and every server response listener read and write.
     */
    private SharedPreferences mLogin;
    private TextView mInterestText;
    /**
     * Holds the most recently created dialog so that its own button listeners can dismiss it; each
     * dialog-opening click replaces it.
     */
    private MyDialog mMyDialog;
    private final String TAG = "MyInfoActivity";

    /**
     * Fills the screen from the intent extras and the stored profile, wires the row listeners,
     * then sets up the gallery and its result callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");                   // 手机号
        String avatar = intent.getStringExtra("avatar");                 // 头像
        String nickname = intent.getStringExtra("nickname");             // 昵称
        mLogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing and empty nicknames are handled the same way: both are shown as the numeric user
        // id, for example "1024" for userId 1024.
        mUserId = mLogin.getInt("userId", 0);
        if (nickname != null && nickname.equals("")) {
            nickname = "" + mUserId;
        } else if (nickname == null) {
            nickname = "" + mUserId;
        }
        ImageView back = findViewById(R.id.personal_info_back);
        mAvatarView = findViewById(R.id.personal_info_avatar);
        mNicknameText = findViewById(R.id.personal_info_nickname);
        TextView userIdText = findViewById(R.id.personal_info_userId);
        TextView phoneText = findViewById(R.id.personal_info_phone);
        ViewGroup nameLinear = findViewById(R.id.ll_change_name);
        ViewGroup avatarLinear = findViewById(R.id.ll_change_avatar);
        mInterest = findViewById(R.id.personal_interest);
        mMyGender = findViewById(R.id.my_gender);
        mInterestText = findViewById(R.id.my_intersts);
        mMySingle = findViewById(R.id.my_single);
        mMyAddress = findViewById(R.id.my_address);
        mMyWords = findViewById(R.id.my_words);
        ViewGroup mGenderLinear = findViewById(R.id.personal_gender);
        ViewGroup mSingleLinear = findViewById(R.id.personal_single);
        ViewGroup mAddressLinear = findViewById(R.id.personal_address);
        ViewGroup mWordsLinear = findViewById(R.id.personal_words);
        // 调往兴趣标签
        mInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyInfoActivity.this, InterestsActivity.class));
            }
        });
        // 设置监听
        if (mGenderLinear != null) {
            mGenderLinear.setOnClickListener(this);
        }
        if (mSingleLinear != null) {
            mSingleLinear.setOnClickListener(this);
        }
        if (mAddressLinear != null) {
            mAddressLinear.setOnClickListener(this);
        }
        if (mWordsLinear != null) {
            mWordsLinear.setOnClickListener(this);
        }
        if (avatarLinear != null) {
            avatarLinear.setOnClickListener(this);
        }
        if (nameLinear != null) {
            nameLinear.setOnClickListener(this);
        }
        if (back != null) {
            back.setOnClickListener(this);
        }
        // The avatar is loaded only for a non-empty value starting with "http"; otherwise the
        // layout's default image stays in place.
        if (avatar != null && !avatar.equals("") && avatar.startsWith("http")) {
            Picasso.with(this).load(avatar).
                    placeholder(R.mipmap.ic_launcher).into(mAvatarView);// 设置头像
        }
        if (userIdText != null) {
            userIdText.setText(String.valueOf(mUserId));
        }
        if (phoneText != null) {
            phoneText.setText(phone);
        }
        if (mNicknameText != null) {
            mNicknameText.setText(nickname);  // 设置昵称
        }
        // Interests are not sent in the intent; they are read only from the stored preference,
        // with an empty label when none is saved.
        String interests = mLogin.getString("interests", "");
        mInterestText.setText(interests);
        mGender = new String[]{getResources().getString(R.string.male), getResources().getString(R.string.female)};
        mLoveStatus = new String[]{getResources().getString(R.string.single_1), getResources().getString(R.string.in_love)};
        String gender = mLogin.getString("gender", "");
        String loveStatus = mLogin.getString("loveStatus", "");
        // A stored gender of "1" or "2" selects a label; any other number leaves the layout's text
        // unchanged.
        if (!gender.equals("")) {
            int i = Integer.parseInt(gender);
            if (i >= 1 && i < 3) {
                mMyGender.setText(mGender[i - 1]);
            }
        }
        // Codes 1 and 2 map directly to mLoveStatus. Code 3 is also shown with element 1, so it
        // displays the same text as code 2.
        if (!loveStatus.equals("")) {
            int i = Integer.parseInt(loveStatus);
            if (i >= 1 && i < 3) {
                mMySingle.setText(mLoveStatus[i - 1]);
            } else if (i == 3) {
                mMySingle.setText(mLoveStatus[1]);
            }
        }
        mMyAddress.setText(mLogin.getString("address", ""));
        mMyWords.setText(mLogin.getString("introduce", ""));
        Log.e(TAG, "GD" + gender + "LOVE" + loveStatus + "address" + mLogin.getString("address", "") +
                "INTRODUCE" + mLogin.getString("introduce", ""));
        // initData configures GalleryFinal and setListener creates mCallback; both are needed
        // before the avatar row's click can open the gallery.
        initData();
        setListener();
    }

    /**
     * Re-reads the stored interests so the label matches the preference again when the user comes
     * back to this screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String interests = mLogin.getString("interests", "");
        mInterestText.setText(interests);
    }

    /**
     * Builds the GalleryFinal result callback. It is kept in mCallback and passed to
     * openGalleryMuti on each avatar tap.
     */
    private void setListener() {
        mCallback = new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                // Only the first result is used. This matches setMutiSelectMaxSize(1) in initData.
                String path = resultList.get(0).getPhotoPath();
                Log.d(TAG, path + reqeustCode);
                mFile = new File(path);
                // 28 is the decimal value of the 0x1c request code that onClick passes to the
                // gallery, so only the avatar picker's results reach the upload.
                if (reqeustCode == 28) {
                    Log.d(TAG, "换头像");
                    // The new image is shown locally at once, before the upload finishes; the
                    // server's response does not change this preview.
                    Drawable drawable = Drawable.createFromPath(path);
                    mAvatarView.setImageDrawable(drawable);
                    mUploadUrl = String.format(NetData.PUBLISH_PERSONAL_ICON, mUserId);
                    // mFile and mUploadUrl are fields that FileThread reads when it runs, so they
                    // must be assigned before start().
                    new FileThread().start();
                }
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        };
    }

    /**
     * Uploads mFile to mUploadUrl off the main thread. On a JSON reply with success "true" it
     * stores the returned URL as "icon", pushes the new avatar to RongIM and requests a fresh
     * token.
     */
    class FileThread extends Thread {
        @Override
        public void run() {
            // The file is sent under the form name "avatar". A null response skips all later
            // steps, so nothing is stored.
            String response = FileUpload.uploadFile(mFile, mUploadUrl, "avatar", null);
            Log.e(TAG, "换头像昵称的返回" + response);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String success = jsonObject.optString("success");
                    // optString returns an empty string for a missing key, so a reply without
                    // "success" is treated the same as a failure.
                    if (success != null && success.equals("true")) {
                        String url = jsonObject.optString("url");
                        mLogin.edit().putString("icon", url).apply();
                        String username = mLogin.getString("username", "");
                        int userId = mLogin.getInt("userId", 0);
                        // Uses the stored username and userId, not the fields, so the chat profile
                        // matches what the preferences hold.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + userId, username, Uri.parse(url)));
                        getToken(userId, username, url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置照片选择器的样式
     */
    private void initData() {
        // Must run before any GalleryFinal.openGalleryMuti call, because GalleryFinal.init at the
        // end installs this theme and the function config.
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(206, 25, 30))
                .setTitleBarTextColor(Color.WHITE)
                .setFabNornalColor(Color.rgb(241, 132, 135))
                .setFabPressedColor(Color.rgb(206, 25, 30))
                .setCheckNornalColor(Color.GRAY)
                .setCheckSelectedColor(Color.rgb(206, 25, 30))
                .setCropControlColor(Color.WHITE)
                .setIconBack(R.mipmap.back_icon)
                .setIconCamera(R.mipmap.smallcamera)
                .build();
        // One photo at most, with editing and camera capture enabled. The same mFunctionConfig
        // object is passed again when the gallery is opened.
        mFunctionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnableEdit(true)
                .setEnableCamera(true)
                .build();
        ImageLoader loader = new UILImageLoader();
        CoreConfig coreconfig = new CoreConfig.Builder(getApplicationContext(), loader, theme)
                .setDebug(false)
                .setFunctionConfig(mFunctionConfig)
                .build();
        GalleryFinal.init(coreconfig);
    }

    /**
     * Each profile row either finishes the activity, opens the gallery, or builds a MyDialog whose
     * confirm button sends the matching server request.
     */
    @Override
    public void onClick(View view) {
        // A fresh builder is made on every click, so each dialog gets only the title, view and
        // buttons set in its own case.
        MyDialog.Builder builder = new MyDialog.Builder(this);
        switch (view.getId()) {
            case R.id.personal_info_back: // 返回键
                finish();
                break;
            case R.id.ll_change_avatar:  // 头像
                // Without camera permission the gallery is not opened on this tap; the user has to
                // tap again after granting.
                boolean permissionGranted = isPermissionGranted(android.Manifest.permission.CAMERA, NetData.QUEST_CODE_CAMERA);
                Log.e(TAG, permissionGranted + "===tagPermission");
                if (!permissionGranted) {
                    break;
                }
                // 0x1c equals 28, the request code the gallery callback in setListener checks
                // before uploading.
                GalleryFinal.openGalleryMuti(0x1c, mFunctionConfig, mCallback);
                break;
            case R.id.ll_change_name: // 昵称
                View change_username = View.inflate(MyInfoActivity.this, R.layout.introduce_edit, null);
                final EditText mChange = change_username.findViewById(R.id.et_introduce_input);
                TextView hintText = change_username.findViewById(R.id.more_hint_text);
                hintText.setText(R.string.edit_name);
                hintText.setVisibility(View.VISIBLE);
                // The nickname input is capped at 12 characters by the InputFilter.
                InputFilter[] filters = {new InputFilter.LengthFilter(12)};
                mChange.setFilters(filters);
                mChange.setHint(getResources().getString(R.string.input_new_nickname));
                builder.setTitle(getResources().getString(R.string.change_nickname));    //标题
                builder.setView(change_username);
                builder.setImage(R.mipmap.edit_edit);
                builder.setPositiveButton(getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // A name of only whitespace is rejected with a toast and the
                                // dialog stays open; otherwise the untrimmed text is sent to
                                // changename.
                                String username = mChange.getText().toString();
                                if (!TextUtils.isEmpty(username.trim())) {
                                    Log.d(TAG, username);
                                    changename(username);
                                    if (mMyDialog != null)
                                        mMyDialog.dismiss();
                                } else {
                                    Toast.makeText(MyInfoActivity.this, getResources().
                                            getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                builder.setNegativetButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mMyDialog != null)
                                    mMyDialog.dismiss();
                            }
                        });
                // Assigning mMyDialog before show() lets the button listeners above dismiss this
                // exact dialog.
                mMyDialog = builder.create();
                mMyDialog.show();
                break;
            case R.id.personal_gender: // 修改性别
                // 取得原性别
                String gender = mLogin.getString("gender", "");
                // Gender can be chosen only once: the picker opens only while the stored value is
                // neither "1" nor "2", and every later tap only shows the set_once toast.
                if (!gender.equals("1") && !gender.equals("2")) {
                    // 第一次修改
                    View view_gender = View.inflate(this, R.layout.edit_gender, null);
                    final RadioButton male = view_gender.findViewById(R.id.male_choose);
                    final RadioButton female = view_gender.findViewById(R.id.female_choose);
                    builder.setImage(R.mipmap.combinedshape);
                    builder.setTitle(getResources().getString(R.string.choose_gender));
                    builder.setView(view_gender);
                    builder.setPositiveButton(getResources().getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // When neither radio button is checked, no request is sent,
                                    // but the dialog is still dismissed.
                                    boolean male_choose = male.isChecked();
                                    boolean female_choose = female.isChecked();
                                    // The male button sends "1" and the female button sends "2".
                                    // setUserInfo stores that value and displays mGender[value -
                                    // 1], and onCreate reads it back by the same rule.
                                    if (male_choose) {
                                        setUserInfo(1, "1");
                                    } else if (female_choose) {
                                        setUserInfo(1, "2");
                                    }
                                    mMyDialog.dismiss();
                                }
                            });
                    // 取消（直接关闭）
                    builder.setNegativetButton(getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mMyDialog.dismiss();
                                }
                            });
                    mMyDialog = builder.create();
                    mMyDialog.show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.set_once), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.personal_single:  // 修改感情状况
                // The relationship picker can be reopened at any time, unlike the gender picker.
                View view_emotion = View.inflate(this, R.layout.edit_emotion, null);
                final RadioButton single = view_emotion.findViewById(R.id.rb_single);
                final RadioButton notsingle = view_emotion.findViewById(R.id.rb_notsingle);
                builder.setImage(R.mipmap.emotion);
                builder.setTitle(getResources().getString(R.string.emotion));
                builder.setView(view_emotion);
                builder.setPositiveButton(getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                boolean single_choose = single.isChecked();
                                boolean notsingle_choose = notsingle.isChecked();
                                // Single sends code "1" and not single sends "2", matching the
                                // mLoveStatus indexes used when the response arrives.
                                if (single_choose) {
                                    setUserInfo(2, "1");
                                } else if (notsingle_choose) {
                                    setUserInfo(2, "2");
                                }
                                mMyDialog.dismiss();
                            }
                        });
                // 取消（直接关闭）
                builder.setNegativetButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mMyDialog.dismiss();
                            }
                        });
                mMyDialog = builder.create();
                mMyDialog.show();
                break;
            case R.id.personal_address: // 修改地址
                View view_address = View.inflate(this, R.layout.introduce_edit, null);
                final EditText input = view_address.findViewById(R.id.et_introduce_input);
                // The address input is capped at 30 characters.
                InputFilter[] filters1 = {new InputFilter.LengthFilter(30)};
                input.setFilters(filters1);
                input.setHint(R.string.edit_position);
                builder.setImage(R.mipmap.position_blue);
                builder.setTitle(getResources().getString(R.string.location));
                builder.setView(view_address);
                builder.setPositiveButton(getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String intro = input.getText().toString();
                                // Blank input keeps the dialog open with a toast. Non-blank text
                                // is sent as typed, including any leading or trailing spaces.
                                if (!intro.trim().equals("")) {
                                    setUserInfo(3, intro);
                                    mMyDialog.dismiss();
                                } else {
                                    Toast.makeText(MyInfoActivity.this, getResources().
                                            getString(R.string.input_location), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                builder.setNegativetButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mMyDialog.dismiss();
                            }
                        });
                mMyDialog = builder.create();
                mMyDialog.show();
                break;
            case R.id.personal_words: // 修改签名
                View view_words = View.inflate(this, R.layout.introduce_edit, null);
                // mIntroduceInput is a field because mWatcher has to reach the current dialog's
                // EditText. Each open of this dialog rebinds it.
                mIntroduceInput = view_words.findViewById(R.id.et_introduce_input);
                mIntroduceInput.setHint(R.string.edit_introduce);
                mIntroduceInput.addTextChangedListener(mWatcher);
                mIntroduceInput.setMinHeight(120);
                builder.setTitle(getResources().getString(R.string.signature));
                builder.setView(view_words);
                builder.setImage(R.mipmap.introduce);
                builder.setPositiveButton(getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Reads the field at confirm time, which is the EditText bound
                                // when this signature dialog was opened.
                                String introduce = mIntroduceInput.getText().toString();
                                if (!introduce.trim().equals("")) {
                                    setUserInfo(4, introduce);
                                    if (mMyDialog != null)
                                        mMyDialog.dismiss();
                                } else {
                                    Toast.makeText(MyInfoActivity.this, getResources().
                                            getString(R.string.input_signature), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                builder.setNegativetButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mMyDialog != null)
                                    mMyDialog.dismiss();
                            }
                        }
                );
                mMyDialog = builder.create();
                mMyDialog.show();
                break;
        }
    }

    /**
     * Keeps the signature at most 60 units as counted by calculateLength, and redraws emoji as
     * spans after each edit.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The listener is removed first because the setText calls below would otherwise fire
            // afterTextChanged again and recurse; it is added back at the end.
            mIntroduceInput.removeTextChangedListener(mWatcher);
            int editStart = mIntroduceInput.getSelectionStart();
            int editEnd = mIntroduceInput.getSelectionEnd();
            if (!TextUtils.isEmpty(mIntroduceInput.getText())) {
                // Deletes one character before the cursor at a time until the text fits. Example:
                // 31 CJK characters count 62, so one character before the cursor is removed to
                // reach 60.
                while (calculateLength(editable.toString()) > 60) {
                    editable.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                    Log.e(TAG, editStart + "-->" + editEnd + "-0->" + editable);
                }
            }
            // The trimmed text is written back and the cursor is restored to the shifted start
            // position.
            mIntroduceInput.setText(editable);
            mIntroduceInput.setSelection(editStart);
            // EmojiManager.parse builds emoji spans at the input's text size, and the result
            // replaces the text as SPANNABLE so the spans are kept.
            CharSequence emojiString = EmojiManager.parse(editable.toString(), mIntroduceInput.getTextSize());
            mIntroduceInput.setText(emojiString, TextView.BufferType.SPANNABLE);
            mIntroduceInput.setSelection(editStart, editEnd);
            mIntroduceInput.addTextChangedListener(mWatcher);
        }
    };
    /**
     * Bound to the signature dialog's EditText on each open, and read by mWatcher and by that
     * dialog's confirm listener.
     */
    private EditText mIntroduceInput;
    private int mChoice;
    /**
     * Created in setListener and passed to GalleryFinal when the avatar row is tapped.
     */
    private GalleryFinal.OnHanlderResultCallback mCallback;

    /**
     * Posts the new nickname as the "nickname" form field. The label, the stored "username" and
     * the chat profile are updated only in the success listener, and a network error only shows
     * the tip_noNet toast.
     */
    public void changename(final String name) {
        // The app's one Volley queue is bound to the application context. It therefore does not
        // hold the activity, but the response listeners still touch its views.
        RequestQueue queue = MyApplication.getQueue();
        // NIKENAME_PATH is formatted with mUserId for both of its arguments.
        String url = String.format(NetData.NIKENAME_PATH, mUserId, mUserId);
        StringRequest postrequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);
                        // Any successful HTTP response is treated as accepted; the reply body is
                        // logged but not parsed.
                        mNicknameText.setText(name);
                        // 取得储存
                        mLogin.edit().putString("username", name).apply();
                        String icon = mLogin.getString("icon", "");
                        int userId = mLogin.getInt("userId", 0);
                        // Without a stored icon, a fixed default image URL is used so RongIM and
                        // getToken still receive an avatar.
                        if (icon.equals("")) {
                            icon = "http://cdn.example/h5/client/img/logo.png";
                        }
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + userId, name, Uri.parse(icon)));
                        getToken(userId, name, icon);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(MyInfoActivity.this, getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("nickname", name);
                return map;
            }
        };
        queue.add(postrequest);
    }

    /**
     * type selects the field: 1 gender, 2 relationship status, 3 address, 4 introduce. The same
     * value picks both the POST field and, on a reply with success "true", the preference key and
     * label to update. Example: setUserInfo(2, "1") posts loveStatus=1, stores "1" and shows
     * mLoveStatus[0].
     */
    public void setUserInfo(final int type, final String info) {
        RequestQueue queue = MyApplication.getQueue();
        StringRequest request =
                new StringRequest(Request.Method.POST, NetData.API_USER_setUserInfo, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("tag", s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            // Only a reply whose "success" is "true" changes local state; any
                            // other reply, or a network error, leaves the preference and label
                            // unchanged.
                            if (obj.optString("success").equals("true")) {
                                String gender;
                                String loveStatus;
                                switch (type) {
                                    case 1: // 性别
                                        // Storing "" + parseInt(info) saves the normalized number
                                        // as text, so a later onCreate can parse it back into the
                                        // same index.
                                        mLogin.edit().putString("gender", "" + Integer.parseInt(info)).apply();
                                        gender = mGender[Integer.parseInt(info) - 1];
                                        mMyGender.setText(gender);
                                        break;
                                    case 2: // 情感状态
                                        // info is "1" or "2" from the picker, giving index 0 or 1.
                                        loveStatus = mLoveStatus[Integer.parseInt(info) - 1];
                                        mLogin.edit().putString("loveStatus", "" + Integer.parseInt(info)).apply();
                                        mMySingle.setText(loveStatus);
                                        break;
                                    case 3: // 地址
                                        mLogin.edit().putString("address", info).apply();
                                        mMyAddress.setText(info);
                                        break;
                                    case 4: // 介绍
                                        mLogin.edit().putString("introduce", info).apply();
                                        mMyWords.setText(info);
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("tag", volleyError.toString());
                    }
                }) {
                    // userId always goes in the form; an out-of-range type adds no profile field.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userId", "" + mUserId);
                        switch (type) {
                            case 1:
                                map.put("gender", info);
                                break;
                            case 2:
                                map.put("loveStatus", info);
                                break;
                            case 3:
                                map.put("address", info);
                                break;
                            case 4:
                                map.put("introduce", info);
                                break;
                        }
                        return map;
                    }
                };
        queue.add(request);
    }

    /**
     * Requests a new IM token after the name or avatar changes and stores it under "token". Errors
     * are ignored, so the old stored token is kept when the request fails.
     */
    public void getToken(final int userId, final String userName, final String icon) {
        RequestQueue queue = MyApplication.getQueue();
        StringRequest request = new StringRequest(Request.Method.POST, NetData.API_GET_IM_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG, "获取token");
                        try {
                            JSONObject obj = new JSONObject(s);
                            String token = obj.optString("token");
                            // A reply without "token" stores an empty string, because optString
                            // returns "" for a missing key.
                            mLogin.edit().putString("token", token).apply();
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
                // An empty or null name is replaced by the numeric user id, the same fallback
                // onCreate uses for display.
                if (userName != null && !userName.equals("")) {
                    map.put("Username", userName);
                } else {
                    map.put("Username", "" + mUserId);
                }
                // UserId is taken from the mUserId field, not the userId parameter.
                map.put("UserId", "" + mUserId);
                map.put("Avatar", icon);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * 计算输入内容的长度
     *
     * @param etstring 输入框的内容
     * @return 返回 应该输入总长度 中文 2 英文1
     */

    private int calculateLength(String etstring) {
        // Counts each character below 0x80 as 1 and any other character as 2. Example: "ab中" gives
        // 1 + 1 + 2 = 4, so the 60 limit in mWatcher allows 60 ASCII characters or 30 CJK
        // characters.
        char[] ch = etstring.toCharArray();
        int varlength = 0;
        for (int i = 0; i < ch.length; i++) {
            // The two explicit ranges both lie above 0x80, so in practice the ch[i] >= 0x80 test
            // alone decides the weight.
            if ((ch[i] >= 0x2E80 && ch[i] <= 0xFE4F) ||
                    (ch[i] >= 0xA13F && ch[i] <= 0xAA40) || ch[i] >= 0x80) { // 中文字符范围
                varlength = varlength + 2;
            } else {
                varlength++;
            }
        }
        return varlength;
    }
}
