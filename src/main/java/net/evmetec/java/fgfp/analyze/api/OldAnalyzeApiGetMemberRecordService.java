/*
 * Parses the record response after removing the first svdata= text and writes the whole JSON
 * object to GetMemberRecord.json in the directory from AppDelegate.callEtcDir, returning true only
 * when isAnalyzeTarget accepts the request.
 */
package net.evmetec.java.fgfp.analyze.api;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class OldAnalyzeApiGetMemberRecordService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberRecordService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/record";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            // The JSONObject constructor throws JSONException if the remaining body is not a JSON
            // object, so no file is written then.
            JSONObject dataSet = new JSONObject(callBody);
            CPFile.saveText(AppDelegate.callEtcDir(), "GetMemberRecord.json", dataSet.toString());
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
