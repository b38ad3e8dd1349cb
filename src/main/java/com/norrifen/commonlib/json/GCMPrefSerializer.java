package com.norrifen.commonlib.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norrifen.commonlib.model.preferences.GCMPreferences;

import java.lang.reflect.Type;

/**
 * Json serializer for the GCM preferences
 */
public class GCMPrefSerializer implements JsonSerializer<GCMPreferences> {
    /**
     * Gson invokes this call-back method during serialization when it encounters a field of the
     * specified type.
     *
     * @param src       the object that needs to be converted to Json.
     * @param typeOfSrc the actual type (fully genericized version) of the source object.
     * @param context
     * @return a JsonElement corresponding to the specified object.
     */
    @Override
    public JsonElement serialize(GCMPreferences src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // These keys are the wire names; the app version code and the sync flag are never sent.
        result.addProperty("deviceId", src.getDeviceId());
        result.addProperty("push_token", src.getmGCMTokenId());
        result.addProperty("events_enabled", src.isVodPushEnabled());

        return result;
    }
}
