/*
 * Saves the ranking response body to ReqRankingMxltvkpyuklh.json in the application's etc
 * directory, after stripping its svdata= prefix and reparsing it as JSON. analyze sets uriKeyword
 * on each call before asking isAnalyzeTarget, and returns true only for a matching request.
 */
package net.evmetec.java.FGFP.analyze.api;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.FGFP.AppDelegate;
import net.evmetec.java.FGFP.analyze.AnalyzeApiService;
import net.evmetec.java.FGFP.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class AnalyzeApiReqRankingMxltvkpyuklhService extends AnalyzeApiService {

	@Override
	public boolean analyze(KancolleHttpData httpData) {
		super.analyze(httpData);

		uriKeyword = "/kcsapi/api_req_ranking/mxltvkpyuklh";

		boolean analyzed = false;

		if(isAnalyzeTarget()) {
			String bodyData = this.httpData.callBody();
			bodyData = bodyData.replaceFirst("svdata=", "");
			JSONObject json = new JSONObject(bodyData);

			CPFile.saveText(AppDelegate.callEtcDir(), "ReqRankingMxltvkpyuklh.json", json.toString());

			analyzed = true;
		}

		return analyzed;
	}

}
