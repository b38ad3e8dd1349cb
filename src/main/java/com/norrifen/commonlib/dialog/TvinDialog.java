/*
 * Base dialog for the app: a full-screen, title-less window whose content comes from processView,
 * which onCreate calls when the dialog is first shown. The (Context, DialogType) constructor takes
 * the host context as an OnTvinDialogListener; the other typed constructors take a DialogListener
 * or an OnAccessDevicesDialogListener. The base processView inflates a generic layout whose header
 * cancel and retry buttons both dismiss, and then makeCustomize rewrites labels, visibility and
 * click handlers for the given type. Subclasses override processView to supply their own layout
 * and reuse mListener for their callbacks.
 */
package com.norrifen.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.commonlib.util.Utils;

/**
 * Class representing dialog frame
 * 
 */

public class TvinDialog extends Dialog implements DialogInterface.OnCancelListener {
	/**
	 * Null when the dialog is built with the context-only or theme constructors; onCancel then
	 * does nothing.
	 */
	private DialogType mType;

	/**
	 * Set only by the OnAccessDevicesDialogListener constructor; it is protected so subclasses can
	 * reach it.
	 */
	protected OnAccessDevicesDialogListener mDkinoListener;
	/**
	 * Set only by the (Context, DialogType) constructor, from the context itself, and null
	 * otherwise; this is why every callback site checks it.
	 */
	protected OnTvinDialogListener mListener;
	/**
	 * Set only by the DialogListener constructor and read only by the APP_VERSION buttons.
	 */
	private DialogListener mDialogListener;

	public TvinDialog(Context context) {
		super(context);
	}

	public TvinDialog(Context context, int theme) {
		super(context, theme);
	}

	public TvinDialog(Context context, DialogType type) {
		super(context, R.style.Theme_Dialog);
		mType = type;

		// A context that does not implement OnTvinDialogListener is logged and leaves mListener
		// null, so the dialog still shows but reports nothing.
		try {
			mListener = (OnTvinDialogListener) context;
		} catch (ClassCastException e) {
			ALog.e(e.getMessage());
		}
	}

	public TvinDialog(Context context, DialogType type, DialogListener dialogListener) {
		super(context, R.style.Theme_Dialog);
		mType = type;

		// mListener stays null here, so buttons that call it only dismiss, or do nothing where the
		// dismiss is inside the same null check.
		mDialogListener = dialogListener;
	}

	public TvinDialog(Context context, DialogType type, OnAccessDevicesDialogListener listener) {
		super(context, R.style.Theme_Dialog);
		mType = type;

		mDkinoListener = listener;
	}

	public DialogType getType() {
		return mType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before the setContentView call below, or the framework
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Make escape key callable
		setOnCancelListener(this);

		// processView runs here rather than in a constructor, so subclass fields assigned after
		// super(...) are already set.
		setContentView(processView(mType));
	}

	public View processView(DialogType type) {
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_content, null);

		layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Runs after the default listeners are set, so any listener that makeCustomize sets
		// replaces them.
		makeCustomize(layout, type);

