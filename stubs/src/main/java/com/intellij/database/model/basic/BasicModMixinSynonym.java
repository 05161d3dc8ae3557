// Stand-in for the database meta-model: the modifiable side of a synonym's shared behaviour.
package com.intellij.database.model.basic;

public interface BasicModMixinSynonym {
}
