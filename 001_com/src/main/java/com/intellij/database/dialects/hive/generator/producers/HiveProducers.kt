package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter
import com.intellij.database.dialects.base.generator.producers.AlterProducer

/** A Hive string literal: quotes and backslashes are escaped with a backslash, 'it\'s'. */
fun getHiveSqlString(text: String): String = "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'"

/** "<keyword> ('name' = 'value', ...)", as Hive writes database and table properties. */
fun properties(coding: NewCodingAdapter, properties: Map<String, String>, keyword: String) {
  with(coding) {
    +keyword - " ("
    properties.entries.joined(", ") { -(getHiveSqlString(it.key) + " = " + getHiveSqlString(it.value)) }
    -")"
  }
}

/** Hive keeps a table's or a view's comment as its "comment" property: "alter table t set tblproperties ('comment' = '...')". */
fun hiveCommentStatement(producer: AlterProducer<*>, term: String, keyword: String) {
  producer.newCoding {
    +"alter" + term + producer.fqToName() + "set"
    properties(this, mapOf("comment" to (producer.to.comment ?: "")), keyword)
  }
}
