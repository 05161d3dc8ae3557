/*
 * Adds references to string values in package.json files: web references for URL fields and file
 * references for path fields. Each pattern accepts a JsonStringLiteral only if it is a property
 * value or an array element, sits in a package.json file, and has a chain of enclosing keys that
 * matches a row of a path table. URL values also qualify anywhere in the file by an http or https
 * prefix. registerReferenceProviders binds each pattern to a provider that builds the reference
 * for the matched literal.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.paths.WebReference;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.text.CharArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PackageJsonReferenceContributor extends PsiReferenceContributor {

  /**
   * Stands for one array level in a key path, so a string inside "files": ["lib"] has the path
   * ["files", "[]"].
   */
  private static final String ARRAY = "[]";

  /**
   * Each row is the key path from the root object to the value, compared level by level and with
   * equal length, so {"author": {"url": "x"}} matches ["author", "url"] but not ["author"].
   */
  private static final String[][] URL_PATHS = new String[][] {
    new String[] { "homepage" },
    new String[] { "author", "url" },
    new String[] { "repository" },
    new String[] { "repository", "url" },
    new String[] { "bugs" },
    new String[] { "bugs", "url" },
    // publish config
    new String[] { "publishConfig", "registry" }
  };

  @NotNull
  private static PsiElementPattern.Capture<JsonStringLiteral> createUrlPattern() {
    //noinspection unchecked,FunctionalExpressionCanBeFolded
    return PlatformPatterns.psiElement(JsonStringLiteral.class).with(new PatternCondition<JsonStringLiteral>("package.json url") {
      @Override
      public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
        return isValueLiteral(literal) &&
               PackageJsonUtil.isInsidePackageJsonFile(literal) &&
               (pathMatches(literal, URL_PATHS) || startsWithUrlScheme(literal));
      }
    });
  }

  private static boolean startsWithUrlScheme(@NotNull JsonStringLiteral literal) {
    ASTNode node = literal.getNode();
    if (node != null) {
      LeafPsiElement content = ObjectUtils.tryCast(node.getFirstChildNode(), LeafPsiElement.class);
      if (content != null && content.getElementType() == JsonElementTypes.DOUBLE_QUOTED_STRING) {
        CharSequence text = content.getChars();
        return CharArrayUtil.regionMatches(text, 1, "http://") || CharArrayUtil.regionMatches(text, 1, "https://");
      }
    }
    return false;
  }

  /**
   * "*" matches any single key at its level, so ["bin", "*"] covers {"bin": {"cli": "./cli.js"}};
   * a wildcard never spans more than one level.
   */
  private static final String[][] FILE_PATHS = new String[][] {
    new String[]{"main"},
    new String[]{"esnext"},
    new String[]{"esnext", "*"},
    new String[]{"module"},
    new String[]{"es2015"},
    new String[]{"esm2015"},
    new String[]{"esm5"},
    new String[]{"fesm2015"},
    new String[]{"fesm5"},
    new String[]{"files", ARRAY},
    new String[]{"bin", "*"},
    new String[]{"directories", "*"},
    new String[]{"man"},
  };

  @NotNull
  private static PsiElementPattern.Capture<JsonStringLiteral> createFilePathPattern() {
    //noinspection unchecked,FunctionalExpressionCanBeFolded
    return PlatformPatterns.psiElement(JsonStringLiteral.class).with(new PatternCondition<JsonStringLiteral>("package.json file path") {
      @Override
      public boolean accepts(@NotNull JsonStringLiteral literal, ProcessingContext context) {
        return isValueLiteral(literal) &&
               PackageJsonUtil.isInsidePackageJsonFile(literal) &&
               pathMatches(literal, FILE_PATHS);
      }
    });
  }

  private static boolean isValueLiteral(@NotNull JsonStringLiteral literal) {
    PsiElement parent = literal.getParent();
    if (parent instanceof JsonProperty) {
      // A literal that is the property's key rather than its value is rejected.
      return literal.equals(((JsonProperty)parent).getValue());
    }
    return parent instanceof JsonArray;
  }

  // Collects property names (and "[]" for arrays) from the literal up to the file root and matches them against the patterns.
  private static boolean pathMatches(@NotNull JsonStringLiteral literal, @NotNull String[][] patternPaths) {
    PsiElement element = literal.getParent();
    List<String> pathUp = new ArrayList<>();
    // Object levels add nothing to the path. For "./cli.js" in {"bin": {"cli": ...}} the walk adds
    // "cli", skips the inner object, adds "bin", then skips the root object to reach the file and
    // stop, giving ["bin", "cli"] after the reverse.
    while (element instanceof JsonProperty || element instanceof JsonArray) {
      if (element instanceof JsonProperty) {
        pathUp.add(((JsonProperty)element).getName());
      }
      if (element instanceof JsonArray) {
        pathUp.add(ARRAY);
      }
      element = element.getParent();
      if (element instanceof PsiFile) {
        break;
      }
      if (element instanceof JsonObject) {
        element = element.getParent();
      }
    }
    // A chain that ends with no parent yields no match.
    if (element == null) {
      return false;
    }
    Collections.reverse(pathUp);
    String[] actualPath = ArrayUtil.toStringArray(pathUp);
    for (String[] pathPattern : patternPaths) {
      if (pathMatches(actualPath, pathPattern)) {
        return true;
      }
    }
    return false;
  }

  private static boolean pathMatches(@NotNull String[] path, @NotNull String[] pathPattern) {
    // Differing lengths never match, so ["esnext"] does not match a value at ["esnext", "x"].
    if (path.length != pathPattern.length) {
      return false;
    }
    for (int i = 0; i < path.length; i++) {
      if (!pathPattern[i].equals("*") && !pathPattern[i].equals(path[i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void registerReferenceProviders(@NotNull final PsiReferenceRegistrar registrar) {
    //noinspection unchecked
    registrar.registerReferenceProvider(createUrlPattern(), new PsiReferenceProvider() {
      @NotNull
      @Override
      public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
                                                   @NotNull ProcessingContext context) {
        // The whole literal becomes a single web reference.
        return new PsiReference[] { new WebReference(element) };
      }
    });
    //noinspection unchecked
    registrar.registerReferenceProvider(createFilePathPattern(), new PsiReferenceProvider() {
      @NotNull
      @Override
      public PsiReference[] getReferencesByElement(@NotNull PsiElement element,
                                                   @NotNull ProcessingContext context) {
        // The file reference set is built from the literal's text and yields one reference per
        // path segment.
        FileReferenceSet referenceSet = new FileReferenceSet(element);
        return referenceSet.getAllReferences();
      }
    });
  }
}
