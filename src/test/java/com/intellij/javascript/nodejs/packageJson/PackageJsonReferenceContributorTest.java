/*
 * Builds small hand-made PSI trees for JSON files and asks PackageJsonReferenceContributor which
 * string literals get references. Node and its subclasses play the JSON PSI roles. Each
 * constructor attaches its children as AST nodes, so parent links let the contributor see the
 * enclosing property, object and file name. refs() registers the providers in a fresh registrar
 * and renders each reference as "web:" or "file:" plus its canonical text. In these trees, URL
 * values give one web reference and path values give one file reference per segment; keys, deeper
 * paths, single-quoted values, other properties and other file names give none.
 */
package com.intellij.javascript.nodejs.packageJson;

import com.intellij.json.JsonElementTypes;
import com.intellij.json.psi.*;
import com.intellij.openapi.paths.WebReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PackageJsonReferenceContributorTest {
  /**
   * One element type is shared by every composite node in these trees.
   */
  private static final IElementType NODE = new IElementType("NODE", null);

  static class Node extends CompositePsiElement {
    Node(PsiElement... children) {
      super(NODE);
      // Children are linked in the order given, which Prop relies on when it reads index 0 as the
      // key and index 1 as the value.
      for (PsiElement child : children) rawAddChildren(child.getNode());
    }
  }

  static final class File extends Node implements PsiFile {
    /**
     * The file name is what the contributor checks: the same content in tsconfig.json gets no
     * references.
     */
    private final String myName;

    File(String name, JsonValue value) {
      super(value);
      myName = name;
    }

    @Override
    public String getName() {
      return myName;
    }
  }

  static final class Str extends Node implements JsonStringLiteral {
    Str(String quoted) {
      // The token type follows the first character, so a literal starting with ' becomes a
      // single-quoted string.
      super(new LeafPsiElement(quoted.startsWith("'") ? JsonElementTypes.SINGLE_QUOTED_STRING : JsonElementTypes.DOUBLE_QUOTED_STRING, quoted));
    }

    @Override
    public String getValue() {
      // Drops the first and last characters; for "lib/x" in quotes this gives lib/x, so the text
      // must be at least two characters long.
      return getText().substring(1, getText().length() - 1);
    }
  }

  static final class Prop extends Node implements JsonProperty {
    Prop(String name, JsonValue value) {
      // The key is stored as a double-quoted Str child, so it is itself a string literal that
      // could be asked for references.
      super(new Str('"' + name + '"'), value);
    }

    @Override
    public String getName() {
      return ((Str)getChildren()[0]).getValue();
    }

    @Override
    public JsonValue getValue() {
      return (JsonValue)getChildren()[1];
    }
  }

  static final class Obj extends Node implements JsonObject {
    Obj(Prop... properties) {
      super(properties);
    }

    @Override
    public List<JsonProperty> getPropertyList() {
      // Every child is cast to JsonProperty, so an Obj may hold only Prop children.
      return Arrays.stream(getChildren()).map(JsonProperty.class::cast).toList();
    }

    @Override
    public JsonProperty findProperty(String name) {
      // With duplicate names the first match wins, and a missing name gives null.
      return getPropertyList().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }
  }

  static final class Arr extends Node implements JsonArray {
    Arr(JsonValue... values) {
      super(values);
    }

    @Override
    public List<JsonValue> getValueList() {
      return Arrays.stream(getChildren()).map(JsonValue.class::cast).toList();
    }
  }

  private static List<String> refs(PsiElement element) {
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    new PackageJsonReferenceContributor().registerReferenceProviders(registrar);
    return Arrays.stream(registrar.getReferencesByElement(element))
      .map(r -> (r instanceof WebReference ? "web:" : "file:") + r.getCanonicalText()).toList();
  }

  @Test
  void urlsAndFilePathsOfPackageJsonGetReferences() {
    Str homepage = new Str("\"https://example.org/x\"");
    Str main = new Str("\"lib/index.js\"");
    Str file = new Str("\"dist/a.js\"");
    Str bin = new Str("\"bin/cli.js\"");
    Str described = new Str("\"http://docs.example.org\"");
    Str repositoryUrl = new Str("\"git+https://example.org/r.git\"");
    // The File object is not kept, but building it links each literal up to a named file. The
    // contributor needs that chain to decide anything.
    new File("package.json", new Obj(new Prop("homepage", homepage), new Prop("main", main),
                                     new Prop("files", new Arr(file)), new Prop("bin", new Obj(new Prop("cli", bin))),
                                     new Prop("description", described),
                                     new Prop("repository", new Obj(new Prop("url", repositoryUrl)))));
    assertEquals(List.of("web:https://example.org/x"), refs(homepage));
    // The path lib/index.js yields one reference per segment: lib, then index.js.
    assertEquals(List.of("file:lib", "file:index.js"), refs(main));
    // Entries of the files array are treated as paths just like main.
    assertEquals(List.of("file:dist", "file:a.js"), refs(file));
    // Values inside the bin object are paths too.
    assertEquals(List.of("file:bin", "file:cli.js"), refs(bin));
    // A description holding a URL still gets a web reference.
    assertEquals(List.of("web:http://docs.example.org"), refs(described));
    // A git+https URL under repository.url keeps its full text as one web reference.
    assertEquals(List.of("web:git+https://example.org/r.git"), refs(repositoryUrl));
  }

  @Test
  void keysOtherPathsAndOtherFilesGetNone() {
    Prop mainProperty = new Prop("main", new Str("\"index.js\""));
    Str deep = new Str("\"a/b.js\"");
    Str single = new Str("'https://example.org'");
    Str name = new Str("\"lib/x\"");
    new File("package.json", new Obj(mainProperty, new Prop("bin", new Obj(new Prop("x", new Obj(new Prop("y", deep))))),
                                     new Prop("author", single), new Prop("name", name)));
    // Child 0 of a property is its key literal, which gets no reference even under main.
    assertTrue(refs(mainProperty.getChildren()[0]).isEmpty());
    // A path nested two objects deep under bin is not treated as a bin entry.
    assertTrue(refs(deep).isEmpty());
    // A single-quoted URL under author gets nothing.
    assertTrue(refs(single).isEmpty());
    // The name property gets nothing, even though its value looks like a path.
    assertTrue(refs(name).isEmpty());
    Str other = new Str("\"lib/index.js\"");
    new File("tsconfig.json", new Obj(new Prop("main", other)));
    // The same main value in a file not named package.json gets no reference.
    assertTrue(refs(other).isEmpty());
  }
}
