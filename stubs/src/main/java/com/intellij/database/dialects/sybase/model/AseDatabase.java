// Stand-in for the database meta-model: an ASE database.
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.sybase.SybaseDatabase;

public interface AseDatabase extends SybaseDatabase {
}
