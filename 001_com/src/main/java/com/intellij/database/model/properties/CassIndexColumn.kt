package com.intellij.database.model.properties

/** A column of a Cassandra index, with the part of a collection it indexes ("keys", "entries", "full"), if any. */
class CassIndexColumn(val name: String, val modifier: String?)
