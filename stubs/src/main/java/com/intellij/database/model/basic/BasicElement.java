// Stand-in for the database meta-model: an element of a basic model.
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;

public interface BasicElement extends DasObject {
}
