/*
 * Emits DDL that renames a routine by recreating it under the new name and then dropping the old
 * one. The routine's source text comes from one of three places: the editor's CREATE statement,
 * the scripting service over the model, or a live database connection. That text is parsed in the
 * current SQL dialect, and the definition and its references are renamed in place. Loading the
 * source is asynchronous and the result is cached in the routine's flags. The first generate call
 * may therefore emit only a progress comment, and later calls emit the real script.
 */
package com.intellij.database.schemaEditor.operations;

import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbRenamePsiElementProcessor;
import com.intellij.database.schemaEditor.generation.DdlBuildingContext;
import com.intellij.database.schemaEditor.generation.DdlGraph;
import com.intellij.database.schemaEditor.model.DeRoutine;
import com.intellij.database.scripting.ScriptCategory;
import com.intellij.database.scripting.ScriptingFactory;
import com.intellij.database.scripting.ScriptingService;
import com.intellij.database.scripting.ScriptingSingleModelTaskBuilder;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.view.editors.DatabaseEditorContext;
import com.intellij.database.view.ui.GenericEditingResultProcessor;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlCreateProcedureStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.util.ObjectUtils;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateDropRoutineOperation extends DasDdlOperations.DdlOperationGeneratorSimple<DeRoutine> {
  /**
   * Cached source per routine. The second element is null while loading, FALSE on failure (first
   * then holds an error message or null), and TRUE on success.
   */
  private static final Key<Pair<String, Boolean>> ROUTINE_SOURCE = Key.create("ROUTINE_SOURCE");

  public CreateDropRoutineOperation() {
    super(DasDdlOperations.ALTER_ROUTINE, DeRoutine.class, ObjectKind.ROUTINE);
  }

  @Override
  public @NotNull DdlBuilder generate(@NotNull DdlBuilder builder,
                                      @NotNull DeRoutine object,
                                      @Nullable UserDataHolder data,
                                      @NotNull DdlBuildingContext context) {
    assert data != null;
    DeRoutine to = (DeRoutine)ObjectUtils.assertNotNull(DdlGraph.ALTER_TO.get(data));
    // When the target keeps the old name there is nothing to rename, so the builder is returned
    // untouched.
    if (Comparing.equal(to.getName(), object.getName())) {
      return builder;
    }
    // This may be the pending pair stored by getSources while a load is still running.
    Pair<String, Boolean> sources = getSources(object, context);
    if (sources.second == null) {
      builder.comment("Retrieving definition in progress\n");
      return builder;
    }
    if (sources.second == Boolean.FALSE) {
      builder.comment("Failed to retrieve definition\n");
      if (sources.first != null) builder.comment(sources.first + "\n");
      return builder;
    }
    // The renamed CREATE comes first and the old routine is dropped afterwards, each terminated by
    // endStatement.
    String renamed = renameRoutine(sources.first, object.name, to.name, context.getContext());
    // If parsing or lookup fails, the source is emitted unchanged after a note.
    if (renamed == null) {
      builder.comment("Failed to rename routine. Do it yourself.\n");
      builder.plain(sources.first);
    }
    else {
      builder.plain(renamed);
    }
    DbImplUtil.endStatement(builder);
    context.getContext().getDialect().sqlDropProcedure(builder, object);
    DbImplUtil.endStatement(builder);
    return builder;
  }

  private static @Nullable String renameRoutine(@NotNull String text, @NotNull String oldName, @NotNull String newName,
                                                @NotNull DatabaseEditorContext context) {
    SqlLanguageDialect dialect = context.getSqlDialect();
    // The text is parsed into a throwaway SQL file in the editor's dialect, and null is returned
    // if the result is not an SqlFile.
    SqlFile file = ObjectUtils.tryCast(PsiFileFactory.getInstance(context.getProject()).createFileFromText(dialect, text), SqlFile.class);
    if (file == null) return null;
    // The traversal descends only into non-routine nodes, so definitions nested inside a routine
    // body are never candidates. It takes the first routine definition whose name matches oldName.
    SqlDefinition first = file.traverser().expandAndSkip(Conditions.not(DasUtil.byKind(ObjectKind.ROUTINE))).filter(SqlDefinition.class)
      .filter(DasUtil.byKind(ObjectKind.ROUTINE)).filter(DasUtil.byName(oldName)).first();
    if (first == null) return null;
    // References are collected only within this file, for example a recursive call inside the
    // body. They are collected before any edits are made.
    Collection<PsiReference> refs = ReferencesSearch.search(first, new LocalSearchScope(file)).findAll();
    // PSI edits must run in a write command. Reference names are changed first, then the
    // definition's own name.
    WriteCommandAction.runWriteCommandAction(context.getProject(), null, null, () -> {
      for (PsiReference ref : refs) {
        SqlReferenceExpression expression = ObjectUtils.tryCast(ref.getElement(), SqlReferenceExpression.class);
        if (expression != null) expression.setName(newName);
      }
      first.setName(newName);
      // For the HSQLDB family, SPECIFIC clauses are also removed from the renamed definition.
      if (context.getDialect().getFamilyId().isHsqldb()) {
        removeSpecificClause(first);
      }
    }, file);
    // Only the definition's text is returned, so other statements in the loaded source are not
    // carried into the script.
    return first.getText();
  }

  private static void removeSpecificClause(@NotNull SqlDefinition def) {
    SyntaxTraverser.ApiEx<PsiElement> api = SyntaxTraverser.psiApi();
    // Only direct child clauses are examined, and one is deleted when its first child's text is
    // "specific" in any letter case.
    for (SqlClause clause : api.children(def).filter(SqlClause.class)) {
      if (clause.getFirstChild().getText().equalsIgnoreCase("specific")) {
        clause.delete();
      }
    }
  }

  private static @NotNull Pair<String, Boolean> getSources(@NotNull DeRoutine routine, @NotNull DdlBuildingContext context) {
    DatabaseDialectEx dialect = context.getContext().getDialect();
    Pair<String, Boolean> src = ROUTINE_SOURCE.get(routine.flags);
    // A cached pending pair is returned as-is, so no second load starts while one is running.
    if (src != null) return src;
    // This throws before anything is cached, so an unsupported dialect fails on every call.
    if (!dialect.supportsProcedureDefinition()) {
      throw new UnsupportedOperationException("Dialect " + dialect.getDisplayName() + " does not support sources");
    }
    // The pending marker is stored before the load begins, so callers during loading see "in
    // progress".
    ROUTINE_SOURCE.set(routine.flags, src = Pair.create(null, null));
    Ref<Pair<String, Boolean>> ref = Ref.create(src);
    // On completion the loaded pair replaces the marker. On rejection the entry is cleared so the
    // next call retries. If process runs the task before returning, ref already holds the result;
    // otherwise the pending pair is returned.
    context.process(() -> ref.set(tryLoadProcedure(routine, context)))
      .doWhenDone(() -> ROUTINE_SOURCE.set(routine.flags, ref.get()))
      .doWhenRejected(() -> ROUTINE_SOURCE.set(routine.flags, null));
    return ref.get();
  }

  private static @NotNull Pair<String, Boolean> tryLoadProcedure(@NotNull DeRoutine routine,
                                                                 @NotNull DdlBuildingContext context) {
    DatabaseDialectEx dialect = context.getContext().getDialect();
    SqlElement elem = GenericEditingResultProcessor.getSqlElement(routine, context.getContext());
    // First choice: the text of the editor's own CREATE statement for this routine.
    if (elem instanceof SqlCreateProcedureStatement) return Pair.create(elem.getText(), Boolean.TRUE);
    // Second choice: the routine's model element, scripted with the CREATE_DEFINITION category.
    BasicElement basic = ObjectUtils.tryCast(DbRenamePsiElementProcessor.unwrapDeElement(routine), BasicElement.class);
    if (basic != null) {
      BasicModel model = ObjectUtils.assertNotNull(basic.getModel());
      ScriptingFactory factory = ServiceManager.getService(ScriptingFactory.class);
      ScriptingService service = factory.getScriptingService(model.getRdbms());
      ScriptingSingleModelTaskBuilder task = new ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE_DEFINITION);
      task.getElements().add(basic);
      return Pair.create(service.makeScript(task.build()).getScriptText(), Boolean.TRUE);
    }
    // Last choice: query the database through a refactoring connection.
    DbDataSource source = context.getContext().getDataSource();
    if (source == null) return Pair.create("No database connection", Boolean.FALSE);
    ConnectionProvider provider = ConnectionProvider.forElement(source, DGDepartment.REFACTORING);
    try {
      if (!provider.acquire()) return Pair.create("No database connection", Boolean.FALSE);
      // The dialect's own loader is tried first. If it yields null or empty, the dialect's
      // definition query is run and its string results are concatenated, starting at column 0.
      String def = dialect.tryToLoadProcedureDefinition(routine, provider.getConnection());
      if (StringUtil.isEmpty(def)) {
        Pair<String, DbImplUtil.ConcatenationProps> query = dialect.sqlProcedureDefinition(routine);
        def = DbImplUtil.concatStringResults(provider.getConnection(), dialect.getDbms(), 0, query.first, new StringBuilder(), query.second).toString();
      }
      // Line separators are normalized, so a definition loaded with CRLF ends up with \n.
      if (StringUtil.isNotEmpty(def)) {
        def = StringUtil.convertLineSeparators(def);
      }
      // Success is reported even when def is empty.
      return Pair.create(def, Boolean.TRUE);
    }
    catch (Exception e) {
      return Pair.create(e.getMessage(), Boolean.FALSE);
    }
    finally {
      // This runs on every path, including when acquire returned false.
      provider.release();
    }
  }
}
