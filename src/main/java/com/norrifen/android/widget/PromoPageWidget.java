/*
 * Displays one promo Cover: its HTML title and text are rendered into two TextViews, and its cover
 * image is loaded asynchronously by Universal Image Loader. init inflates the layout and looks up
 * the views, any of which may be missing, so every later step checks for null before setData fills
 * them. When the cover has no description, the description view is hidden and the title is centred
 * in its RelativeLayout parent.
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
 * It attaches all views that are required to display a single promo cover page.
 * 
 */
public class PromoPageWidget extends FrameLayout {

    private ImageView mImgCover;
    /**
     * Receives the cover's HTML title.
     */
    private TextView mWebViewDesc;
    /**
     * Receives the cover's HTML description text.
     */
    private TextView mCoverDesc;

    public PromoPageWidget(Context context) {
        super(context);
        init();
    }

    /**
     * setData runs after init, so the views are looked up before they are filled.
     */
    public PromoPageWidget(Context context, Cover cover) {

        super(context);
        init();
        setData(cover);
    }

    public PromoPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init(){
        try{
            // On an InflateException the view fields stay null, and setData later fills only the
            // views it found.
            inflate(getContext(), R.layout.view_promo_page, this);
            mImgCover = (ImageView) findViewById(R.id.promo_cover);
            mWebViewDesc = (TextView) findViewById(R.id.promo_webview_content);
            mCoverDesc = (TextView) findViewById(R.id.promo_webview_content_desc);
            
            // The text views are cleared to transparent so they draw no background of their own.
            if(mWebViewDesc != null)
                mWebViewDesc.setBackgroundColor(Color.TRANSPARENT);
            if(mCoverDesc != null)
                mCoverDesc.setBackgroundColor(Color.TRANSPARENT);
        } catch(InflateException error){
            ALog.e("Error during inflating PROMO PAGE layout");
        }
    }

    /**
     * A null cover is logged and leaves the views as they are.
     */
    public void setData(Cover cover) {
        if (cover == null) {
            ALog.e("Cannot attach Cover - it;s null");
            return;
        }
        processWebView(mWebViewDesc, mCoverDesc, cover.getTitle(), cover.getText());
        
        // ImageScaleType.NONE tells the loader to decode the image without downsampling it to the
        // view size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.NONE)
            .build();
        // set image
        if (mImgCover != null)
            ImageLoader.getInstance().displayImage(TvinApp.isXLarge() ? cover.getmCoverXLargeImageUrl() : cover.getCoverImageUrl(),
                                                   mImgCover,
                                                   options);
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
        // A null title leaves the view's current text; an empty one clears it.
        if (webView != null && data != null) {
            webView.setText(Html.fromHtml(data));
        }

        if (webViewDesc != null) {
            // promo desc
            if (!TextUtils.isEmpty(dataDesc)) {
                webViewDesc.setText(Html.fromHtml(dataDesc));

            } else {
                // A null or empty description hides its view.
                webViewDesc.setVisibility(View.GONE);
                // set webView on the middle of the page
                if (webView != null) {
                    // The cast assumes the title's parent is a RelativeLayout; CENTER_IN_PARENT
                    // centres the title on both axes.
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                    if (layout != null) {
                        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        webView.setLayoutParams(layout);
                    }
                }
            }
        }
    }
}
