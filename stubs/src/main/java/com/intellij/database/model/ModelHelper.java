// Stand-in for the database meta-model: the per-DBMS model helper.
package com.intellij.database.model;

public class ModelHelper extends ModelHelperCore {
}
