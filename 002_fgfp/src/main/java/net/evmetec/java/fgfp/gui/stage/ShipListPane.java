/*
 * Drives a JavaFX window that filters ship records from KancolleDatabase by level, condition, ship
 * type, excluded levels, project status and HP status, and lists the matches in a sortable table.
 * The filter state lives in one CfgSearchShipEntity (searchEntity): bindFromPane copies the
 * controls into it, bindFromEntity fills the controls from it, and reload turns its fields into
 * stream predicates. Named filter sets are stored as CfgSearchShipEntity records, and their ids
 * fill the config combo box used to load, save or remove them. initializeScreen fills the choice
 * boxes and wires the table columns that the later binding and reload steps rely on. Events reach
 * reload through change(), which acts only once dataLoaded is true and the stage is showing.
 */
package net.evmetec.java.FGFP.gui.stage;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;

import live.citrus.pulse.database.object.CPObjectDatabaseRecord;
import live.citrus.pulse.fx.comparator.IntegerStringComparator;
import live.citrus.pulse.fx.dialog.CPFxDialog;
import live.citrus.pulse.fx.node.CPFxParent;
import live.citrus.pulse.log.CPLogger;

import net.evmetec.java.FGFP.AppScreen;
import net.evmetec.java.FGFP.entity.config.CfgSearchShipEntity;
import net.evmetec.java.FGFP.entity.config.CfgWindowStateEntity;
import net.evmetec.java.FGFP.entity.def.EnmShipCondition;
import net.evmetec.java.FGFP.entity.def.EnmShipExp;
import net.evmetec.java.FGFP.entity.def.EnmShipHPStatus;
import net.evmetec.java.FGFP.entity.def.EnmShipType;
import net.evmetec.java.FGFP.entity.master.MstShipEntity;
import net.evmetec.java.FGFP.entity.now.NowShipEntity;
import net.evmetec.java.FGFP.entity.project.PrjShipHeadEntity;
import net.evmetec.java.FGFP.kancolle.KancolleCalculation;
import net.evmetec.java.FGFP.kancolle.KancolleDatabase;

public class ShipListPane extends CPFxParent  {

	/**
	 * The range choice boxes hold numbers as strings, because initializeScreen adds each value
	 * with String.valueOf.
	 */
	@FXML private ChoiceBox<String> levelStartChoiceBox;
	@FXML private ChoiceBox<String> levelEndChoiceBox;
	@FXML private ChoiceBox<String> condStartChoiceBox;
	@FXML private ChoiceBox<String> condEndChoiceBox;
	/**
	 * The shipType..CheckBox names are also matched by reflection in onCheckedShipTypeAllCheckBox,
	 * so renaming one to another pattern removes it from the select-all toggle.
	 */
	@FXML private CheckBox shipTypeAllCheckBox;
	@FXML private CheckBox shipType01CheckBox;
	@FXML private CheckBox shipType02CheckBox;
	@FXML private CheckBox shipType03CheckBox;
	@FXML private CheckBox shipType04CheckBox;
	@FXML private CheckBox shipType05CheckBox;
	@FXML private CheckBox shipType06CheckBox;
	@FXML private CheckBox shipType07CheckBox;
	@FXML private CheckBox shipType08CheckBox;
	@FXML private CheckBox shipType09CheckBox;
	@FXML private CheckBox shipType10CheckBox;
	@FXML private CheckBox shipType11CheckBox;
	@FXML private CheckBox shipType13CheckBox;
	@FXML private CheckBox shipType14CheckBox;
	@FXML private CheckBox shipType16CheckBox;
	@FXML private CheckBox shipType17CheckBox;
	@FXML private CheckBox shipType18CheckBox;
	@FXML private CheckBox shipType19CheckBox;
	@FXML private CheckBox shipType20CheckBox;
	@FXML private CheckBox shipType21CheckBox;
	@FXML private CheckBox shipType22CheckBox;
	@FXML private CheckBox notLevel1CheckBox;
	@FXML private CheckBox notLevel99CheckBox;
	@FXML private CheckBox notLevel155CheckBox;
	@FXML private ToggleGroup projectStatusToggleGroup;
	@FXML private RadioButton projectStatusNoneRadioButton;
	@FXML private RadioButton projectStatus00RadioButton;
	@FXML private RadioButton projectStatus01RadioButton;
	@FXML private CheckBox notProjectCheckBox;
	@FXML private CheckBox damage0CheckBox;
	@FXML private CheckBox damage4CheckBox;
	@FXML private CheckBox damage3CheckBox;
	@FXML private CheckBox damage2CheckBox;
	@FXML private CheckBox damage1CheckBox;
	/**
	 * Holds the name of a saved filter set, which is the id of a CfgSearchShipEntity record.
	 */
	@FXML private ComboBox<String> configListComboBox;
	
