// Stand-in for the database meta-model: a column of an Oracle object that is no table, such as a view or materialized view log.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicElement;

public interface OraInfraColumn extends BasicElement {
}
