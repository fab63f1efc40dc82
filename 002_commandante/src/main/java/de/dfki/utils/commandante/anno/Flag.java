/*
 * Repeatable class annotation describing a flag by name, an optional longName (empty by default)
 * and info text; repeats are collected in Flags.
 */
package de.dfki.utils.commandante.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(Flags.class)
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Flag {
	String name();
	String longName() default "";
	String info();
}
