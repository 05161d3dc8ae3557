/*
 * Generates SQL Server creation scripts for model elements. createProducer maps each element kind
 * to an inner producer class, and elements of any other kind go to the base generator. Producers
 * write statements through coding or newCoding. Most of them route comments through
 * msAlterComment, which emits an extended-property procedure call; database, sequence and
 * routine-column producers report comments as unsupported. The overridden helpers build the column
 * specifications, default clauses, identity suffixes and key or index keywords that the base
 * generator inserts into table and index DDL.
 */
package com.intellij.database.scripting.mssql

import com.intellij.database.model.ModelFun
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.mssql.MsAliasType
import com.intellij.database.model.mssql.MsArgument
import com.intellij.database.model.mssql.MsCheck
import com.intellij.database.model.mssql.MsDatabase
import com.intellij.database.model.mssql.MsDefaultConstraint
import com.intellij.database.model.mssql.MsForeignKey
import com.intellij.database.model.mssql.MsIndex
import com.intellij.database.model.mssql.MsKey
import com.intellij.database.model.mssql.MsLikeColumn
import com.intellij.database.model.mssql.MsRoutine
import com.intellij.database.model.mssql.MsRoutineColumn
import com.intellij.database.model.mssql.MsSchema
import com.intellij.database.model.mssql.MsSequence
import com.intellij.database.model.mssql.MsStoredColumn
import com.intellij.database.model.mssql.MsStoredTable
import com.intellij.database.model.mssql.MsSynonym
import com.intellij.database.model.mssql.MsTable
import com.intellij.database.model.mssql.MsTableOrView
import com.intellij.database.model.mssql.MsTableType
import com.intellij.database.model.mssql.MsTrigger
import com.intellij.database.model.mssql.MsView
import com.intellij.database.scripting.BaseCreatingGenerator
import com.intellij.database.scripting.Operation
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingCapabilities
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.ScriptingTask
import com.intellij.database.scripting.UNSUPPORTED

import java.math.BigInteger

class MsCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : BaseCreatingGenerator(context, task) {

  /**
   * The first matching branch wins, so a type listed earlier takes precedence over any supertype
   * listed later.
   */
  override fun createProducer(element: BasicElement): CreateProducer<*> =
    when (element) {
      is MsDatabase -> MsCreateDatabase(element)
      is MsSchema -> MsCreateSchema(element)
      is MsSynonym -> MsCreateSynonym(element)
      is MsSequence -> MsCreateSequence(element)
      is MsAliasType -> MsCreateAliasType(element)
      is MsTableType -> MsCreateTableType(element)
      is MsTable -> MsCreateTable(element)
      is MsTrigger -> MsCreateTrigger(element)
      is MsKey -> MsCreateKey(element)
      is MsForeignKey -> MsCreateForeignKey(element)
      is MsCheck -> MsCreateCheck(element)
      is MsIndex -> MsCreateIndex(element)
      is MsRoutine -> MsCreateRoutine(element)
      is MsArgument -> MsCreateArgument(element)
      is MsView -> MsCreateView(element)
      is MsDefaultConstraint -> MsCreateDefaultConstraint(element)
      is MsRoutineColumn -> MsCreateRoutineColumn(element)
      is MsLikeColumn -> MsCreateLikeColumn(element)
      else -> super.createProducer(element)
    }

  override fun makeColumnSpecification(column: BasicLikeColumn): String? {
    var s: String?
    if (column.name == "timestamp" && column.dataType.typeName == "timestamp" && !column.dataType.custom) {
      s = if (column.isNotNull) "not null" else "null"
    }
    else {
      s = super.makeColumnSpecification(column)
      // Only table columns carry sequenceIdentity, so routine, view or type columns never get an
      // identity suffix here.
      makeIdentity((column as? BasicTableColumn)?.sequenceIdentity)?.let {
        s += it
      }
    }
    return s
  }

