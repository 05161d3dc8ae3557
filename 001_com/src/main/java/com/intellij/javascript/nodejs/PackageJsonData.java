/*
 * Reads a package.json into the set of names it declares across all dependency properties; each
 * call reads the file anew, and the instance then only answers lookups on that set.
 */
package com.intellij.javascript.nodejs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** What a package.json declares: the names of its dependencies of all kinds. */
public class PackageJsonData {
  /**
   * An object-valued property gives its keys; an array, as bundledDependencies may be, gives its
   * elements.
   */
  private static final String[] DEPENDENCY_PROPERTIES =
    {"dependencies", "devDependencies", "peerDependencies", "optionalDependencies", "bundledDependencies"}; // NON-NLS

  private final Set<String> myDependencies;

  private PackageJsonData(@NotNull Set<String> dependencies) {
    myDependencies = dependencies;
  }

  /** Reads the file; one that cannot be read or parsed declares nothing. */
  @NotNull
  public static PackageJsonData getOrCreate(@NotNull VirtualFile packageJson) {
    // Names from several properties merge without duplicates: dependencies {"a":"1"} with
    // devDependencies {"a":"2","b":"3"} gives {a, b}.
    Set<String> dependencies = new HashSet<>();
    try (Reader reader = new InputStreamReader(packageJson.getInputStream(), StandardCharsets.UTF_8)) {
      JsonElement root = JsonParser.parseReader(reader);
      if (root.isJsonObject()) {
        for (String property : DEPENDENCY_PROPERTIES) {
          JsonElement value = ((JsonObject)root).get(property);
          if (value != null && value.isJsonObject()) dependencies.addAll(value.getAsJsonObject().keySet());
          if (value != null && value.isJsonArray()) value.getAsJsonArray().forEach(e -> dependencies.add(e.getAsString()));
        }
      }
    }
    catch (IOException | RuntimeException ignored) {
    }
    // A failure part way through, such as an array element that is not a string, keeps the names
    // gathered before it.
    return new PackageJsonData(dependencies);
  }

  public boolean isDependencyOfAnyType(@NotNull String name) {
    return myDependencies.contains(name);
  }

  @NotNull
  public Set<String> getAllDependencies() {
    // The set held by this object, not a copy.
    return myDependencies;
  }
}
