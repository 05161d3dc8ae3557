// Stand-in for the database meta-model: an indexed column with what of it is indexed ("keys", "entries", "full"; none: the values).
package com.intellij.database.model.properties

data class CassIndexColumn(val name: String, val modifier: String?)
