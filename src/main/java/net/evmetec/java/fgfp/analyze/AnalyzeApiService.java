/*
 * Base analyzer that keeps the last HTTP data it was given and extracts its api_data JSON when the
 * URI ends with uriKeyword.
 */
package net.evmetec.java.fgfp.analyze;

import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class AnalyzeApiService implements AnalyzeService {

    public String uriKeyword;

    protected KancolleHttpData httpData;

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        this.httpData = httpData;
        return true;
    }

    public boolean isAnalyzeTarget() {
        boolean result = false;
        // False when the keyword or data is unset, so analyze() must run first.
        if (uriKeyword != null && httpData != null && httpData.uri.endsWith(uriKeyword)) {
            result = true;
        }
        return result;
    }

    public JSONObject callApiData() {
        String bodyData = httpData.callBody();
        // Strips the first "svdata=" so "svdata={...}" parses as JSON; a missing api_data throws
        // JSONException.
        bodyData = bodyData.replaceFirst("svdata=", "");
        JSONObject json = new JSONObject(bodyData);
        JSONObject apiData = json.getJSONObject("api_data");
        return apiData;
    }
}
