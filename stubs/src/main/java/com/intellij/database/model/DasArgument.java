// Stand-in for the database meta-model: a routine argument.
package com.intellij.database.model;

public interface DasArgument extends DasTypedObject {
}
