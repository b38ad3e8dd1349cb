/*
 * Builds a Match from a JSON object by hand. Scalar fields are read by key and copied through
 * setters. The nested videoDetails and matchInfo objects go back to the Gson context with their
 * own classes, so any adapters registered for those types apply.
 */
package com.norrifen.commonlib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norrifen.commonlib.model.ucl.Match;
import com.norrifen.commonlib.model.ucl.MatchInfo;
import com.norrifen.commonlib.model.ucl.VideoDetails;

import java.lang.reflect.Type;

/**
 * Deserializer class to deserialize the match object
 */
public class MatchDeserializer implements JsonDeserializer<Match> {

    @Override
    public Match deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Match pmatch = new Match();
        // The input must be a JSON object, or this cast fails.
        JsonObject jobj = (JsonObject) json;
        //deserialize the attributes of match
        pmatch.setId(jobj.get("match_id").getAsString());
        // guestTeam and hostTeam map to the guest and home team ids. Each scalar key must be
        // present: get returns null for a missing key, and the call then fails.
        pmatch.setGuestTeamId(jobj.get("guestTeam").getAsString());
        pmatch.setHomeTeamId(jobj.get("hostTeam").getAsString());
        pmatch.setStatus(jobj.get("matchStatus").getAsString());
        pmatch.setMoreContent(jobj.get("moreContent").getAsString());
        pmatch.setMoreContentTitle(jobj.get("moreContentTitle").getAsString());
        pmatch.setResult(jobj.get("result").getAsString());
        pmatch.setStartTime(jobj.get("startTime").getAsLong());

        //Deserialize the objects like videoDetails and matchinfo.
        VideoDetails pdets = context.deserialize(jobj.get("videoDetails"), VideoDetails.class);
        // A missing or null nested object gives null here, so the Match keeps its default value.
        if (pdets != null)
            pmatch.setVideoDetails(pdets);
        MatchInfo pinfo = context.deserialize(jobj.get("matchInfo"), MatchInfo.class);
        if (pinfo != null)
            pmatch.setMatchInfo(pinfo);
        return pmatch;
    }
}