	@FXML private TitledPane searchResultTitledPane;
	@FXML private TableView<SearchResultTableCell> searchResultTableView;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultDeckNameTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultShipNameTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultShipTypeTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLevelTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultCondTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultCondRepair30TableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultCondRepair49TableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultHPStatusTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultNowExpTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultLeftExpTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultAntiSubmarineTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultControlOfTheAirTableColumn;
	@FXML private TableColumn<SearchResultTableCell, String> searchResultProjectStatusTableColumn;

	/**
	 * Filled with the total ship count first and the matched count second, e.g. 300 ships with 42
	 * matches.
	 */
	private String searchResultFormat = "検索結果 %d件中 %d件";
	
	/**
	 * Stays null until loadObject or loadConfig sets it; change() and reload dereference it, so
	 * neither may run before one of those.
	 */
	private CfgSearchShipEntity searchEntity = null;
	
	/**
	 * PropertyValueFactory finds these values by calling the public xxxProperty() accessors by
	 * name, so each accessor must keep matching the string given to its column in
	 * initializeScreen.
	 */
	public class SearchResultTableCell {
	    private NowShipEntity shipEntity;
		private StringProperty deckName;
		private StringProperty shipType;
		private StringProperty shipName;
		private StringProperty level;
		private StringProperty cond;
		private StringProperty condRepair30;
		private StringProperty condRepair49;
		private StringProperty hpStatus;
		private StringProperty nowExp;
		private StringProperty leftExp;
		private StringProperty antiSubmarine;
		private StringProperty controlOfTheAir;
		private StringProperty projectStatus;
		
		/**
		 * All text is computed once here, so a row shows the ship as it was when reload built it.
		 */
		private SearchResultTableCell(NowShipEntity shipEntity) {
		    this.shipEntity = shipEntity;
		    PrjShipHeadEntity shipHeadEntity = shipEntity.callProcessingHeadShipEntity();
		    // Stays empty when the ship has no project head entity or the head's status is neither
		    // created nor processing.
		    String projectStatus = "";
		    if (shipHeadEntity != null) {
		        if (shipHeadEntity.status.equals(PrjShipHeadEntity.statusCreated)) {
		            projectStatus = "開始待ち";
		        } else if (shipHeadEntity.status.equals(PrjShipHeadEntity.statusProcessing)) {
                    projectStatus = "育成中";
                }
		    }
		    deckName = new SimpleStringProperty(shipEntity.callDeckPortName());
		    shipType = new SimpleStringProperty(shipEntity.callShipEntity().shipTypeEntity.name);
		    shipName = new SimpleStringProperty(shipEntity.callShipEntity().name);
		    level = new SimpleStringProperty(shipEntity.level.toString());
		    cond = new SimpleStringProperty(shipEntity.condition.toString());
		    // The two repair columns are always created empty; nothing in this class fills them.
		    condRepair30 = new SimpleStringProperty("");
		    condRepair49 = new SimpleStringProperty("");
		    hpStatus = new SimpleStringProperty(EnmShipHPStatus.getItem(shipEntity).name);
		    // Reads index 0 of the ship's experiences list as the current value and index 1 as the
		    // amount left, so the list needs at least two entries.
		    nowExp = new SimpleStringProperty(shipEntity.experiences.get(0).toString());
		    leftExp = new SimpleStringProperty(shipEntity.experiences.get(1).toString());
		    antiSubmarine = new SimpleStringProperty(shipEntity.antiSubmarine.get(0).toString());
		    // Converted with String.valueOf so the IntegerStringComparator set on this column in
		    // initializeScreen can order it.
		    controlOfTheAir = new SimpleStringProperty(String.valueOf(KancolleCalculation.controlOfTheAir(shipEntity)));
            this.projectStatus = new SimpleStringProperty(projectStatus);
		}
		
