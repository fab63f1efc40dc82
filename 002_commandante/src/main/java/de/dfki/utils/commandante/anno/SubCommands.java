/*
 * Runtime class annotation whose value lists SmartCommand subclasses; the list is empty when the
 * value is omitted.
 */
package de.dfki.utils.commandante.anno;

import de.dfki.utils.commandante.SmartCommand;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubCommands {
	Class<? extends SmartCommand>[] value() default {};
}
