/*
 * Takes the api_data array from the material response and makes it the source of the
 * NowMaterialEntity table, then saves it, binds it and backs it up into LogMaterialEntity before
 * firing eventChangeMaterial.
 */
package net.evmetec.java.fgfp.analyze.api;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.log.LogMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

import org.json.JSONObject;

public class OldAnalyzeApiGetMemberMaterialService extends AnalyzeApiService {

    public OldAnalyzeApiGetMemberMaterialService () {
        super();
    }

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        uriKeyword = "/kcsapi/api_get_member/material";
        boolean analyzeFlag = false;
        if (isAnalyzeTarget()) {
            String callBody = this.httpData.callBody();
            callBody = callBody.replaceFirst("svdata=", "");
            JSONObject dataSet = new JSONObject(callBody);
            // getJSONArray throws JSONException if api_data is missing or is not an array, so the
            // table is left as it was.
            String dataString = dataSet.getJSONArray("api_data").toString();
            KancolleDatabase.callTable(NowMaterialEntity.class).replaceJSONSource(dataString);
            KancolleDatabase.saveJSONSource(NowMaterialEntity.class);
            KancolleDatabase.bindJSONSource(NowMaterialEntity.class);
            // Here the backup comes after save and bind; other handlers in this package call these
            // steps in other orders, so keep this sequence when editing.
            KancolleDatabase.backupJSONSource(NowMaterialEntity.class, LogMaterialEntity.class);
            // 發送事件通知
            AppEventHandler.eventChangeMaterial();
            analyzeFlag = true;
        }
        return analyzeFlag;
    }
}
