// Stand-in for the database meta-model: a Hive view and its query.
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicView;

public interface HiveBaseView extends BasicView {
}
