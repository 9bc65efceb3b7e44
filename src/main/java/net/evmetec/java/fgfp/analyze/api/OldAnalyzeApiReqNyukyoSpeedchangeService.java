/*
 * Handles using fast repair on a ship that is already in a repair dock. The dock id comes from the
 * query and the dock's ship is looked up. The dock fields are reset to empty, the ship's hit
 * points are restored to maximum with bath time cleared, and the stored repair-item count is
 * lowered by one before a bath-dock event fires.
 */
package net.evmetec.java.fgfp.analyze.api;

import java.util.Map;

import live.citrus.pulse.variable.numeric.CPNumericUtils;

import net.evmetec.java.fgfp.AppEventHandler;
import net.evmetec.java.fgfp.analyze.AnalyzeApiService;
import net.evmetec.java.fgfp.entity.now.NowBathDockEntity;
import net.evmetec.java.fgfp.entity.now.NowMaterialEntity;
import net.evmetec.java.fgfp.entity.now.NowShipEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.kancolle.KancolleHttpData;

/**
 *
 * 使用高速修复
 */
public class OldAnalyzeApiReqNyukyoSpeedchangeService extends AnalyzeApiService {

    @Override
    public boolean analyze(KancolleHttpData httpData) {
        super.analyze(httpData);
        boolean ret = false;
        
        this.uriKeyword = "/kcsapi/api_req_nyukyo/speedchange";
        if (isAnalyzeTarget()) {
            String body = this.httpData.callBody();
            Map<String, String> query = this.httpData.callQueries();
            body = body.replaceFirst("svdata=", "");

            // 船槽ID
            Integer dockId = Integer.valueOf(query.get("api_ndock_id"));

            // 获取入渠船舰实体
            NowBathDockEntity bathDockEntity = KancolleDatabase.callTable(NowBathDockEntity.class).callRecord(dockId);
            // The ship is taken from the dock record before the dock fields are cleared below.
            NowShipEntity shipEntity = bathDockEntity.callShipEntity();

            // 船槽数据清空
            bathDockEntity.shipId = 0;
            bathDockEntity.useFuel = 0;
            bathDockEntity.useBullet = 0;
            bathDockEntity.useSteel = 0;
            bathDockEntity.useBauxite = 0;
            bathDockEntity.state = 0;
            bathDockEntity.completeTime = 0L;
            // Called once, after all seven dock fields have been assigned.
            bathDockEntity.columnComplete();

            // 修复完成后，修改舰船血量
            shipEntity.hitpointNow = shipEntity.hitpointMax;

            // 下船清零泡澡时间
            shipEntity.bathTime = 0;

            // Called after both ship fields are set.
            shipEntity.columnComplete();

            NowMaterialEntity materialEntity = KancolleDatabase.callTable(NowMaterialEntity.class).callRecord(NowMaterialEntity.REPAIR_ID);
            // CPNumericUtils.minus subtracts one from the current count, so 5 becomes 4.
            materialEntity.value = CPNumericUtils.minus(materialEntity.value, 1);

            AppEventHandler.eventChangeBathDock();
            ret = true;
        }
        return ret;
    }
}
