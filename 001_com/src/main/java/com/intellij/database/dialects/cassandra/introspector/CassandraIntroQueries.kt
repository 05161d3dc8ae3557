/*
 * Declares the named Cassandra introspection queries and the row classes their results are built
 * into. Each query property looks up its text by name in the Scriptum made for this class and
 * pairs it with a list-of-struct layout, so a result comes back as a list of instances of one
 * nested row class. Server generations with different system tables get separate queries and row
 * classes, such as OneTable2 and OneTable3. Interfaces like OneSchema and OneLikeTable expose
 * their shared values under one set of names. A single instance is shared through QUERIES.
 */
package com.intellij.database.dialects.cassandra.introspector

import org.jetbrains.dekaf.core.Layouts
import org.jetbrains.dekaf.sql.Scriptum
import org.jetbrains.dekaf.sql.SqlQuery

/**
 * The row classes below use snake_case field names, which this suppression lets pass the field
 * naming inspection.
 */
@Suppress("FieldName")
class CassandraIntroQueries {
  /**
   * Must stay declared above every query property: Kotlin runs property initializers in textual
   * order, so a query declared earlier would call query on a still-null myScriptum while the
   * constructor runs.
   */
  private val myScriptum = Scriptum.of(
    CassandraIntroQueries::class.java
  )
  // schema 2 and 3
  val retrieveSchemas2: SqlQuery<List<OneSchema2>> = myScriptum.query("RetrieveSchemas2", Layouts.listOf(
    Layouts.structOf(OneSchema2::class.java)))
  val retrieveSchemas3: SqlQuery<List<OneSchema3>> = myScriptum.query("RetrieveSchemas3", Layouts.listOf(
    Layouts.structOf(OneSchema3::class.java)))
  // table 2 and 3
  val retrieveTables3: SqlQuery<List<OneTable3>> = myScriptum.query("RetrieveTables3", Layouts.listOf(
    Layouts.structOf(
      OneTable3::class.java)))
  /**
   * Tables of the two generations come back as different row classes, and the code treats them
   * together only through OneLikeTable.
   */
  val retrieveTables2: SqlQuery<List<OneTable2>> = myScriptum.query("RetrieveTables2", Layouts.listOf(
    Layouts.structOf(
      OneTable2::class.java)))
  // view 3
  val retrieveMatViews: SqlQuery<List<OneMatView3>> = myScriptum.query("RetrieveMatViews", Layouts.listOf(
    Layouts.structOf(OneMatView3::class.java)))
  // columns 2 and 3
  val retrieveColumns2: SqlQuery<List<OneColumn2>> = myScriptum.query("RetrieveColumns2", Layouts.listOf(
    Layouts.structOf(
      OneColumn2::class.java)))
  val retrieveColumns3: SqlQuery<List<OneColumn3>> = myScriptum.query("RetrieveColumns3", Layouts.listOf(
    Layouts.structOf(
      OneColumn3::class.java)))
  // others
  val retrieveIndices: SqlQuery<List<OneIndex>> = myScriptum.query("RetrieveIndices", Layouts.listOf(
    Layouts.structOf(
      OneIndex::class.java)))
  // the indices of servers before 3.0 (named "table.index") and from 3.0 on, as CassandraIntrospector reads them
  val retrieveIndices2: SqlQuery<List<OneIndex>> = myScriptum.query("RetrieveIndices2", Layouts.listOf(Layouts.structOf(OneIndex::class.java)))
  val retrieveIndices3: SqlQuery<List<OneIndex>> = myScriptum.query("RetrieveIndices3", Layouts.listOf(Layouts.structOf(OneIndex::class.java)))
  val retrieveTriggers: SqlQuery<List<OneTrigger>> = myScriptum.query("RetrieveTriggers", Layouts.listOf(
    Layouts.structOf(
      OneTrigger::class.java)))
  val retrieveFunctions: SqlQuery<List<OneFunction>> = myScriptum.query("RetrieveFunctions", Layouts.listOf(
    Layouts.structOf(
      OneFunction::class.java)))
  /**
   * The property name is singular while the query name it looks up is "RetrieveAggregates";
   * callers reach it by the property name.
   */
  val retrieveAggregate: SqlQuery<List<OneAggregate>> = myScriptum.query("RetrieveAggregates", Layouts.listOf(
    Layouts.structOf(OneAggregate::class.java)))
  val retrieveObjectTypes: SqlQuery<List<OneObjectType>> = myScriptum.query("RetrieveObjectTypes", Layouts.listOf(
    Layouts.structOf(OneObjectType::class.java)))
  /**
   * As with the index queries, the three role queries share OneRole as their row class.
   */
  val retrieveRoles: SqlQuery<List<OneRole>> = myScriptum.query("RetrieveRoles", Layouts.listOf(
    Layouts.structOf(
      OneRole::class.java)))
  // the users of servers before 2.2, and the roles from 2.2 on, as Roles21Modifier and Roles22Modifier read them
  val retrieveRoles21: SqlQuery<List<OneRole>> = myScriptum.query("RetrieveRoles21", Layouts.listOf(Layouts.structOf(OneRole::class.java)))
  val retrieveRoles22: SqlQuery<List<OneRole>> = myScriptum.query("RetrieveRoles22", Layouts.listOf(Layouts.structOf(OneRole::class.java)))

