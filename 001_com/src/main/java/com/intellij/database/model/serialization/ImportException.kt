package com.intellij.database.model.serialization

import java.io.IOException

/**
 * A stored model that cannot be read: not a model, or an element of an unknown kind. It is an I/O
 * failure to the callers that read model files.
 */
class ImportException(message: String) : IOException(message)
