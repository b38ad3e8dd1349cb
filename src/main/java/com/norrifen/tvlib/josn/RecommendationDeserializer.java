/*
 * Builds a Recommendation from JSON. Plain Gson reflection fills the fields first, then the "type"
 * string sets the type. For EPG items, the nested epg.show object becomes the channel's only
 * programme.
 */
package com.norrifen.tvlib.josn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.tvlib.model.Recommendation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecommendationDeserializer implements JsonDeserializer<Recommendation> {

    /**
     * Built without custom adapters, so parsing here does not call this deserializer again.
     */
    private final Gson mGson = new GsonBuilder().create();

    @Override
    public Recommendation deserialize(JsonElement json, Type arg1, JsonDeserializationContext context) throws JsonParseException {
        Recommendation model = mGson.fromJson(json, arg1);

        JsonObject jsonObject = json.getAsJsonObject();
        Recommendation.Type type = Recommendation.Type.getTypeByName(jsonObject.get("type").getAsString());
        model.setType(type);

        // An "epg" object holding "show" must be present, or this throws. Any earlier EPG list on
        // the channel is replaced by this single entry.
        if (type == Recommendation.Type.EPG) {
            JsonElement show = jsonObject.get("epg").getAsJsonObject().get("show");
            Epg epg = mGson.fromJson(show, Epg.class);
            List<Epg> epgList = new ArrayList<>();
            epgList.add(epg);
            model.getChannel().setEpgList(epgList);
        }
        return model;
    }
}
