// Stand-in for the database meta-model: a model that knows its meta model.
package com.intellij.database.model;

public interface BaseModel extends DasModel {
  MetaModel getMetaModel();
}
