// Stand-in for the JPA support: a query language file; its host carries the model under this key.
package com.intellij.jpa.ql;

import com.intellij.jpa.ql.model.QlModel;
import com.intellij.openapi.util.Key;

public interface QlFile {
  Key<QlModel> PERSISTENCE_MODEL_KEY = Key.create("PERSISTENCE_MODEL_KEY");
}
