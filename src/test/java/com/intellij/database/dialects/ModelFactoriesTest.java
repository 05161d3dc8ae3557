/*
 * Checks that the model factory extension registered for each of fourteen DBMSs, UNKNOWN included,
 * creates a model that reports that DBMS, and a new model on every call.
 */
package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.DbmsExtension;
import com.intellij.database.model.ModelFactory;
import com.intellij.database.model.basic.BasicModModel;
import org.junit.jupiter.api.Test;

import java.util.EnumSet;

import static org.junit.jupiter.api.Assertions.*;

class ModelFactoriesTest {
  @Test
  void eachFactoryCreatesANewModelOfItsKind() {
    // The extension point is looked up by its id string.
    DbmsExtension<ModelFactory.Factory> ep = new DbmsExtension<>("com.intellij.database.modelFactory");
    for (Dbms dbms : EnumSet.of(Dbms.UNKNOWN, Dbms.CLICKHOUSE, Dbms.DB2, Dbms.DERBY, Dbms.EXASOL, Dbms.H2, Dbms.HSQLDB, Dbms.MSSQL,
                                Dbms.MYSQL, Dbms.ORACLE, Dbms.POSTGRES, Dbms.REDSHIFT, Dbms.SQLITE, Dbms.SYBASE)) {
      BasicModModel model = ep.forDbms(dbms).createModelFactory();
      assertEquals(dbms, model.getDbms());
      assertNotSame(model, ep.forDbms(dbms).createModelFactory());
    }
  }
}
