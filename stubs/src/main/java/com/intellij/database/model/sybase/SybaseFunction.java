// Stand-in for the database meta-model: a Sybase function.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicRoutine;

public interface SybaseFunction extends BasicRoutine {
}
