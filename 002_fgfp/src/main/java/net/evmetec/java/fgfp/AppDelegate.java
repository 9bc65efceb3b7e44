/*
 * Acts as the application's single delegate. Startup discovers proxy and analyze services through
 * ServiceLoader, starts every proxy plugin on its own thread, loads the stored tables into
 * KancolleDatabase, and only then marks the application as started. All shared state lives in
 * static fields, so every caller sees the same keepers, database manager and directory paths. The
 * directory getters build their paths lazily from the base directory and cache them. bindBaseDir
 * clears that cache, so it must run before the getters for a new base to take effect.
 */
package net.evmetec.java.fgfp;

import java.util.HashMap;
import java.util.ServiceLoader;

import live.citrus.pulse.base.CPDelegate;
import live.citrus.pulse.base.CPEnvironment;
import live.citrus.pulse.database.object.CPObjectDatabaseManager;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.plugin.CPPluginService;

import net.evmetec.java.fgfp.analyze.AnalyzeKeeper;
import net.evmetec.java.fgfp.analyze.AnalyzeService;
import net.evmetec.java.fgfp.entity.config.CfgSearchEncountShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchMaterialEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchProjectEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchSlotItemEntity;
import net.evmetec.java.fgfp.entity.config.CfgWindowStateEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleDetailEntity;
import net.evmetec.java.fgfp.entity.information.InfBattleHeadEntity;
import net.evmetec.java.fgfp.entity.information.InfCreateShipEntity;
import net.evmetec.java.fgfp.entity.information.InfCreateSlotItemEntity;
import net.evmetec.java.fgfp.entity.information.InfDestroySlotItemEntity;
import net.evmetec.java.fgfp.entity.information.InfMaterialEntity;
import net.evmetec.java.fgfp.entity.information.InfMissionEntity;
import net.evmetec.java.fgfp.entity.information.InfPracticeEntity;
import net.evmetec.java.fgfp.entity.information.InfShipExpEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipDetailEntity;
import net.evmetec.java.fgfp.entity.project.PrjShipHeadEntity;
import net.evmetec.java.fgfp.kancolle.KancolleDatabase;
import net.evmetec.java.fgfp.proxy.ProxyKeeper;
import net.evmetec.java.fgfp.proxy.ProxyService;

public class AppDelegate extends CPDelegate {
    /**
     * Created eagerly and returned by call().
     */
    public static AppDelegate appDelegate = new AppDelegate();
    public static String applicationName = "艦娘育成計画";
    public static String applicationVersion = "0.1.1.6";
    public static String applicationBuildDate = "2017-11-26";
    public static String configFilename = "fgfp.json";
    private static ProxyKeeper proxyKeeper = new ProxyKeeper();
    private static AnalyzeKeeper analyzeKeeper = new AnalyzeKeeper();
    private static CPObjectDatabaseManager database;
    public static String memberId;
    /**
     * Each cached path stays null until its getter first builds it; bindBaseDir resets every one
     * except baseDir back to null.
     */
    private static String baseDir, masterDir, logDir, projectDir, nowDir, configDir, etcDir;
    /**
     * Set to true only as the last step of startup, after every load call has returned.
     */
    public static boolean started = false;

    public static String OFFICIAL_SITE_URL = "http://www.appvendor.example/";
    public static String UPDATE_CHECK_URL = "http://www.appvendor.example/wp-content/fgfp.json";
    public static String inquiryUrl = "https://goo.gl/forms/FORM_ID_PLACEHOLDER";