  /**
   * Exposes keyspace name and durable writes under the same names for both schema row classes.
   */
  interface OneSchema {
    val name: String?

    val durableWrites: Boolean
  }

  /**
   * strategy_class and strategy_options are not on OneSchema, so code holding only the interface
   * can't read them without casting to OneSchema2.
   */
  class OneSchema2 : OneSchema {
    @JvmField
    var keyspace_name: String? = null

    @JvmField
    var durable_writes: Boolean = false

    @JvmField
    var strategy_class: String? = null

    @JvmField
    var strategy_options: String? = null

    override val name: String?
      get() = keyspace_name
    override val durableWrites: Boolean
      get() = durable_writes
  }

  /**
   * Holds the replication setting in a single replication field instead of strategy class and
   * options; like those, it is only reachable through OneSchema3 itself.
   */
  class OneSchema3 : OneSchema {
    @JvmField
    var keyspace_name: String? = null

    @JvmField
    var durable_writes: Boolean = false

    @JvmField
    var replication: String? = null

    override val name: String?
      get() = keyspace_name
    override val durableWrites: Boolean
      get() = durable_writes
  }

  /**
   * The table options common to both row generations; the accessor names differ from the field
   * names so one reader can serve OneTable2, OneTable3 and OneMatView3.
   */
  interface OneLikeTable {
    val comm: String?

    val bloomFilterFpChance: Double

    val cachingValue: String?

    val compressionValue: String?

    val defaultTimeToLive: Int

    val gcGraceSeconds: Int

    val maxIndexInterval: Int

    val memtableFlushPeriodInMs: Int

    val minIndexInterval: Int

    val readRepairChance: Double
  }

  /**
   * Adds the compaction strategy class and options, which the older rows hold as two separate
   * fields.
   */
  interface OneLikeTable2 : OneLikeTable {
    val compactionStrategyClass: String?

    val compactionStrategyOptions: String?
  }

  /**
   * Adds compaction as one value plus cdc, crc check chance and dclocal read repair chance, which
   * only the newer rows carry.
   */
  interface OneLikeTable3 : OneLikeTable {
    val cdcValue: Boolean

    val compactionValue: String?

    val crcCheckChance: Double

    val dclocalReadRepairChance: Double
  }

  /**
   * name is not part of OneLikeTable3, so it is read from the concrete class.
   */
  class OneTable3 : OneLikeTable3 {
    @JvmField
    var name: String? = null

    @JvmField
    var comment: String? = null

    /**
     * Numeric and boolean fields start at 0, 0.0 or false instead of null, so the interface
     * getters for them return non-null primitives.
     */
    @JvmField
    var bloom_filter_fp_chance = 0.0

    @JvmField
    var caching: String? = null

    @JvmField
    var cdc = false

    @JvmField
    var compaction: String? = null

    @JvmField
    var compression: String? = null

    @JvmField
    var crc_check_chance = 0.0

    @JvmField
    var dclocal_read_repair_chance = 0.0

