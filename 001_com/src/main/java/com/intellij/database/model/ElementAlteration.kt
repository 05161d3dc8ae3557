package com.intellij.database.model

/** The alteration of an element, under the name the dialects' producers know it by. */
typealias ElementAlteration<T> = com.intellij.database.model.delta.ElementAlteration<T>
