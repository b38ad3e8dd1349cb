/*
 * Settings page that shows the signed-in account and sub-account and has a button that opens
 * LoginFragment to change them. onCreateView inflates the view and binds its fields, and
 * onViewCreated then fills them from TvinApp user data, so updateView relies on those fields being
 * bound first. Header buttons are set on resume and on becoming visible, but only while the
 * settings container is showing this page.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrifen.android.R;
import com.norrifen.android.activity.ContainerActivity;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.util.FragmentUtils;

public class GeneralSettingsFragment extends TvinFragment {

	private TextView mTxtAccount, mTxtSubAccount;
	
	private Button mBtnLoginRedirect;
	
	public static GeneralSettingsFragment getInstance() {
		return new GeneralSettingsFragment();
	}

	public GeneralSettingsFragment() {
	}

	@Override
	public String updateHeaderTitle() {
		return null;
	}
	
    @Override
    public void updateContent(Intent intent) {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.frag_general_settings, container,	false);
		
		mTxtAccount = (TextView) v.findViewById(R.id.frag_settings_login_account);
		mTxtSubAccount = (TextView) v.findViewById(R.id.frag_settings_login_subaccount);
		
		mBtnLoginRedirect	= (Button) v.findViewById(R.id.frag_btn_change_account);
		mBtnLoginRedirect.setOnClickListener(onBtnChangeSubAccountClickListener);
		
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateView();
	}


    private final View.OnClickListener onBtnChangeSubAccountClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The click does nothing unless the fragment is added and attached to a
			// ContainerActivity.
			if (getActivity() == null || !(getActivity() instanceof ContainerActivity) || !isAdded()) {
				return;
			}
			((ContainerActivity) getActivity()).addFragmentWithPermission(LoginFragment.getInstance(true), false, 0);
		}
	};


    @Override
    public void onResume() {
    	super.onResume();
    	setHeaderButtonsVisibility();
    }
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			setHeaderButtonsVisibility();
		}
	}

	private void setHeaderButtonsVisibility() {
		// The activity's current fragment is cast to SettingsContainerFragment, and the header
		// changes only when that container's current page is this one.
		SettingsContainerFragment fragment = ((SettingsContainerFragment)FragmentUtils.getCurrentFragment(getActivity()));
		if(	fragment !=null && fragment.getCurrentFragment() instanceof GeneralSettingsFragment) {
			setHeaderButtonsVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
		}
	}
	
	
	
	private void updateView() {
		
		boolean isLogIn = TvinApp.getUserData().isLogIn();
		
		// When logged out, the account texts keep their layout defaults and the change button is
		// disabled.
		if(isLogIn == true ){
			mTxtAccount.setText(TvinApp.getUserData().getUserName());
			mTxtSubAccount.setText(TvinApp.getUserData().getCurrentCustomerId());
		}
		
		mBtnLoginRedirect.setEnabled(isLogIn);
		
	}
}
