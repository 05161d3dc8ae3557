/*
 * Reads Cassandra metadata into the database model: server-level roles, the list of keyspaces
 * (schemas), and for each schema its tables, materialized views, columns, primary keys, indices,
 * triggers, functions, aggregates and user types. The server version picks the query set: 3.0 and
 * later use the newer queries, older servers the 2.x ones, and functions and aggregates are read
 * only from 2.2. For each schema, a CassandraSchemaRetriever runs its retrieve steps in a fixed
 * order. Each step wraps its writes in cleanupFamilies, naming the model families it rewrites.
 * Tables and views must exist before columns, and columns before indices, because later steps look
 * them up by name.
 */
package com.intellij.database.dialects.cassandra.introspector

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.introspector.BaseSingleDatabaseIntrospector
import com.intellij.database.dialects.base.introspector.cleanupFamilies
import com.intellij.database.dialects.base.introspector.setMajorMinorVersionParameters
import com.intellij.database.dialects.cassandra.model.CassModAggregate
import com.intellij.database.dialects.cassandra.model.CassModObjectType
import com.intellij.database.dialects.cassandra.model.CassModFunction
import com.intellij.database.dialects.cassandra.model.CassModLikeTable
import com.intellij.database.dialects.cassandra.model.CassModMatView
import com.intellij.database.dialects.cassandra.model.CassModModel
import com.intellij.database.dialects.cassandra.model.CassModRoot
import com.intellij.database.dialects.cassandra.model.CassModRoutine
import com.intellij.database.dialects.cassandra.model.CassModSchema
import com.intellij.database.dialects.cassandra.model.CassModTable
import com.intellij.database.dialects.cassandra.model.CassModTableColumn
import com.intellij.database.dialects.cassandra.model.CassRoot
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.introspection.DBIntrospector
import com.intellij.database.model.DasArgument
import com.intellij.database.model.DataType
import com.intellij.database.model.ModelFactory
import com.intellij.database.model.ModelModifier
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.PerObjectVersion
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.CassIndexColumn
import com.intellij.database.model.properties.CassKeyColumn
import com.intellij.database.model.properties.DataTypeFactory
import com.intellij.database.util.Version
import com.intellij.openapi.util.text.StringUtil

import java.sql.SQLException

import org.jetbrains.dekaf.core.DBTransaction
import org.jetbrains.dekaf.exceptions.DBException

/**
 * Fixes the dialect to Dbms.CASSANDRA and binds the Cassandra model, root and schema classes for
 * the base introspector.
 */
open class CassandraIntrospector : BaseSingleDatabaseIntrospector<CassModModel, CassRoot, CassModRoot, CassSchema, CassModSchema>(Dbms.CASSANDRA, CassModModel::class.java, CassModRoot::class.java, CassModSchema::class.java) {

  override fun createDatabaseRetriever(transaction: DBTransaction, database: CassRoot): AbstractDatabaseRetriever {
    TODO()
  }

  /**
   * Every schema is read by the inner retriever below, which always does a full pass.
   */
  override fun createSchemaRetriever(transaction: DBTransaction, schema: CassSchema) = CassandraSchemaRetriever(transaction, schema)

  /**
   * Adapts a plain lambda to ModelModifier so that applySchemas can edit the root through
   * model.modify.
   */
  private inline fun workWithModel(crossinline modifier: (CassModRoot) -> Unit) {
    model.modify(CassModRoot::class.java, ModelModifier<CassModRoot> { root -> modifier(root) })
  }

  /**
   * Chooses the 3.0 or 2.x keyspace query by server version and passes the rows to applySchemas.
   * The query runs in the caller's transaction via performQuery.
   */
  override fun introspectNamespacesInTran(tran: DBTransaction) {
    val schemas = if (serverVersion.isOrGreater(3, 0))
      performQuery(tran, CassandraIntroQueries.QUERIES.retrieveSchemas3)
    else
      performQuery(tran, CassandraIntroQueries.QUERIES.retrieveSchemas2)
    applySchemas(schemas, dbConnectionInfo.schemaName)
  }

