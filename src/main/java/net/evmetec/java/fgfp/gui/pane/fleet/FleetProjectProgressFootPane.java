/*
 * Drives paging of the processing ship project list. reload sets the page count from the number of
 * processing records, and FleetProjectProgressPane reads back the current page index and pageSize
 * to decide which rows to show.
 */
package net.evmetec.java.fgfp.gui.pane.fleet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.scene.control.Pagination;
import javafx.scene.layout.AnchorPane;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.node.CPFxParent;

import net.evmetec.java.fgfp.AppScreen;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class FleetProjectProgressFootPane extends CPFxParent {

    @FXML private Pagination pagination;

    public Integer pageSize = 20;

    public void initializeScreen() {
        // The page factory only triggers change on the headquarter stage's inner pane and returns
        // an empty AnchorPane. A page turn therefore redraws the list outside the pagination
        // control rather than inside it.
        this.pagination.setPageFactory((pindex) -> {
            AppScreen.callFleetHeadquarterStage().innerPane.change();
            return new AnchorPane();
        });
    }

    public void initializeEvent() {

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {

    }

    @Override
    public void change() {
        this.reload();
    }

    public void reload() {
        Map<String, Object> conditions = new HashMap<String, Object>() {{
            put("status", PrjShipHeadEntity.STATUS_PROCESSING);
        }};

        List<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(PrjShipHeadEntity.class).searchRecords(conditions);

        // Rounds up so a partial page still counts: 41 processing records with pageSize 20 give
        // ceil(2.05) = 3 pages.
        int pageLength = (int)Math.ceil((double)entities.size() / (double)this.pageSize);

        this.pagination.setPageCount(pageLength);
    }

    public void save() {

    }

    public void cancel() {

    }

    public Integer callPageIndex() {
        return this.pagination.getCurrentPageIndex();
    }

}
