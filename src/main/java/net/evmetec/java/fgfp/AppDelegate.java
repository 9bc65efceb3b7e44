package net.evmetec.java.fgfp;

import java.util.HashMap;
import java.util.ServiceLoader;
import java.util.Timer;
import java.util.TimerTask;

import live.citrus.pulse.base.CPDelegate;
import live.citrus.pulse.base.CPEnvironment;
import live.citrus.pulse.database.object.CPObjectDatabaseManager;
import live.citrus.pulse.file.CPFileSize;
import live.citrus.pulse.log.CPLogger;
import live.citrus.pulse.plugin.CPPluginService;

import net.evmetec.java.fgfp.analyze.AnalyzeKeeper;
import net.evmetec.java.fgfp.analyze.AnalyzeService;
import net.evmetec.java.fgfp.entity.config.CfgSearchEncountShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchMaterialEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchProjectEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchRemodelWaitShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipEntity;
import net.evmetec.java.fgfp.entity.config.CfgSearchShipExpEntity;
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

import sizeof.agent.SizeOfAgent;

/**
 * Holds the shared model state as statics: plugin keepers, the lazily built database, and cached
 * folder paths that are derived from the base folder.
 */
public class AppDelegate extends CPDelegate {
    
    /** <pre>Model instance.						</pre> **/
    public static AppDelegate appDelegate = new AppDelegate();
    
    /** <pre>Project name.							</pre> **/
    public static String applicationName = "艦娘育成計画";
    
    /** <pre>Project version.						</pre> **/
    public static String applicationVersion = "0.1.1.5";
    
    /** <pre>Project build date.					</pre> **/
    public static String applicationBuildDate = "2017-08-24"; // yyyy-mm-dd
    
    /** <pre>Project config filename.				</pre> **/
    public static String configFilename = "fgfp.json";
    
    /** <pre>Project proxy module keeper.			</pre> **/
    private static ProxyKeeper proxyKeeper = new ProxyKeeper();
    
    /** <pre>Project analyze module keeper.			</pre> **/
    private static AnalyzeKeeper analyzeKeeper = new AnalyzeKeeper();
    
    /** <pre>Embedded database manager.				</pre> **/
    private static CPObjectDatabaseManager database;
    
    /** <pre>DMM memberID.							</pre> **/
    public static String memberId;

    /** <pre>The folder name storing the resource.	</pre> **/
    private static String baseDir;

    /** <pre>Master file storage folder.			</pre> **/
    private static String masterDir;

    /** <pre>Log file storage folder.				</pre> **/
    private static String logDir;

    /** <pre>Project file storage folder.			</pre> **/
    private static String projectDir;

    /** <pre>Now file storage folder.				</pre> **/
    private static String nowDir;

    /** <pre>Configure file storage folder.			</pre> **/
    private static String configDir;

    /** <pre>Etc file storage folder.				</pre> **/
    private static String etcDir;

    /** <pre>Is model ready.						</pre> **/
    public static boolean started = false;
    
    /** <pre>Official website url.					</pre> **/
    public static String OFFICIAL_SITE_URL = "http://www.vendor-site.example/";
    
    /** <pre>Update check.							</pre> **/
    public static String UPDATE_CHECK_URL = "http://www.vendor-site.example/wp-content/fgfp.json";
    
    /** <pre>Inquiry form.							</pre> **/
    public static String inquiryUrl = "https://goo.gl/forms/EXAMPLEFORMID";
    
