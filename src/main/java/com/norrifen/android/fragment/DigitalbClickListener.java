/*
 * Click listener that makes its AboutFragment open the second provider's page through openUrl,
 * tagged with that provider's app name.
 */
package com.norrifen.android.fragment;

import android.view.View;

class DigitalbClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    DigitalbClickListener(AboutFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.openUrl("http://provider-two.example", "providertwo");
    }
}
