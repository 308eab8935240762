/*
 * A fragment that builds its grid in code and fills it from a Volley JSON request once the view
 * exists. Each cell loads its image through MyApp's shared ImageLoader. A factory must call
 * setSource before the view is created, because onCreateView reads the base path, list file and
 * listener that it stores.
 */
package com.app.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.velrenix.womensaree.MyApp;
import com.velrenix.womensaree.R;

import common.helper.util.AppConfig;

/**
 * A grid of the images on the content server. The list, a JSON array of image names, comes from
 * the base path + the list file that remote config set in AppConfig; a tap hands the base path and
 * the image's name to the listener. SuitFragment is the same picker for suits.
 */
public class BackgroundFragment extends Fragment {
    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(String serverUrl, String name);
    }

    private String basePath;
    private String listFile;
    private OnBackgroundSelectedListener listener;

    public static BackgroundFragment newInstance(OnBackgroundSelectedListener listener) {
        BackgroundFragment fragment = new BackgroundFragment();
        fragment.setSource(AppConfig.getInstance().getBgRemoteBasePath(), AppConfig.getInstance().getBgFilePath(), listener);
        return fragment;
    }

    /**
     * Package-private so a subclass in this package can point the same picker at another list. The
     * values are kept only in fields, not in the fragment's arguments.
     */
    void setSource(String basePath, String listFile, OnBackgroundSelectedListener listener) {
        this.basePath = basePath;
        this.listFile = listFile;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Cells are 96 dp square, for example 192 px at density 2.0, and AUTO_FIT gives as many of
        // these columns as the width allows.
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        GridView grid = new GridView(context);
        grid.setColumnWidth(size);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setBackgroundColor(0xFFEEEEEE);
        // Resource 0 is never inflated because getView is overridden. A recycled NetworkImageView
        // is reused and pointed at the new item's URL.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                NetworkImageView view = convertView == null ? new NetworkImageView(context) : (NetworkImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                // The URL is the base path with the listed name appended directly, so the base
                // path needs its own trailing separator.
                view.setImageUrl(basePath + getItem(position), MyApp.getInstance().getImageLoader());
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> listener.onBackgroundSelected(basePath, adapter.getItem(position)));
        // Each array entry is read with optString and added, and ArrayAdapter.add notifies the
        // grid by default, so the cells appear when the response arrives. The request tag is the
        // runtime class's simple name, which differs for SuitFragment.
        MyApp.getInstance().addToRequestQueue(new JsonArrayRequest(basePath + listFile, response -> {
            for (int i = 0; i < response.length(); i++) {
                adapter.add(response.optString(i));
            }
        }, error -> Toast.makeText(context, R.string.list_failed, Toast.LENGTH_SHORT).show()), getClass().getSimpleName());
        return grid;
    }
}
