/*
 * Builds a dialog whose content is the inflated Chromecast layout, with a localized header title
 * and a header cancel button that dismisses it. TvinDialog.onCreate calls processView when the
 * dialog is first shown, so the content is built then and not in the constructors.
 */
package com.norrifen.commonlib.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrifen.commolib.R;

public class ChromeCastDevicesDialog extends TvinDialog {

	public ChromeCastDevicesDialog(final Context context) {
		super(context);
		init();
	}

	public ChromeCastDevicesDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public ChromeCastDevicesDialog(Context context, DialogType type) {
		super(context, type);
		init();
	}

	/**
	 * The type argument is not read, so every instance gets the same content.
	 */
	@Override
	public View processView(DialogType type) {
		final View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_chromecast_content, null);

		final Resources resources = getContext().getResources();

		((TextView) layout.findViewById(R.id.header_action_mode_title)).setText(resources
				.getString(R.string.dialog_chromecast_header));

		layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return layout;
	}

	private void init() {
		
	}
}
