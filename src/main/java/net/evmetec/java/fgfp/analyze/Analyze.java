/*
 * Method-only marker; without @Retention it defaults to CLASS, unseen by runtime reflection.
 */
package net.evmetec.java.fgfp.analyze;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Analyze {

}
