/*
 * Builds the parser definition for MariaDB files. The base class receives the MariaDB file element
 * type and the MySQL element factory, tokens come from the MySQL lexer, and parsing is done by
 * MariaParser.
 */
package com.intellij.sql.dialects.mariadb;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.sql.dialects.base.SqlParserDefinitionBase;
import com.intellij.sql.dialects.mysql.MysqlElementFactory;
import com.intellij.sql.dialects.mysql.MysqlElementTypes;
import com.intellij.sql.dialects.mysql.MysqlLexer;

import org.jetbrains.annotations.NotNull;

public class MariaParserDefinition extends SqlParserDefinitionBase {
  public MariaParserDefinition() {
    super(MysqlElementTypes.MARIADB_SQL_FILE, new MysqlElementFactory());
  }

  @NotNull
  @Override
  public Lexer createLexer(Project project) {
    return new MysqlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    // In this definition only the parser is MariaDB-specific; the lexer and element factory are
    // the MySQL ones.
    return new MariaParser();
  }
}
