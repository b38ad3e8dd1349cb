package com.norrifen.commonlib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.norrifen.commonlib.exception.JsonException;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.response.ResponseCollectionModel;
import com.norrifen.commonlib.network.GsonUtils;

import java.lang.reflect.Type;
import java.util.Collections;

/**
 * Json EpgRemindersGetDeserializer
 *
 */
public class EpgRemindersGetDeserializer implements JsonDeserializer<ResponseCollectionModel<EpgReminder>> {

    /**
     * Gson invokes this call-back method during deserialization when it encounters a field of the
     * specified type.
     * <p/>
     * In the implementation of this call-back method, you should consider invoking
     * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create
     * objects for any non-trivial field of the returned object. However, you should never invoke it
     * on the the same type passing {@code json} since that will cause an infinite loop
     * (Gson will call your call-back method again).
     *
     * @param json    The Json data being deserialized
     * @param typeOfT The type of the Object to deserialize to
     * @param context
     * @return a deserialized object of the specified type typeOfT which is a subclass of {@code T}
     * @throws com.google.gson.JsonParseException if json is not in the expected format of {@code typeofT}
     */
    @Override
    public ResponseCollectionModel<EpgReminder> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseCollectionModel<EpgReminder> resp = new ResponseCollectionModel<EpgReminder>();

        // A non-object root makes getAsJsonObject throw before any status is read.
        JsonObject obj = json.getAsJsonObject();
        JsonElement element = obj.get("response");
        // A missing "response" key is a parse error rather than a failed status.
        if (element == null) {
            throw new JsonParseException("Can't read json response status: " + json.toString());
        }

        String status = element.getAsString();
        resp.setStatus(status);
        // Only the exact string "ok" counts as success; any other status keeps the server message,
        // or "Unknown error" if there is none.
        if (status.equals("ok")) {
            JsonElement arrayElement = obj.get("data");

            try {
                // A primitive in "data", such as false or a string, yields an empty list instead
                // of a parse failure.
                if (arrayElement.isJsonPrimitive()) {
                    //If data is of other type just create dummy list
                    resp.setData(Collections.<EpgReminder>emptyList());
                } else {
                    Type collectionType = new TypeToken<ResponseCollectionModel<EpgReminder>>() {
                    }.getType();
                    // resp is replaced by a model parsed from the whole document, so the status
                    // set on the earlier instance is discarded.
                    resp = (ResponseCollectionModel<EpgReminder>) GsonUtils.fromJson(json.toString(), collectionType);
                }
            } catch (JsonException e) {
                e.printStackTrace();
                // The library JsonException is rethrown as JsonParseException so Gson callers see
                // the usual failure type.
                throw new JsonParseException(e.getMessage());
            }
        } else {
            JsonElement messageElement = obj.get("message");
            String message = messageElement != null ? messageElement.getAsString() : "Unknown error";
            resp.setMessage(message);
        }

        return resp;
    }
}
