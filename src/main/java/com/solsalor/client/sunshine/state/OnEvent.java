package com.solsalor.client.sunshine.state;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method -- only in implementations of {@link State} -- that
 * should be called when an event from the list occurs.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {

    /**
     * These are the event names that trigger the method. One method may handle several, as redraw
     * does.
     */
    String[] event();
    
}
