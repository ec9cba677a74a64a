/*
 * Hosts a full-screen playable ad in a WebView and reports how it ended to the calling activity as
 * a result Intent. onCreate reads the page address from the launching Intent. startPlayable turns
 * on JavaScript, exposes NativeInterface to the page and installs PlayableWebViewClient before
 * loading. Messages from the page and load or renderer failures from the client all end in onWin,
 * onLose or onError, which store the outcome through setPlayableResult and then finish. Each of
 * these returns early once the activity is finishing, so a later outcome does not overwrite the
 * first. Warnings sent by the page build up in mWarnings and are attached to whichever result is
 * set next.
 */
package com.ellelin.mobile.api.advertising.playable;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Utils;

import java.util.HashSet;
import java.util.Set;

//Checkstyle: off

public final class PlayableAdsActivity extends AppCompatActivity {

    /**
     * Messages that onError places under EXTRA_ERROR_KEY. onRenderProcessGone picks one of the two
     * renderer messages, and the Intent message is used when EXTRA_URL is absent.
     */
    private static final String ERROR_RENDERING_PROCESS_OOM = "System killed the WebView rendering process to reclaim memory.";
    private static final String ERROR_RENDERING_PROCESS_CRASH = "The WebView rendering process crashed!";
    private static final String ERROR_INTENT_WITHOUT_URL = "Unknown Intent. PlayableUrl is missing.";
    private static final String ERROR_HTTP_ERROR = "WebView catch HTTP error during loading of web resources.";
    private static final String ERROR_REQUEST_ERROR = "WebView catch error during loading of web resources.";
    private static final String ERROR_SSL_ERROR = "WebView catch SSL error during loading of web resources.";

    /**
     * Fallback warning text used when joining fails, filled with the exception message and the
     * number of warnings held, for example 3.
     */
    private static final String WARNING_JOIN_EXCEPTION_FORMAT = "Caught an exception %s while joining %d warnings.";

    /**
     * The caller supplies EXTRA_URL. The result Intent always carries the outcome code under
     * EXTRA_CALLBACK_RESULT, and may also carry an error message or comma-joined warnings under
     * the other two keys.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CALLBACK_RESULT = "result";
    public static final String EXTRA_ERROR_KEY = "err_key";
    public static final String EXTRA_WARNING_KEY = "warn_key";

    /**
     * Outcome codes sent under EXTRA_CALLBACK_RESULT. setPlayableResult always passes RESULT_OK as
     * the activity result code, so callers must read this extra to tell the outcomes apart.
     */
    public static final int RESULT_WIN_CODE = 0;
    public static final int RESULT_LOSE_CODE = 1;
    public static final int RESULT_ERROR_CODE = 2;

    public static final int REQUEST_CODE = 0xBEEF;

    /**
     * A set, so the same warning text reported twice is kept once. Guarded by the activity's lock,
     * as the page's bridge thread adds to it.
     */
    private final Set<String> mWarnings = new HashSet<>();
    private FrameLayout rootView;
    private WebView mWebView;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String processName;
        // From API 28, a process other than the app's main one gets its own WebView data
        // directory, named after the process. This must run before any WebView exists in the
        // process, which is why it comes before setContentView inflates web_view.
        if (Build.VERSION.SDK_INT >= 28 && !getPackageName().equals(processName = Application.getProcessName())) {
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (IllegalStateException e) {
                AndroidLog.forClass(PlayableAdsActivity.class).warning(
                        "WebView has already been initialized in process {}\nError message: {}",
                        processName, e.getMessage()
                );
            }
        }
        setContentView(R.layout.layout);
        Utils.setImmersiveStickyWithHiddenStatusBars(this);
        rootView = findViewById(R.id.root_layout);
        mProgress = findViewById(R.id.progress_bar);
        mWebView = findViewById(R.id.web_view);

