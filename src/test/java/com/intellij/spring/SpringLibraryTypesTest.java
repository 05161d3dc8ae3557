/*
 * Checks the downloadable library types registered under the library type extension point whose
 * ids start with spring-. There must be exactly spring-batch and spring-security, and each must be
 * detected by one core class.
 */
package com.intellij.spring;

import com.intellij.framework.library.DownloadableLibraryType;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SpringLibraryTypesTest {
  @Test
  void batchAndSecurityLibrariesAreDetectedByTheirCoreClasses() {
    // Detection class names are joined with commas, so a type that lists more than one class would
    // no longer match the expected single name. Collectors.toMap throws if two types share an id.
    Map<String, String> detection = new ExtensionPointName<DownloadableLibraryType>("com.intellij.library.type").getExtensionList().stream()
      .filter(type -> type.getLibraryTypeId().startsWith("spring-"))
      .collect(Collectors.toMap(DownloadableLibraryType::getLibraryTypeId, type -> String.join(",", Arrays.asList(type.getDetectionClassNames()))));
    assertEquals(Map.of("spring-batch", "org.springframework.batch.core.Job",
                        "spring-security", "org.springframework.security.core.Authentication"), detection);
  }
}