		return layout;
	}

	private void makeCustomize(View layout, DialogType type) {
		if (layout == null) {
			return;
		}

		// REMINDER, PASSWORD_CONFIRM, SHOW_INFO, CHROME_CAST_DISCOVERED and UNDEFINED have no case
		// here and keep the layout's own labels and dismiss-only buttons.
		switch (type) {

		/**
		 * EULA error handling dialog variant
		 */
		case EULA_ERROR: {
			setLabels(layout, R.string.dialog_general_error_header, R.string.dialog_eula_error);
			((Button) layout.findViewById(R.id.btn_retry)).setText(R.string.dialog_eula_retry_button);
			break;
		}

		/**
		 * EULA invalid dialog variant
		 */
		case INVALID_EULA: {
			// The cancel button is hidden, so the header cancel means decline and the relabelled
			// retry button means accept; both report to the listener before dismissing.
			setLabels(layout, R.string.dialog_general_info_header, R.string.dialog_eula_title,
					R.string.dialog_eula_message);

			Button btnOk = (Button) layout.findViewById(R.id.btn_retry);
			Button btnCancel = (Button) layout.findViewById(R.id.btn_cancel);
			btnOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			btnOk.setText(R.string.dialog_eula_ok_button);

			layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRecommendationEula(false);
					}

					dismiss();
				}
			});

			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRecommendationEula(true);
					}

					dismiss();
				}
			});

			break;
		}

		/**
		 * Not logged in dialog variant
		 */
		case NO_LOGIN: {
			((TextView) layout.findViewById(R.id.dialog_msg)).setMovementMethod(LinkMovementMethod.getInstance());
			// LinkMovementMethod lets links in the message text be tapped; the same string is used
			// as both header and subtitle.
			setLabels(layout, R.string.dialog_not_logged_in_title, R.string.dialog_not_logged_in_title,
					R.string.dialog_not_logged_in_msg);
			break;
		}

		/**
		 * Geo ip error
		 */
		case GEOIP_ERROR: {
			setLabels(layout, R.string.dialog_general_error_header, R.string.dialog_geoip_title,
					R.string.dialog_geoip_message);

			// Hiding the retry button leaves the header cancel, which only dismisses, as the
			// single way out.
			Button btnOk = (Button) layout.findViewById(R.id.btn_retry);
			if (null != btnOk) {
				btnOk.setVisibility(View.GONE);
			}

			break;
		}

		/**
		 * Upgrade error dialog variant
		 */
		case UPGRADE_NO_CLOUD_ACCESS: {
			layout.findViewById(R.id.img_triange_bg).setVisibility(View.INVISIBLE);
			layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Dismisses first, then opens a fixed web page through Utils.openUrl.
			layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Utils.openUrl(v.getContext(), "https://www.provider.example/o-storitvi-shramba");
				}
			});
			break;
		}

		/**
		 * Upgrade dialog variant
		 */
		case UPGRADE_CLOUD_ACCESS: {
			layout.findViewById(R.id.img_triange_bg).setVisibility(View.INVISIBLE);
			layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();

					// The dialog closes even without a listener. The service requests that follow
					// need the listener and cast it to TvinActivity, so the host must be that
					// activity.
					if (mListener == null) {
						return;
					}

					/**
					 * Request for upgrade
					 */
					Intent upregadeService = IntentBuilder.buildAuthenticationServiceIntent((TvinActivity) mListener,
							"TVIN_INCOMING_ACTION_CHECK_UPGRADES");
					// Marks the upgrade check as one that should also activate the upgrade; the
					// session check is started right after it.
					upregadeService.putExtra("EXTRA_PARAM_ACTIVATE_UPGRADE", true);
					((TvinActivity) mListener).startService(upregadeService);

					/**
					 * Session check
					 */
					Intent sessionService = IntentBuilder.buildAuthenticationServiceIntent((TvinActivity) mListener,
							"TVIN_INCOMING_ACTION_SESSION_CHEK");
					((TvinActivity) mListener).startService(sessionService);
				}
			});

			break;
		}

		/**
		 * GPRS connection dialog variant
		 */
		case GPRS_CONNECTION: {
			setLabels(layout, R.string.dialog_gprs_connection_title_label, R.string.dialog_gprs_connection_title,
					R.string.dialog_gprs_connection_msg);
			((Button) layout.findViewById(R.id.btn_retry)).setText(R.string.dialog_gprs_connection_button);
			layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons dismiss only when a listener exists; without one, a click does
					// nothing.
					if (mListener != null) {
						dismiss();
						mListener.onPlayerClose();
					}
				}
			});

			layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						dismiss();
						// Asks the host to open the system Wi-Fi settings screen.
						mListener.onSettingsdRedirect("android.settings.WIFI_SETTINGS");
					}
				}
			});
			break;
		}

		/**
		 * App version dialog variant
		 */
		case APP_VERSION: {
			setLabels(layout, R.string.dialog_app_version_title_label, R.string.dialog_app_version_title,
					R.string.dialog_app_version_msg);
			((Button) layout.findViewById(R.id.btn_retry)).setText(R.string.dialog_app_version_btn_ok);

			// Neither button dismisses; the DialogListener decides, which is why DialogUtil
			// returns this dialog to the caller.
			layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialogListener != null) {
						mDialogListener.cancel();
					}
				}
			});

			layout.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDialogListener != null) {
						mDialogListener.ok();
					}
				}
			});
			break;
		}

		case NO_INTERNET: {
			setLabels(layout, R.string.dialog_no_internet_title, R.string.dialog_no_internet_title);

			// dismiss does not fire onCancel, so the app-close callback is sent here explicitly; a
			// back-key or outside-touch cancel reaches it through onCancel instead.
			layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onAppClose();
					}
				}
			});

			Button btnRetry = (Button) layout.findViewById(R.id.btn_retry);
			if (null != btnRetry) {
				btnRetry.setVisibility(View.GONE);
			}
			break;
		}
		case GENERAL_ERROR: {
			setLabels(layout, R.string.dialog_general_error_header, R.string.dialog_general_error_subtitle,
					R.string.dialog_general_error_btn);
			((Button) layout.findViewById(R.id.btn_retry)).setText(R.string.dialog_general_error_btn);
			break;
		}
		case TV_ACCESS: {
			((TextView) layout.findViewById(R.id.dialog_msg)).setMovementMethod(LinkMovementMethod.getInstance());
			setLabels(layout, R.string.dialog_access_denied_header_title, R.string.dialog_access_denied_title,
					R.string.dialog_access_denied_msg);
			// falls through to ULC_ACCESS
		}
		// Reached directly or from TV_ACCESS. In both cases this setLabels sets the general error
		// header and the access-denied subtitle and message, overwriting the header TV_ACCESS set.
		case ULC_ACCESS: {
			((TextView) layout.findViewById(R.id.dialog_msg)).setMovementMethod(LinkMovementMethod.getInstance());
			setLabels(layout, R.string.dialog_access_denied_title, R.string.dialog_access_denied_msg);
			break;
		}
		case STREAM_STATE: {
			setLabels(layout, R.string.dialog_match_end_title, R.string.dialog_match_end_msg);
			break;
		}
		default:
			break;

		}
	}

	/**
	 * Called on the back key or an outside touch when the dialog is cancelable, but not on
	 * dismiss; only NO_INTERNET reacts, by closing the app through the listener.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mType == null) {
			return;
		}

		if (mType == DialogType.NO_INTERNET) {
			if (mListener != null) {
				mListener.onAppClose();
			}
		}
	}

	/**
	 * Sets the header, subtitle and message from string resource ids. An id of 0 for the subtitle
	 * or the message leaves that view unchanged and hides the separator. The message size becomes
	 * 19sp when TvinApp.isLandscape() or TvinApp.isXLarge() is true, and otherwise stays as in the
	 * layout.
	 */
	private void setLabels(View layout, int resourceTitle, int resourceBigTitle, int bigTitleSucc) {
		boolean bLandscape = true;

		if (TvinApp.isLandscape()) {
			bLandscape = true;
		} else if (TvinApp.isXLarge()) {
			bLandscape = true;
		} else {
			bLandscape = false;
		}

		if (bLandscape) {
			((TextView) layout.findViewById(R.id.dialog_msg)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}

		((TextView) layout.findViewById(R.id.header_action_mode_title)).setText(resourceTitle);

		if (resourceBigTitle == 0) {
			layout.findViewById(R.id.separator).setVisibility(View.GONE);
		} else {
			((TextView) layout.findViewById(R.id.dialog_subtitle)).setText(resourceBigTitle);
		}

		if (bigTitleSucc == 0)
			layout.findViewById(R.id.separator).setVisibility(View.GONE);
		else
			((TextView) layout.findViewById(R.id.dialog_msg)).setText(bigTitleSucc);
	}

	/**
	 * Three-view variant that always uses the general error header, never hides the separator, and
	 * leaves the message size as in the layout.
	 */
	private void setLabels(View layout, int bigTitle, int bigTitleSucc) {
		((TextView) layout.findViewById(R.id.header_action_mode_title)).setText(R.string.dialog_general_error_header);
		((TextView) layout.findViewById(R.id.dialog_subtitle)).setText(bigTitle);
		((TextView) layout.findViewById(R.id.dialog_msg)).setText(bigTitleSucc);
	}
}
