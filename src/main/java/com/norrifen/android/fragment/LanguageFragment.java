/*
 * Language picker with three buttons for Albanian, English and Serbian codes. onCreate reads the
 * stored code, and onViewCreated highlights its button unless the host is LanguageActivity. A tap
 * sets the locale through LocaleHelper. Inside LanguageActivity it then marks the picker as shown
 * in preferences and starts the container activity; elsewhere it recreates the activity and pops
 * this fragment off the back stack.
 */
package com.norrifen.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrifen.android.R;
import com.norrifen.android.activity.LanguageActivity;
import com.norrifen.android.widget.SubAccountButton;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.util.LocaleHelper;

public class LanguageFragment extends TvinFragment {

    public static final String TAG = "LanguageFragment";

    /**
     * Locale codes passed to LocaleHelper and compared against the stored preference.
     */
    private static final String LANG_ALB = "sq";
    private static final String LANG_ANG = "en";
    private static final String LANG_SRB = "sr";

    private SubAccountButton mBtnLanguageAlb;
    private SubAccountButton mBtnLanguageAng;
    private SubAccountButton mBtnLanguageSrb;
    private String selectedLanguage;

    public static LanguageFragment getInstance() {
        return new LanguageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Falls back to "sq" when "languageSelected" has never been stored.
        selectedLanguage = prefs.getString("languageSelected", LANG_ALB);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderButtonsVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_language_picker, container, false);

        // Also applied in onResume and when the fragment becomes visible, so the header is set on
        // each of these paths.
        setHeaderButtonsVisibility();

        mBtnLanguageAng = (SubAccountButton) view.findViewById(R.id.btn_language_ang);
        mBtnLanguageAlb = (SubAccountButton) view.findViewById(R.id.btn_language_alb);
        mBtnLanguageSrb = (SubAccountButton) view.findViewById(R.id.btn_language_srb);

        // Each button passes only its code to selectLanguage.
        mBtnLanguageAng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(LANG_ANG);
            }
        });

        mBtnLanguageAlb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(LANG_ALB);
            }
        });

        mBtnLanguageSrb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(LANG_SRB);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Highlighting is skipped inside LanguageActivity.
        if (!(getActivity() instanceof LanguageActivity)) {
            colorSelectedLanguage(selectedLanguage);
        }
    }

    @Override
    public void updateContent(Intent intent) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setHeaderButtonsVisibility();
        }
    }

    /**
     * Header buttons are left untouched when shown from LanguageActivity.
     */
    private void setHeaderButtonsVisibility() {
        if (getActivity() != null && getActivity() instanceof LanguageActivity) {
            return;
        }

        // Passes the five visibility values to the base-class overload.
        setHeaderButtonsVisibility(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
    }

    @Override
    public String updateHeaderTitle() {
        return getString(R.string.frag_language_title);
    }

    private void selectLanguage(String lang) {
        // The locale is set before branching, so both paths start from the new locale.
        LocaleHelper.setLocale(getActivity(), lang);
        if (getActivity() instanceof LanguageActivity) {

            // Must come before startContainerActivity so the flag is recorded before leaving this
            // screen.
            saveLanguageToPrefs();

            /**
             * If this is called from LanguageActivity
             * and user has selected the language
             * then we must start the container activity with proper locale set
             */
            ((LanguageActivity) getActivity()).startContainerActivity();
        } else {

            /**
             * Otherwise recreate the activity so its strings
             * are reloaded in the new locale
             */
            restartActivity();
        }
    }

    /**
     * Stores only the "languageShown" flag; apply writes it asynchronously.
     */
    private void saveLanguageToPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("languageShown", true);

        editor.apply();
    }

    private void colorSelectedLanguage(String selectedLang) {
        // A stored code matching none of the constants leaves every button inactive.
        switch(selectedLang) {
            case LANG_ALB: {
                mBtnLanguageAlb.setActive(true);
            } break;
            case LANG_ANG: {
                mBtnLanguageAng.setActive(true);
            } break;
            case LANG_SRB: {
                mBtnLanguageSrb.setActive(true);
            } break;
        }
    }

    private void restartActivity() {
        // The activity is recreated first, then this fragment is popped if a fragment manager is
        // still attached.
        getActivity().recreate();
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
