// Stand-in for the database meta-model: the modifiable root of a PostgreSQL model, holding its databases.
package com.intellij.database.model.postgres;

import com.intellij.database.model.basic.BasicModMultiDatabaseRoot;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

public interface PostgresModRoot extends BasicModMultiDatabaseRoot {
  @Override
  ModNamingIdentifyingFamily<? extends PostgresModDatabase> getDatabases();
}
