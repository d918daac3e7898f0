package com.solsalor.shared;

/**
 * A value kept in memory under its id (volatile flag, area and index bits, see IId).
 */
public interface IMemorisable extends ITranscodable {

    Integer getId();
}
