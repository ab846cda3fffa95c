/*
 * Builds a WebView in code and shows the argument HTML in it as the fragment's whole view.
 */
package com.draveto.module.smartapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 显示参数extra_data中的HTML
 */
public class WebPageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // With no base URL, relative links in the HTML have nothing to resolve against;
        // requireArguments throws if no arguments were set.
        webView.loadDataWithBaseURL(null, requireArguments().getString(SmartFragmentActivity.EXTRA_DATA),
                "text/html", "utf-8", null);
        return webView;
    }
}
