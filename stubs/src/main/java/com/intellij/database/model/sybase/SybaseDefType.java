// Stand-in for the database meta-model: a Sybase user-defined type.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicElement;

public interface SybaseDefType extends BasicElement {
}
