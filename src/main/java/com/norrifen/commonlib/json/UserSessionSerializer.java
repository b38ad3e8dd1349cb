/*
 * Writes a login User as a JSON object holding username and password, plus cid only when a current
 * customer id is set.
 */
package com.norrifen.commonlib.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.norrifen.commonlib.model.session.User;

import java.lang.reflect.Type;

public class UserSessionSerializer implements JsonSerializer<User> {

    @Override
    public JsonElement serialize(User src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        result.addProperty("username", src.getUserName());
        result.addProperty("password", src.getPassword());
        // A null customer id leaves out the cid key instead of writing JSON null.
        if (src.getCurrentCustomerId() != null) {
            result.addProperty("cid", src.getCurrentCustomerId());
        }

        return result;
    }
}
