// Stand-in for the database meta-model: an Oracle tablespace.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicElement;

public interface OraTablespace extends BasicElement {
}