  override fun makeDefault(column: BasicLikeColumn): String {
    // The default expression is appended exactly as stored in the model, with no quoting.
    var s = "default " + column.defaultExpression
    val dc = (column as? MsStoredColumn)?.let {
      ModelFun.getDefaultConstraint(it)
    }
    // When a stored column has a separate default constraint, its quoted name is prefixed, giving
    // for example constraint DF_t_c default 0. ModelFun.name picks that name according to the
    // CONSIDER_SURROGATE_NAMES option.
    dc?.let { s = "constraint " + quote(it, ModelFun.name(it, task.options.get(ScriptingOptionStatic.CONSIDER_SURROGATE_NAMES))) + ' ' + s }
    return s
  }

  internal fun makeIdentity(q: SequenceIdentity?): String? {
    if (q == null) return null
    // The leading space lets the result be appended directly to a column specification. Seed 1 and
    // step 1 give " identity", while seed 100 and step 5 give " identity(100, 5)".
    return if (q.min == BigInteger.ONE && q.increment == BigInteger.ONE) " identity" else " identity(" + q.min + ", " + q.increment + ')'
  }

  /**
   * SQL Server makes a primary key clustered and a unique constraint nonclustered by default, so
   * only the non-default choice is spelled out in each case.
   */
  override fun makeKeyWord(key: BasicKey): String {
    if (key is MsKey) {
      return if (key.isPrimary) {
        if (key.isClustering) "primary key" else "primary key nonclustered"
      }
      else {
        if (key.isClustering) "unique clustered" else "unique"
      }
    }
    return super.makeKeyWord(key)
  }

  override fun makeIndexWord(index: BasicIndex): String {
    // Only MsIndex instances are expected here, and any other index type fails this cast.
    val i = index as MsIndex
    return if (i.isUnique) {
      val table = i.likeTable
      // the index backs the primary key of its table
      val primary = table is MsStoredTable && table.keys.has { key -> key.isPrimary && key.colNames == i.colNames }
      if (primary) {
        // An index backing the primary key states nonclustered explicitly, while other unique
        // indexes leave it implicit.
        if (i.isClustering) "unique clustered index" else "unique nonclustered index"
      }
      else {
        if (i.isClustering) "unique clustered index" else "unique index"
      }
    }
    else {
      if (i.isClustering) "clustered index" else "index"
    }
  }

  override fun generateDisableTrigger(trigger: BasicTrigger) {
    // Both names are taken in the current scope, producing for example disable trigger trg on
    // dbo.t.
    val triggerName = trigger.currentScopeName()
    val likeTable = trigger.likeTable as MsTableOrView
    val tableName = likeTable.currentScopeName()
    coding { builder.append("disable trigger $triggerName on $tableName") }
  }

  /**
   * Emits one extended-property procedure call that adds, updates or drops the MS_Description
   * property for the producer's element. Elements whose kind getObjectType cannot map produce an
   * error, and no statement is written for them.
   */
  fun CreateProducer<*>.msAlterComment(exists: Boolean, comment: String?) {
    newCoding {
      val type = getObjectType(element)
      if (type == null) {
        error("comment on ${element.kind} not supported")
        return@newCoding
      }
      // With no existing property it is added; with an existing property it is dropped when
      // comment is null and updated otherwise. For example, exists=true with comment "x" calls
      // sp_updateextendedproperty with 'MS_Description' and the quoted "x".
      val procedure = if (!exists) "sp_addextendedproperty" else if (comment == null) "sp_dropextendedproperty" else "sp_updateextendedproperty"
      +"exec" + procedure + "'MS_Description'"
      // The value argument is written only when there is a comment, because the drop call takes no
      // value.
      comment?.let { -"," + getSqlString(it) }
      // The element path is appended last, after the property name and the optional value.
      appendExtenderPropertyPath(element, name())
    }
  }