    /**
     * <pre>
     * Model startup processing.
     * 
     * プロジェクトのスタートアップ処理.
     * </pre>
     */
    @SuppressWarnings("unchecked")
    public void startup() {
        // Run at initialization.
        // 初期化時 Run at initialization.
        
        // Base folder path.
        // 基本フォルダを設定.
        bindBaseDir(CPEnvironment.callHomePath() + "fgfp/");
        CPLogger.debug(appDir);
        
        // Load proxy module.
        // プロキシモジュールを読み込む.
        ServiceLoader<ProxyService> serviceLoader = ServiceLoader.load(ProxyService.class);
        
        // And the module are read in management.
        // 及びモジュールを管理内に読み込む.
        for (ProxyService one : serviceLoader) {
            // Every ProxyService found on the classpath is registered; if none are found, the
            // start loop below does nothing and no traffic is captured.
            callProxyKeeper().addPlugin(one);
        }
        
        // And proxy module to start.
        // 及びプロキシモジュールを開始する.
        for (CPPluginService one : callProxyKeeper().callPlugins()) {
            // Each registered plugin gets its own thread, so proxies start listening while the
            // analyze modules and tables below are still loading. The cast assumes the proxy
            // keeper holds only ProxyService instances, which the loop above ensures.
            new Thread((ProxyService) one).start();
        }
        
        // Load analyze module.
        // 解析モジュールを読み込む.
        ServiceLoader<AnalyzeService> analyzeLoader = ServiceLoader.load(AnalyzeService.class);
        
        // And the module are read in management.
        // 及びモジュールを管理内に読み込む.
        for (AnalyzeService one : analyzeLoader) {
            CPLogger.debug("load Service : " + one.getClass().getSimpleName());
            // Analyze modules are only registered here and not started on threads, unlike the
            // proxy modules.
            callAnalyzeKeeper().addPlugin(one);
        }
        
        // Load data table.
        // データテーブルを読み込む.
        KancolleDatabase.loadTable(CfgSearchShipEntity.class);
        KancolleDatabase.loadTable(CfgSearchSlotItemEntity.class);
        KancolleDatabase.loadTable(CfgSearchProjectEntity.class);
        KancolleDatabase.loadTable(CfgSearchMaterialEntity.class);
        KancolleDatabase.loadTable(CfgSearchEncountShipEntity.class);
        KancolleDatabase.loadTable(CfgSearchShipExpEntity.class);
        KancolleDatabase.loadTable(CfgSearchRemodelWaitShipEntity.class);
        KancolleDatabase.loadTable(CfgWindowStateEntity.class);
        // The master data loads before the current-state tables, which refer to it.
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
        // Progress is computed only after every table above has loaded; calling it earlier would
        // work on partial data.
        PrjShipHeadEntity.projectProgresses();
        
        // Measure database memory usage immediately and every 20 seconds.
        // 即時及び20秒毎にDBのメモリ使用量を計測する.
        Timer timer = new Timer();                                                                                                                                                                               
        // The first delay is 0 and the period is 1000 * 20 = 20000 ms, so the first run is
        // immediate and later runs repeat every 20 seconds.
        timer.schedule(new TimerTask() {                                                                                                                                                                    
    		@Override public void run() {
    			// Output memory usage.
    			// メモリ使用量を出力する.
    			long size = SizeOfAgent.fullSizeOf(AppDelegate.callDatabase());
    			CPLogger.debug("in memory database size => " + CPFileSize.formatSizeString(size, true));
    		}
    	}, 0, 1000 * 20);   
        
        // Ready flag.
        // 準備完了フラグ.
        started = true;
        
    }
    
    /**
     * <pre>
     * Get model instance.
     * モデルインスタンスを取得する.
     * </pre>
     * 
     * @return <pre>
     * Model instance.
     * モデルインスタンス.
     * </pre>
     */
    public static AppDelegate call() {
        
        // Always returns the single eagerly created instance.
        return appDelegate;
        
    }
    
    /**
     * <pre>
     * Get file path for the configuration file.
     * 設定ファイル保存先のパスを取得する.
     * </pre>
     * 
     * @return <pre>
     * File path for the configuration file.
     * 設定ファイルのパス.
     * </pre>
     */
    public static String configFilepath() {
        
        // The config file name is appended directly, so the folder prefix must already end with a
        // separator.
        return appDir + configFilename;
        
    }
    
    /**
     * <pre>
     * Get proxy module keeper.
     * プロキシモジュール保管庫を取得する.
     * </pre>
     * 
     * @return <pre>
     * ProxyKeeper.
     * </pre>
     */
    public static ProxyKeeper callProxyKeeper() {
        
        return proxyKeeper;
        
    }
    
    /**
     * <pre>
     * Get analyze module keeper.
     * 解析モジュール保管庫を取得する.
     * </pre>
     * 
     * @return <pre>
     * AnalyzeKeeper.
     * </pre>
     */
    public static AnalyzeKeeper callAnalyzeKeeper() {
        
        return analyzeKeeper;
        
    }
    
    /**
     * <pre>
     * Get database manager.
     * データベースマネージャーを取得する.
     * </pre>
     * 
     * @return <pre>
     * Database manager.
     * データベースマネージャー.
     * </pre>
     */
    public static CPObjectDatabaseManager callDatabase() {
        
        // The database is created on first use and then reused. The map sends each entity prefix,
        // such as "Inf" for Information, to a subfolder name under the base folder. It is not
        // synchronized, so the first call should come from one thread.
        if (null == database) {
            database = new CPObjectDatabaseManager(callBaseDir(), new HashMap<String, String>() {{
                put("Mst", "Master");
                put("Sum", "Summary");
                put("Log", "Log");
                put("Prj", "Project");
                put("Now", "Now");
                put("Inf", "Information");
                put("Cfg", "Config");
                put("Etc", "Etc");
            }});
        }
        
        return database;
        
    }
    
