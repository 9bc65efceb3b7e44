// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.database.object;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One table: the records keyed by primaryKey in insertion order, and separately the JSON source
 * (an array of objects) as last read or edited. The two meet only in bind and replaceToJSONSource.
 */
public class CPObjectDatabaseTable {

	private volatile Map<Object, CPObjectDatabaseRecord> records = Collections.synchronizedMap(new LinkedHashMap<>());

	private JSONArray source = new JSONArray();

	/**
	 * The record map; a bind swaps in a new one, so an iteration sees one state.
	 */
	public Map<Object, CPObjectDatabaseRecord> callRecords() {
		return records;
	}

	@SuppressWarnings("unchecked")
	public <T extends CPObjectDatabaseRecord> T callRecord(Object primaryKey) {
		return (T) records.get(primaryKey);
	}

	/**
	 * Puts or replaces the record by primaryKey, completing it first when the key is not set.
	 */
	public void addRecord(CPObjectDatabaseRecord record) {
		if (record.primaryKey == null) {
			record.columnComplete();
		}
		records.put(record.primaryKey, record);
	}

	public void addRecords(Collection<? extends CPObjectDatabaseRecord> list) {
		for (CPObjectDatabaseRecord record : list) {
			addRecord(record);
		}
	}

	/**
	 * Removes the record only; the JSON source is left as it is.
	 */
	public void removeRecord(Object primaryKey) {
		records.remove(primaryKey);
	}

	/**
	 * First record, in table order, whose Java field equals the value.
	 */
	public CPObjectDatabaseRecord searchRecord(String fieldName, Object value) {
		return searchRecord(Collections.singletonMap(fieldName, value));
	}

	public CPObjectDatabaseRecord searchRecord(Map<String, Object> conditions) {
		for (CPObjectDatabaseRecord record : snapshot()) {
			if (matches(record, conditions)) {
				return record;
			}
		}
		return null;
	}

	/**
	 * A new list of the records, in table order, whose Java field equals the value.
	 */
	public List<CPObjectDatabaseRecord> searchRecords(String fieldName, Object value) {
		return searchRecords(Collections.singletonMap(fieldName, value));
	}

	public List<CPObjectDatabaseRecord> searchRecords(Map<String, Object> conditions) {
		List<CPObjectDatabaseRecord> list = new ArrayList<>();
		for (CPObjectDatabaseRecord record : snapshot()) {
			if (matches(record, conditions)) {
				list.add(record);
			}
		}
		return list;
	}

	/**
	 * Replaces the JSON source with the parsed array; the records change at the next bind.
	 */
	public synchronized void replaceJSONSource(String jsonArrayText) {
		source = new JSONArray(jsonArrayText);
	}

	/**
	 * Rebuilds the JSON source from the current records, in table order.
	 */
	public synchronized void replaceToJSONSource() {
		JSONArray array = new JSONArray();
		for (CPObjectDatabaseRecord record : snapshot()) {
			array.put(record.toJSONObject());
		}
		source = array;
	}

	/**
	 * Replaces the first source element whose keyName equals keyValue, or appends the record.
	 */
	public synchronized void replaceJSONRecord(String keyName, Object keyValue, JSONObject record) {
		for (int i = 0; i < source.length(); i++) {
			JSONObject one = source.optJSONObject(i);
			if (one != null && same(one.opt(keyName), keyValue)) {
				source.put(i, record);
				return;
			}
		}
		source.put(record);
	}

	/**
	 * Sets columnName in every matching source element; lists and maps are stored as JSON.
	 */
	public synchronized void updateJSONRecord(String keyName, Object keyValue, String columnName, Object value) {
		for (int i = 0; i < source.length(); i++) {
			JSONObject one = source.optJSONObject(i);
			if (one != null && same(one.opt(keyName), keyValue)) {
				one.put(columnName, JSONObject.wrap(value));
			}
		}
	}

	/**
	 * Removes every matching source element.
	 */
	public synchronized void removeJSONRecord(String keyName, Object keyValue) {
		for (int i = source.length() - 1; i >= 0; i--) {
			JSONObject one = source.optJSONObject(i);
			if (one != null && same(one.opt(keyName), keyValue)) {
				source.remove(i);
			}
		}
	}

	public synchronized void appendJSONRecord(JSONObject record) {
		source.put(record);
	}

	synchronized JSONArray source() {
		return source;
	}

	synchronized void source(JSONArray source) {
		this.source = source;
	}

	/**
	 * Rebuilds the records from the source: filter, create, bind, complete, then swap them in.
	 */
	synchronized void bind(Class<?> clazz) {
		List<CPObjectDatabaseCallback> callbacks = new ArrayList<>();
		Map<Object, CPObjectDatabaseRecord> fresh = new LinkedHashMap<>();
		try {
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && field.getType() == CPObjectDatabaseCallback.class) {
						field.setAccessible(true);
						callbacks.add((CPObjectDatabaseCallback) field.get(null));
					}
				}
			}
			for (int i = 0; i < source.length(); i++) {
				JSONObject one = source.optJSONObject(i);
				if (one == null || !accept(callbacks, one)) {
					continue;
				}
				CPObjectDatabaseRecord record = (CPObjectDatabaseRecord) clazz.getDeclaredConstructor().newInstance();
				record.bindFromJSON(one);
				record.columnComplete();
				fresh.put(record.primaryKey, record);
			}
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// a new map, so that a reader iterating the old one (the screens) is not disturbed
		records = Collections.synchronizedMap(fresh);
	}

	private static boolean accept(List<CPObjectDatabaseCallback> callbacks, JSONObject json) {
		for (CPObjectDatabaseCallback callback : callbacks) {
			try {
				if (callback != null && !callback.validate(json)) {
					return false;
				}
			}
			catch (RuntimeException e) {
				return false;
			}
		}
		return true;
	}

	private List<CPObjectDatabaseRecord> snapshot() {
		Map<Object, CPObjectDatabaseRecord> map = records;
		synchronized (map) {
			return new ArrayList<>(map.values());
		}
	}

	private static boolean matches(CPObjectDatabaseRecord record, Map<String, Object> conditions) {
		try {
			for (Map.Entry<String, Object> condition : conditions.entrySet()) {
				Field field = CPObjectDatabaseRecord.field(record.getClass(), condition.getKey());
				if (!same(field.get(record), condition.getValue())) {
					return false;
				}
			}
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	/**
	 * Equality that treats numbers of different classes (Integer, Long, BigDecimal) by value.
	 */
	private static boolean same(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		return Objects.equals(a, b);
	}

}
