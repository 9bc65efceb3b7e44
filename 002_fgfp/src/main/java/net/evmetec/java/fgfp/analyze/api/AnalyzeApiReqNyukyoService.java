/*
 * Mirrors repair-dock actions into the locally held dock and ship records. analyze lets the
 * superclass take in the exchange, then passes it with this object to
 * CPHttpData.uriMethodBalancer, whose candidates are the methods here tagged with a third-segment
 * pattern. The handlers read the request through the inherited this.httpData field rather than
 * their parameter. Both handlers end the same way: the ship is set to full hitpoints with zero
 * bath time, repair material is consumed through MaterialService, and a bath-dock change event is
 * raised.
 */
package net.evmetec.java.FGFP.analyze.api;

import java.util.Map;

import live.citrus.pulse.http.CPHttpData;
import live.citrus.pulse.http.CPHttpUriPattern;

import net.evmetec.java.FGFP.AppEventHandler;
import net.evmetec.java.FGFP.analyze.AnalyzeApiService;
import net.evmetec.java.FGFP.entity.now.NowBathDockEntity;
import net.evmetec.java.FGFP.entity.now.NowShipEntity;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;
import net.evmetec.java.FGFP.kancolle.KancolleHttpData;
import net.evmetec.java.FGFP.service.MaterialService;

@CPHttpUriPattern({"2", "api_req_nyukyo"})
public class AnalyzeApiReqNyukyoService extends AnalyzeApiService {

	@Override
	public boolean analyze(KancolleHttpData httpData) {
		super.analyze(httpData);

		return CPHttpData.uriMethodBalancer(httpData, this);		
	}
	
	@CPHttpUriPattern({"3", "speedchange"})
	public void speedchange(KancolleHttpData httpData) {
		Map<String, String> queries = this.httpData.callQueries();
		// api_ndock_id must be present and numeric, otherwise Integer.valueOf throws
		// NumberFormatException before any record is touched.
		Integer dockId = Integer.valueOf(queries.get("api_ndock_id"));

		NowBathDockEntity bathDockEntity = (NowBathDockEntity)KancolleDatabase.callTable(NowBathDockEntity.class).callRecord(dockId);

		NowShipEntity shipEntity = bathDockEntity.callShipEntity();

		// The dock's ship was read just above, before these lines zero every dock field including
		// shipId; that ship is then restored below.
		bathDockEntity.shipId = 0;
		bathDockEntity.useFuel = 0;
		bathDockEntity.useBullet = 0;
		bathDockEntity.useSteel = 0;
		bathDockEntity.useBauxite = 0;
		bathDockEntity.state = 0;
		bathDockEntity.completeTime = 0L;
		bathDockEntity.columnComplete();

		shipEntity.hitpointNow = shipEntity.hitpointMax;
		shipEntity.bathTime = 0;
		shipEntity.columnComplete();

		MaterialService.useRepairNowMaterial();

		AppEventHandler.eventChangeBathDock();
	}
	
	@CPHttpUriPattern({"3", "start"})
	public void start(KancolleHttpData httpData) {
		Map<String, String> queries = this.httpData.callQueries();
		Integer shipId = Integer.valueOf(queries.get("api_ship_id"));
		Integer highspeed = Integer.valueOf(queries.get("api_highspeed"));
		
		// Only an instant repair, an api_highspeed of 1, is applied here; any other value, such as
		// 0, leaves every record unchanged.
		if(highspeed.equals(1)) {
			NowShipEntity shipEntity = (NowShipEntity)KancolleDatabase.callTable(NowShipEntity.class).callRecord(shipId);
			shipEntity.hitpointNow = shipEntity.hitpointMax;
			shipEntity.bathTime = 0;
			shipEntity.columnComplete();
			
			MaterialService.useRepairNowMaterial();
			
			AppEventHandler.eventChangeBathDock();
		}
	}

}
