package com.app.common;

/** How many editor screens (BaseActivity) have been created since the app started. */
public class ActivityCounter {
    public static int createCount;
}
