/*
 * An empty class with no members.
 */
package com.pelmezo.tv.component.data.source.local.db;

public class DatabaseContract {
}
