/*
 * Turns the current row of a cursor into one new object of type T.
 */
package com.solrodor.hht5.database.model;

import android.database.Cursor;

public interface ModelBuilder<T>  {
    T buildModel(Cursor result);
}