  /**
   * Roles are read only when the role table answers a plain select. 2.2 and later read
   * system_auth.roles; older servers read system_auth.users, each with its own modifier.
   */
  override fun introspectServerObjects() {
    when {
      serverVersion.isOrGreater(2, 2) -> {
        if (hasSelectPrivilege("system_auth.roles"))
          retrieveRoles22()
      }
      else -> {
        if (hasSelectPrivilege("system_auth.users"))
          retrieveRoles21()
      }
    }
  }

  /**
   * Probes access by running an unrestricted select on the table and returns true when no
   * SQLException is raised. The statement is closed by use.
   */
  private fun hasSelectPrivilege(tableName: String): Boolean {
    try {
      val statement = dbConnection?.jdbcConnection?.createStatement()
      statement?.use { it.execute("select * from " + tableName) }
      return true
    }
    catch (e: SQLException) {
      return false
    }

  }

  /**
   * Runs the role modifier in a session unit, so the modifier can query through that session while
   * it edits the root.
   */
  private fun retrieveRoles22() = inSessionUnit { session ->
    model.modify(CassModRoot::class.java, Roles22Modifier(preprocessor, session))
  }

  private fun retrieveRoles21() = inSessionUnit { session ->
    model.modify(CassModRoot::class.java, Roles21Modifier(preprocessor, session))
  }

  /**
   * Uses the same version switch as introspectNamespacesInTran, but opens its own transaction for
   * the query.
   */
  override fun retrieveAndApplySchemas() {
    val schemas = if (serverVersion.isOrGreater(3, 0))
      inTransaction { it.query(CassandraIntroQueries.QUERIES.retrieveSchemas3).run() }
    else
      inTransaction { it.query(CassandraIntroQueries.QUERIES.retrieveSchemas2).run() }
    applySchemas(schemas, dbConnectionInfo.schemaName)
  }

  /**
   * Every returned keyspace is created or reused in root.schemas and flagged current only when its
   * name equals the connection's schema name. For example, with schemaName "shop", keyspace "shop"
   * gets current=true and "system" gets false.
   */
  private fun applySchemas(newSchemas: List<CassandraIntroQueries.OneSchema>, currentSchema: String) =
          workWithModel { root ->
            cleanupFamilies({ it(root.schemas) }) {
              newSchemas.forEach { s ->
                (root.schemas.createOrGet(s.name!!) as CassModSchema).current = s.name == currentSchema
              }
            }
          }

  /**
   * Schemas are introspected one at a time in list order. A failure in one is reported, and the
   * loop continues with the next.
   */
  override fun introspectSchemasAuto(tran: DBTransaction, schemas: List<CassSchema>) {
    for (s in schemas) {
      introspectOneSchema(tran, s)
    }
  }

  /**
   * InterruptedException is rethrown, so cancellation stops the whole run. DBException,
   * NullPointerException and any other Exception are passed to errorSink and the schema is
   * abandoned; NPEs are also written to the log.
   */
  private fun introspectOneSchema(tran: DBTransaction, schema: CassSchema) {
    val operationName = "Introspect schema " + schema.name
    try {
      createSchemaRetriever(tran, schema).process()
    }
    catch (ie: InterruptedException) {
      throw ie
    }
    catch (d: DBException) {
      val message = "Error encountered when performing $operationName: ${d.message}"
      errorSink.consume(message, d)
      return
    }
    catch (npe: NullPointerException) {
      val message = "NPE encountered when performing $operationName"
      errorSink.consume(message, npe)
      log.error(message, npe)
      return
    }
    catch (e: Exception) {
      val message = "Unexpected error (${e.javaClass.simpleName}) encountered when performing $operationName: ${e.message}"
      errorSink.consume(message, e)
      return
    }
  }

