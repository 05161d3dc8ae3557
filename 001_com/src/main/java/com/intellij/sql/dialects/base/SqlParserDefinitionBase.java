/*
 * Supplies the shared parser definition for SQL dialects: it holds a file node type and an element
 * factory, and builds either a code fragment or a plain SQL file. Injected SQL becomes an
 * SqlCodeFragmentImpl of the fragment type stored on the injection host, with the host as context;
 * other text becomes SqlFileImpl. PSI creation goes to the element factory, whose default resolves
 * the dialect of the containing file and delegates to that dialect's parser definition.
 * createLexer and createParser throw, so lexing and parsing must be supplied elsewhere.
 */
package com.intellij.sql.dialects.base;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.SqlDialectImplUtil;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.formatter.SqlSpacing;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.fragments.SqlCodeFragmentImpl;
import com.intellij.sql.psi.impl.SqlFileImpl;
import com.intellij.sql.psi.impl.parser.SqlParserDefinition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlParserDefinitionBase extends SqlParserDefinition {

  /**
   * File node type returned by getFileNodeType; createFile casts its language to
   * SqlLanguageDialect for injected fragments.
   */
  private final IFileElementType myFileElementType;
  /**
   * Target of every createElement and createComposite call.
   */
  private final SqlElementFactory myElementFactory;


  protected SqlParserDefinitionBase(@NotNull IFileElementType fileElementType, @NotNull SqlElementFactory elementFactory) {
    myFileElementType = fileElementType;
    myElementFactory = elementFactory;
  }

  /**
   * Default setup: the generic SQL file type with a factory that defers to the file's dialect
   * through createCompositeElementImpl.
   */
  public SqlParserDefinitionBase() {
    this(SqlCompositeElementTypes.SQL_FILE, new SqlElementFactory() {
      @Override
      public PsiElement createCompositeElement(ASTNode node) {
        return createCompositeElementImpl(node);
      }
    });
  }

  @NotNull
  public final SqlElementFactory getElementFactory() {
    return myElementFactory;
  }

  @Override
  @NotNull
  public Lexer createLexer(Project project) {
    //noinspection ConstantConditions,Contract
    throw new UnsupportedOperationException("Should not be called directly");
  }

  @Override
  public PsiParser createParser(Project project) {
    //noinspection ConstantConditions,Contract
    throw new UnsupportedOperationException("Should not be called directly");
  }

  @Override
  public final IFileElementType getFileNodeType() {
    return myFileElementType;
  }

  @Override
  @NotNull
  public TokenSet getWhitespaceTokens() {
    return SqlTokens.WS_TOKENS;
  }

  @Override
  @NotNull
  public TokenSet getCommentTokens() {
    return SqlTokens.COMMENT_TOKENS;
  }

  @NotNull
  public TokenSet getStringLiteralElements() {
    return SqlTokens.STRING_TOKENS;
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) {
    Project project = viewProvider.getManager().getProject();
    InjectedLanguageManager manager = InjectedLanguageManager.getInstance(project);

    PsiLanguageInjectionHost host = manager.getInjectionHost(viewProvider);
    // Only a view provider that belongs to an injection host can carry a fragment type; otherwise
    // a normal file is made.
    IElementType injectedFragmentType = host == null ? null : InjectedLanguageUtil.INJECTED_FRAGMENT_TYPE.get(host);

    if (injectedFragmentType != null) {
      SqlLanguageDialect dialect = (SqlLanguageDialect)getFileNodeType().getLanguage();
      SqlCodeFragmentImpl file = new SqlCodeFragmentImpl(viewProvider, dialect, injectedFragmentType, null);
      // Setting the host as context lets the fragment see the code around the injection.
      file.setContext(host);
      return file;
    }
    return new SqlFileImpl(viewProvider);
  }

  public ParserDefinition.SpaceRequirements spaceExistenceTypeBetweenTokens(final ASTNode left, final ASTNode right) {
    // A missing side imposes nothing; a line comment or slash delimiter on the left needs a line
    // break, e.g. "-- note" followed by SELECT would otherwise turn SELECT into comment text.
    if (left == null || right == null) return SpaceRequirements.MAY;

    final IElementType leftType = left.getElementType();
    if (SqlTokens.LINE_COMMENT_TOKENS.contains(leftType) || leftType == SqlTokens.ORAP_SLASH_DELIMITER_TOKEN) {
      return SpaceRequirements.MUST_LINE_BREAK;
    }
    // For every other pair the SQL spacing rules decide between MUST and MAY.
    boolean must = SqlSpacing.languageRequiresSpaceBetween(left, right);
    return must ? SpaceRequirements.MUST : SpaceRequirements.MAY;
  }

  @Override
  @NotNull
  public final PsiElement createElement(ASTNode node) {
    //noinspection ConstantConditions
    return myElementFactory.createCompositeElement(node);
  }

  @Override
  public final <T extends PsiElement> T createElement(StubElement<T> stub) {
    //noinspection ConstantConditions
    return myElementFactory.createCompositeElement(stub);
  }

  @Nullable
  public LazyParseableElement createLazy(ILazyParseableElementType type, CharSequence text) {
    // Returning null leaves lazy-element creation to the default path.
    return null;
  }

  @Nullable
  public CompositeElement createComposite(IElementType type) {
    // Composite nodes also come from the element factory, so dialect factories control node
    // classes too.
    return myElementFactory.createElementNode(type);
  }

  @Nullable
  public LeafElement createLeaf(@NotNull IElementType type, @NotNull CharSequence text) {
    // Null leaves leaf creation to the default path.
    return null;
  }


  @NotNull
  private static PsiElement createCompositeElementImpl(ASTNode node) {
    ASTNode e = node;
    while (e.getTreeParent() != null) e = e.getTreeParent();

    // For tree elements the file element is looked up from the node itself; a root that is not a
    // file node gets a generic wrapper.
    ASTNode file = e instanceof TreeElement ? TreeUtil.getFileElement((TreeElement)node) : e;
    if (!(file instanceof FileASTNode)) return new ASTWrapperPsiElement(node);

    Language fileLanguage = getLanguage(file);
    // Text whose file language is not an SQL dialect, such as SQL in a template, uses the default
    // SQL dialect.
    Language dialect = fileLanguage instanceof SqlLanguageDialect
                       ? fileLanguage
                       : SqlDialectMappings.getDefaultSqlDialect();

    ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(dialect);
    if (parserDefinition == null) {
      // A dialect without a parser definition is logged and still gets a generic wrapper, so PSI
      // creation does not fail.
      SqlDialectImplUtil.LOG.error("required parser definition not found for: " + dialect.getDisplayName() +
                                   ", nodeType: " + node.getElementType() +
                                   ", fileType: " + file.getElementType()
      );
      return new ASTWrapperPsiElement(node);
    }

    return parserDefinition.createElement(node);
  }


  @NotNull
  private static Language getLanguage(@NotNull ASTNode e) {
    // A DummyHolder carries its own language; template files report their template data language,
    // and any other node uses its element type's language.
    PsiElement psi = e.getPsi();
    if (psi instanceof DummyHolder) return psi.getLanguage();

    FileViewProvider provider = psi.getContainingFile().getViewProvider();
    if (provider instanceof TemplateLanguageFileViewProvider) {
      return ((TemplateLanguageFileViewProvider)provider).getTemplateDataLanguage();
    }

    return e.getElementType().getLanguage();
  }
}
