/*
 * Checks that Converter_4_12 turns the root node's server-kind properties of an in-memory model
 * into one FamilyId property, or drops FamilyId. The helper mem builds a model with a root node
 * that carries the given name/value pairs. Under the root it adds one schema node with its own
 * RdbmsFlavour property. The helper convert runs the converter in place and returns the root's
 * property list. The model is still held afterwards, so the test can inspect the schema node too.
 */
package com.intellij.database.serialization;

import com.intellij.database.serialization.converters.Converter_4_12;
import org.jetbrains.dekaf.Mssql;
import org.jetbrains.dekaf.Mysql;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.Rdbms;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConvertersTest {
  /**
   * rootProperties is read as alternating name and value entries, so callers must pass an even
   * count.
   */
  private static ModelMem mem(Rdbms rdbms, String... rootProperties) {
    ModelMem mem = new ModelMem(rdbms);
    ModelMem.Node root = new ModelMem.Node("root", null, null);
    for (int i = 0; i < rootProperties.length; i += 2) {
      root.getProperties().add(new MutableNameAndValue(rootProperties[i], rootProperties[i + 1]));
    }
    mem.getNodes().add(root);
    ModelMem.Node schema = new ModelMem.Node("schema", "s", root);
    // The schema gets a flavour property of its own so the test can confirm that conversion
    // changes only the root's properties.
    schema.getProperties().add(new MutableNameAndValue("RdbmsFlavour", "MariaDB"));
    mem.getNodes().add(schema);
    return mem;
  }

  private static List<MutableNameAndValue> convert(ModelMem mem) {
    new Converter_4_12().convertMem(mem);
    return mem.getNodes().get(0).getProperties();
  }

  @Test
  void oldServerKindPropertiesTurnIntoFamilyId() {
    // For MSSQL, ServerType AZURE becomes FamilyId AZURE, added after the unrelated Other
    // property, which keeps its place.
    assertEquals(List.of(new MutableNameAndValue("Other", "1"), new MutableNameAndValue("FamilyId", "AZURE")),
                 convert(mem(Mssql.RDBMS, "Other", "1", "ServerType", "AZURE")));
    // Two flavour entries on one root still give a single FamilyId, derived from MariaDB, and both
    // flavour entries are removed.
    ModelMem mysql = mem(Mysql.RDBMS, "RdbmsFlavour", "MemSQL", "RdbmsFlavour", "MariaDB");
    assertEquals(List.of(new MutableNameAndValue("FamilyId", "MARIADB")), convert(mysql));
    // Node 1 is the schema, whose flavour property survives unchanged.
    assertEquals(List.of(new MutableNameAndValue("RdbmsFlavour", "MariaDB")), mysql.getNodes().get(1).getProperties());
  }

  @Test
  void unknownOrMissingServerKindDropsFamilyId() {
    // ServerType SERVER maps to no family, so the existing FamilyId MSSQL is removed rather than
    // kept.
    assertEquals(List.of(), convert(mem(Mssql.RDBMS, "ServerType", "SERVER", "FamilyId", "MSSQL")));
    assertEquals(List.of(), convert(mem(Mysql.RDBMS, "FamilyId", "MYSQL")));
    // Postgres keeps its FamilyId, so dropping applies only to the kinds shown above.
    assertEquals(List.of(new MutableNameAndValue("FamilyId", "POSTGRES")), convert(mem(Postgres.RDBMS, "FamilyId", "POSTGRES")));
  }
}
