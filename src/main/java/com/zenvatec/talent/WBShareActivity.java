/*
 * Subclasses Umeng's Weibo share callback activity unchanged.
 */
package com.zenvatec.talent;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
