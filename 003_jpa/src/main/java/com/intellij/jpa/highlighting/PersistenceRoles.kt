package com.intellij.jpa.highlighting

import com.intellij.persistence.roles.PersistenceClassRole
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.persistence.util.PersistenceCommonUtil
import com.intellij.psi.PsiClass

/**
 * The class's first persistence role of the given kind, or null.
 */
fun PsiClass.findPersistenceRole(role: PersistenceClassRoleEnum): PersistenceClassRole? =
    PersistenceCommonUtil.getPersistenceRoles(this).find { it.type == role }
