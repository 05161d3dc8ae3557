package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateKey
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.hivebase.model.HiveBaseKey
import com.intellij.database.dialects.hivebase.model.HiveBaseTable
import com.intellij.database.dialects.hivebase.model.HiveBaseTableColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.dialects.hivebase.model.HiveBaseViewColumn
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.script.generator.HeaderFooter
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.phrase

/** A table with its columns and key; its comment follows the column list. */
class HiveCreateTable(context: ScriptingContext, element: HiveBaseTable) : CreateTable<HiveBaseTable>(context, element) {
  override fun makeTableHeaderFooter(): HeaderFooter {
    val headerFooter = super.makeTableHeaderFooter()
    return HeaderFooter(headerFooter.header, element.comment?.let { "comment " + getHiveSqlString(it) })
  }
}

/** "name type [comment '...']"; a column added later goes through "alter table t add columns (...)". */
class HiveCreateTableColumn(context: ScriptingContext, element: HiveBaseTableColumn) : CreateLikeColumn<HiveBaseTableColumn>(context, element) {
  override fun makeColumnDefinition(): String = hiveColumnDefinition(this, element)

  override fun produceCreate() {
    if (context.locus == ScriptLocus.IN_TABLE) builder.append(makeColumnDefinition())
    else newCoding { alterTable(element.likeTable, null) + "add columns (" - makeColumnDefinition() - ")" }
  }
}

internal fun hiveColumnDefinition(producer: CreateLikeColumn<*>, column: BasicLikeColumn): String =
  phrase(producer.quote(column), producer.script(column.dataType), column.comment?.let { "comment " + getHiveSqlString(it) })

/** A view is created from its query, the source the model keeps, as [HiveAlterView] replaces it. */
class HiveCreateView(context: ScriptingContext, element: HiveBaseView) : CreateView<HiveBaseView>(context, element) {
  override fun produceCreate() {
    val src = element.sourceText?.content ?: return super.produceCreate()
    newCoding {
      +"create view" + ifNotExists() + fqName() + "as"
      appendSimple(src.text, src.kind, src.error)
    }
  }
}

/** A view's column stands in the view's query: it has no statement of its own. */
class HiveCreateViewColumn(context: ScriptingContext, element: HiveBaseViewColumn) : CreateLikeColumn<HiveBaseViewColumn>(context, element) {
  override fun produceCreate() {}
}

/** Hive keeps a key for information only: it is neither enforced nor checked. */
class HiveCreateKey(context: ScriptingContext, element: HiveBaseKey) : CreateKey<HiveBaseKey>(context, element) {
  override fun definition() = super.definition() + " disable novalidate"
}
