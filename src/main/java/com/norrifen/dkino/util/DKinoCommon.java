/*
 * Static helpers shared by the DKino screens, plus one static slot holding the content item
 * currently active. The list helpers turn a list into comma-separated text, the rental check and
 * converter work on the rented items kept by the data model, and getCategoryItems sends a paged
 * category request as a service intent. getDeviceUUID combines telephony and settings identifiers
 * into one UUID string.
 */
package com.norrifen.dkino.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.model.dkino.CategoryItems;
import com.norrifen.commonlib.model.dkino.ItemDetails;
import com.norrifen.commonlib.model.dkino.Items;
import com.norrifen.commonlib.model.dkino.RentedItem;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.dkino.fragment.DKinoContainerFragment;
import com.norrifen.dkino.fragment.DKinoPagerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DKinoCommon {

    public static final boolean DRM_IS_HARDWARE_ACCELERATED = true;
    public static final String DRM_CUSTOM_DATA = "ExpireIn1Day";
    public static final String [] DRM_REMOTE_FILE_EXTENSIONS = new String [] {"eny", "ismv"};
    public static String CONTENT_DIR = "DKino_Contents";

    public static final String EMPTY_STRING = "", SPACE_STRING = " ";

    public static final String LEFT_BRACKET = "[";
    public static final String RIGHT_BRACKET = "]";

    public static final int ITEMS_PER_PAGE = 10;

    /**
     * One process-wide slot written by setActiveContantItem and read by getActiveContent; it is
     * null until first set.
     */
    private static DxContentItem mActiveContantItem;

    public static DxContentItem getActiveContent() {
        return mActiveContantItem;
    }

    public static void setActiveContantItem(DxContentItem activeContantItem) {
        mActiveContantItem = activeContantItem;
    }

    /**
     * Relies on List.toString, so ["a", "b"] becomes "[a, b]" and then "a, b"; any bracket inside
     * an element is stripped too. A null list gives the empty string.
     */
    public static String getNormalStringFromArray(List<String> items) {
        if (items != null) {
            String normalString = items.toString().replace(LEFT_BRACKET, EMPTY_STRING);
            normalString = normalString.replace(RIGHT_BRACKET, EMPTY_STRING);
            return normalString;
        } else {
            return EMPTY_STRING;
        }
    }

    /**
     * An empty list turns into "" too, so it also falls back to defaultValue.
     */
    public static String getNormalStringFromArray(List<String> items, String defaultValue) {
        String value = getNormalStringFromArray(items);
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
        }
        return value;
    }

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Linear scan that compares the item's id with each rented item's id using equals; a null data
     * model counts as not rented.
     */
    public static boolean isItemRented(DataModel dataModel, ItemDetails itemDetails) {
        if (dataModel == null) {
            return false;
        }
        List<RentedItem> items = dataModel.getAllRentedItems();

        for (RentedItem rentedItem : items) {
            if (itemDetails.getId().equals(rentedItem.getId()))
                return true;
        }

        return false;
    }

    public static boolean validatePassword(String password) {
        return TextUtils.equals(password, TvinApp.getUserData().getPassword());
    }

    /**
     * Hits is the rented list's size and each rented item is wrapped in a new Items, keeping the
     * order; an empty list gives zero hits and an empty item list, and only a null list returns
     * null.
     */
    public static CategoryItems convertRentedItemsToCategoryItems(List<RentedItem> items,
                                                                  String categoryName) {

        if (items == null)
            return null;

        CategoryItems categoryItems = new CategoryItems();
        categoryItems.setHits(items.size());
        categoryItems.setCategoryName(categoryName);

        List<Items> itemsList = new ArrayList<>();
        for (RentedItem item : items) {
            itemsList.add(new Items(item));
        }

        categoryItems.setItems(itemsList);

        return categoryItems;
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" gives "Hello"; an empty
     * string throws from charAt(0).
     */
    public static String capitalize(String str)
    {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }

    /**
     * Each id is joined to "" so a null id becomes the text "null" and can still be hashed. The
     * most significant 64 bits come from the settings id hash; the least significant bits hold the
     * device id hash shifted into the upper 32 bits, combined with the serial hash.
     */
    public static String getDeviceUUID(Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());

        String UUID = deviceUuid.toString();
        ALog.d("DKinoCommon", "Device UUID="+UUID);
        return UUID;

    }

    /**
     * Builds a communication-service intent that names the container fragment's class, adds
     * category id, type and offset, and adds LIMIT only when maxItems is zero or more. Pagination
     * type is always 1, and a null activity sends nothing.
     */
    public static void getCategoryItems(int type, int offset, int maxItems, TvinFragment tvinFragment,
                                        String categoryId, Activity activity) {
        if (activity == null)
            return;

        Log.d("bla","dkino common get category items");

        Intent categoryItemsIntent = IntentBuilder.buildCommunicationServiceIntent(tvinFragment,
                "TVIN_INCOMING_ACTION_CATEGORY_ITEMS",
                DKinoContainerFragment.class.getCanonicalName());
        categoryItemsIntent.putExtra(CategoryItems.ID, categoryId);
        categoryItemsIntent.putExtra("TYPE", type);
        categoryItemsIntent.putExtra("OFFSET", offset);
        if (maxItems >= 0) {
            categoryItemsIntent.putExtra("LIMIT", maxItems);
        }
        categoryItemsIntent.putExtra("PAGINATION_TYPE", 1);

        activity.startService(categoryItemsIntent);
    }

    /**
     * Finds the pager by its canonical class name tag among the container's child fragments; the
     * result is null when the container is null or no fragment has that tag.
     */
    public static DKinoPagerFragment getDkinoPagerFragment(DKinoContainerFragment containerFragment) {
        if (containerFragment != null) {
            return (DKinoPagerFragment) containerFragment.getChildFragmentManager().findFragmentByTag
                    (DKinoPagerFragment.class.getCanonicalName());
        } else {
            return null;
        }
    }
}
