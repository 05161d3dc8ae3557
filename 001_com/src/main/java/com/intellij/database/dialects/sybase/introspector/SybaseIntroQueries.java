/*
 * Holds one shared set of Sybase introspection queries, each loaded by name from a Scriptum bound
 * to this class and paired with a result layout: a single Timestamp, a sorted map, a list of int
 * arrays, or lists of the nested row classes. Query fields are package-private and final, built
 * once when QUERIES is initialized. The nested classes are plain field holders that the struct
 * layouts fill, one instance per result row.
 */
package com.intellij.database.dialects.sybase.introspector;

import com.intellij.database.introspection.LongIdName;

import java.sql.Timestamp;
import java.util.List;
import java.util.SortedMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.Layouts;
import org.jetbrains.dekaf.sql.Scriptum;
import org.jetbrains.dekaf.sql.SqlQuery;

public final class SybaseIntroQueries {
  /**
   * Shared instance for readers to use; every new construction would rebuild every query.
   */
  public static final SybaseIntroQueries QUERIES = new SybaseIntroQueries();
  /**
   * Must stay declared above the query fields: Java runs field initializers in textual order, so
   * moving it lower would leave it null while the queries are built and throw
   * NullPointerException.
   */
  @NotNull
  private final Scriptum myScriptum = Scriptum.of(SybaseIntroQueries.class);
  /**
   * Single-row, single-value result converted to a Timestamp.
   */
  final SqlQuery<Timestamp> now = this.myScriptum.query("Now", Layouts.singleOf(Timestamp.class));
  final SqlQuery<List<LongIdName>> listDatabases
    = this.myScriptum.query("ListDatabases", Layouts.listOf(Layouts.structOf(LongIdName.class)));
  final SqlQuery<List<LongIdName>> listSchemas
    = this.myScriptum.query("ListSchemas", Layouts.listOf(Layouts.structOf(LongIdName.class)));
  /**
   * Sorted map layout, so callers see entries ordered by their Integer keys regardless of the
   * order in which rows arrive.
   */
  final SqlQuery<SortedMap<Integer, String>> retrieveSchemas
    = this.myScriptum.query("RetrieveSchemas", Layouts.sortedMapOf(Integer.class, String.class));
  final SqlQuery<List<SybaseIntroQueries.OneMajorName>> retrieveMajorNames
    = this.myScriptum.query("RetrieveMajorNames", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneMajorName.class)));
  final SqlQuery<List<SybaseIntroQueries.OneProcedure>> retrieveProcedures
    = this.myScriptum.query("RetrieveProcedures", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneProcedure.class)));
  final SqlQuery<List<SybaseIntroQueries.OneColumnOrArgument>> retrieveColumnsAndArguments
    = this.myScriptum.query(
      "RetrieveColumnsAndArguments",
      Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneColumnOrArgument.class))
    );
  final SqlQuery<List<SybaseIntroQueries.OneDefault>> retrieveDefaults
    = this.myScriptum.query("RetrieveDefaults", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneDefault.class)));
  final SqlQuery<List<SybaseIntroQueries.OneIndex>> retrieveIndices
    = this.myScriptum.query("RetrieveIndices", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneIndex.class)));
  final SqlQuery<List<SybaseIntroQueries.OneForeignKey>> retrieveForeignKeys
    = this.myScriptum.query("RetrieveForeignKeys", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneForeignKey.class)));
  /**
   * Each row arrives as an int array instead of a struct, so the meaning of each value depends on
   * its array index.
   */
  final SqlQuery<List<int[]>> retrieveForeignKeysWideColumnLists
    = this.myScriptum.query("RetrieveForeignKeysWideColumnLists", Layouts.listOf(Layouts.arrayOfInts()));
  final SqlQuery<List<SybaseIntroQueries.OneCheck>> retrieveChecks
    = this.myScriptum.query("RetrieveChecks", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneCheck.class)));
  final SqlQuery<List<SybaseIntroQueries.OneTrigger>> retrieveTriggers
    = this.myScriptum.query("RetrieveTriggers", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneTrigger.class)));
  final SqlQuery<List<SybaseIntroQueries.OneSource>> retrieveSources
    = this.myScriptum.query("RetrieveSources", Layouts.listOf(Layouts.structOf(SybaseIntroQueries.OneSource.class)));

  static final class OneCheck {
    int table_id;
    int constraint_id;
    String constraint_name;
    String definition;
    short column_position;
  }

  /**
   * Shared row shape for table columns and procedure arguments; bits1 and bits2 are kept as raw
   * shorts.
   */
  static final class OneColumnOrArgument {
    int id;
    short procedure_position;
    short colid;
    String name;
    String type_name;
    int length;
    boolean variable;
    short prec;
    short scale;
    short bits1;
    short bits2;
  }

  static final class OneDefault {
    int id;
    short position;
    String text;
  }

  /**
   * Holds up to four column positions per key in fixed fields, next to involved_columns_count.
   */
  static final class OneForeignKey {
    int source_constraint_id;
    int source_table_id;
    int target_table_id;
    short target_index_position;
    short involved_columns_count;
    String source_constraint_name;
    short column_position_1;
    short column_position_2;
    short column_position_3;
    short column_position_4;
  }

  static final class OneIndex {
    int id;
    short position;
    String name;
    short bits1;
    short bits2;
    /**
     * Typed Object, so any column value type fits here and readers must cast or inspect it.
     */
    Object keys1;
    Object keys2;
  }

  static final class OneMajorName {
    int id;
    char type;
    String name;
    int state_nr;
  }

  static final class OneProcedure {
    int id;
    short procedure_position;
  }

  static final class OneSource implements Cloneable {
    char major_kind;
    char minor_kind;
    int major_id;
    int minor_id;
    String text;
  }

  static final class OneTrigger {
    int table_id;
    int trig_id;
    String trig_name;
    char event_code;
    char turn_code;
  }
}
