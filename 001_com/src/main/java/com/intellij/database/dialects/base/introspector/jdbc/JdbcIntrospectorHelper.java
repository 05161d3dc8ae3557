/*
 * Turns rows read through the metadata wrapper into model elements: each create method takes the
 * parent's naming family of the element's kind through familyOf, finds or makes the element by
 * name with createOrGet, and copies the row's fields onto it. When the parent has no such family,
 * or the element found is not of the expected class, the row is passed over. Keys, foreign keys
 * and indices come as groups whose column rows are read through groupIt and put in position order.
 * RoutineMap lets argument rows read after the routines find their routine, and dataTypeOf builds
 * the type text the model stores.
 */
package com.intellij.database.dialects.base.introspector.jdbc;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.Routine;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.RoutineArgument;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableFKey;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableFKeyColumn;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableIndex;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableIndexColumn;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableKey;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.TableKeyColumn;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedType;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.DatabaseMetaDataWrapper.UserDefinedTypeAttribute;
import com.intellij.database.dialects.base.introspector.jdbc.wrappers.ClosableIt;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModArgument;
import com.intellij.database.model.basic.BasicModDatabase;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModForeignKey;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModKey;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.basic.BasicModNamespace;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.basic.BasicModSchema;
import com.intellij.database.model.basic.BasicModTableColumn;
import com.intellij.database.model.basic.BasicModTableOrView;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.properties.JdbcTableType;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.Casing;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.dialects.base.introspector.jdbc.JdbcIntrospectorLegacyModelUtils.familyOf;

/**
 * Creates the model's elements from what the metadata wrapper's iterators read. An element is
 * made or found again by name in its parent's family of its kind, so a later read renews it.
 */
public class JdbcIntrospectorHelper {
  private final BasicModModel myModel;
  private final Dbms myDbms;
  private Casing myCasing;

  public JdbcIntrospectorHelper(@NotNull BasicModModel model, @NotNull Dbms dbms) {
    myModel = model;
    myDbms = dbms;
  }

  @NotNull
  public BasicModModel getModel() {
    return myModel;
  }

  @NotNull
  public Dbms getDbms() {
    return myDbms;
  }

  public void setCasing(@Nullable Casing casing) {
    myCasing = casing;
  }

  /** Schemas stand for databases where the server has catalogs but the model only schemas (MySQL). */
  public boolean isSchemaDbMode() {
    return myDbms.isMysql();
  }

  @Nullable
  public BasicModNamespace getDatabase(@NotNull BasicModSchema schema) {
    // Null when the schema's parent is not a namespace, for example when the schema hangs directly
    // under a root that is not one.
    BasicElement parent = schema.getParent();
    return parent instanceof BasicModNamespace ? (BasicModNamespace)parent : null;
  }

  @Nullable
  public BasicModDatabase createDatabase(@Nullable String name) {
    // Null when the root has no naming family of databases or the name is null; asking twice for
    // one name gives the same database.
    ModNamingFamily<BasicModDatabase> databases = familyOf(myModel.getRoot(), ObjectKind.DATABASE);
    return databases == null || name == null ? null : databases.createOrGet(name);
  }

  @Nullable
  public BasicModSchema createSchema(@NotNull DatabaseMetaDataWrapper.Schema schema) {
    ModNamingFamily<BasicModDatabase> databases = familyOf(myModel.getRoot(), ObjectKind.DATABASE);
    // When the model has a database family and the row names a database, the schema goes under
    // that database, which must already exist (see createDatabase); otherwise it goes under the
    // root. If no parent is found, no schema is made and null is returned.
    BasicModElement parent = databases != null && schema.database != null ? databases.get(schema.database) : myModel.getRoot();
    ModNamingFamily<BasicModSchema> schemas = parent == null ? null : familyOf(parent, ObjectKind.SCHEMA);
    return schemas == null ? null : schemas.createOrGet(schema.schema);
  }

  @NotNull
  public DatabaseMetaDataWrapper.Schema asSchema(@NotNull BasicModSchema schema) {
    // The reverse of createSchema: the database name is null when the schema has no namespace
    // parent.
    BasicModNamespace database = getDatabase(schema);
    return new DatabaseMetaDataWrapper.Schema(schema.getName(), database == null ? null : database.getName());
  }

  @NotNull
  public DatabaseMetaDataWrapper.Table asTable(@NotNull BasicModTableOrView table) {
    // The table's parent must be a schema; any other parent makes the cast throw
    // ClassCastException.
    return new DatabaseMetaDataWrapper.Table(asSchema((BasicModSchema)table.getParent()), table.getName());
  }

  public void createTable(@NotNull BasicModSchema schema, @NotNull DatabaseMetaDataWrapper.Table table) {
    // A row without a type is taken as a table; otherwise the kind comes from the type name, so
    // the element lands in the schema's family of that kind.
    ObjectKind kind = table.type == null ? ObjectKind.TABLE : JdbcTableType.findByName(table.type).getKind();
    ModNamingFamily<BasicModNamedElement> family = familyOf(schema, kind);
    if (family == null) return;
    // createOrGet renews an existing element, and its comment is overwritten even when the row's
    // comment is null.
    family.createOrGet(table.name).setComment(table.comment);
  }

