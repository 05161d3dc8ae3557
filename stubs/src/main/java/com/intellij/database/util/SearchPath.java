// Stand-in for the database core: the schemas searched for unqualified names.
package com.intellij.database.util;

public final class SearchPath {
}
