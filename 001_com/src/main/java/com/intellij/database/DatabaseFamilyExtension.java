/*
 * Collects extensions registered under a named extension point and groups them by database family,
 * matching each registration's familyId against the family's name; callers can fetch every match
 * or just the first.
 */
package com.intellij.database;

import com.intellij.openapi.extensions.AbstractExtensionPointBean;
import com.intellij.openapi.util.KeyedExtensionCollector;
import com.intellij.openapi.util.LazyInstance;
import com.intellij.util.KeyedLazyInstance;
import com.intellij.util.xmlb.annotations.Attribute;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Extension point whose extensions are keyed by database family, using the "familyId" attribute
 * of {@link Bean}.
 */
public class DatabaseFamilyExtension<T> extends KeyedExtensionCollector<T, DatabaseFamilyId> {
  public DatabaseFamilyExtension(@NotNull String epName) {
    super(epName);
  }

  @Override
  @NotNull
  protected String keyToString(@NotNull DatabaseFamilyId key) {
    // Registrations are looked up by this string, so a bean's familyId must equal the family's
    // name exactly.
    return key.getName();
  }

  @NotNull
  public List<T> allForFamily(@NotNull DatabaseFamilyId t) {
    return forKey(t);
  }

  public T forFamily(@NotNull DatabaseFamilyId t) {
    List<T> result = allForFamily(t);
    // Yields null when nothing is registered for the family; otherwise the earliest entry in the
    // list wins.
    return result.isEmpty() ? null : result.get(0);
  }

  public static class Bean<T> extends AbstractExtensionPointBean implements KeyedLazyInstance<T> {
    @Attribute("familyId")
    public String familyId;

    @Attribute("implementationClass")
    public String implementationClass;

    /**
     * The implementation class is resolved through the bean's own plugin only on the first
     * getInstance call, and that instance is then reused.
     */
    private final LazyInstance<T> myHandler = new LazyInstance<T>() {
      @Override
      protected Class<T> getInstanceClass() throws ClassNotFoundException {
        return findClass(implementationClass);
      }
    };

    @NotNull
    @Override
    public T getInstance() {
      return myHandler.getValue();
    }

    @Override
    public String getKey() {
      return familyId;
    }
  }
}
