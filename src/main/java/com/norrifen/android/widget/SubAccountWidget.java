/*
 * Login panel that shows the signed-in user, the selected sub-account, a logout button and buttons
 * for the other accounts. setData only stores the list and the selection; refresh must be called
 * afterwards to apply them to the views. Clicking an account button passes the Account stored in
 * its tag to AccountListener. Clicking logout calls onLogout.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.session.Account;
import com.norrifen.commonlib.util.ALog;

import java.util.List;

public class SubAccountWidget extends LinearLayout {

	private LinearLayout mSubAccountLayout, mSubAccountContainer;
	private SubAccountButton mBtnSelectedSubAccount;
	private Button mBtnLogout;
	private List<Account> mSubAccountList;
	private Account mSelectedAccount;
	private AccountListener mAccountListener;
	private TextView mTxtAccountName;

	/**
	 * This constructor sets no AccountListener, so account and logout clicks do nothing when the
	 * widget is inflated from XML.
	 */
	public SubAccountWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SubAccountWidget(Context context, AccountListener listener) {
		super(context);
		mAccountListener = listener;
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_login_subaccount, this);
		mSubAccountLayout = (LinearLayout) findViewById(R.id.subaccount_layout);
		mSubAccountContainer = (LinearLayout) findViewById(R.id.login_subaccounts);
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mTxtAccountName = (TextView) findViewById(R.id.login_subaccount_cid);
		mBtnSelectedSubAccount = (SubAccountButton) findViewById(R.id.selected_sub_account);
		// The selected-account button is always drawn in its active style; the other account
		// buttons use the default style.
		mBtnSelectedSubAccount.setActive(true);
		mBtnLogout.setOnClickListener(mOnLogoutClickListener);
	}
	
	public void setData(List<Account> accountList, Account selectedAccount) {
		mSubAccountList = accountList;
		mSelectedAccount = selectedAccount;
	}
	
	private void setmSubAccountLayoutVisibility(boolean isVisible) {
		if(mSubAccountLayout != null) {
			if(isVisible) {
				mSubAccountLayout.setVisibility(View.VISIBLE);
			} else {
				mSubAccountLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void refresh() {
		// A null list counts as visible; only a non-null list with zero or one account hides the
		// section.
		if(mSubAccountList != null && mSubAccountList.size() < 2) {
			setmSubAccountLayoutVisibility(false);
		} else {
			setmSubAccountLayoutVisibility(true);
		}
		
		if(mSelectedAccount != null) {
			((View)mTxtAccountName.getParent()).setVisibility(View.VISIBLE);
			// The shown name comes from the app's user data, not from the selected account.
			mTxtAccountName.setText(TvinApp.getUserData().getUserName());
			mBtnLogout.setVisibility(View.VISIBLE);
			mBtnSelectedSubAccount.setVisibility(View.VISIBLE);
			mBtnSelectedSubAccount.setTag(mSelectedAccount);
			mBtnSelectedSubAccount.setText(mSelectedAccount.getCustomerId());
		} else {
			((View)mTxtAccountName.getParent()).setVisibility(View.GONE);
			mBtnLogout.setVisibility(View.GONE);
			mBtnSelectedSubAccount.setVisibility(View.GONE);		
		}
		mSubAccountContainer.removeAllViewsInLayout();
		if (mSubAccountList == null) {
			ALog.e("Error during creating subaccounts list");
			return;
		}
		// One LayoutParams object is shared by every account button, so changing it later affects
		// all of them.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		int margin = getResources().getDimensionPixelSize(
				R.dimen.sub_account_button_margin);
		lp.setMargins(0, margin, 0, margin);
		// True for any size other than one. Example: accounts X (portal "tvin"), Y, Z with Y
		// selected give a button only for Z. A list holding only X, with nothing selected, still
		// shows X.
		final boolean areOtherAccounts = mSubAccountList != null
				&& mSubAccountList.size() != 1;
		for (Account a : mSubAccountList) {
			//show all accounts exept current one
			if((mSelectedAccount != null
					&& a.equals(mSelectedAccount))
					//and also exept not real TViN one if other accounts exists
					|| (a.getPortal().equals("tvin") && areOtherAccounts)) {
				continue;
			}
			SubAccountButton b = new SubAccountButton(getContext());
			b.setLayoutParams(lp);
			b.setTag(a);
			b.setText(a.getCustomerId());
			b.setOnClickListener(mOnSubAccountClickListener);
			mSubAccountContainer.addView(b);
		}
	}

	private OnClickListener mOnSubAccountClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Account account = (Account) v.getTag();
			if (account != null && mAccountListener != null)
				mAccountListener.onSubAccountSelect(account);
		}
	};

	private OnClickListener mOnLogoutClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mAccountListener != null) {
				mAccountListener.onLogout();
			}
		}
	};
	
	public interface AccountListener {

		void onSubAccountSelect(Account account);	
		
		void onLogout();
	}
}
