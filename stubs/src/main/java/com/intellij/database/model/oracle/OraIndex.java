// Stand-in for the database meta-model: an Oracle index.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicIndex;

public interface OraIndex extends BasicIndex {
}
