// Stand-in for the database meta-model: a text storage that keeps a model's source texts in memory.
package com.intellij.database.model.impl;

import com.intellij.database.model.TextStorage;

public class MemoryTextStorage implements TextStorage {
}
