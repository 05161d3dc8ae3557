// Stand-in for the database meta-model: an Oracle materialized view log.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicElement;

public interface OraMatLog extends BasicElement {
}
