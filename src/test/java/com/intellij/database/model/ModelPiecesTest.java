/*
 * Checks three model pieces: the string form of a Cassandra clustering column, the ClickHouse meta
 * model's object tree and its properties, and how a ClickHouse root exports and imports its
 * properties. TestRoot is a plain root whose version and family id are ordinary fields, so the
 * interface's export and import logic runs against known values.
 */
package com.intellij.database.model;

import com.intellij.database.DatabaseFamilyId;
import com.intellij.database.model.clickhouse.CHouseMetaModel;
import com.intellij.database.model.clickhouse.CHouseModRoot;
import com.intellij.database.model.clickhouse.CHouseModRoutine;
import com.intellij.database.model.clickhouse.CHouseModSchema;
import com.intellij.database.model.families.ModNamingFamily;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.properties.CassClusteringColumn;
import org.jetbrains.dekaf.util.Version;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ModelPiecesTest {
  @Test
  void clusteringColumnWritesAndReadsNameAndOrder() {
    // The name may itself hold the separator, and the order flag is the last part, so "a|b|true"
    // reads back as the name a|b, descending.
    assertEquals("a|b|true", new CassClusteringColumn("a|b", true).export());
    CassClusteringColumn c = CassClusteringColumn.read("a|b|true");
    assertEquals("a|b", c.getName());
    assertTrue(c.isDesc());
    assertFalse(CassClusteringColumn.read("x|false").isDesc());
    // Text without a separator reads as null.
    assertNull(CassClusteringColumn.read("no separator"));
  }

  @Test
  void clickHouseMetaModelHoldsTheObjectTree() {
    BasicMetaObject<?> root = CHouseMetaModel.MODEL.getRoot();
    assertEquals(ObjectKind.ROOT, root.kind);
    // The root's children come in declared order: schemas, then routines.
    assertEquals(List.of(ObjectKind.SCHEMA, ObjectKind.ROUTINE), root.getChildren().stream().map(o -> o.kind).toList());
    BasicMetaObject<?> schema = root.findChild(ObjectKind.SCHEMA);
    assertEquals(List.of(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW), schema.getChildren().stream().map(o -> o.kind).toList());
    BasicMetaObject tableColumn = schema.findChild(ObjectKind.TABLE).findChild(ObjectKind.COLUMN);
    // A table column's grandparent is the very same schema object.
    assertSame(schema, tableColumn.getParent().getParent());
    assertNotNull(tableColumn.findProperty("ColumnKind"));
    // Only table columns carry ColumnKind; view columns do not.
    assertNull(schema.findChild(ObjectKind.VIEW).findChild(ObjectKind.COLUMN).findProperty("ColumnKind"));
    assertEquals(DatabaseFamilyId.CLICKHOUSE, root.findProperty("FamilyId").defaultValue);
  }

  @Test
  void clickHouseRootWritesOnlyValuesOtherThanDefaults() {
    TestRoot root = new TestRoot();
    root.version = Version.of("21.8.3");
    Map<String, String> out = new LinkedHashMap<>();
    // Only values that differ from the defaults are written. The family is still ClickHouse, so
    // only the version appears.
    root.exportProperties(out::put);
    assertEquals(Map.of("ServerVersion", "21.8.3"), out);

    TestRoot copy = new TestRoot();
    // Importing into a fresh root parses the version back and leaves the family at its default.
    copy.importProperties(out);
    assertEquals(Version.of(21, 8, 3), copy.version);
    assertEquals(DatabaseFamilyId.CLICKHOUSE, copy.familyId);

    root.familyId = DatabaseFamilyId.MYSQL;
    root.version = null;
    out.clear();
    root.exportProperties(out::put);
    // With the version null and the family changed, only the family is written, under its enum
    // name.
    assertEquals(Map.of("FamilyId", "MYSQL"), out);
    copy.importProperties(out);
    // The absent ServerVersion key sets the version back to null, even though the copy held 21.8.3
    // before.
    assertNull(copy.version);
    assertEquals(DatabaseFamilyId.MYSQL, copy.familyId);
  }

  private static class TestRoot implements CHouseModRoot {
    Version version;
    DatabaseFamilyId familyId = DatabaseFamilyId.CLICKHOUSE;

    @Override public ModNamingFamily<? extends CHouseModSchema> getSchemas() { return null; }
    @Override public ModNamingFamily<? extends CHouseModRoutine> getRoutines() { return null; }
    @Override public Version getServerVersion() { return version; }
    @Override public DatabaseFamilyId getFamilyId() { return familyId; }
    @Override public void setServerVersion(Version v) { version = v; }
    @Override public void setFamilyId(DatabaseFamilyId id) { familyId = id; }
  }
}
