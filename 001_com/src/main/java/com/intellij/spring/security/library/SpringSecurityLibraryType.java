/*
 * Defines a downloadable Spring Security library type that takes its version list from one bundled
 * XML resource, shows its own icon, and is recognised through a core Spring Security class.
 */
package com.intellij.spring.security.library;

import com.intellij.framework.library.DownloadableLibraryType;

import icons.SpringSecurityIcons;

import java.net.URL;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SpringSecurityLibraryType extends DownloadableLibraryType {
  public SpringSecurityLibraryType() {
    super("Spring security", "spring-security", "spring-security", new URL[]{SpringSecurityLibraryType.class.getResource("/resources/versions/spring_security.xml")});
  }

  @NotNull
  @Override
  public Icon getLibraryTypeIcon() {
    return SpringSecurityIcons.SpringSecurity;
  }

   @Override
  public String[] getDetectionClassNames() {
    // A library counts as Spring Security when this class name is found in it.
    return new String[] { "org.springframework.security.core.Authentication" };
  }

}
