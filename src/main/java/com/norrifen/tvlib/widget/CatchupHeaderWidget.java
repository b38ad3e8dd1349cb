package com.norrifen.tvlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.StreamChansIconWidget;
import com.norrifen.tvlib.R;

/**
 * Catchup header widget - chanel information
 * 
 */
public class CatchupHeaderWidget extends LinearLayout {
	/**
	 * Found in init(), which every constructor calls, so update() can rely on it.
	 */
	private StreamChansIconWidget mChannelIconWidget;

	/**
	 * Construct widget
	 * 
	 * @param context
	 *            - context
	 */
	public CatchupHeaderWidget(Context context) {
		super(context);

		init();
	}

	/**
	 * Construct widget
	 * 
	 * @param context
	 *            - context
	 * @param attrs
	 *            - attributes
	 */
	public CatchupHeaderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	/**
	 * Inflating with this view as root attaches the layout's children directly under it, so
	 * findViewById works right afterwards.
	 */
	private void init() {
		// Inflate and initialize view widgets
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.view_catchup_header, this);

		mChannelIconWidget = (StreamChansIconWidget) findViewById(R.id.channel_top_img);
	}

	/**
	 * A null channel leaves the header showing what it showed before.
	 */
	public void update(Channel aChannel) {
		if (aChannel != null) {
			mChannelIconWidget.setCatchUpIcon(false);
			/* Load image */
			mChannelIconWidget.loadImage(aChannel.getThumbLargeUrl(), aChannel.getName());
		}
	}
}
