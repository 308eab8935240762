/*
 * Reuses the background picker with the suit paths from AppConfig and adapts the suit listener to
 * the background one.
 */
package com.app.common;

import common.helper.util.AppConfig;

/** The picker of BackgroundFragment, listing the suits. */
public class SuitFragment extends BackgroundFragment {
    public interface OnSuitSelectedListener {
        void onSuitSelected(String serverUrl, String name);
    }

    public static SuitFragment newInstance(OnSuitSelectedListener listener) {
        SuitFragment fragment = new SuitFragment();
        // The method reference fits because both listener methods take the same two strings.
        fragment.setSource(AppConfig.getInstance().getSuitRemoteBasePath(), AppConfig.getInstance().getSuitFileName(), listener::onSuitSelected);
        return fragment;
    }
}
