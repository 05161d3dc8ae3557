// Stand-in for the database meta-model: a Sybase trigger.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicTrigger;

public interface SybaseTrigger extends BasicTrigger {
}
