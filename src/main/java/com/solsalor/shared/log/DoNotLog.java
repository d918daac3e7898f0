package com.solsalor.shared.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps a String field out of an action's log line: only its first CharactersToLog characters
 * when Obfuscate is set, nothing otherwise.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DoNotLog {

    int CharactersToLog();

    boolean Obfuscate();
}
