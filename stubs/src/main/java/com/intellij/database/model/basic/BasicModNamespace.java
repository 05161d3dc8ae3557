// Stand-in for the database meta-model: a modifiable database or schema.
package com.intellij.database.model.basic;

public interface BasicModNamespace extends BasicNamespace, BasicModNamedElement {
}