        public StringProperty deckNameProperty() { return deckName; }
        public StringProperty shipTypeProperty() { return shipType; }
        public StringProperty shipNameProperty() { return shipName; }
        public StringProperty levelProperty() { return level; }
        public StringProperty condProperty() { return cond; }
        public StringProperty condRepair30Property() { return condRepair30; }
        public StringProperty condRepair49Property() { return condRepair49; }
        public StringProperty hpStatusProperty() { return hpStatus; }
        public StringProperty nowExpProperty() { return nowExp; }
        public StringProperty leftExpProperty() { return leftExp; }
        public StringProperty antiSubmarineProperty() { return antiSubmarine; }
        public StringProperty controlOfTheAirProperty() { return controlOfTheAir; }
        public StringProperty projectStatusProperty() { return projectStatus; }
	}
	
	/**
	 * Level and condition choice boxes get every whole number from the enum minimum to the maximum
	 * inclusive, then start at the full range so the first search hides no ship by level or
	 * condition.
	 */
	public void initializeScreen() {
        // 条件
        int minLevel = EnmShipExp.minLevel();
        int maxLevel = EnmShipExp.maxLevel();
        for (int i = minLevel; i <= maxLevel; i++) {
            this.levelStartChoiceBox.getItems().add(String.valueOf(i));
            this.levelEndChoiceBox.getItems().add(String.valueOf(i));
        }
        this.levelStartChoiceBox.setValue(String.valueOf(minLevel));
        this.levelEndChoiceBox.setValue(String.valueOf(maxLevel));

        int minCond = EnmShipCondition.minCond();
        int maxCond = EnmShipCondition.maxCond();
        for (int i = minCond; i <= maxCond; i++) {
            this.condStartChoiceBox.getItems().add(String.valueOf(i));
            this.condEndChoiceBox.getItems().add(String.valueOf(i));
        }
        this.condStartChoiceBox.setValue(String.valueOf(minCond));
        this.condEndChoiceBox.setValue(String.valueOf(maxCond));
        
        // 検索結果
        this.searchResultDeckNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("deckName"));
        this.searchResultShipNameTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipName"));
        this.searchResultShipTypeTableColumn.setCellValueFactory(new PropertyValueFactory<>("shipType"));
        this.searchResultLevelTableColumn.setCellValueFactory(new PropertyValueFactory<>("level"));
        this.searchResultCondTableColumn.setCellValueFactory(new PropertyValueFactory<>("cond"));
        this.searchResultCondRepair30TableColumn.setCellValueFactory(new PropertyValueFactory<>("condRepair30"));
        this.searchResultCondRepair49TableColumn.setCellValueFactory(new PropertyValueFactory<>("condRepair49"));
        this.searchResultHPStatusTableColumn.setCellValueFactory(new PropertyValueFactory<>("hpStatus"));
        this.searchResultNowExpTableColumn.setCellValueFactory(new PropertyValueFactory<>("nowExp"));
        this.searchResultLeftExpTableColumn.setCellValueFactory(new PropertyValueFactory<>("leftExp"));
        this.searchResultAntiSubmarineTableColumn.setCellValueFactory(new PropertyValueFactory<>("antiSubmarine"));
        this.searchResultControlOfTheAirTableColumn.setCellValueFactory(new PropertyValueFactory<>("controlOfTheAir"));
        this.searchResultProjectStatusTableColumn.setCellValueFactory(new PropertyValueFactory<>("projectStatus"));
        
        // Numeric columns get IntegerStringComparator, because under the default String order "10"
        // would come before "9".
        this.searchResultLevelTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultCondTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultNowExpTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultLeftExpTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultAntiSubmarineTableColumn.setComparator(new IntegerStringComparator());
        this.searchResultControlOfTheAirTableColumn.setComparator(new IntegerStringComparator());
        
