// Stand-in for the database meta-model: a modifiable table or view.
package com.intellij.database.model.basic;

public interface BasicModTableOrView extends BasicTableOrView, BasicModNamedElement {
}
