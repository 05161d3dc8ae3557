/*
 * Pairs each parse-tree element type of this SQL dialect with its node implementation class, and
 * resolves element-type names to type objects. It follows the same pattern as the other dialect
 * factory: a static block runs registry initialization for Extra and then this class, and a lazily
 * initialized holder builds the table on the first getStaticInfo call. It also defines the node
 * class used for user variable references.
 */
package com.intellij.sql.dialects.mysql;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.base.SqlElementFactory;
import com.intellij.sql.dialects.mysql.psi.MysqlCreateTriggerStatementImpl;
import com.intellij.sql.dialects.mysql.psi.MysqlDelimiterStatementImpl;
import com.intellij.sql.dialects.mysql.psi.MysqlLoadDmlInstructionImpl;
import com.intellij.sql.dialects.mysql.psi.MysqlRenameTableStatement;
import com.intellij.sql.dialects.mysql.psi.MysqlShowStatementImpl;
import com.intellij.sql.dialects.mysql.psi.MysqlVariableDefinitionImpl;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.impl.SqlAlterStatementImpl;
import com.intellij.sql.psi.impl.SqlCreateStatementImpl;
import com.intellij.sql.psi.impl.SqlCreateTableLikeStatementImpl;
import com.intellij.sql.psi.impl.SqlReferenceExpressionImpl;
import com.intellij.sql.psi.impl.SqlStatementImpl;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.sql.psi.impl.SqlWindowClauseImpl;
import com.intellij.sql.psi.stubs.SqlStubbedDefinitionImpl;
import com.intellij.sql.util.SqlTokenRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MysqlElementFactory extends SqlElementFactory implements MysqlElementTypes {
  static {
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(MysqlElementTypes.Extra.class);
    SqlTokenRegistry.ensureInterfacesAreInitializedInOrder(MysqlElementFactory.class);
  }

  @Override
  protected Info getStaticInfo() {
    return LazyData.ourMap;
  }

  static IElementType composite(String name) {
    // LEAVE and ITERATE are mapped onto the shared exit and continue types, so
    // "MYSQL_LEAVE_STATEMENT" yields SQL_EXIT_STATEMENT and "MYSQL_ITERATE_STATEMENT" yields
    // SQL_CONTINUE_STATEMENT. Every other name goes to getCompositeType with the "MYSQL_" prefix,
    // and a null name throws from equals.
    if (name.equals("MYSQL_LEAVE_STATEMENT")) return SQL_EXIT_STATEMENT;
    if (name.equals("MYSQL_ITERATE_STATEMENT")) return SQL_CONTINUE_STATEMENT;
    return getCompositeType(name, "MYSQL_");
  }

  static SqlTokenType token(String name) {
    return SqlTokenRegistry.getType(name);
  }

  private static class LazyData {
    private final static Info ourMap = new Info();
    static {
      // All registrations are made while holding ourMap's monitor, with the defaults added before
      // the dialect entries.
      synchronized (ourMap) {
        final Info map = ourMap;
        getDefaultRegistrations(map);
        registerImplementation(map, MysqlElementTypes.MYSQL_CREATE_EVENT_STATEMENT, SqlCreateStatementImpl.class);
        registerImplementation(map, MysqlElementTypes.MYSQL_CREATE_SERVER_STATEMENT, SqlCreateStatementImpl.class);
        // CREATE TABLE uses the table-like create implementation rather than the plain
        // SqlCreateStatementImpl used for CREATE EVENT and CREATE SERVER.
        registerImplementation(map, SqlCompositeElementTypes.SQL_CREATE_TABLE_STATEMENT, SqlCreateTableLikeStatementImpl.class);
        registerImplementation(map, SqlCompositeElementTypes.SQL_CREATE_TRIGGER_STATEMENT, MysqlCreateTriggerStatementImpl.class);
        registerImplementation(map, MYSQL_RENAME_TABLE_STATEMENT, MysqlRenameTableStatement.class);
        // LOAD DATA and LOAD XML instructions share one implementation class.
        registerImplementation(map, MysqlTypes.MYSQL_LOAD_DATA_DML_INSTRUCTION, MysqlLoadDmlInstructionImpl.class);
        registerImplementation(map, MysqlTypes.MYSQL_LOAD_XML_DML_INSTRUCTION, MysqlLoadDmlInstructionImpl.class);
        registerImplementation(map, MYSQL_DELIMITER_STATEMENT, MysqlDelimiterStatementImpl.class);
        registerImplementation(map, MYSQL_SHOW_STATEMENT, MysqlShowStatementImpl.class);
        registerImplementation(map, MYSQL_USER_DEFINITION, SqlStubbedDefinitionImpl.class);
        registerImplementation(map, SQL_ALTER_FUNCTION_STATEMENT, SqlAlterStatementImpl.class);
        // Call statements use the plain SqlStatementImpl here, while the other dialect factory
        // binds them to a dialect-specific class.
        registerImplementation(map, SQL_CALL_STATEMENT, SqlStatementImpl.class);
        // User variable references are built as the nested MysqlVariableReferenceExpression below.
        registerImplementation(map, MysqlElementTypes.Extra.MYSQL_USER_VARIABLE_REFERENCE, MysqlVariableReferenceExpression.class);
        registerImplementation(map, SQL_WINDOW_CLAUSE, SqlWindowClauseImpl.class);
        registerImplementation(map, MYSQL_KILL_STATEMENT, SqlStatementImpl.class);
        registerImplementation(map, SQL_VARIABLE_DEFINITION, MysqlVariableDefinitionImpl.class);
      }
    }
  }

  /**
   * A reference expression that also reports a name identifier, so it can be handled as a named
   * element through PsiNameIdentifierOwner.
   */
  public static class MysqlVariableReferenceExpression extends SqlReferenceExpressionImpl implements PsiNameIdentifierOwner {
    public MysqlVariableReferenceExpression(@NotNull final IElementType elementType) {
      super(elementType);
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
      // Returns the element's own identifier node from getIdentifier; the result may be null, as
      // the annotation allows.
      return getIdentifier();
    }
  }
}
