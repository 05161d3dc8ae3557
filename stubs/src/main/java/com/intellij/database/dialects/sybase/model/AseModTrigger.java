// Stand-in for the database meta-model: a modifiable Sybase ASE trigger.
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModTrigger;

public interface AseModTrigger extends BasicModTrigger {
}
