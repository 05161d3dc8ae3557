// Stand-in for the database meta-model: a modifiable Sybase ASE routine.
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModRoutine;

public interface AseModRoutine extends BasicModRoutine {
}
