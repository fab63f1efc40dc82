/*
 * Reads the Parameter, Flag and Option annotations from a command class. It covers both ways Java
 * stores a repeatable annotation: the container (Params, Flags or Options) when the annotation is
 * repeated, and the bare annotation when it appears once.
 */
package de.dfki.utils.commandante.anno;

import de.dfki.utils.commandante.SmartCommand;

public class Annotations {
	/**
	 * Checks the container first, then the single annotation, and never returns null: no
	 * annotation gives an empty array and one gives a one-element array. getFlags and getOptions
	 * follow the same order.
	 */
	public static Parameter[] getParams(Class<? extends SmartCommand> cmdClass) {
		Params paramsAnno = cmdClass.getAnnotation(Params.class);
		if (paramsAnno != null) {
			return paramsAnno.value();
		} else {
			Parameter parameterAnno = cmdClass.getAnnotation(Parameter.class);
			if (parameterAnno != null) {
				return new Parameter[] {parameterAnno};
			} else {
				return new Parameter[0];
			}
		}
	}

	public static Flag[] getFlags(Class<? extends SmartCommand> cmdClass) {
		Flags flagsAnno = cmdClass.getAnnotation(Flags.class);
		if (flagsAnno != null) {
			return flagsAnno.value();
		} else {
			Flag flagAnno = cmdClass.getAnnotation(Flag.class);
			if (flagAnno != null) {
				return new Flag[] {flagAnno};
			} else {
				return new Flag[0];
			}
		}		
	}

	public static Option[] getOptions(Class<? extends SmartCommand> cmdClass) {
		Options optionsAnno = cmdClass.getAnnotation(Options.class);
		if (optionsAnno != null) {
			return optionsAnno.value();
		} else {
			Option optionAnno = cmdClass.getAnnotation(Option.class);
			if (optionAnno != null) {
				return new Option[] {optionAnno};
			} else {
				return new Option[0];
			}
		}		
	}
}
