/*
 * Repeatable class annotation naming a parameter with its required type and optional info; several
 * of them are gathered in Params.
 */
package de.dfki.utils.commandante.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(Params.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {
	String name();
	Class type();
	String info() default "";
}
