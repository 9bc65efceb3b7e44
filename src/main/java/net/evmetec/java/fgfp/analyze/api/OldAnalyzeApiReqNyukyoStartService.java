/*
 * Handles sending a ship to a repair dock. It acts only when the request's api_highspeed flag is
 * 1: the ship from api_ship_id is restored to full hit points with bath time cleared, one repair
 * item is subtracted from the stored count, and a bath-dock event fires. A normal repair returns
 * true without changing any record.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

/**
 *
 * 入渠
 */
public class OldAnalyzeApiReqNyukyoStartService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_nyukyo/start";
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> query = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");

            // 舰船ID
            Integer shipId = Integer.valueOf(query.get("api_ship_id"));

            // A missing or non-numeric parameter throws NumberFormatException. Any numeric value
            // other than 1, such as 0, skips the update.
            Integer highSpeed = Integer.valueOf(query.get("api_highspeed"));

            if (highSpeed.equals(1)) { // 使用高速修复

                // 修复完成后，修改舰船血量
                NowShipEntity shipEntity = KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
                // Current hit points are set equal to maximum, so a ship at 12 of 40 ends at 40 of
                // 40.
                shipEntity.hitpointNow = shipEntity.hitpointMax;
                shipEntity.bathTime = 0;

                shipEntity.columnComplete();

                NowMaterialEntity materialEntity = KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.REPAIR_ID);
                // The count drops by one, so 5 becomes 4.
                materialEntity.value = CPNumericUtils.minus(materialEntity.value, 1);
                
                AppEventHandler.eventChangeBathDock();
            }
            ret = true;
        }
        return ret;
    }

}