  /**
   * Reads one keyspace. The version parameters are put into queryParameters at construction,
   * before any query runs.
   */
  protected inner class CassandraSchemaRetriever(transaction: DBTransaction, schema: CassSchema): AbstractSchemaRetriever<CassSchema, CassModSchema>(transaction, schema) {
    init {
      queryParameters.setVersionParameters()
    }

    /**
     * Incremental introspection is never attempted, so each refresh re-reads the whole schema.
     */
    override fun isPossibleToIntrospectSchemaIncrementally(tran: DBTransaction, schema: CassSchema): Boolean {
      return false
    }

    /**
     * Fills the major/minor server version parameters for the queries, passing 3 and the range
     * 0..11 through to the shared helper.
     */
    private fun MutableMap<String, Any>.setVersionParameters() =
            setMajorMinorVersionParameters(this@CassandraIntrospector.serverVersion, 3, 0..11, this)

    private fun progress(what: String) = updateStatus("Introspecting schema %s (%s)".format(schema.name, "completely"), what)

    /**
     * Order matters here. retrieveColumns looks up tables and materialized views by name, so they
     * must be created first. The 2.x index pass reads column data types for its frozen check, so
     * columns come before indices. Materialized views are read only on 3.x and later.
     */
    override fun process() {
      prepareParameters()
      inSchema { retrieveTables(it) }
      if (serverVersion.isOrGreater(3))
        inSchema { retrieveMatViews(it) }
      inSchema { retrieveColumns(it) }
      inSchema { retrieveIndices(it) }
      inSchema { retrieveTriggers(it) }
      inSchema { retrieveFunctions(it) }
      inSchema { retrieveAggregates(it) }
      inSchema { retrieveDefTypes(it) }
    }

    /**
     * Each row creates or reuses a table by name. 3.x rows go through processLikeTable3, older
     * rows through processLikeTable2.
     */
    fun retrieveTables(schema: CassModSchema) {
      progress("tables")
      cleanupFamilies({ it(schema.tables) }) {
        // Sets the schema name on the preprocessor before the query runs; each later step repeats
        // this for its own query.
        preprocessor.setFreeParameters(schema.name)
        if (serverVersion.isOrGreater(3)) {
          performQuery(CassandraIntroQueries.QUERIES.retrieveTables3).forEach {
            processLikeTable3(schema.tables.createOrGet(it.name!!) as CassModTable, it)
          }
        } else {
          performQuery(CassandraIntroQueries.QUERIES.retrieveTables2).forEach {
            processLikeTable2(schema.tables.createOrGet(it.name!!) as CassModTable, it)
          }
        }
      }
    }

    fun retrieveMatViews(schema: CassModSchema) {
      progress("materialized views")
      val families = schema.matViews
      cleanupFamilies({ it(families) }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveMatViews).forEach { mv ->
          val matView = families.createOrGet(mv.name!!) as CassModMatView
          processLikeTable3(matView, mv)
          // Empty strings from the server are stored as null, so the model never holds an empty
          // where clause or base table name.
          matView.whereClause = mv.where_clause?.takeIf { it.isNotEmpty() }
          matView.baseTableName = mv.base_table_name?.takeIf { it.isNotEmpty() }
        }
      }
    }

    /**
     * Fills the settings that tables and views share. Map-valued options such as caching and
     * compression are turned from JSON maps into Cassandra map literals, and an empty comment
     * becomes null.
     */
    private fun processLikeTable(table: CassModLikeTable, t: CassandraIntroQueries.OneLikeTable) {
      table.caching = t.cachingValue?.let { CassandraIntrospectorHelper.jsonMapToCassandraMapLiteral(it) }
      table.comment = t.comm?.takeIf { it.isNotEmpty() }
      table.compression = t.compressionValue?.let { CassandraIntrospectorHelper.jsonMapToCassandraMapLiteral(it) }

      table.bloomFilterFpChance = t.bloomFilterFpChance
      table.defaultTimeToLive = t.defaultTimeToLive
      table.gcGraceSeconds = t.gcGraceSeconds
      table.maxIndexInterval = t.maxIndexInterval
      table.memtableFlushPeriodInMs = t.memtableFlushPeriodInMs
      table.minIndexInterval = t.minIndexInterval
      table.readRepairChance = t.readRepairChance
    }

