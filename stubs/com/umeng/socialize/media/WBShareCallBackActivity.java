// Stand-in for Umeng social's WBShareCallBackActivity: an empty Activity (the Weibo callback screen).
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
