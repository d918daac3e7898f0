package com.solsalor.shared;

/**
 * Hands a dependency to a subject that declares it wants it; other subjects are left alone.
 */
public interface DependencyInjector {

    void accept(Object subjectOfInjection);
}
