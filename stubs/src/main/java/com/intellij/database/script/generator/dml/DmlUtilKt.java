// Stand-in for the DML script generators: writes a WHERE clause as "column = 'value'" items joined by its operator.
package com.intellij.database.script.generator.dml;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.ColumnRef;
import com.intellij.database.data.types.PredicateOperation;
import com.intellij.database.data.types.PredicateValue;
import kotlin.Triple;

import java.util.Set;

public final class DmlUtilKt {
  private DmlUtilKt() {
  }

  public interface DmlGenerator {
    void generate(ValuesWhereClauseTask task);
  }

  public static DmlGenerator dmlGenerator(Dbms dbms) {
    return task -> {
      boolean first = true;
      for (Triple<ColumnRef, PredicateValue, Set<PredicateOperation>> v : task.clause.values) {
        if (!first) task.builder.space().keyword(task.clause.operator).space();
        first = false;
        task.builder.identifier(v.getFirst().getName()).space().symbol("=").space().plain(v.getSecond().toSql());
      }
    };
  }
}
