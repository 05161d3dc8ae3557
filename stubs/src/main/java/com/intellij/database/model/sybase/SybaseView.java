// Stand-in for the database meta-model: a Sybase view.
package com.intellij.database.model.sybase;

import com.intellij.database.model.basic.BasicView;

public interface SybaseView extends BasicView {
}