        final Intent intent = getIntent();
        // Without a url extra, the activity finishes at once with RESULT_ERROR_CODE and
        // ERROR_INTENT_WITHOUT_URL.
        if (intent.hasExtra(EXTRA_URL)) {
            startPlayable(intent.getStringExtra(EXTRA_URL));
        } else {
            onError(ERROR_INTENT_WITHOUT_URL);
        }
    }

    private void startPlayable(String url) {
        final WebSettings ws = mWebView.getSettings();
        // JavaScript must be enabled for the page to call the bridge registered on the next line
        // under the name nativeInterface.
        ws.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new NativeInterface(this), NativeInterface.NAME);
        // The client is installed before loadUrl, so the first page start already shows the
        // progress bar and load errors are reported.
        mWebView.setWebViewClient(new PlayableWebViewClient(this));
        mWebView.loadUrl(url);
    }

    /**
     * Called on the JavaScript bridge thread. It is synchronized with setPlayableResult, which
     * reads and then clears the same set.
     */
    synchronized void addWarning(String warningMessage) {
        mWarnings.add(warningMessage);
    }

    @Override
    public void onBackPressed() {
        // A back press counts as a loss, unless an outcome is already being delivered.
        if (isFinishing()) {
            return;
        }
        setPlayableResult(RESULT_LOSE_CODE, new Intent());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The bridge is detached and the view removed from the layout before destroy(). The
            // field is then nulled so the null checks in onPause and onResume skip it.
            mWebView.removeJavascriptInterface(NativeInterface.NAME);
            rootView.removeView(mWebView);
            mWebView.destroy();
        }
        mWebView = null;
    }

    void onError(String errorMessage) {
        if (isFinishing()) {
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_KEY, errorMessage);
        setPlayableResult(RESULT_ERROR_CODE, intent);
        finish();
    }

    void onLose() {
        if (isFinishing()) {
            return;
        }
        setPlayableResult(RESULT_LOSE_CODE, new Intent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // Loading is stopped only when the activity is finishing, so a temporary pause leaves
            // the page loaded.
            if (isFinishing()) {
                mWebView.stopLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    void onWin() {
        if (isFinishing()) {
            return;
        }

        setPlayableResult(RESULT_WIN_CODE, new Intent());
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Utils.setImmersiveStickyWithHiddenStatusBars(this);
        }
    }

    /**
     * Warnings are joined and then cleared under the same lock, so each is sent once. For example,
     * warnings {a, b} produce "a,b" or "b,a" under EXTRA_WARNING_KEY, since HashSet order is not
     * fixed.
     */
    synchronized void setPlayableResult(int resultCode, Intent intent) {
        intent.putExtra(EXTRA_CALLBACK_RESULT, resultCode);
        if (!mWarnings.isEmpty()) {
            String warnings;
            try {
                warnings = TextUtils.join(",", mWarnings);
            } catch (Exception ex) {
                warnings = String.format(WARNING_JOIN_EXCEPTION_FORMAT, ex.getMessage(), mWarnings.size());
            }
            intent.putExtra(EXTRA_WARNING_KEY, warnings);
            mWarnings.clear();
        }

        // When this activity is embedded in a parent activity, the result is set on the parent
        // instead of on this one.
        final Activity parent = getParent();
        if (parent == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            parent.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * true shows the bar. false hides it and nulls the field, so once the first page has finished,
     * later page starts no longer show a bar.
     */
    void switchProgressBar(boolean state) {
        if (mProgress != null) {
            if (state) {
                mProgress.setVisibility(View.VISIBLE);
            } else {
                mProgress.setVisibility(View.GONE);
                mProgress = null;
            }
        }
    }

    /**
     * Exposed to page JavaScript as nativeInterface. It keeps a reference to the activity until
     * onDestroy removes it from the WebView.
     */
    private static final class NativeInterface {
        static final String NAME = "nativeInterface";

        static final String CALLBACK_CLOSE = "close";
        static final String CALLBACK_WIN = "win";
        static final String CALLBACK_LOSE = "lose";
        static final String CALLBACK_WARNING = "warning";

        private final PlayableAdsActivity activityRef;

        private NativeInterface(@NonNull PlayableAdsActivity activity) {
            activityRef = activity;
        }

        /**
         * Called on a WebView background thread, not the UI thread. "win" counts as a win, and
         * "close" or "lose" as a loss. "warning" stores msg as a warning, and any other type,
         * including null, ends the ad with msg as the error. For example, postMessage(null, null)
         * becomes onError("Received null data from JavaScript. type: unknown").
         */
        @JavascriptInterface
        public void postMessage(String type, String msg) {
            if (CALLBACK_WIN.equals(type)) {
                activityRef.onWin();
            } else if (CALLBACK_CLOSE.equals(type) || CALLBACK_LOSE.equals(type)) {
                activityRef.onLose();
            } else {
                if (type == null) {
                    type = "unknown";
                }
                if (msg == null) {
                    msg = "Received null data from JavaScript." + " type: " + type;
                }
                if (CALLBACK_WARNING.equals(type)) {
                    activityRef.addWarning(msg);
                } else {
                    activityRef.onError(msg);
                }
            }
        }
    }

    private static final class PlayableWebViewClient extends WebViewClient {
        private final PlayableAdsActivity mContext;

        private PlayableWebViewClient(@NonNull PlayableAdsActivity adsActivity) {
            mContext = adsActivity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page is shown only after it finishes loading, which keeps partial rendering
            // hidden. Hiding the bar here also drops it for good.
            mContext.switchProgressBar(false);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation start hides the page, and shows the bar until it has been dropped.
            mContext.switchProgressBar(true);
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A failure of any resource, not only the main page, ends the ad. Repeated errors are
            // ignored because onError returns early once the activity is finishing.
            super.onReceivedError(view, request, error);

            mContext.onError(ERROR_REQUEST_ERROR);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Covers HTTP error status codes returned for any resource the page requests.
            super.onReceivedHttpError(view, request, errorResponse);

            mContext.onError(ERROR_HTTP_ERROR);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the request, so nothing loads over the failed
            // connection before the ad ends with an error.
            super.onReceivedSslError(view, handler, error);

            mContext.onError(ERROR_SSL_ERROR);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            final String errorMessage;
            // Below API 26 a crash is reported without reading detail. From API 26, didCrash()
            // tells a crash apart from the system reclaiming memory.
            if (Build.VERSION.SDK_INT < 26 || detail.didCrash()) {
                errorMessage = ERROR_RENDERING_PROCESS_CRASH;
            } else {
                errorMessage = ERROR_RENDERING_PROCESS_OOM;
            }

            mContext.onError(errorMessage);
            // Returning true tells WebView the failure was handled, so the app process is not
            // killed along with the renderer.
            return true;
        }
    }
}
