/*
 * Lists the records of the InfDestroySlotItemEntity table whose date falls in a range chosen with
 * two date pickers, one row per record with its date and six numeric values. loadObject sets the
 * title, defaults the range to the last 30 days, binds any stored window state and triggers
 * change. change calls reload only once data is loaded and the stage is showing. reload filters
 * every record by date, sorts the matches by their date string and rebuilds the rows. cancel
 * stores the window state before hiding.
 */
package net.evmetec.java.fgfp.gui.stage;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.DateStringYyyyMmDdComparator;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.variable.date.CPDateUtils;

import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.information.InfDestroySlotItemEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;

public class DestroySlotItemListPane extends CPFxParent {

    @FXML
    private DatePicker dateStartDatePicker;
    @FXML
    private DatePicker dateEndDatePicker;
    @FXML
    private TableView<SearchResultTableCell> searchResultTableView;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultDateTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultFrequencyTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultCountTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultFuelTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultBulletTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultSteelTableColumn;
    @FXML
    private TableColumn<SearchResultTableCell, String> searchResultBauxiteTableColumn;

    public void initializeScreen() {

        // PropertyValueFactory finds each column's value through the matching xxxProperty() method
        // of SearchResultTableCell by reflection, so renaming one of those methods leaves its
        // column empty.
        this.searchResultDateTableColumn.setCellValueFactory(new PropertyValueFactory<>("date"));
        this.searchResultFrequencyTableColumn.setCellValueFactory(new PropertyValueFactory<>("frequency"));
        this.searchResultCountTableColumn.setCellValueFactory(new PropertyValueFactory<>("count"));
        this.searchResultFuelTableColumn.setCellValueFactory(new PropertyValueFactory<>("fuel"));
        this.searchResultBulletTableColumn.setCellValueFactory(new PropertyValueFactory<>("bullet"));
        this.searchResultSteelTableColumn.setCellValueFactory(new PropertyValueFactory<>("steel"));
        this.searchResultBauxiteTableColumn.setCellValueFactory(new PropertyValueFactory<>("bauxite"));

        // Every cell holds a string, so sorting by a column header uses these comparators instead
        // of the default ordering of the strings.
        this.searchResultDateTableColumn.setComparator(new DateStringYyyyMmDdComparator());
        this.searchResultFrequencyTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultCountTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultFuelTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultBulletTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultSteelTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultBauxiteTableColumn.setComparator(new IntegerStringComparator());

    }

    public void initializeEvent() {

        // A DatePicker fires its action whenever its value changes, including setValue calls from
        // code, so the day buttons and loadObject also queue a change; runLater runs it after the
        // current handler returns.
        this.dateStartDatePicker.setOnAction((event) -> Platform.runLater(this::change));
        this.dateEndDatePicker.setOnAction((event) -> Platform.runLater(this::change));

    }

    public void reloadScreen() {

    }

