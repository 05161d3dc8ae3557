// Stand-in for the host program: the common part of member metas.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.psi.PsiModifierListOwner;

public class JamMemberArchetype<Psi extends PsiModifierListOwner, Jam extends JamElement> {
}
