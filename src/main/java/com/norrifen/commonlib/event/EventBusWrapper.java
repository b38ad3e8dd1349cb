/*
 * Posts objects on the default greenrobot EventBus and can also keep sticky events in
 * SharedPreferences, so that the next init posts them again as sticky. Saved events sit in an
 * in-memory Hashtable keyed by the event's class name. After each save or removal, the whole table
 * is written as one JSON string under this wrapper's class name. init creates that table, so it
 * must run before a saving post or a removeStickyEvent call. On load, each value is parsed again
 * into the class named by its key.
 */
package com.norrifen.commonlib.event;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.network.GsonUtils;
import com.norrifen.commonlib.util.ALog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

@Singleton
public class EventBusWrapper {

    @Inject
    SharedPreferences sharedPreferences;

    /**
     * The table holds at most one stored event per class name, and a later save for the same class
     * replaces the earlier one.
     */
    private Hashtable<String, Object> mStoreObjectMap;

    /**
     * When loadObject returns null, because nothing was stored or loading failed, init starts from
     * an empty table. Loaded objects are posted again as sticky but are not saved again, since
     * they are already in the table.
     */
    public void init() {
        this.mStoreObjectMap = loadObject();
        if (this.mStoreObjectMap == null) {
            this.mStoreObjectMap = new Hashtable<>();
        }
        for (final Map.Entry<String, Object> entry : this.mStoreObjectMap.entrySet()) {
            EventBus.getDefault().postSticky(entry.getValue());
        }
    }

    public void postEvent(final Object object) {
        postEvent(object, false, false);
    }

    public void postEvent(final Object object, final boolean sticky) {
        postEvent(object, false, sticky);
    }

    /**
     * The sticky check runs before the null check, so a saving, non-sticky call throws even when
     * the object is null. The object is saved before it is posted.
     */
    public void postEvent(final Object object, final boolean savingEnabled, final boolean sticky) {
        if (savingEnabled && !sticky) {
            throw new IllegalArgumentException("EventBusWrapper - saving object needs to be sticky (in EventBus area)");
        }
        if (object == null) {
            ALog.d("EventBusWrapper - object  == null");
            return;
        }

        if (savingEnabled) {
            saveObject(object);
        }

        if (sticky) {
            EventBus.getDefault().postSticky(object);
        } else {
            EventBus.getDefault().post(object);
        }
    }

    public <T> T getStickyEvent(final Class<T> clazz) {
        return EventBus.getDefault().getStickyEvent(clazz);
    }

    /**
     * The object is dropped both from the stored table and from the bus. Preferences are rewritten
     * only when this class was actually stored.
     */
    public void removeStickyEvent(final Class<?> clazz) {
        removeObject(clazz);
        EventBus.getDefault().removeStickyEvent(clazz);
    }

    private void removeObject(final Class<?> clazz) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        final String objectClassName = clazz.getName();

        final Object foundObject = mStoreObjectMap.remove(objectClassName);

        if (foundObject != null) {
            try {
                final Type hashtableType = new TypeToken<Hashtable<String, Object>>() {
                }.getType();

                // apply() writes the preferences in the background. The JSON written is the table
                // left after the removal.
                editor.putString(
                        EventBusWrapper.class.getName(), GsonUtils.toJson(mStoreObjectMap, hashtableType)).apply();
            } catch (final JsonException e) {
                ALog.e("EventBusWrapper - Error during removing object from SharedPreferences", e);
                e.printStackTrace();
            }
        }
    }

    private void saveObject(final Object object) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            final String objectClassName = object.getClass().getName();

            // Keying by runtime class name is what lets loadObject rebuild the value with
            // Class.forName.
            mStoreObjectMap.put(objectClassName, object);

            final Type hashtableType = new TypeToken<Hashtable<String, Object>>() {
            }.getType();
            editor
                    .putString(EventBusWrapper.class.getName(), GsonUtils.toJson(mStoreObjectMap, hashtableType))
                    .apply();

        } catch (final JsonException e) {
            ALog.e("EventBusWrapper - Error during saving object in SharedPreferences", e);
        }
    }

    /**
     * Returns the parsed table, or null when any parse or class lookup fails.
     */
    private Hashtable<String, Object> loadObject() {
        final Hashtable<String, Object> object = null;

        final String json = sharedPreferences.getString(EventBusWrapper.class.getName(), "");
        final Type hashtableType = new TypeToken<Hashtable<String, Object>>() {
        }.getType();

        try {
            final Hashtable<String, Object> objectItems = (Hashtable<String, Object>) GsonUtils.fromJson(json, hashtableType);
            if (objectItems != null) {
                // Each value is read back as its stored class, named by the entry key.
                for (final Map.Entry<String, Object> entry : objectItems.entrySet()) {
                    // The first parse knows only Object as the value type. So each value is turned
                    // back into JSON and parsed again against the named class, for example a key
                    // holding EulaEvent's class name.
                    entry.setValue(GsonUtils.fromJson(
                            GsonUtils.toJson(entry.getValue(), Object.class), Class.forName(entry.getKey())));
                }
            }
            ALog.d("EventBusWrapper - load %d items from memory", objectItems != null ? objectItems.size() : 0);
            return objectItems;
        } catch (final JsonException | ClassNotFoundException e) {
            ALog.e("EventBusWrapper - Error during loading object in SharedPreferences", e);
        }
        return object;
    }
}
