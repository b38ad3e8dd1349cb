package com.norrifen.commonlib.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norrifen.commonlib.model.EpgReminder;

import java.lang.reflect.Type;

/**
 * Json Serializer for EpgReminder
 *
 */
public class EpgReminderSetSerializer implements JsonSerializer<EpgReminder> {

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
    public JsonElement serialize(EpgReminder src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // chan_id carries coreIdExt; a null mobile or email becomes JSON null, which is dropped
        // unless serializeNulls is on.
        result.addProperty("chan_id", src.coreIdExt);
        result.addProperty("epg_id", src.getId());
        result.addProperty("mobile", src.mobileNumber);
        result.addProperty("email", src.emailAddress);

        JsonArray boxArr = new JsonArray();
        // A null boxIds list is sent as [null]; an empty list gives [].
        if (src.boxIds == null) {
            boxArr.add((JsonElement) null);
            result.add("box_ids", boxArr);
        } else {
            for (String id : src.boxIds) {
                boxArr.add(context.serialize(id));
            }
            result.add("box_ids", boxArr);
        }

        // reminder holds the beforeTime value, and web holds the fromWeb flag.
        result.addProperty("reminder", src.beforeTime);
        result.addProperty("web", src.fromWeb);

        return result;
    }

}
