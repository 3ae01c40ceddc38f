/*
 * Marker subclass of SqlSnippet that adds no fields or behaviour of its own.
 */
package com.solrodor.hht5.database.query;

public class SqlStatement extends SqlSnippet{
}