    @JvmField
    var default_time_to_live = 0

    @JvmField
    var gc_grace_seconds = 0

    @JvmField
    var max_index_interval = 0

    @JvmField
    var memtable_flush_period_in_ms = 0

    @JvmField
    var min_index_interval = 0

    @JvmField
    var read_repair_chance = 0.0
    /**
     * The interface calls this comm while the field is comment.
     */
    override val comm: String?
      get() = comment
    override val bloomFilterFpChance: Double
      get() = bloom_filter_fp_chance
    override val cachingValue: String?
      get() = caching
    override val cdcValue: Boolean
      get() = cdc
    override val compactionValue: String?
      get() = compaction
    override val compressionValue: String?
      get() = compression
    override val crcCheckChance: Double
      get() = crc_check_chance
    override val dclocalReadRepairChance: Double
      get() = dclocal_read_repair_chance
    override val defaultTimeToLive: Int
      get() = default_time_to_live
    override val gcGraceSeconds: Int
      get() = gc_grace_seconds
    override val maxIndexInterval: Int
      get() = max_index_interval
    override val memtableFlushPeriodInMs: Int
      get() = memtable_flush_period_in_ms
    override val minIndexInterval: Int
      get() = min_index_interval
    override val readRepairChance: Double
      get() = read_repair_chance
  }

  /**
   * Mirrors OneTable3 but holds compaction as compaction_strategy_class and
   * compaction_strategy_options and has no cdc, crc or dclocal fields.
   */
  class OneTable2 : OneLikeTable2 {
    @JvmField
    var name: String? = null

    @JvmField
    var comment: String? = null

    @JvmField
    var bloom_filter_fp_chance = 0.0

    @JvmField
    var caching: String? = null

    @JvmField
    var compaction_strategy_class: String? = null

    @JvmField
    var compaction_strategy_options: String? = null

    @JvmField
    var compression_parameters: String? = null

    @JvmField
    var default_time_to_live = 0

    @JvmField
    var gc_grace_seconds = 0

    @JvmField
    var max_index_interval = 0

    @JvmField
    var memtable_flush_period_in_ms = 0

    @JvmField
    var min_index_interval = 0

    @JvmField
    var read_repair_chance = 0.0
    override val comm: String?
      get() = comment
    override val bloomFilterFpChance: Double
      get() = bloom_filter_fp_chance
    override val cachingValue: String?
      get() = caching
    override val compactionStrategyClass: String?
      get() = compaction_strategy_class
    override val compactionStrategyOptions: String?
      get() = compaction_strategy_options
    /**
     * For example, a compression_parameters of "x" makes compressionValue "x" here, while
     * OneTable3 returns its compression field under the same accessor.
     */
    override val compressionValue: String?
      get() = compression_parameters
    override val defaultTimeToLive: Int
      get() = default_time_to_live
    override val gcGraceSeconds: Int
      get() = gc_grace_seconds
    override val maxIndexInterval: Int
      get() = max_index_interval
    override val memtableFlushPeriodInMs: Int
      get() = memtable_flush_period_in_ms
    override val minIndexInterval: Int
      get() = min_index_interval
    override val readRepairChance: Double
      get() = read_repair_chance
  }

  /**
   * Beyond the OneTable3 fields it holds base_table_name and where_clause, which OneLikeTable3
   * does not expose.
   */
  class OneMatView3 : OneLikeTable3 {
    @JvmField
    var base_table_name: String? = null

    @JvmField
    var where_clause: String? = null

    @JvmField
    var name: String? = null

    @JvmField
    var comment: String? = null

    @JvmField
    var bloom_filter_fp_chance = 0.0

    @JvmField
    var caching: String? = null

    @JvmField
    var cdc = false

    @JvmField
    var compaction: String? = null

    @JvmField
    var compression: String? = null

    @JvmField
    var crc_check_chance = 0.0

    @JvmField
    var dclocal_read_repair_chance = 0.0

    @JvmField
    var default_time_to_live = 0

    @JvmField
    var gc_grace_seconds = 0

    @JvmField
    var max_index_interval = 0

    @JvmField
    var memtable_flush_period_in_ms = 0

