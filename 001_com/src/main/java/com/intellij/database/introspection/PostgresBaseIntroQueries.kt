/*
 * Prepares a fixed set of named SQL queries for reading catalog data, and declares the row classes
 * their results fill. The constructor looks up each query by name in the given scriptum. It pairs
 * each one with a Dekaf layout that sets the result shape: a list of struct rows, one row, one
 * scalar, a column of longs, or a map from Long to String. Callers only read the resulting
 * SqlQuery properties and run them elsewhere. The properties are all assigned once, in the init
 * block, so every one is set before the object is returned.
 */
package com.intellij.database.introspection

import java.sql.Timestamp
import kotlin.jvm.JvmField
import org.jetbrains.dekaf.core.Layouts
import org.jetbrains.dekaf.sql.Scriptum
import org.jetbrains.dekaf.sql.SqlQuery

/**
 * The class is open, so subclasses can add queries or reuse these ones. The scriptum is only used
 * during construction and is not stored in a field.
 */
open class PostgresBaseIntroQueries(scriptum: Scriptum) {

  @Suppress("FieldCanBeLocal")
  class IdNameComment {
    @JvmField var id: Long = 0
    @JvmField var name: String? = null
    @JvmField var description: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class CurrentSessionInfo {
    @JvmField var current_database: String? = null
    @JvmField var current_schema: String? = null
    @JvmField var current_timestamp: Timestamp? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneSchema {
    @JvmField var schema_name: String? = null
    @JvmField var schema_id: Long = 0L
    @JvmField var schema_state_number: Long = 0L
    @JvmField var owner_name: String? = null
    @JvmField var description: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneDataType {
    @JvmField var type_id: Long = 0L
    @JvmField var type_state_number: Long = 0L
    @JvmField var type_name: String? = null
    /**
     * A blank character is the default for char fields, so ' ' means the column gave no value.
     */
    @JvmField var type_sub_kind: Char = ' '
    @JvmField var type_category: Char = ' '
    /**
     * Unlike the other ids, which default to 0L, this one is nullable, so an absent value stays
     * distinguishable from zero.
     */
    @JvmField var class_id: Long? = null
    @JvmField var base_type_id: Long = 0L
    @JvmField var type_def: String? = null
    @JvmField var default_expression: String? = null
    @JvmField var mandatory: Boolean = false
  }

  @Suppress("FieldCanBeLocal")
  class OneTable {
    @JvmField var table_kind: Char = ' '
    @JvmField var table_name: String? = null
    @JvmField var table_id: Long = 0L
    @JvmField var table_state_number: Long = 0L
    @JvmField var table_with_oids: Boolean = false
    @JvmField var tablespace_id: Long = 0L
    @JvmField var options: String? = null
    @JvmField var ancestors: String? = null
    @JvmField var successors: String? = null
    @JvmField var dist_style: Int = 0
    /**
     * This boolean defaults to true, while the others in this class default to false.
     */
    @JvmField var bckp: Boolean = true
    @JvmField var is_partition: Boolean = false
    @JvmField var partition_key: String? = null
    @JvmField var partition_expression: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneStructAttribute {
    @JvmField var type_id: Long = 0L
    @JvmField var att_position: Short = 0
    @JvmField var att_name: String? = null
    @JvmField var att_type: String? = null
    @JvmField var att_dropped: Boolean = false
  }

  @Suppress("FieldCanBeLocal")
  class OneColumn {
    @JvmField var table_id: Long = 0L
    @JvmField var column_position: Short = 0
    @JvmField var column_name: String? = null
    @JvmField var column_state_number: Long = 0L
    @JvmField var type_mod: Int = 0
    @JvmField var dimensions_number: Short = 0
    @JvmField var type_spec: String? = null
    @JvmField var type_id: Long = 0L
    @JvmField var mandatory: Boolean = false
    @JvmField var sequence: String? = null
    @JvmField var column_default_expression: String? = null
    @JvmField var column_is_inherited: Boolean = false
    @JvmField var column_is_dropped: Boolean = false
    @JvmField var encoding: String? = null
    @JvmField var sortkeyord: Int = 0
    /**
     * Defaults to an empty array instead of null, so readers can iterate over it without a null
     * check.
     */
    @JvmField var options: Array<String> = emptyArray()
    @JvmField var distkey: Boolean = false
  }

  @Suppress("FieldCanBeLocal")
  class OneConstraint {
    @JvmField var table_id: Long = 0L
    @JvmField var con_id: Long = 0L
    @JvmField var con_name: String? = null
    @JvmField var table_kind: Char = ' '
    @JvmField var con_kind: Char = ' '
    @JvmField var con_columns: String? = null
    @JvmField var index_id: Long = 0L
    @JvmField var ref_table_id: Long = 0L
    @JvmField var is_deferrable: Boolean = false
    @JvmField var is_init_deferred: Boolean = false
    @JvmField var ref_columns: String? = null
    @JvmField var on_update: Char = ' '
    @JvmField var on_delete: Char = ' '
    @JvmField var con_expression: String? = null
  }

  @Suppress("FieldCanBeLocal")
  abstract class ArgumentHolder {
    abstract val argNames: Array<String>?
    abstract val argModes: Array<String>?
    abstract val argTypes: LongArray?
    abstract val returnType: Long
    abstract val returnsSet: Boolean
  }

  @Suppress("FieldCanBeLocal")
  class OneRoutine : ArgumentHolder() {
    @JvmField var r_name: String? = null
    @JvmField var r_id: Long = 0L
    @JvmField var r_state_number: Long = 0L
    @JvmField var lang: String? = null
    @JvmField var arg_names: Array<String>? = null
    @JvmField var arg_modes: Array<String>? = null
    @JvmField var in_arg_types: LongArray? = null
    @JvmField var all_arg_types: LongArray? = null
    @JvmField var arg_defaults: String? = null
    @JvmField var arg_variadic_id: Long = 0L
    @JvmField var ret_type_id: Long = 0L
    @JvmField var ret_set: Boolean = false
    @JvmField var is_aggregate: Boolean = false
    @JvmField var is_window: Boolean = false

    override val argNames: Array<String>?
      get() = arg_names

    override val argModes: Array<String>?
      get() = arg_modes

    /**
     * Prefers the full type list and falls back to the input-only list when the full one is null
     * or has no elements. For example, all_arg_types = [] with in_arg_types = [1, 2] yields [1,
     * 2], and all_arg_types = [1, 2, 3] yields [1, 2, 3].
     */
    override val argTypes: LongArray?
      get() = if (all_arg_types.isNullOrEmpty()) in_arg_types else all_arg_types

    override val returnType: Long
      get() = ret_type_id

    override val returnsSet: Boolean
      get() = ret_set

    @JvmField var volatile_kind: Char = ' '
    /**
     * Defaults to 'u', not the blank used by most char fields; the aggregate row uses the same
     * default.
     */
    @JvmField var concurrency_kind: Char = 'u'
    @JvmField var is_strict: Boolean = false
    @JvmField var is_security_definer: Boolean = false
    @JvmField var is_leakproof: Boolean = false
    @JvmField var configuration_parameters: Array<String>? = null
    @JvmField var cost: Float = 0.0f
    @JvmField var rows: Float = 0.0f
  }

  @Suppress("FieldCanBeLocal")
  class OneAggregate : ArgumentHolder() {
    @JvmField var aggregate_id: Long = 0L
    @JvmField var aggregate_name: String? = null
    @JvmField var transition_function_id: Long = 0L
    @JvmField var transition_function_name: String? = null
    @JvmField var transition_type: Long = 0L
    @JvmField var final_function_id: Long = 0L
    @JvmField var final_function_name: String? = null
    @JvmField var initial_value: String? = null
    @JvmField var final_return_type: Long = 0L
    @JvmField var arg_names: Array<String>? = null
    @JvmField var arg_modes: Array<String>? = null
    @JvmField var in_arg_types: LongArray? = null
    @JvmField var all_arg_types: LongArray? = null
    @JvmField var sort_operator_id: Long = 0L
    @JvmField var sort_operator_name: String? = null
    @JvmField var final_extra: Boolean = false
    @JvmField var state_size: Long = 0L
    @JvmField var moving_transition_name: String? = null
    @JvmField var moving_transition_id: Long = 0L
    @JvmField var inverse_transition_name: String? = null
    @JvmField var inverse_transition_id: Long = 0L
    @JvmField var moving_state_type: Long = 0L
    @JvmField var moving_state_size: Long = 0L
    @JvmField var moving_final_name: String? = null
    @JvmField var moving_final_id: Long = 0L
    @JvmField var moving_final_extra: Boolean = false
    @JvmField var moving_initial_value: String? = null

    override val argNames: Array<String>?
      get() = arg_names

    override val argModes: Array<String>?
      get() = arg_modes

    override val argTypes: LongArray?
      get() = if (all_arg_types.isNullOrEmpty()) in_arg_types else all_arg_types

    /**
     * A final_return_type of 0L falls back to the transition type. For example, final_return_type
     * = 0 with transition_type = 7 gives 7, and final_return_type = 9 gives 9 whatever the
     * transition type is.
     */
    override val returnType: Long
      get() = if (final_return_type == 0L) transition_type else final_return_type

    /**
     * Constant false for aggregate rows, unlike routines, which report their ret_set column.
     */
    override val returnsSet: Boolean
      get() = false

    /**
     * Defaults to 'n', a different default from the blank used elsewhere.
     */
    @JvmField var aggregate_kind: Char = 'n'
    @JvmField var direct_args: Int = 0
    @JvmField var combine_function_id: Long = 0L
    @JvmField var combine_function_name: String? = null
    @JvmField var serialization_function_id: Long = 0L
    @JvmField var serialization_function_name: String? = null
    @JvmField var deserialization_function_id: Long = 0L
    @JvmField var deserialization_function_name: String? = null
    @JvmField var concurrency_kind: Char = 'u'
  }

  @Suppress("FieldCanBeLocal")
  class OneOperator {
    @JvmField var op_id: Long = 0L
    @JvmField var op_name: String? = null
    @JvmField var op_kind: Char = ' '
    @JvmField var arg_left_type_id: Long = 0L
    @JvmField var arg_right_type_id: Long = 0L
    @JvmField var arg_result_type_id: Long = 0L
    @JvmField var func_main: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneDescription {
    @JvmField var table_kind: Char = ' '
    @JvmField var table_id: Long = 0L
    @JvmField var column_position: Short = 0
    @JvmField var description: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneViewSource {
    @JvmField var view_kind: Char = ' '
    @JvmField var view_id: Long = 0L
    @JvmField var source_text: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneFunctionSource {
    @JvmField var id: Long = 0L
    @JvmField var arguments_def: String? = null
    @JvmField var result_def: String? = null
    @JvmField var source_text: String? = null
  }

  @Suppress("FieldCanBeLocal")
  class OneComment {
    @JvmField var id: Long = 0L
    /**
     * The only nullable char field among these rows; every other char field defaults to ' '.
     */
    @JvmField var kind: Char? = null
    @JvmField var sub_id: Short = 0
    @JvmField var description: String? = null
  }

  /**
   * Declared without initializers and assigned in the init block. Kotlin requires each of these
   * vals to be set exactly once there.
   */
  val listSchemas: SqlQuery<List<IdNameComment>>

  val queryCurrentSessionInfo: SqlQuery<CurrentSessionInfo>

  val retrieveSchemas: SqlQuery<List<OneSchema>>

  val now: SqlQuery<Timestamp>

  /**
   * The only query property marked JvmField, so Java code reads it as a public field rather than
   * through a getter.
   */
  @JvmField val countSchemaStateNumber: SqlQuery<Long>

  val listExistentClasses: SqlQuery<LongArray>

  val retrieveDataTypes: SqlQuery<List<OneDataType>>

  val retrieveTables: SqlQuery<List<OneTable>>

  val retrieveStructAttributes: SqlQuery<List<OneStructAttribute>>

  val retrieveColumns: SqlQuery<List<OneColumn>>

  val retrieveConstraints: SqlQuery<List<OneConstraint>>

  val retrieveUsedArgumentTypes: SqlQuery<Map<Long, String>>

  val retrieveRoutines: SqlQuery<List<OneRoutine>>

  val retrieveAggregates: SqlQuery<List<OneAggregate>>

  val retrieveOperators: SqlQuery<List<OneOperator>>

  val retrieveDescriptions: SqlQuery<List<OneDescription>>

  val retrieveViewSources: SqlQuery<List<OneViewSource>>

  val retrieveFunctionSources: SqlQuery<List<OneFunctionSource>>

  val listReferencingSchemas: SqlQuery<LongArray>

  val retrieveSchemaComments: SqlQuery<List<OneComment>>

/**
 * Each lookup is independent of the others, so their order does not matter. Every declared val
 * must still be assigned here, or the class will not compile.
 */
init {
    // A list of struct rows: each result row becomes one IdNameComment.
    listSchemas = scriptum.query("ListSchemas",
                                 Layouts.listOf(Layouts.structOf(IdNameComment::class.java)))

    // rowOf wraps the struct layout for a single row, which matches the non-list type of
    // queryCurrentSessionInfo.
    queryCurrentSessionInfo = scriptum.query("QuerySessionCurrentInfo",
                                             Layouts.rowOf(Layouts.structOf(CurrentSessionInfo::class.java)))

    retrieveSchemas = scriptum.query("RetrieveSchemas",
                                     Layouts.listOf(Layouts.structOf(OneSchema::class.java)))
    // singleOf gives one scalar value, here a Timestamp, as the query's whole result.
    now = scriptum.query("Now",
                         Layouts.singleOf(Timestamp::class.java))

    countSchemaStateNumber = scriptum.query("CountSchemaStateNumber", Layouts.singleOf(Long::class.java))

    // The result is a LongArray built from one column. The number passed here is 10000, while
    // ListReferencingSchemas passes 10 to the same layout.
    listExistentClasses = scriptum.query("ListExistentClasses", Layouts.columnOfLongs(10000))

    retrieveDataTypes = scriptum.query("RetrieveDataTypes",
                                       Layouts.listOf(Layouts.structOf(OneDataType::class.java)))
    retrieveTables = scriptum.query("RetrieveTables",
                                    Layouts.listOf(Layouts.structOf(OneTable::class.java)))
    retrieveStructAttributes = scriptum.query("RetrieveStructAttributes",
                                    Layouts.listOf(Layouts.structOf(OneStructAttribute::class.java)))
    retrieveColumns = scriptum.query("RetrieveColumns",
                                     Layouts.listOf(Layouts.structOf(OneColumn::class.java)))
    retrieveConstraints = scriptum.query("RetrieveConstraints",
                                         Layouts.listOf(Layouts.structOf(OneConstraint::class.java)))

    // hashMapOf gives a Map with Long keys and String values instead of a list of row objects.
    retrieveUsedArgumentTypes = scriptum.query("RetrieveUsedArgumentTypes",
                                               Layouts.hashMapOf(Long::class.java, String::class.java))
    // Routine and aggregate rows both extend ArgumentHolder, so their results can go through the
    // same argument-handling code once loaded.
    retrieveRoutines = scriptum.query("RetrieveRoutines",
                                      Layouts.listOf(Layouts.structOf(OneRoutine::class.java)))
    retrieveAggregates = scriptum.query("RetrieveAggregates",
                                      Layouts.listOf(Layouts.structOf(OneAggregate::class.java)))
    retrieveOperators = scriptum.query("RetrieveOperators",
                                       Layouts.listOf(Layouts.structOf(OneOperator::class.java)))

    retrieveDescriptions = scriptum.query("RetrieveDescriptions",
                                          Layouts.listOf(Layouts.structOf(OneDescription::class.java)))

    retrieveViewSources = scriptum.query("RetrieveViewSources",
                                          Layouts.listOf(Layouts.structOf(OneViewSource::class.java)))
    retrieveFunctionSources = scriptum.query("RetrieveFunctionSources",
                                             Layouts.listOf(Layouts.structOf(OneFunctionSource::class.java)))

    // Same column-of-longs shape as ListExistentClasses, but built with the number 10 instead of
    // 10000.
    listReferencingSchemas = scriptum.query("ListReferencingSchemas",
                                            Layouts.columnOfLongs(10))

    retrieveSchemaComments = scriptum.query("RetrieveSchemaComments",
                                            Layouts.listOf(Layouts.structOf(OneComment::class.java)))
  }


}

/**
 * Returns true for a null reference or a zero-length array. The argTypes getters of both routine
 * and aggregate rows use it, and it is private to this file.
 */
private fun LongArray?.isNullOrEmpty() = this == null || isEmpty()
