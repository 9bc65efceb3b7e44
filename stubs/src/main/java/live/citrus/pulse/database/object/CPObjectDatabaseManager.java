// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.database.object;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * Keeps one table per record class, keyed by the simple class name, each stored as
 * <baseDir><folder>/<Name><suffix>.json, where Name is the class name without "Entity" and the
 * folder comes from its first three letters.
 */
public class CPObjectDatabaseManager {

	private final String baseDir;

	private final Map<String, String> folders;

	private final Map<String, CPObjectDatabaseTable> tables = new ConcurrentHashMap<>();

	private final Set<String> availables = ConcurrentHashMap.newKeySet();

	public CPObjectDatabaseManager(String baseDir, Map<String, String> folders) {
		this.baseDir = baseDir;
		this.folders = folders;
	}

	/**
	 * Path of the table file for a simple class name such as "MstShipEntity".
	 */
	public String callJSONFilepath(String name) {
		return filepath(name, "");
	}

	public String callJSONFilepath(Class<?> clazz) {
		return filepath(clazz.getSimpleName(), "");
	}

	/**
	 * Reads the table file (an array, or a single object) as the source and binds the records; a
	 * missing file gives an empty table. The table then counts as available.
	 */
	public void loadJSONFile(Class<?> clazz) {
		Path path = Paths.get(callJSONFilepath(clazz));
		JSONArray source = new JSONArray();
		if (Files.exists(path)) {
			try {
				Object value = new JSONTokener(Files.readString(path, StandardCharsets.UTF_8)).nextValue();
				if (value instanceof JSONArray) {
					source = (JSONArray) value;
				}
				else {
					source.put(value);
				}
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		CPObjectDatabaseTable table = callTable(clazz);
		synchronized (table) {
			table.source(source);
			table.bind(clazz);
		}
		availables.add(clazz.getSimpleName());
	}

	/**
	 * Writes the current records (not the old source) to the table file; the source becomes those
	 * records.
	 */
	public void saveJSONFile(Class<?> clazz) {
		saveJSONFile(clazz, "");
	}

	public void saveJSONFile(Class<?> clazz, String suffix) {
		CPObjectDatabaseTable table = callTable(clazz);
		synchronized (table) {
			table.replaceToJSONSource();
			write(filepath(clazz.getSimpleName(), suffix), table.source());
		}
	}

	/**
	 * Writes the JSON source unchanged to the table file.
	 */
	public void saveJSONSource(Class<?> clazz, String suffix) {
		CPObjectDatabaseTable table = callTable(clazz);
		synchronized (table) {
			write(filepath(clazz.getSimpleName(), suffix), table.source());
		}
	}

	/**
	 * Writes the source of from to the file of to, e.g. Log/LogShip-2017-08-24.json.
	 */
	public void backupJSONSource(Class<?> from, Class<?> to, String suffix) {
		CPObjectDatabaseTable table = callTable(from);
		synchronized (table) {
			write(filepath(to.getSimpleName(), suffix), table.source());
		}
	}

	/**
	 * Rebuilds the records from the current source as new instances; the table then counts as
	 * available.
	 */
	public void bindJSONString(Class<?> clazz) {
		callTable(clazz).bind(clazz);
		availables.add(clazz.getSimpleName());
	}

	/**
	 * True once every named table (simple class names) has been loaded or bound.
	 */
	public boolean availableTable(String... names) {
		for (String name : names) {
			if (!availables.contains(name)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The table of the class, created empty on first use.
	 */
	public CPObjectDatabaseTable callTable(Class<?> clazz) {
		return tables.computeIfAbsent(clazz.getSimpleName(), name -> new CPObjectDatabaseTable());
	}

	private String filepath(String name, String suffix) {
		String table = name.endsWith("Entity") ? name.substring(0, name.length() - "Entity".length()) : name;
		String folder = folders.get(name.length() < 3 ? name : name.substring(0, 3));
		return baseDir + (folder == null ? "" : folder + "/") + table + suffix + ".json";
	}

	private static void write(String filepath, JSONArray source) {
		try {
			Path path = Paths.get(filepath);
			Files.createDirectories(path.toAbsolutePath().getParent());
			Files.writeString(path, source.toString(), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
