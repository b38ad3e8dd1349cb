package com.norrifen.commonlib.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norrifen.commonlib.model.EpgRecording;

import java.lang.reflect.Type;

/**
 * Json serializer for the epg recordings
 *
 */
public class EpgRecordingSetSerializer implements JsonSerializer<EpgRecording> {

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
    public JsonElement serialize(EpgRecording src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.addProperty("epg_id", src.epgid);
        result.addProperty("show_id", src.showid);
        result.addProperty("recording_from", src.from);
        result.addProperty("recording_end", src.end);
        // name is always set to JSON null, so Gson's serializeNulls setting decides whether it is
        // written.
        result.add("name", JsonNull.INSTANCE);

        JsonArray boxArr = new JsonArray();
        // A null boxIds list is sent as [null], not as an empty array; an empty list gives [].
        if (src.boxIds == null) {
            boxArr.add((JsonElement) null);
            result.add("box_ids", boxArr);
        } else {
            for (String id : src.boxIds) {
                // Each ID goes through the context, so a null ID becomes a null array element.
                boxArr.add(context.serialize(id));
            }
            result.add("box_ids", boxArr);
        }

        return result;
    }
}
