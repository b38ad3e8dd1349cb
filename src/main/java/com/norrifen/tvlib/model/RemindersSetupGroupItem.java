/*
 * Describes one row of a reminder settings list: a type and a section code, a label, an optional
 * checked state with a callback, and an optional box.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.model.UserInfo;

public class RemindersSetupGroupItem {
    /**
     * The four negative constants and the three non-negative ones form two separate groups of
     * codes.
     */
    public static final int NOTIFICATION = -1;
    public static final int PHONE = -2;
    public static final int EMAIL = -3;
    public static final int BOX = -4;
    public static final int ITEM = 0;
    public static final int SUBHEADER = 1;
    public static final int HEADER = 2;

    private final String mDescription;
    private final int mSection;
    private boolean mChecked = false;
    private boolean mCheckable = false;
    private RemindersItemCheckListener mOnCheck;
    private final int mType;
    private UserInfo.Box mBox;

    /**
     * checkable only records a flag; setChecked does not consult it.
     */
    public RemindersSetupGroupItem(boolean checkable, int type, int section, String description) {
        mCheckable = checkable;
        mType = type;
        this.mSection = section;
        this.mDescription = description;
    }

    public RemindersSetupGroupItem(boolean checkable, int type, int section, String description, RemindersItemCheckListener onCheck) {
        this(checkable, type, section, description);
        mOnCheck = onCheck;
    }

    public int getSection() {
        return mSection;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // The listener runs before the field changes, so isChecked still returns the previous
        // value inside it.
        if (mOnCheck != null) {
            mOnCheck.onCheck(checked);
        }
        mChecked = checked;
    }

    public boolean isCheckable() {
        return mCheckable;
    }

    public int getType() {
        return mType;
    }

    /**
     * The box stays null unless set.
     */
    public void setBox(UserInfo.Box box) {
        mBox = box;
    }

    public UserInfo.Box getBox() {
        return mBox;
    }

    public interface RemindersItemCheckListener {
        void onCheck(boolean isChecked);
    }
}