  private inner class MsCreateDatabase(element: MsDatabase) : CreateDatabase<MsDatabase>(element) {
    override fun produceCreate() {
      newCoding {
        +"create database" + fqName()
        // The collate clause is added only when the model records a collation, so otherwise the
        // server default applies.
        if (element.collation != null) {
          +"collate" + element.collation
        }
      }
    }

    /**
     * Databases are created without any comment support.
     */
    override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class MsCreateSchema(element: MsSchema) : CreateSchema<MsSchema>(element) {
    override fun produceCreate() {
      newCoding {
        +"create schema" + fqName()
      }
    }

    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateSequence(element: MsSequence) : CreateSequence<MsSequence>(element) {
    /**
     * Sequence comments are reported as unsupported, while creation stays with the base sequence
     * producer.
     */
    override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class MsCreateSynonym(element: MsSynonym) : CreateSynonym<MsSynonym>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateTable(element: MsTable) : CreateTable<MsTable>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateLikeColumn(element: MsLikeColumn) : CreateLikeColumn<MsLikeColumn>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateKey(element: MsKey) : CreateKey<MsKey>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateForeignKey(element: MsForeignKey) : CreateForeignKey<MsForeignKey>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateCheck(element: MsCheck) : CreateCheck<MsCheck>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  /**
   * Routine result columns use the generic column producer but cannot be commented.
   */
  private inner class MsCreateRoutineColumn(element: MsRoutineColumn) : CreateLikeColumn<MsRoutineColumn>(element) {
    override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
      return UNSUPPORTED
    }
  }

  private inner class MsCreateRoutine(element: MsRoutine) : CreateRoutine<MsRoutine>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateArgument(element: MsArgument) : CreateProducer<MsArgument>(element) {
    /**
     * Arguments are never created on their own, but their comments can still be scripted through
     * msAlterComment.
     */
    override fun canCreate(): ScriptingCapabilities.VersionedCapability<Boolean> {
      return UNSUPPORTED
    }

    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateView(element: MsView) : CreateView<MsView>(element) {
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateAliasType(element: MsAliasType) : CreateProducer<MsAliasType>(element) {
    public override fun produceCreate() {
      // Produces for example create type dbo.t from varchar(10) not null, with the suffix added
      // only for not-null alias types.
      var statement = "create type " + fqName() + " from " + element.dataType.specification
      if (element.isNotNull) {
        statement += " not null"
      }
      coding { builder.append(statement) }
    }

    public override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }


  private inner class MsCreateIndex(element: MsIndex) : CreateIndex<MsIndex>(element) {
    /**
     * Index names are written without a schema qualifier.
     */
    override fun qualifyName(): Boolean = false
    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateTableType(element: MsTableType) : CreateProducer<MsTableType>(element) {
    /**
     * After the base registration, every column, key and check of the table type is prepared under
     * the type's own operation. The same operation is then returned to the caller.
     */
    override fun register(root: Operation): Operation {
      val operation = super.register(root)
      for (column in element.columns) {
        prepareElement(column, operation)
      }
      for (key in element.keys) {
        prepareElement(key, operation)
      }
      for (check in element.checks) {
        prepareElement(check, operation)
      }
      return operation
    }

    override fun produceCreate() {
      val name = fqName()
      // The IN_TABLE locus marks this statement as opening a table body.
      coding(ScriptLocus.IN_TABLE) { builder.append("create type $name as table") }
    }

    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private open inner class MsCreateDefaultConstraint(element: MsDefaultConstraint) : CreateConstraint<MsDefaultConstraint>(element) {
    override fun produceCreate() {
      // Only a default created outside a table statement gets its own alter table statement; in
      // any other locus this producer writes nothing. A typical result is alter table dbo.t add
      // constraint DF default 0 for [c].
      if (locus == ScriptLocus.OUTSIDE) {
        coding {
          val column = element.column
          builder.append("alter table ${element.likeTable.currentScopeName()} add ${makeDefault(column)} for ${quote(column, column.name)}")
        }
      }
    }

    override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }

  private inner class MsCreateTrigger(element: MsTrigger) : CreateTrigger<MsTrigger>(element) {
    public override fun produceCreate() {
      // An encrypted trigger yields only a comment line naming it instead of its source. A
      // disabled trigger is followed by a disable statement in either case, so the disable comes
      // after the creation.
      if (element.isEncrypted()) generateEncryptedTrigger()
      else generateSourceAwareUsingSources(element)
      if (element.isDisabled()) generateDisableTrigger(element)
    }

    private fun generateEncryptedTrigger() {
      coding { builder.append("-- " + fqName() + " is encrypted") }
    }

    public override fun produceComment(exists: Boolean, comment: String?) = msAlterComment(exists, comment)
  }
}
