/*
 * Overrides toggle, which a click runs, so a tap on the checked button empties its group instead
 * of doing nothing.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioButton that can be unchecked again: tapping it while checked clears the check of its
 * RadioGroup, so no button stays checked.
 */
public class ToggleableRadioButton extends RadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    @Override
    public void toggle() {
        if (isChecked() && getParent() instanceof RadioGroup) {
            ((RadioGroup) getParent()).clearCheck();
        } else {
            // Outside a RadioGroup, or when the button is unchecked, the normal RadioButton
            // behaviour applies.
            super.toggle();
        }
    }
}