  public void createColumns(@Nullable BasicModTableOrView table, @NotNull Iterator<DatabaseMetaDataWrapper.TableColumn> columns) {
    // With a null table the column iterator is left unread.
    ModNamingFamily<BasicModElement> family = table == null ? null : familyOf(table, ObjectKind.COLUMN);
    if (family == null) return;
    while (columns.hasNext()) {
      DatabaseMetaDataWrapper.TableColumn column = columns.next();
      BasicModElement e = family.createOrGet(column.name);
      // A name that resolves to an element of another class skips the row; the iterator has
      // already moved past it.
      if (!(e instanceof BasicModTableColumn c)) continue;
      // The cast to short wraps positions above 32767, so 40000 becomes -25536.
      c.setPosition((short)column.position);
      c.setDataType(dataTypeOf(column));
      c.setNotNull(!column.nullable);
      c.setDefaultExpression(column.def);
      c.setComment(column.comment);
    }
  }

  public void createKeys(@NotNull BasicModTableOrView table, @NotNull ClosableIt.GroupingIt<TableKey, TableKeyColumn> keyIt) {
    ModNamingFamily<BasicModElement> family = familyOf(table, ObjectKind.KEY);
    if (family == null) return;
    while (keyIt.hasNext()) {
      TableKey key = keyIt.next();
      // The group's column rows are drained here, before the next keyIt.hasNext, and sorted so
      // rows arriving at positions 2 then 1 give column names in key order 1, 2.
      List<TableKeyColumn> columns = sorted(keyIt.groupIt(), c -> c.position);
      // Keys without a name all map to the empty name, so they share one element and the last
      // group's columns win.
      BasicModElement e = family.createOrGet(StringUtil.notNullize(key.name));
      if (!(e instanceof BasicModKey k)) continue;
      k.setColNames(names(columns, c -> c.name));
      k.setPrimary(key.primary);
    }
  }

  public void createForeignKeys(@NotNull BasicModTableOrView table, @NotNull ClosableIt.GroupingIt<TableFKey, TableFKeyColumn> fkIt) {
    ModNamingFamily<BasicModElement> family = familyOf(table, ObjectKind.FOREIGN_KEY);
    if (family == null) return;
    while (fkIt.hasNext()) {
      TableFKey fk = fkIt.next();
      List<TableFKeyColumn> columns = sorted(fkIt.groupIt(), c -> c.position);
      BasicModElement e = family.createOrGet(StringUtil.notNullize(fk.name));
      if (!(e instanceof BasicModForeignKey f)) continue;
      f.setColNames(names(columns, c -> c.name));
      // Referenced columns are taken from the same sorted rows, so each stays paired with its
      // local column.
      f.setRefColNames(names(columns, c -> c.targetName));
      // Only the target schema and table are recorded, not the target database.
      f.setRefSchemaName(fk.targetTable.schema.schema);
      f.setRefTableName(fk.targetTable.name);
    }
  }

  public void createIndices(@NotNull BasicModTableOrView table, @NotNull ClosableIt.GroupingIt<TableIndex, TableIndexColumn> indexIt) {
    ModNamingFamily<BasicModElement> family = familyOf(table, ObjectKind.INDEX);
    if (family == null) return;
    while (indexIt.hasNext()) {
      TableIndex index = indexIt.next();
      List<TableIndexColumn> columns = sorted(indexIt.groupIt(), c -> c.position);
      if (index.name == null) continue; // a table statistic, no index
      BasicModElement e = family.createOrGet(index.name);
      if (!(e instanceof BasicModIndex i)) continue;
      i.setColNames(names(columns, c -> c.name));
      // The row's flag is inverted: nonUnique false means a unique index.
      i.setUnique(!index.nonUnique);
    }
  }

  public void createRoutine(@NotNull BasicModSchema schema, @NotNull Routine routine) {
    BasicModElement parent = schema;
    // A routine in a package goes under that package, which is found or made in the schema's
    // package family; without such a family the routine is dropped.
    if (routine.pkg != null) {
      ModNamingFamily<BasicModElement> packages = familyOf(schema, ObjectKind.PACKAGE);
      parent = packages == null ? null : packages.createOrGet(routine.pkg);
    }
    ModNamingFamily<BasicModElement> family = parent == null ? null : familyOf(parent, ObjectKind.ROUTINE);
    if (family == null) return;
    BasicModElement e = family.createOrGet(routine.name);
    if (!(e instanceof BasicModRoutine r)) return;
    r.setRoutineKind(routine.kind);
    r.setComment(routine.comment);
  }

  /**
   * A new empty map each time; the caller fills it with put as routines are made.
   */
  @NotNull
  public RoutineMap createRoutineMap() {
    return new RoutineMap();
  }

