/*
 * Container annotation holding repeated Parameter annotations; Annotations.getParams reads it
 * before looking for a single Parameter.
 */
package de.dfki.utils.commandante.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Params {
	Parameter[] value();
}
