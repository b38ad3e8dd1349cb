/*
 * Turns a search reply into a ResponseObjectModel. The status under response is always copied. On
 * ok, each configured page section is parsed from the data object into a SearchResponse, keyed by
 * its JSON field name; on any other status, the error message is kept. The SearchConfiguration set
 * beforehand decides which sections are read and with which types.
 */
package com.norrifen.commonlib.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.norrifen.commonlib.model.response.ResponseObjectModel;
import com.norrifen.commonlib.model.response.SearchResponse;
import com.norrifen.commonlib.model.search.ContentSearch;
import com.norrifen.commonlib.search.PageConfiguration;
import com.norrifen.commonlib.search.SearchConfiguration;

import java.lang.reflect.Type;

/**
 * Search Response deserialiser.
 *
 */
public class SearchResponseDeserializer implements JsonDeserializer<ResponseObjectModel<SearchResponse>> {
    private SearchConfiguration mConf;


    /**
     * Must be called before deserialize. With no configuration the loop runs zero times, and an ok
     * reply gets an empty SearchResponse.
     */
    public void setSearchConfiguration(SearchConfiguration conf) {
        mConf = conf;
    }

    @Override
    public ResponseObjectModel<SearchResponse> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ResponseObjectModel<SearchResponse> resp = new ResponseObjectModel<SearchResponse>();

        JsonObject obj = json.getAsJsonObject();
        JsonElement element = obj.get("response");
        if (element == null) {
            throw new JsonParseException("Can't read json response status: " + json.toString());
        }

        String status = element.getAsString();
        resp.setStatus(status);
        if (status.equals("ok")) {
            SearchResponse data = new SearchResponse();

            // Page configurations start at index 1
            int end = (mConf != null) ? mConf.getPageConfigurationCounter() : 0;
            // With a counter of 3, indices 1 and 2 are read; a counter of 0 or 1 reads none.
            for (int i = 1; i < end; i++) {
                PageConfiguration pageConf = mConf.getConfigurationAtIndex(i);
                // The section is looked up in data by the page's field name and parsed with that
                // page's own parser type.
                ContentSearch csearch = context.deserialize(obj.get("data").getAsJsonObject().
                        get(pageConf.getJsonFieldName()), pageConf.getJsonParserType());
                data.addData(pageConf.getJsonFieldName(), csearch);
            }

            resp.setData(data);

        } else {
            JsonElement messageElement = obj.get("message");
            String message = messageElement != null ? messageElement.getAsString() : "Unknown error";
            resp.setMessage(message);
        }

        return resp;
    }
}
