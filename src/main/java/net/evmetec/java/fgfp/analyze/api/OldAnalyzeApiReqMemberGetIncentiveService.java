/*
 * Saves the login-incentive response. The body after the svdata= prefix is parsed and written out
 * with resp.toString() to RecMemberGetIncentive.json, in the directory from
 * AppDelegate.callEtcDir. No table is updated.
 */
package net.evmetec.java.fgfp.analyze.api;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

/**
 *
 * 奖励简化登录
 */
public class OldAnalyzeApiReqMemberGetIncentiveService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_member/get_incentive";
        if (isAnalyzeTarget()) {
            // 保存响应内容
            String body = this.httpData.callBody().replaceFirst("svdata=", "");
            // Parsing first means a body that is not valid JSON throws a JSONException before any
            // file is written.
            JSONObject resp = new JSONObject(body);
            CPFile.saveText(AppDelegate.callEtcDir(), "RecMemberGetIncentive.json", resp.toString());
            ret = true;
        }
        return ret;
    }

}
