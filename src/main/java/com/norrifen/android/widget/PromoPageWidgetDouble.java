/*
 * Displays two promo covers side by side, each as an image plus an HTML title and description.
 * init inflates the layout and looks up the left and right views. setData fills each side
 * independently through setCover and logs any side it could not fill. setPageClickListeners
 * attaches click handlers to the two cover images.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.Cover;
import com.norrifen.commonlib.util.ALog;

/**
 * It attaches all views that are required to display two promo covers on one page.
 * 
 */
public class PromoPageWidgetDouble extends FrameLayout {
    public static final int LEFT = 7237; // 0x1c45
    public static final int RIGHT = 4239; // 0x108f
    
    /**
     * A format string with two %d slots: the h1 font size, then the body font size, both in
     * pixels. For example, String.format(CSS, 24, 16) yields h1 at 24px and body text at 16px,
     * white, in Helvetica.
     */
    public static final String CSS = "<style type=text/css>h1{font-size:%dpx;} body{font-family:helvetica;font-size:%dpx;color:white;}</style>";

    private ImageView mImgCoverLeft;
    private ImageView mImgCoverRight;

    /**
     * These two views receive the HTML titles, since setData passes them to setCover in the title
     * position.
     */
    private TextView mWebViewDescLeft;
    private TextView mWebViewDescRight;

    /**
     * These two views receive the HTML descriptions.
     */
    private TextView mCoverDescLeft;
    private TextView mCoverDescRight;

    public PromoPageWidgetDouble(Context context) {
        super(context);
        init();
    }

    /**
     * Both sides are filled right after init; a null cover leaves its side empty.
     */
    public PromoPageWidgetDouble(Context context, Cover coverLeft, Cover coverRight) {

        super(context);
        init();
        setData(coverLeft, coverRight);
    }

    public PromoPageWidgetDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        try{
            // Any looked-up view may be absent. Each later use checks for null, and setCover skips
            // a side whose image or title view is missing.
            inflate(getContext(), R.layout.view_promo_page, this);

            mImgCoverLeft = (ImageView) findViewById(R.id.promo_cover_left);
            mImgCoverRight = (ImageView) findViewById(R.id.promo_cover_right);

            mWebViewDescLeft = (TextView) findViewById(R.id.promo_webview_content_left);
            mWebViewDescRight = (TextView) findViewById(R.id.promo_webview_content_right);

            mCoverDescLeft = (TextView) findViewById(R.id.promo_webview_content_desc_left);
            mCoverDescRight = (TextView) findViewById(R.id.promo_webview_content_desc_right);

            if(mWebViewDescLeft != null)
                mWebViewDescLeft.setBackgroundColor(Color.TRANSPARENT);
            if(mWebViewDescRight != null)
                mWebViewDescRight.setBackgroundColor(Color.TRANSPARENT);
            if(mCoverDescLeft != null)
                mCoverDescLeft.setBackgroundColor(Color.TRANSPARENT);
            if(mCoverDescRight != null)
                mCoverDescRight.setBackgroundColor(Color.TRANSPARENT);
        } catch(InflateException error){
            ALog.e("Error during inflating PROMO PAGE layout");
        }
    }
    

    /**
     * Each side is filled on its own, so a failed left side does not stop the right one. setCover
     * returns false for a null cover and also for a missing image or title view, and every such
     * case is logged with the same message.
     */
    public void setData(Cover coverLeft, Cover coverRight) {

        if (!setCover(coverLeft, mImgCoverLeft, mWebViewDescLeft, mCoverDescLeft)) {
            ALog.e("Cannot attach Cover left - it's null");
        }

        if (!setCover(coverRight, mImgCoverRight, mWebViewDescRight, mCoverDescRight)) {
            ALog.e("Cannot attach Cover right - it's null");
        }

    }

    /**
     * ProcesWebView. Attach HTML title and content to TextViews
     * 
     * @param webView view for the title
     * @param webViewDesc view for the description
     * @param data HTML title
     * @param dataDesc HTML description
     */
    private void processWebView(TextView webView, TextView webViewDesc, String data, String dataDesc) {
        if (webView != null && data != null) {
            webView.setText(Html.fromHtml(data));
        }

        // An empty description keeps its view visible and unchanged; only the title is moved.
        if (webViewDesc != null) {
            // promo desc
            if (!TextUtils.isEmpty(dataDesc)) {
                webViewDesc.setText(Html.fromHtml(dataDesc));

            } else {
                if (webView != null) {
                    // The cast assumes a RelativeLayout parent; CENTER_IN_PARENT centres the title
                    // on both axes.
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    if (layout != null) {
                        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        webView.setLayoutParams(layout);
                    }
                }
            }
        }
    }

    /**
     * The third argument receives the title and the fourth the description, so the description
     * view may be null but the title view may not. Returns true once the image load has been
     * requested, before the image arrives.
     */
    private boolean setCover(Cover cover, ImageView img, TextView desc, TextView descWebView) {
        if (cover == null || desc == null || img == null) {
            return false;
        }

        processWebView(desc, descWebView, cover.getTitle(), cover.getText());
        
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.NONE)
            .build();
        // set image
        ImageLoader.getInstance().displayImage(TvinApp.isXLarge() ? cover.getmCoverXLargeImageUrl() :cover.getCoverLargeImageUrl(),
                                               img,
                                               options);
        return true;
    }
    
    
    /**
     * A null listener leaves that image's existing click listener in place rather than clearing
     * it.
     */
    public void setPageClickListeners(android.view.View.OnClickListener listenerLeft, android.view.View.OnClickListener listenerRight){
        if(listenerLeft != null && mImgCoverLeft != null){
            mImgCoverLeft.setOnClickListener(listenerLeft);
        }
        
        if(listenerRight != null && mImgCoverRight != null){
            mImgCoverRight.setOnClickListener(listenerRight);
        }
    }
}
