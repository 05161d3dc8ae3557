// Stand-in for the host program: the annotation model (JAM) of the open project (no index here: finds nothing).
package com.intellij.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.semantic.SemKey;

public class JamService {
  public static final SemKey<JamElement> JAM_ELEMENT_KEY = SemKey.createKey("JamElement");
  public static final SemKey<JamAnnotationMeta> ANNO_META_KEY = SemKey.createKey("JamAnnotationMeta");
  public static final SemKey<JamMemberMeta> MEMBER_META_KEY = SemKey.createKey("JamMemberMeta");

  public static JamService getJamService(Project project) {
    // Gives a new instance on each call, while the platform returns the project's one service.
    return new JamService();
  }

  public static SemKey<JamMemberMeta> getMetaKey(SemKey<? extends JamElement> base) {
    return MEMBER_META_KEY.subKey("Meta for " + base);
  }

  public <T extends JamElement> T getJamElement(SemKey<T> key, PsiElement psi) {
    return null;
  }
}