        // 検索設定コンボボックス作成
        this.configListComboBox.getItems().clear();
        // Lists each saved filter set by its record id, cast to CfgSearchShipEntity, so the table
        // must hold only that type.
        Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchShipEntity.class).callRecords().values();
        for (CPObjectDatabaseRecord one : searchResultEntities) {
            this.configListComboBox.getItems().add(((CfgSearchShipEntity)one).id);
        }
        // Names sort in natural String order, the same order that reloadScreen rebuilds.
        this.configListComboBox.getItems().sort((o1,o2) -> o1.compareTo(o2));
	}
	
	/**
	 * Only the four range choice boxes are wired here; each selection change schedules change().
	 */
	public void initializeEvent() {
	    levelStartChoiceBox.getSelectionModel().selectedItemProperty().addListener( (observable, oldValue, newValue) -> {
            // runLater runs change() on a later turn of the FX application thread, after the
            // current selection change has finished.
            Platform.runLater( () -> {
                change();
            });
        });
	    levelEndChoiceBox.getSelectionModel().selectedItemProperty().addListener( (observable, oldValue, newValue) -> {
            Platform.runLater( () -> {
                change();
            });
        });
	    condStartChoiceBox.getSelectionModel().selectedItemProperty().addListener( (observable, oldValue, newValue) -> {
            Platform.runLater( () -> {
                change();
            });
        });
	    condEndChoiceBox.getSelectionModel().selectedItemProperty().addListener( (observable, oldValue, newValue) -> {
            Platform.runLater( () -> {
                change();
            });
        });
	}
	
    public void reloadScreen() {
        // The current value is read before the items are cleared and set back afterwards, so the
        // selected or typed name survives the rebuild.
        String config = configListComboBox.getValue();
        this.configListComboBox.getItems().clear();
        Collection<CPObjectDatabaseRecord> searchResultEntities = KancolleDatabase.callTable(CfgSearchShipEntity.class).callRecords().values();
        for (CPObjectDatabaseRecord one : searchResultEntities) {
            this.configListComboBox.getItems().add(((CfgSearchShipEntity)one).id);
        }
        this.configListComboBox.getItems().sort((o1,o2) -> o1.compareTo(o2));
        this.configListComboBox.setValue(config);
    }

	/**
	 * Work is deferred with runLater so it runs on the FX application thread. A null argument
	 * clears the config name and loads the default filter through loadConfig. A
	 * CfgSearchShipEntity argument is only bound into the controls here, with no direct reload.
	 * Any other type changes only the title and the window state.
	 */
	public void loadObject(Object object) {
		Platform.runLater( () -> {
		    parentStage.setTitle("艦娘一覧");
		    if (object == null) {
		        this.configListComboBox.setValue("");
		        loadConfig();
		    } else if (object instanceof CfgSearchShipEntity) {
		        searchEntity = (CfgSearchShipEntity)object;
		        bindFromEntity(searchEntity);
		    }
	        
	        // Window geometry is looked up under the class's simple name; when no record exists,
	        // the stage keeps its current size and position.
	        CfgWindowStateEntity windowStateEntity = (CfgWindowStateEntity)KancolleDatabase.callTable(CfgWindowStateEntity.class).callRecord(this.getClass().getSimpleName());
            if (windowStateEntity != null) {
                windowStateEntity.bind(parentStage);
            }
		});
	}
	
    /**
     * Copies the controls into searchEntity and reruns the search. It does nothing while
     * dataLoaded is false (as during loadConfig) or while the stage is hidden.
     */
    @Override
	public void change() {
		CPLogger.debug();
		if (dataLoaded && parentStage.isShowing()) {
    		searchEntity.bindFromPane(this);
    		reload();
		}
	}
	
	/**
	 * Builds one predicate per filter group from searchEntity, keeps only the ship records that
	 * pass all of them, sorts the result and rebuilds the table rows and the title count.
	 */
	public void reload() {
        CPLogger.debug();
		// A local copy is used because the lambdas below need an effectively final reference.
		CfgSearchShipEntity entity = searchEntity;
		entity.bindFromPane(this);
		
		// Both bounds are inclusive: with levelStart 10 and levelEnd 20, levels 10 and 20 are kept
		// and 21 is not.
		Predicate<CPObjectDatabaseRecord> levelRange = t -> 
		(((NowShipEntity)t).level >= entity.levelStart && ((NowShipEntity) t).level <= entity.levelEnd);

		Predicate<CPObjectDatabaseRecord> condRange = t -> 
		(((NowShipEntity)t).condition >= entity.condStart && ((NowShipEntity) t).condition <= entity.condEnd);

		// A ship passes only if its type id equals one of the listed constants and that type's
		// flag is 1; a type id that matches none of the constants never passes.
		Predicate<CPObjectDatabaseRecord> shipTypeMatch = t -> {
		    int shipTypeId = ((NowShipEntity)t).callShipEntity().shipTypeEntity.id;
		    return (shipTypeId == EnmShipType.COAST_DEFENCE_SHIP.type && entity.shipType01 == 1
	        || shipTypeId == EnmShipType.DESTROYER.type && entity.shipType02 == 1
	        || shipTypeId == EnmShipType.LIGHT_CRUISER.type && entity.shipType03 == 1
	        || shipTypeId == EnmShipType.TORPEDO_CRUISER.type && entity.shipType04 == 1
	        || shipTypeId == EnmShipType.HEAVY_CRUISER.type && entity.shipType05 == 1
	        || shipTypeId == EnmShipType.AIRCRAFT_CRUISER.type && entity.shipType06 == 1
	        || shipTypeId == EnmShipType.LIGHT_AIRCRAFT_CARRIER.type && entity.shipType07 == 1
	        || shipTypeId == EnmShipType.FAST_BATTLESHIP.type && entity.shipType08 == 1
	        || shipTypeId == EnmShipType.LOW_BATTLESHIP.type && entity.shipType09 == 1
	        || shipTypeId == EnmShipType.AIRCRAFT_BATTLESHIP.type && entity.shipType10 == 1
	        || shipTypeId == EnmShipType.AIRCRAFT_CARRIER.type && entity.shipType11 == 1
	        || shipTypeId == EnmShipType.SUBMARINE.type && entity.shipType13 == 1
	        || shipTypeId == EnmShipType.AIRCRAFT_CARRYING_SUBMARINE.type && entity.shipType14 == 1
	        || shipTypeId == EnmShipType.SEAPLANE_CARRIER.type && entity.shipType16 == 1
	        || shipTypeId == EnmShipType.AMPHIBIOUS_ASSAULT.type && entity.shipType17 == 1
	        || shipTypeId == EnmShipType.ARMORED_AIRCRAFT_CARRIER.type && entity.shipType18 == 1
	        || shipTypeId == EnmShipType.REPAIRSHIP.type && entity.shipType19 == 1
	        || shipTypeId == EnmShipType.SUBMARINE_TENDER.type && entity.shipType20 == 1
	        || shipTypeId == EnmShipType.TRAINING_CRUISER.type && entity.shipType21 == 1
	        || shipTypeId == EnmShipType.FLEET_OILER.type && entity.shipType22 == 1);
		};

		// Returns false only for levels 1, 99 or 155 when the matching notLevel flag is 1. For
		// example, a level 99 ship with notLevel99 set to 1 is dropped, while every other level
		// passes.
		Predicate<CPObjectDatabaseRecord> excludeLevel = t -> {
		    int level = ((NowShipEntity)t).level;
		    return (level == 1 && (entity.notLevel1 == 1) ? false : 
		           level == 99 && (entity.notLevel99 == 1) ? false : 
		           level == 155 && (entity.notLevel155 == 1) ? false :
		           true);
		};
		
        // Status -1 stands for a ship with no project head, so such a ship can pass the status
        // part only through projectStatusNone.
        Predicate<CPObjectDatabaseRecord> projectMatch = t -> {
		    PrjShipHeadEntity shipHeadEntity = ((NowShipEntity)t).callProcessingHeadShipEntity();
		    int status = -1;
		    if (shipHeadEntity != null) {
		        status = shipHeadEntity.status; 
		    }
		    
		    // The first part accepts any ship when projectStatusNone is 1, otherwise status 0
		    // needs projectStatus00 and status 1 needs projectStatus01. The second part accepts
		    // any ship when notProject is 0, and when it is 1 accepts only ships without a head.
		    // So projectStatusNone=1 with notProject=1 leaves only ships without a project.
		    return ((entity.projectStatusNone == 1 ? true :
                     status == 0 && entity.projectStatus00 == 1 ? true :
                     status == 1 && entity.projectStatus01 == 1 ? true : false) && 
                    (shipHeadEntity == null && entity.notProject == 1 ? true :
		             entity.notProject == 0 ? true : false) );
		};
		
		// Each HP status passes only when its own flag is 1; the STATUS5 level is controlled by
		// the damage0 flag.
		Predicate<CPObjectDatabaseRecord> damageMatch = t -> {
		    EnmShipHPStatus hpStatus = EnmShipHPStatus.getItem((NowShipEntity)t);
		    return (hpStatus == EnmShipHPStatus.STATUS5 && entity.damage0 == 1
	        || hpStatus == EnmShipHPStatus.STATUS4 && entity.damage4 == 1
	        || hpStatus == EnmShipHPStatus.STATUS3 && entity.damage3 == 1
	        || hpStatus == EnmShipHPStatus.STATUS2 && entity.damage2 == 1
	        || hpStatus == EnmShipHPStatus.STATUS1 && entity.damage1 == 1);
		};
		
		Collection<CPObjectDatabaseRecord> entities = KancolleDatabase.callTable(NowShipEntity.class).callRecords().values();
		// Predicates are combined with and(), so a ship must pass every group to stay in the list.
		List<CPObjectDatabaseRecord> shipEntities = entities.stream()
				.filter(levelRange.and(condRange).and(shipTypeMatch).and(excludeLevel).and(projectMatch).and(damageMatch))
				.collect(Collectors.toList());

		// 艦種、ソート順、艦IDの順に並べる
		shipEntities.sort((o1,o2) -> {
		    NowShipEntity s1 = (NowShipEntity)o1;
		    NowShipEntity s2 = (NowShipEntity)o2;
		    MstShipEntity m1 = s1.callShipEntity();
		    MstShipEntity m2 = s2.callShipEntity();
		    Integer shipId1 = s1.shipId;
		    Integer shipId2 = s2.shipId;
		    Integer shipType1 = m1.shipType;
		    Integer shipType2 = m2.shipType;
		    Integer sortNo1 = m1.sortNo; 
			Integer sortNo2 = m2.sortNo;
			// Comparing ship types 2 and 3 gives -1 and returns at once. When the types are equal,
			// sortNo decides, and only when both are equal does shipId decide.
			int compare1 = shipType1.compareTo(shipType2);
			int compare2 = sortNo1.compareTo(sortNo2);
			int compare3 = shipId1.compareTo(shipId2);

			if (compare1 == 1 || compare1 == -1) {
            	return compare1;
            } else if (compare1 == 0 && (compare2 == 1 || compare2 == -1)) {
            	return compare2;
            } else if (compare2 == 0 && (compare3 == 1 || compare3 == -1)) {
            	return compare3;
            }
            return 0;
		});
		
		// Removing the range from 0 to the current size clears every row before the new result is
		// added.
		int size = searchResultTableView.getItems().size();
		searchResultTableView.getItems().remove(0, size);
		for (CPObjectDatabaseRecord one : shipEntities) {
		    NowShipEntity shipEntity = (NowShipEntity)one;
			searchResultTableView.getItems().add(new SearchResultTableCell(shipEntity));
		}
		// The first count is every ship record in the table, not only the matches.
		searchResultTitledPane.setText(String.format(searchResultFormat, Integer.valueOf(entities.size()), Integer.valueOf(shipEntities.size())));
		// Reapplies the table's current column sort to the new rows; with no sort column chosen,
		// the order built above stays.
		searchResultTableView.sort();
	}

    @Override
	public void save() {
	}
	
	/**
	 * Stores the stage's current window state, writes the table to disk and hides the window, so
	 * loadObject can restore the size and position next time.
	 */
	@Override
	public void cancel() {
        KancolleDatabase.callTable(CfgWindowStateEntity.class).addRecord(new CfgWindowStateEntity(parentStage));
        KancolleDatabase.saveTable(CfgWindowStateEntity.class);
        parentStage.hide();
	}
	
	/**
	 * Sets every ship-type check box to the state of the "all" box and then reruns the search. Any
	 * exception is logged and swallowed, and if it occurs before change(), the search is not
	 * rerun.
	 */
	public void onCheckedShipTypeAllCheckBox() {
	    try {
	        boolean all = shipTypeAllCheckBox.isSelected();
	        Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                // shipTypeAllCheckBox also matches this name pattern, so it is set to its own
                // current state.
                if (field.isAnnotationPresent(FXML.class) && field.getName().startsWith("shipType") && field.getName().endsWith("CheckBox")) {
                    field.setAccessible(true);
                    Object fieldObject = field.get(this);
                    CheckBox checkBox = (CheckBox)fieldObject;
                    checkBox.setSelected(all);
                }
            }
            change();
	    } catch (Exception e) {
	        CPLogger.debug(e);
	    }
	}
	
	/**
	 * Loads the filter set named in the combo box into the controls and reruns the search.
	 */
	public void onChangedConfigListComboBox() {
	    CPLogger.debug();
	    loadConfig();

	}
	
	public void onClickedConfigSaveButton() {
	    CPLogger.debug();
	    saveConfig();
	}
	
	public void onClickedConfigRemoveButton() {
	    CPLogger.debug();
	    removeConfig();
	}
	
	 public void onClickedProjectMenu() {
	     CPLogger.debug();
        // With no row selected, nothing is opened.
        SearchResultTableCell cell = searchResultTableView.getSelectionModel().getSelectedItem();
        if (cell == null) {
            return;
        }
        // The row keeps the NowShipEntity it was built from, so the project opened is for that
        // exact record.
        NowShipEntity shipEntity = cell.shipEntity;
        PrjShipHeadEntity shipHeadEntity = shipEntity.callProcessingHeadShipEntity();
        if (shipHeadEntity == null) {
            // A ship with no project head gets a new head entity built from the ship, so the
            // detail stage always receives a non-null object.
            shipHeadEntity = new PrjShipHeadEntity(shipEntity);
        }
        AppScreen.callProjectShipDetailStage().loadObject(shipHeadEntity);
        AppScreen.callProjectShipDetailStage().show();
	}
	
	/**
	 * Clears dataLoaded while the entity is bound into the controls, then sets it again and calls
	 * reload, so the search runs once with the loaded conditions.
	 */
	private void loadConfig() {
	    CPLogger.debug();
        this.dataLoaded = false;
        String searchId = configListComboBox.getValue();
        if (searchId == null) {
            searchId = "";
        }

        CfgSearchShipEntity entity = (CfgSearchShipEntity)KancolleDatabase.callTable(CfgSearchShipEntity.class).callRecord(searchId);
        // An empty or missing selection starts from a new default entity; a name that does not
        // exist in the table leaves entity null, and the search then keeps the conditions on
        // screen in a new entity of that name.
        if (entity == null && searchId.equals("")) {
            entity = new CfgSearchShipEntity();
        }
        searchEntity = entity != null ? entity : new CfgSearchShipEntity(searchId);
        bindFromEntity(entity);

        this.dataLoaded = true;
	    
        reload();
	}
	
	/**
	 * A filled-in name saves the current controls as a new entity under that name and writes the
	 * table to disk. An empty or null name shows an alert instead. The combo box list is rebuilt
	 * in both cases.
	 */
	private void saveConfig() {
        CPLogger.debug();
        if (this.configListComboBox.getValue() != null && !this.configListComboBox.getValue().equals("")) {
            String configName = this.configListComboBox.getValue();
            CfgSearchShipEntity entity = new CfgSearchShipEntity(configName);
            entity.bindFromPane(this);
            KancolleDatabase.callTable(CfgSearchShipEntity.class).addRecord(entity);
            KancolleDatabase.saveTable(CfgSearchShipEntity.class);
        } else {
            CPFxDialog.showOKAlert("確認", "検索条件保存用の名称が入力されていません", null); 
        }
        reloadScreen();
        CPLogger.debug();
	}
	
    /**
     * Nothing happens for an empty or null name. Otherwise the record is removed, the table is
     * written to disk, the name is cleared and the list is rebuilt.
     */
    private void removeConfig() {
        CPLogger.debug();
        String configName = configListComboBox.getValue();
        if (configName != null && !configName.equals("")) {
            KancolleDatabase.callTable(CfgSearchShipEntity.class).removeRecord(configName);
            KancolleDatabase.saveTable(CfgSearchShipEntity.class);
            this.configListComboBox.setValue("");
            reloadScreen();
        }
    }
}
