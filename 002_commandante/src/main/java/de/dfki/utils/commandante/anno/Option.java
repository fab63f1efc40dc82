/*
 * Repeatable class annotation describing an option by name, an optional longName and valueName, a
 * required value type and optional info; repeats are gathered in Options.
 */
package de.dfki.utils.commandante.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(Options.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Option {
	String name();
	String longName() default "";
	String valueName() default "";
	Class type();
	String info() default "";
}