    @JvmField
    var min_index_interval = 0

    @JvmField
    var read_repair_chance = 0.0
    override val comm: String?
      get() = comment
    override val bloomFilterFpChance: Double
      get() = bloom_filter_fp_chance
    override val cachingValue: String?
      get() = caching
    override val cdcValue: Boolean
      get() = cdc
    override val compactionValue: String?
      get() = compaction
    override val compressionValue: String?
      get() = compression
    override val crcCheckChance: Double
      get() = crc_check_chance
    override val dclocalReadRepairChance: Double
      get() = dclocal_read_repair_chance
    override val defaultTimeToLive: Int
      get() = default_time_to_live
    override val gcGraceSeconds: Int
      get() = gc_grace_seconds
    override val maxIndexInterval: Int
      get() = max_index_interval
    override val memtableFlushPeriodInMs: Int
      get() = memtable_flush_period_in_ms
    override val minIndexInterval: Int
      get() = min_index_interval
    override val readRepairChance: Double
      get() = read_repair_chance
  }

  /**
   * The older column rows carry index_name, index_type and index_options on the column itself,
   * along with validator.
   */
  class OneColumn2 {
    @JvmField
    var name: String? = null

    @JvmField
    var validator: String? = null

    @JvmField
    var table_name: String? = null

    @JvmField
    var type: String? = null

    @JvmField
    var index_name: String? = null

    @JvmField
    var index_type: String? = null

    @JvmField
    var index_options: String? = null
  }

  /**
   * The newer column rows drop the index and validator fields and add kind and clustering_order.
   */
  class OneColumn3 {
    @JvmField
    var name: String? = null

    @JvmField
    var table_name: String? = null

    @JvmField
    var type: String? = null

    @JvmField
    var kind: String? = null

    @JvmField
    var clustering_order: String? = null
  }

  /**
   * A single row class shared by all three index queries.
   */
  class OneIndex {
    @JvmField
    var name: String? = null

    @JvmField
    var table_name: String? = null

    @JvmField
    var kind: String? = null

    @JvmField
    var options: String? = null
  }

  class OneTrigger {
    @JvmField
    var name: String? = null

    @JvmField
    var table_name: String? = null

    @JvmField
    var options: String? = null
  }

  /**
   * argument_types and argument_names are nullable arrays, left null unless the layout fills them;
   * nothing here checks that their lengths match.
   */
  class OneFunction {
    @JvmField
    var name: String? = null

    @JvmField
    var argument_types: Array<String>? = null

    @JvmField
    var argument_names: Array<String>? = null

    @JvmField
    var body: String? = null

    /**
     * Starts false, like the other boolean row fields.
     */
    @JvmField
    var called_on_null_input = false

    @JvmField
    var language: String? = null

    @JvmField
    var return_type: String? = null
  }

  /**
   * The state function, state type, final function and initcond are held as plain strings; nothing
   * here resolves them.
   */
  class OneAggregate {
    @JvmField
    var name: String? = null

    @JvmField
    var argument_types: Array<String>? = null

    @JvmField
    var final_func: String? = null

    @JvmField
    var return_type: String? = null

    @JvmField
    var state_func: String? = null

    @JvmField
    var state_type: String? = null

    @JvmField
    var initcond: String? = null
  }

  /**
   * field_names and field_types are two separate arrays; nothing in this class ties them to each
   * other by position or length.
   */
  class OneObjectType {
    @JvmField
    var name: String? = null

    @JvmField
    var field_names: Array<String>? = null

    @JvmField
    var field_types: Array<String>? = null
  }

  /**
   * Shared by retrieveRoles, retrieveRoles21 and retrieveRoles22; can_login and is_superuser start
   * false.
   */
  class OneRole {
    @JvmField
    var name: String? = null

    @JvmField
    var can_login = false

    @JvmField
    var is_superuser = false
  }

  companion object {
    /**
     * Built once when the companion is initialized, together with all its query properties, and
     * shared by every caller; the instance has only read-only vals, though the row objects its
     * queries produce are mutable.
     */
    val QUERIES: CassandraIntroQueries = CassandraIntroQueries()
  }
}
