/*
 * Builds a vertical layout in code, with a TextView for the intent's headline above a WebView, and
 * returns it as the fragment's view.
 */
package com.activity.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Loads the activity intent's "url" under its "headline". */
public class WebViewOpenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView headline = new TextView(getContext());
        headline.setText(intent.getStringExtra("headline"));
        layout.addView(headline);
        WebView webView = new WebView(getContext());
        // The URL string from the intent is loaded as is. No WebViewClient or settings are
        // configured here, so the WebView keeps its defaults.
        webView.loadUrl(intent.getStringExtra("url"));
        layout.addView(webView);
        return layout;
    }
}
