/*
 * Adds the reverse of ModelBuilder: a model of type T becomes ContentValues keyed by column name.
 */
package com.solrodor.hht5.database.model;

import android.content.ContentValues;

public interface ModelFactory<T> extends ModelBuilder<T> {
    ContentValues extractFromModel(T model);
}
