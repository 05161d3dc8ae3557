package com.intellij.database.model.serialization

/**
 * A stored model that cannot be read: not a model, or an element of an unknown kind.
 */
class ImportException(message: String) : Exception(message)
