package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.cassandra.model.CassKey

/** The clustering columns of the key with their order, "c asc, d desc", each name as [name] writes it. */
fun getClusteringOrderBy(key: CassKey, name: (String) -> String): String =
  key.columns.filter { it.clusteringOrder != null }.joinToString(", ") { name(it.name) + " " + it.clusteringOrder!!.name.lowercase() }
