// Stand-in for Umeng social's Config: global switches the app sets.
package com.umeng.socialize;

public class Config {
    public static boolean IsToastTip = true;
    public static String REDIRECT_URL = "";
    public static boolean isNeedAuth;
}
