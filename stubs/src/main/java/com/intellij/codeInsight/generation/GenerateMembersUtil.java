// Stand-in for the host program: inserts generated members into a class (gives back the prototypes).
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;

import java.util.List;

public class GenerateMembersUtil {
  public static <T extends PsiGenerationInfo<?>> List<T> insertMembersAtOffset(PsiClass aClass, int offset, List<T> memberPrototypes) {
    return memberPrototypes;
  }
}
