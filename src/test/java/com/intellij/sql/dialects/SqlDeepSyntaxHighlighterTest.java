/*
 * Checks how SqlDeepSyntaxHighlighter colours injection marks and tokens of other languages, using
 * the MySQL dialect and lexer. The last constructor argument sets which token an injection mark
 * takes its colours from: with null it is SQL_CUSTOM_QUOTED_STRING_TOKEN, with SQL_STRING_TOKEN it
 * is that token.
 */
package com.intellij.sql.dialects;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlDeepSyntaxHighlighter;
import com.intellij.sql.dialects.mysql.MysqlDialect;
import com.intellij.sql.dialects.mysql.MysqlLexer;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlTokenType;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class SqlDeepSyntaxHighlighterTest {
  /**
   * Key arrays are compared through Arrays.toString, because arrays themselves do not compare by
   * content.
   */
  private static String names(TextAttributesKey[] keys) {
    return Arrays.toString(keys);
  }

  @Test
  void injectionMarksAreColouredLikeTheirTokenAndForeignTokensByTheirLanguage() {
    SqlDeepSyntaxHighlighter plain = new SqlDeepSyntaxHighlighter(MysqlDialect.INSTANCE, null, null, MysqlLexer::new, null);
    SqlDeepSyntaxHighlighter custom = new SqlDeepSyntaxHighlighter(MysqlDialect.INSTANCE, null, null, MysqlLexer::new, SqlTokens.SQL_STRING_TOKEN);
    SqlTokenType.SqlInjectionMark mark = new SqlTokenType.SqlInjectionMark("plpgsql");

    assertEquals(names(plain.getTokenHighlights(SqlTokens.SQL_CUSTOM_QUOTED_STRING_TOKEN)), names(plain.getTokenHighlights(mark)));
    assertEquals(names(custom.getTokenHighlights(SqlTokens.SQL_STRING_TOKEN)), names(custom.getTokenHighlights(mark)));
    assertEquals(1, plain.getTokenHighlights(SqlTokens.SQL_BLOCK_COMMENT).length, "SQL tokens keep the SQL colours");

    // A language created only here, for which no highlighter exists.
    Language other = new Language("NoHighlighterLanguage") { };
    assertEquals(0, plain.getTokenHighlights(new IElementType("WORD", other)).length, "a language without a highlighter gets no colour");
  }
}
