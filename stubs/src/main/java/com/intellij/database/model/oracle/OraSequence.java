// Stand-in for the database meta-model: an Oracle sequence.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicSequence;

public interface OraSequence extends BasicSequence {
}
