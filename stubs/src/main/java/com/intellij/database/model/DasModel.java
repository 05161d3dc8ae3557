// Stand-in for the database meta-model: a model of one data source's objects.
package com.intellij.database.model;

public interface DasModel {
}
