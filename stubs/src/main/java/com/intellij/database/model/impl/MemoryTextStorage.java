// Stand-in for the database meta-model: a text storage kept in memory.
package com.intellij.database.model.impl;

import com.intellij.database.model.TextStorage;

public class MemoryTextStorage implements TextStorage {
}