    @Override
    public void startup() {
        // Binding first discards any subdirectory paths cached under an earlier base, so all later
        // loads resolve under the home-path folder.
        bindBaseDir(CPEnvironment.callHomePath()+"fgfp/");
        CPLogger.debug(appDir);
        // Every discovered proxy is registered before any is started.
        ServiceLoader<ProxyService> serviceLoader = ServiceLoader.load(ProxyService.class);
        for (ProxyService one : serviceLoader) {
            callProxyKeeper().addPlugin(one);
        }
        for (CPPluginService one : callProxyKeeper().callPlugins()) {
            // The cast requires every plugin held by the keeper to be a ProxyService, because each
            // one is run as a thread target.
            new Thread(((ProxyService) one)).start();
        }
        // Analyze services are only registered here; nothing in startup starts them.
        ServiceLoader<AnalyzeService> serviceLoader1 = ServiceLoader.load(AnalyzeService.class);
        for (AnalyzeService one : serviceLoader1) {
            CPLogger.debug("load Service : " + one.getClass().getSimpleName());
            callAnalyzeKeeper().addPlugin(one);
        }
        // Loads run in a fixed sequence: config tables, then master data, the current-state
        // tables, the information logs and finally the project tables.
        KancolleDatabase.loadTable(CfgSearchShipEntity.class);
        KancolleDatabase.loadTable(CfgSearchSlotItemEntity.class);
        KancolleDatabase.loadTable(CfgSearchProjectEntity.class);
        KancolleDatabase.loadTable(CfgSearchMaterialEntity.class);
        KancolleDatabase.loadTable(CfgSearchEncountShipEntity.class);
        KancolleDatabase.loadTable(CfgWindowStateEntity.class);
        KancolleDatabase.loadMasterBase();
        KancolleDatabase.loadNowFurniture();
        KancolleDatabase.loadNowMaterial();
        KancolleDatabase.loadNowBasic();
        KancolleDatabase.loadNowSlotItem();
        KancolleDatabase.loadNowShip();
        KancolleDatabase.loadNowDeckPort();
        KancolleDatabase.loadNowBathDock();
        KancolleDatabase.loadTable(InfCreateShipEntity.class);
        KancolleDatabase.loadTable(InfCreateSlotItemEntity.class);
        KancolleDatabase.loadTable(InfShipExpEntity.class);
        KancolleDatabase.loadTable(InfPracticeEntity.class);
        KancolleDatabase.loadTable(InfBattleHeadEntity.class);
        KancolleDatabase.loadTable(InfBattleDetailEntity.class);
        KancolleDatabase.loadTable(InfMissionEntity.class);
        KancolleDatabase.loadTable(InfMaterialEntity.class);
        KancolleDatabase.loadTable(InfDestroySlotItemEntity.class);
        KancolleDatabase.loadPrjShipHead();
        KancolleDatabase.loadTable(PrjShipDetailEntity.class);
        // Runs after both the project head and the project detail tables are loaded, since
        // progress is derived from the project data.
        PrjShipHeadEntity.projectProgresses();
        started = true;
    }

    public static AppDelegate call() {
        return appDelegate;
    }

    public static String configFilepath() {
        // Resolved from appDir rather than callBaseDir, so bindBaseDir does not move the config
        // file.
        return appDir + configFilename;
    }

    public static ProxyKeeper callProxyKeeper() {
        return proxyKeeper;
    }

    public static AnalyzeKeeper callAnalyzeKeeper() {
        return analyzeKeeper;
    }

    public static CPObjectDatabaseManager callDatabase() {
        // Built once from the base directory in effect at the first call; a later bindBaseDir does
        // not rebuild it.
        if (database == null) {
            // Maps three-letter prefixes, matching entity class prefixes such as Cfg, Inf, Prj and
            // Mst, to folder names; for example, "Mst" maps to "Master".
            database = new CPObjectDatabaseManager(callBaseDir(), new HashMap<String, String>() {{
                put("Mst", "Master");//Master
                put("Sum", "Summary");//Summary
                put("Log", "Log");//Log
                put("Prj", "Project");//Project
                put("Now", "Now");//Now
                put("Inf", "Information");//Information
                put("Cfg", "Config");//Config
                put("Etc", "Etc");//Etc
            }});
        }
        return database;
    }

    public static void bindBaseDir(String baseDir) {
        // Qualified with the class name because the parameter shadows the static field.
        AppDelegate.baseDir = baseDir;
        masterDir = logDir = projectDir = nowDir = configDir = etcDir = null;
    }

    public static String callBaseDir() {
        if (baseDir == null) {
            // Fallback used when nothing has been bound, for example when this is called before
            // startup.
            baseDir = appDir + "fgfp/";
        }
        return baseDir;
    }

    public static String callMasterDir() {
        if (masterDir == null) {
            // With the base "/home/u/fgfp/", this yields "/home/u/fgfp//Master/", because the base
            // ends with a slash and the suffix starts with one; the other getters build their
            // paths the same way.
            masterDir = callBaseDir() + "/Master/";
        }
        return masterDir;
    }

    public static String callLogDir() {
        if (logDir == null) {
            logDir = callBaseDir() + "/Log/";
        }
        return logDir;
    }

    public static String callProjectDir() {
        if (projectDir == null) {
            projectDir = callBaseDir() + "/Project/";
        }
        return projectDir;
    }

    public static String callNowDir() {
        if (nowDir == null) {
            nowDir = callBaseDir() + "/Now/";
        }
        return nowDir;
    }

    public static String callConfigureDir() {
        if (configDir == null) {
            configDir = callBaseDir() + "/Config/";
        }
        return configDir;
    }

    public static String callEtcDir() {
        if (etcDir == null) {
            etcDir = callBaseDir() + "/Etc/";
        }
        return etcDir;
    }
}
