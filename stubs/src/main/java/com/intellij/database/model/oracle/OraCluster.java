// Stand-in for the database meta-model: an Oracle table cluster.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicElement;

public interface OraCluster extends BasicElement {
}
