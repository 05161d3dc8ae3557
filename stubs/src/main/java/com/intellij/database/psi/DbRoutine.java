// Stand-in for the database meta-model: a routine as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasRoutine;

public interface DbRoutine extends DbElement, DasRoutine {
}
