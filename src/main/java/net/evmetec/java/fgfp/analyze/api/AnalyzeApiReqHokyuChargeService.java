/*
 * Handles the resupply response, whose URI must match the keyword set in analyze. It saves the
 * parsed body to ReqHokyuCharge.json and reads the first four entries of api_material as fuel,
 * bullet, steel and bauxite. It passes them to MaterialService and refreshes the material info
 * before raising the material-change event. The method returns true only for the matching URI.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.List;

import live.citrus.pulse.file.CPFile;

import net.evmetec.java.fgfp.AppDelegate;
import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;
import net.evmetec.java.fgfp.service.MaterialService;

import org.json.JSONObject;

public class AnalyzeApiReqHokyuChargeService extends AnalyzeApiService {
    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);

        // URI KEYWORD
        uriKeyword = "/kcsapi/api_req_hokyu/charge";
        boolean analyzed = false;
        if (isAnalyzeTarget()) {
            // ----- ----- DATA ----- ----- //
            // BODY
            String bodyData = this.httpData.callBody();
            bodyData = bodyData.replaceFirst("svdata=", "");
            JSONObject json = new JSONObject(bodyData);
            CPFile.saveText(AppDelegate.callEtcDir(), "ReqHokyuCharge.json", json.toString());
            JSONObject apiData = json.getJSONObject("api_data");

            // The positions are fixed: index 0 is fuel, 1 is bullet, 2 is steel and 3 is bauxite.
            // An array shorter than four entries throws IndexOutOfBoundsException, and any value
            // that is not an Integer fails its cast.
            List<Object> materials = apiData.getJSONArray("api_material").toList();
            Integer fuel = (Integer) materials.get(0);
            Integer bullet = (Integer) materials.get(1);
            Integer steel = (Integer) materials.get(2);
            Integer bauxite = (Integer) materials.get(3);
            // Now-materials are updated first, then the derived info, then the event, so listeners
            // see both updates.
            MaterialService.updateNowMaterial(fuel, bullet, steel, bauxite);
            MaterialService.updateInfMaterial();
            AppEventHandler.eventChangeMaterial();

            analyzed = true;
        }
        return analyzed;
    }
}