    /**
     * 2.x keeps compaction as a class name plus separate options, which the helper joins into one
     * value.
     */
    private fun processLikeTable2(table: CassModLikeTable, t: CassandraIntroQueries.OneLikeTable2) {
      processLikeTable(table, t as CassandraIntroQueries.OneLikeTable)
      table.compaction = CassandraIntrospectorHelper.concatClassAndOptions(t.compactionStrategyClass, t.compactionStrategyOptions)
    }

    /**
     * 3.x adds cdc, crc check chance and dclocal read repair chance. It gives compaction as a JSON
     * map, which is converted the same way as caching.
     */
    private fun processLikeTable3(table: CassModLikeTable, t: CassandraIntroQueries.OneLikeTable3) {
      processLikeTable(table, t as CassandraIntroQueries.OneLikeTable)
      table.cdc = t.cdcValue
      table.compaction = t.compactionValue?.let { CassandraIntrospectorHelper.jsonMapToCassandraMapLiteral(it) }
      table.crcCheckChance = t.crcCheckChance
      table.dclocalReadRepairChance = t.dclocalReadRepairChance
    }

    /**
     * The column families of all tables and views are registered. Rows are grouped by table name,
     * so each table's columns are numbered from 1 in query order.
     */
    fun retrieveColumns(schema: CassModSchema) {
      progress("table columns")
      cleanupFamilies({
        schema.tables.forEach { t -> it(t.columns) }
        schema.matViews.forEach { v -> it(v.columns) }
      }) {
        preprocessor.setFreeParameters(schema.name)
        if (serverVersion.isOrGreater(3, 0)) {
          performQuery(CassandraIntroQueries.QUERIES.retrieveColumns3)
                  .groupBy { it.table_name }
                  .forEach { tableName, columns ->
                    processColumn3(schema, tableName, columns)
                  }
        } else {
          performQuery(CassandraIntroQueries.QUERIES.retrieveColumns2)
                  .groupBy { it.table_name }
                  .forEach { tableName, columns ->
                    processColumns2(schema, tableName, columns)
                  }
        }
      }
    }

    /**
     * Columns of a table or view unknown to the model are skipped. The primary key keeps only
     * partition_key and clustering rows, in query order. A partition column gets no order; a
     * clustering column gets DESC when clustering_order is "desc", otherwise ASC. For example,
     * rows (partition_key id, clustering ts desc, regular v) yield the key [id, ts DESC].
     */
    private fun processColumn3(schema: CassModSchema, tableName: String?, columns: List<CassandraIntroQueries.OneColumn3>) {
      val table = (schema.tables[tableName!!] ?: schema.matViews[tableName]) as CassModLikeTable?
      if (table != null) {
        columns.forEachIndexed { i, c ->
          table.columns.renewAt((i + 1).toShort(), c.name!!).apply {
            dataType = DataTypeFactory.of(c.type!!)
            // Only table columns carry a static flag; view columns do not get one.
            if (this is CassModTableColumn) {
              staticColumn = "static" == c.kind
            }
          }
        }
        table.keys.createOrGet("primary key").columns =
                columns
                        .filter { c -> "clustering" == c.kind || "partition_key" == c.kind }
                        .map { c -> CassKeyColumn(c.name!!, if ("partition_key" == c.kind) null else if ("desc" == c.clustering_order) CassKeyColumn.Companion.ClusteringOrder.DESC else CassKeyColumn.Companion.ClusteringOrder.ASC) }
      }
    }

