// Stand-in for the database meta-model: a Sybase database.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicDatabase;

public interface SybaseDatabase extends BasicDatabase {
}
