// Stand-in for the database meta-model: an Oracle materialized view.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicView;

public interface OraMatView extends BasicView {
}
