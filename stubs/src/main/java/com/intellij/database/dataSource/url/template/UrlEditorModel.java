// Stand-in for the database tools' URL editor: the model of the URL and its parameters.
package com.intellij.database.dataSource.url.template;

public interface UrlEditorModel {
}
