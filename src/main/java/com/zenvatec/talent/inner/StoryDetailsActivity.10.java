package com.zenvatec.talent.inner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.zenvatec.talent.BasetwoActivity;
import com.zenvatec.talent.R;
import com.zenvatec.talent.modle.MyDialog;
import com.zenvatec.talent.personal.MoneyActivity;

public class StoryDetailsActivity extends BasetwoActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

	private MyDialog mDialog1;
	private boolean mIsInput; //是否输入过金额
	private SharedPreferences mLogin;
	private MyDialog mMyDialog;
	private ImageView mPlayStateView;
	private TextView mTextBalance;
	private ImageView mVideoPlay;
	private VideoView mVideoView;
	private int currentPosition = 0;
	private Double mRewardmoney;
	private Handler handler;

	//验证网络
	public void showWifiDialog() {

		// The key is present and false only after the user picked cancel in the dialog below,
		// which means keep playing without Wi-Fi. In that case the video starts with just a toast.
		// A missing key, or true, shows the dialog again.
		if(mLogin.contains("mobilevideo")&&!mLogin.getBoolean("mobilevideo", false)){
			Toast.makeText(this, getResources().getString(R.string.net_notwifi),Toast.LENGTH_SHORT).show();
			mPlayStateView.setImageResource(R.mipmap.pause);
			mVideoPlay.setVisibility(View.INVISIBLE);
			mVideoView.start();

			// what 111 carries the duration in arg1 and the position in arg2. The saved
			// currentPosition wins when it is above 0, so playback resumes from there. Otherwise
			// the view's own position is used.
			Message msg = Message.obtain();
			msg.what= 111;
			msg.arg1 = mVideoView.getDuration();
			if (currentPosition > 0) {
				msg.arg2 = currentPosition;
			}else{
				msg.arg2 = mVideoView.getCurrentPosition();
			}

			// The first progress message is sent 1000 ms after start.
			handler.sendMessageDelayed(msg, 1000);
		}else{
			MyDialog.Builder mBulider=  new MyDialog.Builder(StoryDetailsActivity.this);
			mBulider.setMessage(getResources().getString(R.string.net_flow));
			mBulider.setNegativetButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog1.dismiss();
					// Storing false makes later calls skip this dialog and play directly.
					mLogin.edit().putBoolean("mobilevideo", false).apply();
					mPlayStateView.setImageResource(R.mipmap.pause);
					mVideoPlay.setVisibility(View.INVISIBLE);
					mVideoView.start();
					Message msg = Message.obtain();
					msg.what= 111;
					msg.arg1 = mVideoView.getDuration();
					if (currentPosition > 0) {
						msg.arg2 = currentPosition;
					}else{
						msg.arg2 = mVideoView.getCurrentPosition();
					}
					handler.sendMessageDelayed(msg, 1000);
				}
			});

			mBulider.setPositiveButton(getResources().getString(R.string.net_set),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Storing true keeps the dialog showing on later calls.
					mLogin.edit().putBoolean("mobilevideo", true).apply();
					Intent intent;
					// Above API 10 the public Wi-Fi settings action is used; older versions name
					// the settings component explicitly.
					if(Build.VERSION.SDK_INT>10){
						intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					}else{
						intent = new Intent();
						intent.setClassName("com.android.settings","android.settings.WIFI_SETTINGS");
					}
					// The settings screen is started in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					startActivity(intent);
					mDialog1.dismiss();
				}
			});

			mBulider.setTitle(getResources().getString(R.string.play_error));
			mDialog1 = mBulider.create();
			mDialog1.show();	
		}
	}
	
	
	
	
	//现实打赏的dialog
		public void showRewardDialog(final int commentId) {
			// 生成dialog
			View view = View.inflate(this, R.layout.edit_shang, null);

			// Kept as a field so the confirm handler can recolor and rewrite the balance line of
			// the current dialog.
			mTextBalance = (TextView) view.findViewById(R.id.text_balance);
			final TextView firstReward = (TextView) view.findViewById(R.id.first_reward);
			final TextView secondReward = (TextView) view.findViewById(R.id.second_reward);
			final TextView thirdReward = (TextView) view.findViewById(R.id.third_reward);
			final TextView fourReward = (TextView) view.findViewById(R.id.four_reward);
			final TextView fiveReward = (TextView) view.findViewById(R.id.five_reward);
			final EditText moreReward = (EditText) view.findViewById(R.id.more_reward);
			// Hidden until the field itself is tapped.
			moreReward.setCursorVisible(false);

			final String balance = mLogin.getString("Balance", "0");
			Log.e("StoryDetailsActivity", balance);
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(getResources().getString(R.string.diamond_now)).append(balance).append(getResources().getString(R.string.diamond));
			mTextBalance.setText(stringBuilder);

			MyDialog.Builder mBulider = new MyDialog.Builder(StoryDetailsActivity.this);
			mBulider.setTitle(getResources().getString(R.string.award)); // 标题
			mBulider.setView(view); // 内容
			mBulider.setImage(R.mipmap.shang_hint);
			mBulider.setPositiveButton(
					getResources().getString(R.string.confirm_give),
					new DialogInterface.OnClickListener() {
						// 确定
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A value of 0 means the custom field is selected (set when it is
							// tapped), so the amount is read from its text. If the text is empty,
							// a toast is shown, the value stays 0, the block below is skipped and
							// the dialog stays open.
							if (mRewardmoney==0) {
								String more_reward = moreReward.getText().toString();
								if (!TextUtils.isEmpty(more_reward)) {
									mRewardmoney = Double.parseDouble(more_reward);
									// From here the value is the typed amount, not 0, so the
									// preset handlers rely on this flag to find and clear the
									// custom field. For example, typing 25 and tapping the 18
									// preset reaches the mIsInput branch and empties the field.
									mIsInput=true;
								}else{
									Toast.makeText(StoryDetailsActivity.this, getResources().getString(R.string.input_diamond), Toast.LENGTH_SHORT).show();
								}
							}
							if (mRewardmoney > 0) {
								moreReward.clearFocus();
								// The balance is read again from preferences at click time, while
								// the text shown above uses the value captured when the dialog
								// opened.
								if (mRewardmoney<=Double.parseDouble(mLogin.getString("Balance", "0"))) {
									Log.e("StoryDetailsActivity", mRewardmoney+"余额");
								softManager();
								shang(commentId, mRewardmoney);
								// The dialog closes only on a successful reward. When the balance
								// is too low it stays open and shows the recharge hint.
								if (mMyDialog != null&& mMyDialog.isShowing()) {
									mMyDialog.dismiss();
								}
								}else {
									
									// Only the text changes here; tapping mTextBalance opens
									// MoneyActivity to recharge.
									mTextBalance.setTextColor(Color.rgb(255, 127, 80));//余额不足的显示
									StringBuilder stringBuilder = new StringBuilder();
									stringBuilder.append(getResources().getString(R.string.diamond_now)).append(balance).append(getResources().getString(R.string.diamond)).append(getResources().getString(R.string.click_recharge));
									mTextBalance.setText(stringBuilder);
								}
							}

						}
					});

			mMyDialog = mBulider.create();
			mMyDialog.show();

			// The first preset (8) is the default selection each time the dialog opens.
			mRewardmoney = 8.0;
			final int grayColor = ContextCompat.getColor(StoryDetailsActivity.this,R.color.comment_color);//未选中与选中时的文字颜色
			final int mainColor = ContextCompat.getColor(StoryDetailsActivity.this,R.color.main_color);
			firstReward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moreReward.setCursorVisible(false);
					// Each preset handler first greys out only the option that was selected
					// before, found by matching the current amount, and then highlights itself.
					// The Double is unboxed for the comparison, which is exact for these whole
					// numbers.
					if (mRewardmoney == 18) {
						
						secondReward.setTextColor(grayColor);
						secondReward.setBackgroundResource(R.drawable.line_square);
					} else if(mRewardmoney == 38){
						thirdReward.setTextColor(grayColor);
						thirdReward.setBackgroundResource(R.drawable.line_square);
					} else if(mRewardmoney == 66){
						fourReward.setTextColor(grayColor);
						fourReward.setBackgroundResource(R.drawable.line_square);
					} else if(mRewardmoney == 88){
						fiveReward.setTextColor(grayColor);
						fiveReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 0||mIsInput){ 
						moreReward.setTextColor(grayColor);
						moreReward.setBackgroundResource(R.drawable.line_square);
						moreReward.setText("");
					}

					// The flag is cleared so a later tap does not treat the already emptied field
					// as still holding input.
					mRewardmoney = 8.0;
					mIsInput=false;
					firstReward.setTextColor(mainColor);
					firstReward.setBackgroundResource(R.drawable.line_square_red);

				}
			});

			secondReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreReward.setCursorVisible(false);
					if (mRewardmoney == 8) {
						firstReward.setTextColor(grayColor);
						firstReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 38) {
						thirdReward.setTextColor(grayColor);
						thirdReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 66) {
						fourReward.setTextColor(grayColor);
						fourReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 88) {
						fiveReward.setTextColor(grayColor);
						fiveReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 0||mIsInput) {
						moreReward.setTextColor(grayColor);
						moreReward.setBackgroundResource(R.drawable.line_square);
						moreReward.setText("");
					}

					mRewardmoney = 18.0;
					mIsInput=false;
					secondReward.setTextColor(mainColor);
					secondReward.setBackgroundResource(R.drawable.line_square_red);
				}
			});

			thirdReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreReward.setCursorVisible(false);
					if (mRewardmoney == 8) {
						firstReward.setTextColor(grayColor);
						firstReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 18) {
						secondReward.setTextColor(grayColor);
						secondReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 66) {
						fourReward.setTextColor(grayColor);
						fourReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 88) {
						fiveReward.setTextColor(grayColor);
						fiveReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 0||mIsInput) {
						moreReward.setTextColor(grayColor);
						moreReward.setBackgroundResource(R.drawable.line_square);
						moreReward.setText("");
					}

					mRewardmoney = 38.0;
					mIsInput=false;
					thirdReward.setTextColor(mainColor);
					thirdReward.setBackgroundResource(R.drawable.line_square_red);
				}
			});

			fourReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreReward.setCursorVisible(false);
					if (mRewardmoney == 8) {
						firstReward.setTextColor(grayColor);
						firstReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 18) {
						secondReward.setTextColor(grayColor);
						secondReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 38) {
						thirdReward.setTextColor(grayColor);
						thirdReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 88) {
						fiveReward.setTextColor(grayColor);
						fiveReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 0||mIsInput) {
						moreReward.setTextColor(grayColor);
						moreReward.setBackgroundResource(R.drawable.line_square);
						moreReward.setText("");
					}

					mRewardmoney = 66.0;
					mIsInput=false;
					fourReward.setTextColor(mainColor);
					fourReward.setBackgroundResource(R.drawable.line_square_red);
				}
			});

			fiveReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreReward.setCursorVisible(false);
					if (mRewardmoney == 8) {
						firstReward.setTextColor(grayColor);
						firstReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 18) {
						secondReward.setTextColor(grayColor);
						secondReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 38) {
						thirdReward.setTextColor(grayColor);
						thirdReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 66) {
						fourReward.setTextColor(grayColor);
						fourReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 0||mIsInput) {
						moreReward.setTextColor(grayColor);
						moreReward.setBackgroundResource(R.drawable.line_square);
						moreReward.setText("");
					}

					mRewardmoney = 88.0;
					mIsInput=false;
					fiveReward.setTextColor(mainColor);
					fiveReward.setBackgroundResource(R.drawable.line_square_red);
				}
			});

			moreReward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The cursor is hidden for presets and shown only once the custom field is
					// chosen.
					moreReward.setCursorVisible(true);
					if (mRewardmoney == 8) {
						firstReward.setTextColor(grayColor);
						firstReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 18) {
						secondReward.setTextColor(grayColor);
						secondReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 38) {
						thirdReward.setTextColor(grayColor);
						thirdReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 66) {
						fourReward.setTextColor(grayColor);
						fourReward.setBackgroundResource(R.drawable.line_square);
					}else if (mRewardmoney == 88) {
						fiveReward.setTextColor(grayColor);
						fiveReward.setBackgroundResource(R.drawable.line_square);
					}


					moreReward.setTextColor(mainColor);
					moreReward.setBackgroundResource(R.drawable.line_square_red);

					
					// 0.0 marks the custom field as the selection that the confirm button reads.
					mRewardmoney = 0.0;
				
				}
			});

			mTextBalance.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoryDetailsActivity.this,MoneyActivity.class);
					startActivity(intent);
				}
			});
		}
}
