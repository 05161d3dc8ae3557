// Stand-in for the DML script generators: a WHERE clause to write into a builder, and its builder.
package com.intellij.database.script.generator.dml;

import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.Version;

public final class ValuesWhereClauseTask {
  public final ValuesWhereClause clause;
  public final DdlBuilder builder;

  ValuesWhereClauseTask(ValuesWhereClause clause, DdlBuilder builder) {
    this.clause = clause;
    this.builder = builder;
  }

  public static final class Builder {
    private final ValuesWhereClause myClause;

    Builder(ValuesWhereClause clause) {
      myClause = clause;
    }

    public Builder version(Version version) {
      return this;
    }

    public ValuesWhereClauseTask build(DdlBuilder builder) {
      return new ValuesWhereClauseTask(myClause, builder);
    }
  }
}
