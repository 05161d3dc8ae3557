// Stand-in for the database meta-model: an Oracle view.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicView;

public interface OraView extends BasicView {
}
