// Stand-in for the database meta-model: a foreign key's update/delete rule as a model property.
package com.intellij.database.model.properties;

public enum CascadeRule { cascade, no_action, restrict, set_default, set_null }