  public void createArguments(@Nullable BasicModRoutine routine, @NotNull Iterator<RoutineArgument> arguments) {
    ModNamingFamily<BasicModElement> family = routine == null ? null : familyOf(routine, ObjectKind.ARGUMENT);
    if (family == null) return;
    while (arguments.hasNext()) {
      RoutineArgument argument = arguments.next();
      // Arguments without a name, all mapped to the empty name, merge into one element.
      BasicModElement e = family.createOrGet(StringUtil.notNullize(argument.name));
      if (!(e instanceof BasicModArgument a)) continue;
      a.setDataType(dataTypeOf(argument));
      // A row without a direction keeps the direction the element already had.
      if (argument.direction != null) a.setArgumentDirection(argument.direction);
    }
  }

  /**
   * The caller picks the kind; only the name is recorded, so an existing element is found again
   * and left as it is.
   */
  public void createType(@NotNull BasicModSchema schema, @NotNull DatabaseMetaDataWrapper.Type type, @NotNull ObjectKind kind) {
    ModNamingFamily<BasicModElement> family = familyOf(schema, kind);
    if (family != null) family.createOrGet(type.name);
  }

  public void createUserDefinedType(@NotNull BasicModSchema schema, @NotNull UserDefinedType type) {
    ModNamingFamily<BasicModNamedElement> family = familyOf(schema, ObjectKind.OBJECT_TYPE);
    if (family != null) family.createOrGet(type.name).setComment(type.comment);
  }

  public void createUserDefinedTypeAttributes(@Nullable BasicModElement type, @NotNull Iterator<UserDefinedTypeAttribute> attributes) {
    // A null type leaves the attribute iterator unread.
    ModNamingFamily<BasicModNamedElement> family = type == null ? null : familyOf(type, ObjectKind.OBJECT_ATTRIBUTE);
    if (family == null) return;
    while (attributes.hasNext()) {
      UserDefinedTypeAttribute attribute = attributes.next();
      family.createOrGet(attribute.name).setComment(attribute.comment);
    }
  }

  /** The type as the model keeps it: its name, and its length and scale where it has them (as the database's JDBC helper adjusts them). */
  @NotNull
  private DataType dataTypeOf(@NotNull JdbcHelper.Type type) {
    // adjustType is called for its effect on the row object, so the fields below are read after
    // the database's helper has changed them.
    DbImplUtil.getJdbcHelper(myDbms).adjustType(type);
    String name = StringUtil.notNullize(type.typeName);
    // Length 10 and scale 2 give "(10,2)", length 10 and scale 0 give "(10)", and a length of 0 or
    // less gives no bracket; with name NUMERIC and no suffix the stored text is NUMERIC(10,2).
    String spec = type.length <= 0 ? "" : "(" + type.length + (type.scale > 0 ? "," + type.scale : "") + ")";
    return new DataType(name, name + spec + StringUtil.notNullize(type.typeSuffix), false);
  }

  /**
   * Drains what is left of the iterator; List.sort is stable, so rows with equal positions keep
   * the order they were read in.
   */
  private static <T> List<T> sorted(@NotNull Iterator<T> it, @NotNull java.util.function.ToIntFunction<T> position) {
    List<T> list = new ArrayList<>();
    it.forEachRemaining(list::add);
    list.sort(Comparator.comparingInt(position));
    return list;
  }

  private static <T> List<String> names(@NotNull List<T> list, @NotNull java.util.function.Function<T, String> name) {
    List<String> result = new ArrayList<>();
    for (T t : list) result.add(name.apply(t));
    return result;
  }

  /**
   * The routines of a schema, by name, so the arguments read later find their routine.
   */
  public static class RoutineMap {
    /**
     * Keyed by package name and routine name joined with a dot; routines directly under a schema
     * get the prefix "null".
     */
    private final Map<String, BasicModRoutine> myRoutines = new HashMap<>();

    public void put(@NotNull BasicModRoutine routine) {
      // Two routines with one name under one parent share a key, so the later put replaces the
      // earlier.
      myRoutines.put(key(routine.getParent(), routine.getName()), routine);
    }

    @Nullable
    public BasicModRoutine get(@NotNull Routine routine) {
      BasicModRoutine r = myRoutines.get(routine.pkg + "." + routine.name);
      // When the name does not match, the row's specific name is tried with the same package
      // prefix.
      return r != null ? r : myRoutines.get(routine.pkg + "." + routine.specificName);
    }

    /** The kind of the known routine the row names, NONE when none is known. */
    @NotNull
    public DasRoutine.Kind guessType(@NotNull Routine routine) {
      BasicModRoutine r = get(routine);
      return r == null ? DasRoutine.Kind.NONE : r.getRoutineKind();
    }

    private static String key(@Nullable BasicElement parent, @NotNull String name) {
      // A schema or missing parent gives the prefix "null", which matches get, where a null pkg is
      // concatenated as "null"; for example a schema routine F is keyed "null.F" and a routine F
      // in package P is keyed "P.F".
      return (parent instanceof BasicModSchema || parent == null ? null : parent.getName()) + "." + name;
    }
  }
}
