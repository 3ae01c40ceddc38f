/*
 * Fills an existing object of type T from a cursor row, rather than creating a new one.
 */
package com.solrodor.hht5.database.model;

import android.database.Cursor;

public interface ModelPatcher<T> {
    void patchObject(Cursor row, T object);
}
