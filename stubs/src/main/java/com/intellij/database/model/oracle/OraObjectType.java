// Stand-in for the database meta-model: an Oracle object type.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicElement;

public interface OraObjectType extends BasicElement {
}
