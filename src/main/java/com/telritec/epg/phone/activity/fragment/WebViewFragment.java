/*
 * Shows a web page in a WebView. The page's URL and title come from the fragment arguments, and
 * the "type" argument decides whether a back button or a logo sits in the header. Back presses
 * step through the WebView's history before falling through to the base fragment's handling. The
 * fragment registers itself with the page's JavaScript as "OttJsInject". Through it the page can
 * start playback, read the user code, or swap the fragment's child container to a category list or
 * a detail screen. Downloads and links to other hosts are handed to other apps through ACTION_VIEW
 * intents, and the WebView is destroyed together with the view.
 */
package com.telritec.epg.phone.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritec.ott.common.app.AvitApplication;
import com.telritec.ott.common.base.BaseFragment;
import com.telritec.ott.common.utils.AbsLoadDataHelp;
import com.telritec.ott.data.provider.personalcenter.UserOperateProvider;
import com.telritec.ott.phone.R;
import com.telritec.ott.player.PlayerActivityWeb;
import com.telritec.ott.player.view.AvitVideoView;
import com.telritec.ott.player.view.M3U8;

import java.util.List;

public class WebViewFragment extends BaseFragment {
    /**
     * Tag for the download and playback log lines below.
     */
    static final String TAG = "WebViewFragment";
    public static final String TYPE_MAIN = "MAIN";
    public static final String TYPE_SUB = "SUB";
    /**
     * Overwritten in initViews from the "type" argument, so its initializer only matters before
     * the view exists.
     */
    public String type = TYPE_MAIN;

    private WebView mWebView;

    /**
     * Writes to the arguments bundle, not to the field. It takes effect only if called before
     * onCreateView, because initViews reads "type" from there. It needs a bundle to already exist,
     * such as the one the two-argument constructor creates.
     */
    public void setType(String type) {
        getArguments().putString("type", type);
    }

    public WebViewFragment() {
    }

    /**
     * URL and title travel in the arguments bundle, which the framework restores when it recreates
     * the fragment with the no-argument constructor.
     */
    public WebViewFragment(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        this.setArguments(bundle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide tv_title, ibtn_back, iv_logo and webViewKeMei, because initViews
        // looks all four up and uses them without null checks.
        View view = inflater.inflate(R.layout.fragment_kemeistore, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onBackPress() {
        // The WebView is null before the view is built and after onDestroyView, so only the base
        // handling can run then.
        if(mWebView == null){
            super.onBackPress();
        }else{
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            Log.d(LOG_TAG,"onBackPress: " +webBackForwardList.getSize());
            Log.d(LOG_TAG,"onBackPress: " +mWebView.getOriginalUrl());
            // Consumes the press while the page has history. For example, after navigating A to B,
            // the first press returns to A and the second goes to the base handler.
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                super.onBackPress();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Stops and destroys the WebView before the view hierarchy goes. Nulling it makes later
        // back presses skip the WebView branch.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    private void initViews(View view) {
        TextView mTextViewTitle = (TextView) view.findViewById(R.id.tv_title);
        mTextViewTitle.setText(getArguments().getString("title"));
        ImageButton imageViewButtonBack = (ImageButton) view.findViewById(R.id.ibtn_back);
        imageViewButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header button shares the same history-first logic as the system back key.
                onBackPress();
            }
        });
        ImageView imageViewLogo = (ImageView) view.findViewById(R.id.iv_logo);
        // A missing "type" counts as MAIN, which shows only the logo. Any other string, not just
        // SUB, shows the back button and hides the logo.
        type = getArguments().getString("type", TYPE_MAIN);
        if (type.equals(TYPE_MAIN)) {
            imageViewButtonBack.setVisibility(View.GONE);
            imageViewLogo.setVisibility(View.VISIBLE);
        } else {
            imageViewButtonBack.setVisibility(View.VISIBLE);
            imageViewLogo.setVisibility(View.GONE);
        }

        mWebView = (WebView) view.findViewById(R.id.webViewKeMei);
        WebSettings settings = mWebView.getSettings();

        // The page needs JavaScript to call the OttJsInject methods registered below.
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl(getArguments().getString("url"));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the starting page's site stays here with the OttJsInject bridge; other sites
                // open in the browser.
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getArguments().getString("url")).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // With a non-empty URL and no hit-test result, the view loads the URL itself and
                // reports it handled. Every other case takes the default decision from
                // WebViewClient.
                WebView.HitTestResult hr = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && hr == null) {                //处理地址内部的重定向
                    view.loadUrl(url);
                } else {
                    return super.shouldOverrideUrlLoading(view,url);
                }
                return true;
            }
        });
        // Every @JavascriptInterface method below becomes callable from page scripts as
        // OttJsInject.<name>.
        mWebView.addJavascriptInterface(this, "OttJsInject");

        // Nothing is saved in-app: the download's details are logged and the URL is passed to
        // whichever app handles ACTION_VIEW.
        mWebView.setDownloadListener(
                new DownloadListener() {
                    @Override
                    public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        Log.i(TAG, "url=" + url);
                        Log.i(TAG, "userAgent=" + userAgent);
                        Log.i(TAG, "contentDisposition=" + contentDisposition);
                        Log.i(TAG, "mimetype=" + mimetype);
                        Log.i(TAG, "contentLength=" + contentLength);

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                });

    }

    @JavascriptInterface
    public void play(final String url, final String title) {
        Log.d("WebViewFragment", "play: url -->" + url);
        AvitApplication.submit(new AbsLoadDataHelp() {
            @Override
            public Object loadData() {
                String result = url;
                AvitVideoView.HostData hostData = null;
                // Up to three parse attempts, stopping at the first non-null result. For example,
                // two nulls then a hit logs "reconnect 1" and "reconnect 2" and breaks with i = 2.
                for (int i = 0; i < 3; i++) {
                    hostData = M3U8.parseURL(url);
                    if (hostData != null) {
                        break;
                    }
                    Log.e(TAG,
                            "setVideoURI:  network err , reconnect " + (i + 1));
                }

                if (hostData != null) {
                    List<AvitVideoView.Stream> urls = M3U8.parseM3U8(url, hostData.host, hostData.content);

                    // An empty stream list leaves result as the original URL; otherwise the first
                    // listed stream wins.
                    if (!urls.isEmpty()) {
                        result = urls.get(0).url;
                    }
                } else {
                    Log.e(TAG,
                            "setVideoURI:  network err , reconnect 3 times, and  failed!, use original url");
                }
                return result;
            }

            @Override
            public void loadDataCompleted(Object result) {
                PlayerActivityWeb.intentTo(getContext(), url, title);
            }
        });
    }

    @JavascriptInterface
    public String getPgt() {
        return UserOperateProvider.getInstance().getUserCode();
    }

    @JavascriptInterface
    public void skipToCategory(String category) {
        Fragment fragment = new VideoListFragment();
        Bundle bdl = new Bundle();
        bdl.putString("category", category);
        fragment.setArguments(bdl);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(WebViewFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    @JavascriptInterface
    public void skipToDetail(String wikiId) {
        Fragment fragment = new VideoDetailsFragment();
        Bundle bdl = new Bundle();
        bdl.putString("DATA_TRANSLATE", wikiId);
        fragment.setArguments(bdl);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(com.telritec.ott.live.R.id.child, fragment);
        ft.addToBackStack(WebViewFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }
}
