/*
 * Checks ModelLightCopier.copy, which recreates one element from a source model in a separate
 * target model along with the chain of its parents. The parents' other children are not copied.
 * The first test uses a Cassandra proxy model and inspects the target root to see what was
 * created. It also copies a key into a fresh target to show that its column-name list is carried
 * over. The second test uses an H2 model from ModelFactory and confirms that a table's comment and
 * its column's data type travel with the copy.
 */
package com.intellij.database.view;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.cassandra.model.CassModKey;
import com.intellij.database.dialects.cassandra.model.CassModModel;
import com.intellij.database.dialects.cassandra.model.CassModRoot;
import com.intellij.database.dialects.cassandra.model.CassModSchema;
import com.intellij.database.dialects.cassandra.model.CassModTable;
import com.intellij.database.dialects.cassandra.model.CassModTableColumn;
import com.intellij.database.model.BlackHoleTextStorage;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.ProxyModel;
import com.intellij.database.model.impl.SchemaTreeModel;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ModelLightCopierTest {
  private static CassModRoot root(CassModModel model) {
    // getRoot returns the generic root type, so a cast is needed to reach getSchemas.
    return (CassModRoot)model.getRoot();
  }

  @Test
  void anElementIsCopiedWithItsParentsOnlyIntoTheTargetModel() {
    CassModModel source = ProxyModel.create(Dbms.CASSANDRA, CassModModel.class, CassModRoot.class);
    // createOrGet creates each level on first use, building the path shop → orders in one chain.
    CassModTable table = root(source).getSchemas().createOrGet("shop").getTables().createOrGet("orders");
    table.getColumns().createOrGet("id");
    CassModTableColumn total = table.getColumns().createOrGet("total");
    CassModKey key = table.getKeys().createOrGet("pk");
    key.setColNames("id");
    // The sibling schema audit and the sibling column id exist so the test can prove that copying
    // total brings only its own ancestors.
    root(source).getSchemas().createOrGet("audit");

    CassModModel target = ProxyModel.create(Dbms.CASSANDRA, CassModModel.class, CassModRoot.class);
    // The target starts empty, so every schema, table and column found there afterwards was
    // created by this call.
    BasicModElement copy = ModelLightCopier.copy(target, total);

    assertEquals("total", copy.getName());
    CassModSchema schema = root(target).getSchemas().iterator().next();
    // Only shop appears; audit, which is not an ancestor of total, is absent.
    assertEquals(List.of("shop"), List.copyOf(root(target).getSchemas().getNames()));
    CassModTable copiedTable = schema.getTables().iterator().next();
    assertEquals("orders", copiedTable.getName());
    // Column id is not copied, even though the key in the source refers to it.
    assertEquals(List.of("total"), List.copyOf(copiedTable.getColumns().getNames()));
    // The copy hangs under the table created in the target, not under the source table.
    assertSame(copiedTable, copy.getParent());
    CassModModel keyTarget = ProxyModel.create(Dbms.CASSANDRA, CassModModel.class, CassModRoot.class);
    // A fresh target keeps the earlier copy from affecting this one. The key's column names "id"
    // come across as an attribute, even though no column id exists in that target.
    assertEquals(List.of("id"), ((CassModKey)ModelLightCopier.copy(keyTarget, key)).getColNames());
  }

  @Test
  void aTableOfAnH2ModelIsCopiedWithItsCommentColumnsAndTypes() {
    ModelFactory factory = new ModelFactory(BlackHoleTextStorage.INSTANCE);
    BasicModModel source = factory.createModel(Dbms.H2);
    // The cast reaches the schema-tree root of the H2 model, from which schema PUBLIC and table
    // ORDERS are created.
    SchemaTreeModel.Table table = ((SchemaTreeModel.Root)source.getRoot()).getSchemas().createOrGet("PUBLIC").getTables().createOrGet("ORDERS");
    table.setComment("all orders");
    // The column's type is given as a DataType whose specification is INTEGER, so the test can
    // look for that specification in the copy.
    table.getColumns().createOrGet("QTY").setDataType(new DataType("INTEGER", "INTEGER", false));

    BasicModModel target = factory.createModel(Dbms.H2);
    SchemaTreeModel.Table copy = (SchemaTreeModel.Table)ModelLightCopier.copy(target, table);

    assertEquals("all orders", copy.getComment());
    // The copied column is looked up by name in the copy, showing that columns come along when a
    // table is copied.
    assertEquals("INTEGER", copy.getColumns().get("QTY").getDataType().getSpecification());
  }
}
