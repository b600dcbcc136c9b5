package jp.co.welrovan.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import jp.co.welrovan.otome.games.princeofbeautyforeign.R;

public class RecmWebView {

    /**
     * Shared container that stays null until the first loadurl and is reused across loads on the
     * same activity.
     */
    static FrameLayout mRootView = null;
    public static boolean is_show = false;
    private static ProgressDialog _progress = null;
    private static boolean is_show_req = false;

    public static void showProgress(Activity activity, String title, String pMessage){
        final Activity lc_activity = activity;
        final String lc_title = title;
        final String lc_message = pMessage;
        // The flag is set before posting, and the runnable checks it again, so a dismissProgress
        // that runs before the post executes cancels the pending show.
        is_show_req = true;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(is_show_req) {
                    // The dialog is reused while the activity stays the same; a new activity gets a
                    // new dialog, so none is shown on a destroyed activity's window.
                    if (_progress == null || _progress.getOwnerActivity() != lc_activity) {
                        _progress = new ProgressDialog(lc_activity);
                        _progress.setOwnerActivity(lc_activity);
                        _progress.setCancelable(false);
                        _progress.setIndeterminate(true);
                        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    }
                    if (!_progress.isShowing()) {
                        _progress.setTitle(lc_title);
                        _progress.setMessage(lc_message);
                        _progress.show();
                    }
                }
            }
        });
    }

    public static void dismissProgress(){
        // Cleared first so a showProgress still queued on the UI thread does nothing; this method
        // works on the dialog directly on the calling thread rather than posting.
        is_show_req = false;
        if(_progress != null && _progress.isShowing()){
            // The dialog is only cancelled, not released, so showProgress can reuse it for the
            // same activity.
            _progress.cancel();
        }
    }

    /**
     * Returns true when it handled the back action. It either steps back in the page history or
     * tears the overlay down. It returns false when no overlay is shown or a page is still
     * loading, which leaves the back action to the caller.
     */
    public static boolean goBack(){
        boolean ret = false;
        Log.i("RecmWebView","goBack() is_show = "+is_show+" is_show_req="+is_show_req);
        if((is_show_req==false)&&(is_show==true)) {
            // mRootView is non-null here, since is_show becomes true only inside loadurl after the
            // container is set.
            WebView web_view = mRootView.findViewById(R.id.view_recm_web_view);
            if(web_view.canGoBack()){
                // Marks a load in progress so further back presses are ignored until a finish or
                // error callback calls dismissProgress.
                is_show_req = true;
                web_view.goBack();
            }
            else {
                is_show = false;
                dismissProgress();
                if(web_view!=null){
                    web_view.destroy();
                }
                mRootView.removeAllViews();
                MainActivity.enableBGMSound(true);
            }
            ret = true;
        }
        return ret;
    }

    public static void loadurl(Activity activity, String url) {
        final Activity lc_activity = activity;
        final String lc_url = url;
        lc_activity.runOnUiThread(new Runnable() {
            public void run() {

                // レイアウトの生成
                FrameLayout fl = (FrameLayout) lc_activity.getLayoutInflater().inflate(R.layout.recm_web_view, null);
                // The root container is added to each activity only once; later loads add a new
                // layout inside it.
                if (mRootView == null || mRootView.getContext() != lc_activity) {
                    mRootView = new FrameLayout(lc_activity);
                    lc_activity.addContentView(mRootView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                }
                mRootView.addView(fl);

                Button close_btn = fl.findViewById(R.id.btn_recm_web_view_close);
                close_btn.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {

                                                     // Same teardown as goBack with an empty history,
                                                     // minus the spinner dismissal.
                                                     is_show = false;

                                                     WebView web_view = mRootView.findViewById(R.id.view_recm_web_view);
                                                     if (web_view != null) {
                                                         web_view.destroy();
                                                     }
                                                     mRootView.removeAllViews();

                                                     MainActivity.enableBGMSound(true);
                                                 }});


                is_show = true;

                // Music stays muted while the overlay is up and is switched back on at both
                // teardown points.
                MainActivity.enableBGMSound(false);

                // web view
                WebView web_view = fl.findViewById(R.id.view_recm_web_view);
                web_view.setBackgroundColor(Color.TRANSPARENT);
                // Clearing the cache on each load means pages are fetched fresh rather than served
                // from earlier visits.
                web_view.clearCache(true);
                web_view.getSettings().setJavaScriptEnabled(true);
                web_view.setHorizontalScrollBarEnabled(false);
                web_view.setVerticalScrollBarEnabled(false);
                // user agent に識別文字列を追記
                String userAgent = web_view.getSettings().getUserAgentString();
                // The appended suffix lets the loaded pages tell they are running inside this app.
                web_view.getSettings().setUserAgentString(userAgent+";StoryApp");

                // カスタムスキーマを使って外部ブラウザへ遷移する
                web_view.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.w("www", "shouldOverrideUrlLoading(A): "+url);
                        if((url.length()>=9)&&(url.substring(0, 9).equals("native://"))){
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native", "http")));
                            lc_activity.startActivity(browserIntent);
                            return true;	// 遷移せず以後の処理を行わない
                        }
                        else
                        if((url.length()>=10)&&(url.substring(0, 10).equals("natives://"))){
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives", "https")));
                            lc_activity.startActivity(browserIntent);
                            return true;	// 遷移せず以後の処理を行わない
                        }
                        return false;	// 通常通りの処理を行う
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        Log.w("www", "shouldOverrideUrlLoading(B): " + url);
                        if ((url.length() >= 9) && (url.substring(0, 9).equals("native://"))) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native", "http")));
                            lc_activity.startActivity(browserIntent);
                            return true;    // 遷移せず以後の処理を行わない
                        } else if ((url.length() >= 10) && (url.substring(0, 10).equals("natives://"))) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives", "https")));
                            lc_activity.startActivity(browserIntent);
                            return true;    // 遷移せず以後の処理を行わない

                        }
                            return false;    // 通常通りの処理を行う

                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon){
                        super.onPageStarted(view, url, favicon);
                        // Every page start, including one triggered by goBack, raises the spinner
                        // and sets is_show_req.
                        showProgress(lc_activity, "", "取得中...");
                    }

                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Finishing a page clears is_show_req, which lets goBack act again.
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                        super.onReceivedError(view, request, error);
                        // Errors also dismiss the spinner, so a failed load does not leave it up
                        // or block goBack.
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse){
                        super.onReceivedHttpError(view, request, errorResponse);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
                        // The base implementation cancels the load, so pages with certificate
                        // errors are not shown.
                        super.onReceivedSslError(view, handler, error);
                        dismissProgress();
                    }

                    @Override
                    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request){
                        super.onReceivedClientCertRequest(view, request);
                    }

                    @Override
                    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm){
                        super.onReceivedHttpAuthRequest(view, handler, host, realm);
                    }

                });
                // The client is installed before loading, so the first page start already shows
                // the spinner.
                web_view.loadUrl(lc_url);

            }
        });

    }

}
