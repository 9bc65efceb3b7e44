/*
 * For the mxltvkpyuklh ranking URI, writes the response JSON unchanged to a fixed file in the etc
 * directory and reports true, and reports false for any other URI.
 */
package net.evmetec.java.fgfp.analyze.api;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

// レスポンスをそのままファイルに保存する。
public class AnalyzeApiReqRankingMxltvkpyuklhService
extends AnalyzeApiService{

    public boolean analyze( KancolleHttpData httpData ){
	super.analyze( httpData );
	// uriKeyword is set after the base call and before isAnalyzeTarget reads it.
	uriKeyword = "/kcsapi/api_req_ranking/mxltvkpyuklh";
	boolean analyzed = false;
	// uri から分析対象を識別する。
	if( isAnalyzeTarget() ){
	    // body をjsonobject文字列に変換。
	    String bodyData = this.httpData.callBody();
	    // Parsing and re-serializing checks that the body is valid JSON, and a malformed body
	    // throws before the file is written.
	    bodyData = bodyData.replaceFirst( "svdata=", "" );
	    JSONObject json = new JSONObject( bodyData );
	    // ファイルとして保存する。
	    CPFile.saveText(
		AppDelegate.callEtcDir(),
		"ReqRankingMxltvkpyuklh.json",
		json.toString()
	    );
	    analyzed = true;
	}
	return analyzed;
    }
}