    public void loadObject(Object object) {

        Platform.runLater(() -> {

            this.parentStage.setTitle("廃棄装備一覧");

            // These two setValue calls each queue a change through the picker actions, in addition
            // to the direct change() call at the end of this runnable.
            this.dateStartDatePicker.setValue(LocalDate.now().minusDays(30));
            this.dateEndDatePicker.setValue(LocalDate.now());

            // Null when no window state was stored under this class's simple name, in which case
            // nothing is bound.
            CfgWindowStateEntity wse = (CfgWindowStateEntity)KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());

            if(wse != null) {

                wse.bind(this.parentStage);

            }

            this.change();

        });

    }

    public void change() {

        CPLogger.debug();

        // Guards against reloading before the inherited dataLoaded flag is set or while the window
        // is hidden; changes queued by the date pickers before then do nothing.
        if(this.dataLoaded && this.parentStage.isShowing()) {

            this.reload();

        }

    }

    public void reload() {

        CPLogger.debug();

        // Both bounds are inclusive and compared as millisecond timestamps; a start date later
        // than the end date matches no record.
        Date conditionDateStart = CPDateUtils.toDate(this.dateStartDatePicker.getValue());
        Date conditionDateEnd = CPDateUtils.toDate(this.dateEndDatePicker.getValue());

        Predicate<CPObjectDatabaseRecord> dateInRange = record -> {

            InfDestroySlotItemEntity destroySlotItemEntity = (InfDestroySlotItemEntity)record;

            Date date = destroySlotItemEntity.callDate();

            return (date.getTime() >= conditionDateStart.getTime()) && (date.getTime() <= conditionDateEnd.getTime());

        };

        // Every record of the table is scanned on each reload; the casts assume the table holds
        // only InfDestroySlotItemEntity records.
        Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(InfDestroySlotItemEntity.class).callRecords().values();
        List<CPObjectDatabaseRecord> destroySlotItemEntities = entities.stream()
                .filter(dateInRange)
                .collect(Collectors.toList());

        // Matches are ordered by their dateString field, compared as text.
        destroySlotItemEntities.sort(Comparator.comparing(o -> ((InfDestroySlotItemEntity)o).dateString));

        // Rows are rebuilt from scratch on every reload, so no row from an earlier range is kept.
        this.searchResultTableView.getItems().clear();
        for(CPObjectDatabaseRecord one : destroySlotItemEntities) {

            InfDestroySlotItemEntity entity = (InfDestroySlotItemEntity)one;

            this.searchResultTableView.getItems().add(new SearchResultTableCell(entity));

        }

    }

    public void save() {

    }

    public void cancel() {

        // The stage's current window state is stored and the table saved before hiding, so the
        // next loadObject can find it and bind it back.
        KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(this.parentStage));
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);

        this.parentStage.hide();

    }

    public void onClickedDatePickerYesterdayButton() {

        CPLogger.debug();

        // Both ends shift by one day, so the range keeps its length; a 30-day range stays 30 days
        // long. Each setValue queues its own change, so one click can reload twice.
        this.dateStartDatePicker.setValue(this.dateStartDatePicker.getValue().minusDays(1));
        this.dateEndDatePicker.setValue(this.dateEndDatePicker.getValue().minusDays(1));

    }

    public void onClickedDatePickerTodayButton() {

        CPLogger.debug();

        // Collapses the range to the single current day.
        this.dateStartDatePicker.setValue(LocalDate.now());
        this.dateEndDatePicker.setValue(LocalDate.now());

    }

    public void onClickedDatePickerTomorrowButton() {

        CPLogger.debug();

        // Same shift as the yesterday button, one day forward.
        this.dateStartDatePicker.setValue(this.dateStartDatePicker.getValue().plusDays(1));
        this.dateEndDatePicker.setValue(this.dateEndDatePicker.getValue().plusDays(1));

    }

    /**
     * Row model for the table; each value is turned into a string once, at construction, so a row
     * does not follow later changes to its entity.
     */
    public class SearchResultTableCell {

        private InfDestroySlotItemEntity entity;

        private StringProperty date;
        private StringProperty frequency;
        private StringProperty count;
        private StringProperty fuel;
        private StringProperty bullet;
        private StringProperty steel;
        private StringProperty bauxite;

        private SearchResultTableCell(InfDestroySlotItemEntity entity) {

            this.entity = entity;

            // toString() is called on each numeric field, so every one of them must be non-null;
            // the date is formatted as yyyy-MM-dd.
            this.date = new SimpleStringProperty(CPDateUtils.format("yyyy-MM-dd", entity.callDate()));
            this.frequency = new SimpleStringProperty(entity.frequency.toString());
            this.count = new SimpleStringProperty(entity.count.toString());
            this.fuel = new SimpleStringProperty(entity.fuel.toString());
            this.bullet = new SimpleStringProperty(entity.bullet.toString());
            this.steel = new SimpleStringProperty(entity.steel.toString());
            this.bauxite = new SimpleStringProperty(entity.bauxite.toString());

        }

        public StringProperty dateProperty() {

            return this.date;

        }

        public StringProperty frequencyProperty() {

            return this.frequency;

        }

        public StringProperty countProperty() {

            return this.count;

        }

        public StringProperty fuelProperty() {

            return this.fuel;

        }

        public StringProperty bulletProperty() {

            return this.bullet;

        }

        public StringProperty steelProperty() {

            return this.steel;

        }

        public StringProperty bauxiteProperty() {

            return this.bauxite;

        }

    }

}
