/*
 * Gives the string value under which an object is stored.
 */
package com.solrodor.hht5.domain;

public interface Persistable {
    String getPersistableValue();
}
