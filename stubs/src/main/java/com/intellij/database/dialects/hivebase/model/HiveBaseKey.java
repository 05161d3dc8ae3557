// Stand-in for the database meta-model: a primary key of a Hive table (informational: Hive does not enforce it).
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicKey;

public interface HiveBaseKey extends BasicKey {
}