    /**
     * In this 2.x variant, a column's role comes from c.type and its data type from the validator
     * class name. A column joins the primary key only if it has a validator. Partition keys get no
     * order; clustering keys get ASC, or DESC when the type is reversed.
     */
    private fun processColumns2(schema: CassModSchema, tableName: String?, columns: List<CassandraIntroQueries.OneColumn2>) {
      val table = (schema.tables[tableName!!] ?: schema.matViews[tableName]) as CassModLikeTable?
      if (table != null) {
        val keyColumns = arrayListOf<CassKeyColumn>()
        columns.forEachIndexed { i, c ->
          table.columns.renewAt((i + 1).toShort(), c.name!!).run columnFor@ {
            if (this@columnFor is CassModTableColumn)
              staticColumn = "static" == c.type
            c.validator?.let {
              var validator = it
              var order = CassKeyColumn.Companion.ClusteringOrder.ASC
              // reversed clustering columns wrap the actual type
              if (validator.startsWith("org.apache.cassandra.db.marshal.ReversedType")) {
                // For example,
                // "org.apache.cassandra.db.marshal.ReversedType(org.apache.cassandra.db.marshal.Int32Type)":
                // innerStart is just past '(' and innerEnd is at the last ')'. This leaves the
                // wrapped type, and the order becomes DESC.
                val innerStart = validator.indexOf('(') + 1
                val innerEnd = validator.lastIndexOf(')')
                validator = validator.substring(innerStart, innerEnd)
                order = CassKeyColumn.Companion.ClusteringOrder.DESC
              }
              // When the type cannot be parsed, dataType is not set.
              getDataType(validator)?.let { dataType = it }
              when (c.type) {
                "partition_key" -> keyColumns += CassKeyColumn(c.name!!, null)
                "clustering_key" -> keyColumns += CassKeyColumn(c.name!!, order)
              }
            }
          }
        }

        table.keys.createOrGet("primary key").columns =
                keyColumns
      }
    }

    /**
     * 3.x reads indices from their own query; older servers need two passes.
     */
    fun retrieveIndices(schema: CassModSchema) {
      progress("indices")
      if (serverVersion.isOrGreater(3)) {
        retrieveIndices3(schema)
      } else {
        retrieveIndices2(schema)
      }
    }

