// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.http;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import live.citrus.pulse.log.CPLogger;

/**
 * One captured HTTP exchange: query is the request body, body the response body.
 */
public class CPHttpData {

	public String host;
	public String uri;
	private String method;
	private String contentType;
	private byte[] query;
	private byte[] body;

	public CPHttpData(String host, String uri, String method, String contentType, byte[] query, byte[] body) {
		this.host = host;
		this.uri = uri;
		this.method = method;
		this.contentType = contentType;
		this.query = query == null ? new byte[0] : query;
		this.body = body == null ? new byte[0] : body;
	}

	/** The response body as UTF-8 text. */
	public String callBody() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The request body parsed as application/x-www-form-urlencoded, keys and values URL-decoded. */
	public Map<String, String> callQueries() {
		Map<String, String> queries = new LinkedHashMap<>();
		for (String pair : new String(query, StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int index = pair.indexOf('=');
			String key = index < 0 ? pair : pair.substring(0, index);
			String value = index < 0 ? "" : pair.substring(index + 1);
			queries.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return queries;
	}

	@Override
	public String toString() {
		return method + " " + host + " " + uri + " [" + contentType + "] request " + query.length + " bytes, response " + body.length + " bytes";
	}

	/**
	 * When the service class's @CPHttpUriPattern matches the URI, invokes the service's public
	 * method whose @CPHttpUriPattern also matches, passing data. Segments are the URI path split
	 * on "/" ("/kcsapi/api_get_member/slot_item": 1 kcsapi, 2 api_get_member, 3 slot_item); a
	 * "scheme://host" prefix and a query string are ignored. Returns true only when a method ran;
	 * an exception thrown by that method is logged and still counts as handled.
	 */
	public static boolean uriMethodBalancer(CPHttpData data, Object service) {
		String path = data.uri == null ? "" : data.uri;
		int index = path.indexOf("://");
		if (index >= 0) {
			index = path.indexOf('/', index + 3);
			path = index < 0 ? "/" : path.substring(index);
		}
		index = path.indexOf('?');
		if (index >= 0) {
			path = path.substring(0, index);
		}
		String[] segments = path.split("/");
		if (!matches(service.getClass().getAnnotation(CPHttpUriPattern.class), segments)) {
			return false;
		}
		for (Method method : service.getClass().getMethods()) {
			if (matches(method.getAnnotation(CPHttpUriPattern.class), segments)) {
				try {
					method.invoke(service, data);
				} catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
					CPLogger.debug(e);
				}
				return true;
			}
		}
		return false;
	}

	private static boolean matches(CPHttpUriPattern pattern, String[] segments) {
		if (pattern == null) {
			return false;
		}
		String[] pairs = pattern.value();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			int index = Integer.parseInt(pairs[i]);
			if (index >= segments.length || !segments[index].equals(pairs[i + 1])) {
				return false;
			}
		}
		return true;
	}

}
