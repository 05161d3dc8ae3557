package com.intellij.database.dialects.redshift.model

/** A column without an encoding of its own is left to the encoding the database chooses. */
val RsTableColumn.isDefaultEncoding: Boolean get() = encoding.isNullOrBlank()
