// Stand-in for the unavailable live.citrus.pulse library, written from the project's callers.
package live.citrus.pulse.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Pairs of (path segment index, segment value), e.g. {"2","api_get_member"}: segment 2 of
 * "/kcsapi/api_get_member/slot_item" (split on "/") must be "api_get_member". Read by
 * CPHttpData.uriMethodBalancer.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface CPHttpUriPattern {

	String[] value();

}
