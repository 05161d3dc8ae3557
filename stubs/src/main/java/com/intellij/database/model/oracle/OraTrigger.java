// Stand-in for the database meta-model: an Oracle trigger.
package com.intellij.database.model.oracle;

import com.intellij.database.model.basic.BasicTrigger;

public interface OraTrigger extends BasicTrigger {
}
