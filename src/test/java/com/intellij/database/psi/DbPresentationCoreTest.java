/*
 * Tests two presentation helpers. arrowToColumns renders a foreign key target from a schema, a
 * table and the column names of a MultiRef. getIcon picks a model object's icon by its kind.
 */
package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.model.BlackHoleTextStorage;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.impl.SchemaTreeModel;
import icons.DatabaseIcons;
import com.intellij.database.model.MultiRef;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbPresentationCoreTest {
  /**
   * A MultiRef that supplies only size and names, from the given array.
   */
  private static MultiRef<DasTypedObject> ref(String... names) {
    // Arrays.asList keeps nulls, so size counts them.
    List<String> list = Arrays.asList(names);
    return new MultiRef<>() {
      @Override
      public int size() { return list.size(); }

      @Override
      public Iterable<String> names() { return list; }
    };
  }

  @Test
  void foreignKeyTargetIsShownAsArrowToTableAndColumns() {
    String arrow = DbPresentationCore.arrow();
    // The schema qualifies the table, and the columns are joined by ", " in parentheses.
    assertEquals(arrow + " public.orders (id, name)", DbPresentationCore.arrowToColumns("public", "orders", ref("id", "name")));
    // With no schema there is no prefix. The null name is left out even though size is 2.
    assertEquals(arrow + " orders (id)", DbPresentationCore.arrowToColumns(null, "orders", ref("id", null)));
    // With no columns the result is arrow, name and a trailing space, with no parentheses.
    assertEquals(arrow + " orders ", DbPresentationCore.arrowToColumns(null, "orders", ref()));
    // An empty table name gives an empty string, whatever the schema and columns.
    assertEquals("", DbPresentationCore.arrowToColumns("public", "", ref("id")));
  }

  @Test
  void anObjectOfAModelHasTheIconOfItsKind() {
    BasicModModel model = new ModelFactory(BlackHoleTextStorage.INSTANCE).createModel(Dbms.H2);
    // createOrGet builds the schema PUBLIC and the table ORDERS in a fresh H2 model whose text
    // storage is BlackHoleTextStorage.
    DasObject table = ((SchemaTreeModel.Root)model.getRoot()).getSchemas().createOrGet("PUBLIC").getTables().createOrGet("ORDERS");
    // assertSame: the very icon instance of the Table kind.
    assertSame(DatabaseIcons.Table, DbPresentationCore.getIcon(table));
  }
}
