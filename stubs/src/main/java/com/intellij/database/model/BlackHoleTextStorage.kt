// Stand-in for the database meta-model: a text storage that keeps nothing.
package com.intellij.database.model

object BlackHoleTextStorage : TextStorage
