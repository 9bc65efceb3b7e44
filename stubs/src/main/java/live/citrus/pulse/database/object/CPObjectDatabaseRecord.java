// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.database.object;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;

import live.citrus.pulse.fx.CPFX;
import live.citrus.pulse.fx.node.CPFxParent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row of a table; the @CPOD fields are its JSON columns and primaryKey its key in the table.
 */
public abstract class CPObjectDatabaseRecord {

	public Object primaryKey;

	public CPObjectDatabaseRecord() {
	}

	/**
	 * Called after binding (and by addRecord when primaryKey is null); subclasses set primaryKey
	 * and derived fields.
	 */
	public void columnComplete() {
	}

	/**
	 * Sets the @CPOD fields whose keys are present in json; JSON null gives null.
	 */
	public void bindFromJSON(JSONObject json) {
		try {
			for (Field field : fields(getClass(), CPOD.class)) {
				String key = field.getAnnotation(CPOD.class).value();
				if (json.has(key)) {
					field.set(this, toJava(field.getGenericType(), json.get(key)));
				}
			}
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies each @CPFX field from the pane's control of that name: check and radio boxes as 1/0,
	 * choice boxes as Integer, date pickers as yyyy-MM-dd.
	 */
	public void bindFromPane(CPFxParent pane) {
		try {
			for (Field field : fields(getClass(), CPFX.class)) {
				Field control = pane.getClass().getDeclaredField(field.getAnnotation(CPFX.class).value());
				control.setAccessible(true);
				Object node = control.get(pane);
				Object value = null;
				if (node instanceof CheckBox) {
					value = ((CheckBox) node).isSelected() ? 1 : 0;
				}
				else if (node instanceof RadioButton) {
					value = ((RadioButton) node).isSelected() ? 1 : 0;
				}
				else if (node instanceof ChoiceBox) {
					Object selected = ((ChoiceBox<?>) node).getValue();
					value = selected == null ? null : Integer.valueOf(selected.toString());
				}
				else if (node instanceof DatePicker) {
					LocalDate date = ((DatePicker) node).getValue();
					value = date == null ? null : date.toString();
				}
				field.set(this, value);
			}
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The @CPOD fields as a JSON object; null is written as JSON null.
	 */
	JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			for (Field field : fields(getClass(), CPOD.class)) {
				json.put(field.getAnnotation(CPOD.class).value(), JSONObject.wrap(field.get(this)));
			}
		}
		catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return json;
	}

	/**
	 * Non-static fields carrying the annotation, on the class and its superclasses.
	 */
	static List<Field> fields(Class<?> clazz, Class<? extends java.lang.annotation.Annotation> annotation) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(annotation) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		return list;
	}

	/**
	 * Field of the given name on the class or a superclass.
	 */
	static Field field(Class<?> clazz, String name) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Converts a JSON value to the field's declared type.
	 */
	private static Object toJava(Type type, Object value) {
		if (value == null || JSONObject.NULL.equals(value)) {
			return null;
		}
		if (type instanceof ParameterizedType) {
			Type raw = ((ParameterizedType) type).getRawType();
			Type[] args = ((ParameterizedType) type).getActualTypeArguments();
			if (raw == List.class) {
				List<Object> list = new ArrayList<>();
				for (Object one : (JSONArray) value) {
					list.add(toJava(args[0], one));
				}
				return list;
			}
			if (raw == Map.class) {
				JSONObject json = (JSONObject) value;
				Map<Object, Object> map = new LinkedHashMap<>();
				for (String key : json.keySet()) {
					map.put(toJava(args[0], key), toJava(args[1], json.get(key)));
				}
				return map;
			}
		}
		if (type == Integer.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
		}
		if (type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
		}
		if (type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
		}
		if (type == String.class) {
			return String.valueOf(value);
		}
		if (type == LocalDateTime.class) {
			return LocalDateTime.parse(value.toString());
		}
		return value;
	}

}
