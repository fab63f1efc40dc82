/*
 * Runtime-visible marker annotation for methods; it has no elements, so only its presence matters.
 */
package de.dfki.utils.commandante.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ValueCompleter {

}
