package com.app.common;

import android.app.Activity;

import common.helper.util.OpenUrlTask;

/** Opens the store page to update the app; the same job as OpenUrlTask. */
public class UpdateTask extends OpenUrlTask {
    public UpdateTask(Activity activity) {
        super(activity);
    }
}