    /**
     * <pre>
     * Set the base directory.
     * Reconfigure the rest of the folder accordingly.
     * 基本フォルダを設定する.
     * 基本フォルダの設定に従って他のフォルダも再設定する.
     * </pre>
     * 
     * @param baseDir
     * <pre>
     * Base directory.
     * 基本フォルダ.
     * </pre>
     */
    public static void bindBaseDir(String baseDir) {
        // The cached subfolders are cleared so that each is rebuilt from the new base on its next
        // call. The database already built is not rebound.
        AppDelegate.baseDir = baseDir;
        masterDir = null;
        logDir = null;
        projectDir = null;
        nowDir = null;
        configDir = null;
        etcDir = null;
    }
    
    /**
     * <pre>
     * Returns the folder name storing the resource.
     * リソースを格納しているフォルダ名を返す.
     * </pre>
     * 
     * @return <pre>
     * Resource folder name.
     * リソースフォルダ名.
     * </pre>
     */
    public static String callBaseDir() {

        // This fallback applies only if bindBaseDir was never called. It caches the result, so a
        // later bindBaseDir call replaces it.
        if (null == baseDir) {
        	baseDir = appDir + "fgfp/";
        }

        return baseDir;

    }
    
    /**
     * <pre>
     * Master file storage folder.
     * マスターファイル置き場フォルダを取得する.
     * </pre>
     * 
     * @return <pre>
     * Master file storage folder.
     * マスターファイル置き場フォルダ.
     * </pre>
     */
    public static String callMasterDir() {

        if (null == masterDir) {
        	// With a base ending in "/", this produces a doubled separator, for example
        	// "home/fgfp//Master/". The same pattern is used for each folder below.
        	masterDir = callBaseDir() + "/Master/";
        }

        return masterDir;

    }
    
    /**
     * <pre>
     * Log file storage folder.
     * ログファイル置き場フォルダを取得する.
     * </pre>
     * 
     * @return <pre>
     * Log file storage folder.
     * ログファイル置き場フォルダ.
     * </pre>
     */
    public static String callLogDir() {

        if (null == logDir) {
        	// The value is cached until bindBaseDir clears it.
        	logDir = callBaseDir() + "/Log/";
        }

        return logDir;

    }
    
    /**
     * <pre>
     * Project file storage folder.
     * プロジェクトファイル置き場フォルダを取得する.
     * </pre>
     * 
     * @return <pre>
     * Project file storage folder.
     * プロジェクトファイル置き場フォルダ.
     * </pre>
     */
    public static String callProjectDir() {

        if (null == projectDir) {
        	// The value is cached until bindBaseDir clears it.
        	projectDir = callBaseDir() + "/Project/";
        }

        return projectDir;

    }
    
    /**
     * <pre>
     * Now file storage folder.
     * 現在ファイル置き場フォルダを取得する.
     * </pre>
     * 
     * @return <pre>
     * Now file storage folder.
     * 現在ファイル置き場フォルダ.
     * </pre>
     */
    public static String callNowDir() {

        if (null == nowDir) {
        	// The value is cached until bindBaseDir clears it.
        	nowDir = callBaseDir() + "/Now/";
        }

        return nowDir;

    }
    
    /**
     * <pre>
     * Configure file storage folder.
     * 設定ファイル置き場フォルダを取得する.
     * </pre>
     * 
     * @return <pre>
     * Configure file storage folder.
     * 設定ファイル置き場フォルダ.
     * </pre>
     */
    public static String callConfigureDir() {

        if (null == configDir) {
        	// The value is cached until bindBaseDir clears it.
        	configDir = callBaseDir() + "/Config/";
        }

        return configDir;

    }
    
    /**
     * <pre>
     * Etc file storage folder.
     * その他ファイル置き場フォルダを取得する.
     * </pre>
     * 
     * @return
     * <pre>
     * Etc file storage folder.
     * その他ファイル置き場フォルダ.
     * </pre>
     */
    public static String callEtcDir() {

        if (null == etcDir) {
        	// The value is cached until bindBaseDir clears it.
        	etcDir = callBaseDir() + "/Etc/";
        }

        return etcDir;

    }
    
}
