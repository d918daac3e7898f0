package com.solsalor.shared;

/**
 * A stored sequence of actions, kept in memory under its id.
 */
public interface ISequence extends IMemorisable {
}