    /**
     * The first pass creates indices from their names. The second pass groups indexed column rows
     * by (table, index) and fills each index's columns via processIndex.
     */
    private fun retrieveIndices2(schema: CassModSchema) {
      preprocessor.setFreeParameters(schema.name)
      cleanupFamilies({ schema.tables.forEach { t -> it(t.indices) } }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveIndices2)
                .forEach {
                  // the index name comes as "table.index"
                  val s = it.name ?: return@forEach
                  val dot = s.indexOf('.')
                  val tableName = s.substring(0, dot)
                  val indexName = s.substring(dot + 1)
                  schema.tables[tableName]?.indices?.createOrGet(indexName)
                }
      }
      preprocessor.setFreeParameters(schema.name)
      performQuery(CassandraIntroQueries.QUERIES.retrieveColumns2)
              .filter { it.index_name != null }.groupBy { Pair(it.table_name!!, it.index_name!!) }
              .forEach { u, columns ->
                val (tableName, indexName) = u
                processIndex(schema, tableName, indexName, columns)
              }
    }

    /**
     * Whether the index is custom comes from the first column's index_type. Each column's modifier
     * is "entries" when index_options has index_keys_and_values, "keys" when it has index_keys,
     * "full" when the column type starts with frozen<, and null otherwise. A column with no
     * options also gets null.
     */
    private fun processIndex(schema: CassModSchema, tableName: String, indexName: String, columns: List<CassandraIntroQueries.OneColumn2>) {
      val table = schema.tables[tableName] ?: return
      val index = table.indices[indexName] ?: return
      val firstCol = columns.firstOrNull() ?: return
      index.isCustom = isIndexCustom(firstCol.index_type)
      index.columns = columns.map { c ->
        val columnName = c.name!!
        val modifier = c.index_options?.let {
          when {
            CassandraIntrospectorHelper.hasKey(it, "index_keys_and_values") -> "entries"
            CassandraIntrospectorHelper.hasKey(it, "index_keys") -> "keys"
            table.columns[columnName]?.dataType?.run { typeName?.startsWith("frozen<") } == true -> "full"
            else -> null
          }
        }
        CassIndexColumn(columnName, modifier)
      }.toList()
    }

    /**
     * Each row names its table, and rows for unknown tables are skipped. A row without options
     * sets only the custom flag.
     */
    private fun retrieveIndices3(schema: CassModSchema) {
      preprocessor.setFreeParameters(schema.name)
      cleanupFamilies({ schema.tables.forEach { t -> it(t.indices) } }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveIndices3).forEach { i ->
          val table = schema.tables[i.table_name!!] ?: return@forEach
          val index = table.indices.createOrGet(i.name!!)
          index.isCustom = isIndexCustom(i.kind)
          val options = i.options ?: return@forEach
          // only at most one target is proposed
          CassandraIntrospectorHelper.getValue(options, "target")?.let { target ->
            val parenth = target.indexOf("(")
            // For example, target "keys(tags)": parenth is 4, the modifier is "keys" and the
            // column is "tags". Target "email" has no parenthesis, so the whole string is the
            // column and there is no modifier.
            val modificator = if (parenth != -1) target.substring(0, parenth) else null
            val colName = if (modificator != null) target.substring(parenth + 1, target.length - 1) else target
            index.columns = listOf(CassIndexColumn(colName, StringUtil.toLowerCase(modificator)))
          }
          CassandraIntrospectorHelper.getValue(options, "class_name")?.let { index.javaClassName = it }
          // target and class_name are stored separately, so the key filter drops them from the
          // options literal.
          index.options = CassandraIntrospectorHelper.jsonMapToCassandraMapLiteral(options) { key -> if (key != "target" && key != "class_name") key else null }
        }
      }
    }

    private fun isIndexCustom(kind: String?) = StringUtil.equalsIgnoreCase(kind, "custom")

    /**
     * Triggers are attached to known tables only. The trigger's class comes from the "class" entry
     * of its options, if present.
     */
    fun retrieveTriggers(schema: CassModSchema) {
      progress("triggers")
      cleanupFamilies({ schema.tables.forEach { t -> it(t.triggers) } }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveTriggers)
                .forEach {
                  schema.tables[it.table_name!!]
                          ?.triggers?.createOrGet(it.name!!)
                          ?.run {
                            it.options?.let { options -> CassandraIntrospectorHelper.getValue(options, "class") }?.let { className = it }
                          }
                }
      }
    }

    /**
     * Functions exist only from 2.2, so older servers skip this step before any cleanup is set up.
     */
    fun retrieveFunctions(schema: CassModSchema) {
      if (!serverVersion.isOrGreater(2, 2)) return
      progress("functions")
      cleanupFamilies({ it(schema.functions) }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveFunctions)
                .forEach { processFunction(it, schema.functions.createOrGet(it.name!!) as CassModFunction) }
      }
    }

    /**
     * Argument slot 1 holds the return type under an empty name, so real arguments start at slot
     * 2. Argument types are matched to names by index, with frozen<> removed.
     */
    private fun processFunction(f: CassandraIntroQueries.OneFunction, function: CassModFunction) {
      getDataType(f.return_type!!, true)?.let { setReturnType(function, it) }
      f.argument_names!!.forEachIndexed { index, argumentName ->
        function.arguments.renewAt((index + 2).toShort(), argumentName).run {
          getDataType(f.argument_types!![index], true)?.let { dataType = it }
        }
      }
      function.model.writeSources { function.body = f.body }
      function.isCalledOnNullInput = f.called_on_null_input
      function.language = f.language
    }

    /**
     * Slot 1, with an empty name and RETURN direction, represents the routine's result for both
     * functions and aggregates.
     */
    private fun setReturnType(routine: CassModRoutine, returnDataType: DataType) {
      routine.arguments.renewAt(1, "").run {
        dataType = returnDataType
        argumentDirection = DasArgument.Direction.RETURN
      }
    }

    /**
     * 3.0 and later already return a type definition, so it is used as is. Older validators are
     * parsed by the helper; a parse failure yields null, so callers leave the type unset.
     */
    private fun getDataType(validator: String, unwrapFrozen: Boolean = false) : DataType? {
      val specification = if (serverVersion.isOrGreater(3, 0)) validator // version 3.0+ already provides formatted type definition
      else CassandraIntrospectorHelper.parseDataType(validator) ?: return null
      return DataTypeFactory.of(if (unwrapFrozen) specification.unwrapFrozen() else specification)
    }

    /**
     * Strips one outer frozen<...>, so "frozen<list<int>>" becomes "list<int>". Other strings are
     * returned unchanged.
     */
    private fun String.unwrapFrozen(): String =
            if (startsWith("frozen<"))
              substring("frozen<".length, length - 1)
            else
              this

    /**
     * Like functions, aggregates are skipped below 2.2.
     */
    fun retrieveAggregates(schema: CassModSchema) {
      if (!serverVersion.isOrGreater(2, 2)) return
      progress("aggregates")
      cleanupFamilies({ it(schema.aggregates) }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveAggregate)
                .forEach { processAggregate(it, schema.aggregates.createOrGet(it.name!!) as CassModAggregate) }
      }
    }

    /**
     * Aggregate arguments have no names, only types, and are placed from slot 2, after the return
     * slot. The return, argument and state types all have frozen<> removed.
     */
    private fun processAggregate(a: CassandraIntroQueries.OneAggregate, aggregate: CassModAggregate) {
      getDataType(a.return_type!!, true)?.let { setReturnType(aggregate, it) }
      a.argument_types!!.forEachIndexed { index, type ->
        aggregate.arguments.renewAt((index + 2).toShort(), "").run {
          getDataType(type, true)?.let { dataType = it }
        }
      }
      aggregate.finalFunc = a.final_func
      aggregate.stateFunc = a.state_func
      aggregate.initCond = if ("null" == a.initcond) null else "???" // the actual initial value is not parsed, only its presence is kept
      getDataType(a.state_type!!, true)?.let { aggregate.stateType = it }
    }


    fun retrieveDefTypes(schema: CassModSchema) {
      progress("types")
      cleanupFamilies({ it(schema.defTypes) }) {
        preprocessor.setFreeParameters(schema.name)
        performQuery(CassandraIntroQueries.QUERIES.retrieveObjectTypes)
                .forEach { processDefType(it, schema.defTypes.createOrGet(it.name!!) as CassModObjectType) }
      }
    }

    /**
     * Field i (0-based) becomes attribute i+1 with the i-th field type. Unlike function and
     * aggregate types, frozen<> is kept here.
     */
    private fun processDefType(t: CassandraIntroQueries.OneObjectType, objectType: CassModObjectType) {
      for ((index, objectTypeName) in t.field_names!!.withIndex()) {
        objectType.attributes.renewAt((index + 1).toShort(), objectTypeName).run {
          getDataType(t.field_types!![index])?.let { dataType = it }
        }
      }
    }
  }

  /**
   * Creates introspectors for Cassandra 2.0 and later. Outdated-element checks are not supported,
   * and per-kind versions come from VERSION.
   */
  class Factory : DBIntrospector.Factory {
    override fun isSupported(version: Version) = version.isOrGreater(2, 0)

    override fun createIntrospector(dbms: Dbms, modelFactory: ModelFactory): DBIntrospector = CassandraIntrospector().apply { setModelFactory(modelFactory) }

    override fun getVersion(kind: ObjectKind) = VERSION[kind]

    override fun isOutdatedCheckSupported(e: BasicElement) = false

    object VERSION : PerObjectVersion()
  }
}
