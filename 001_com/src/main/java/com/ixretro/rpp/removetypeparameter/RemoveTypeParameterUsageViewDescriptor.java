/*
 * Supplies the usage preview for the type parameter removal: it shows the single type parameter as
 * the processed element and builds the header and reference-count texts from bundle messages. No
 * text is given for references found in comments.
 */
package com.ixretro.rpp.removetypeparameter;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.psi.MyUsageViewUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import org.jetbrains.annotations.NotNull;

class RemoveTypeParameterUsageViewDescriptor implements UsageViewDescriptor{

    private final PsiTypeParameter typeParameter;

    RemoveTypeParameterUsageViewDescriptor(
            PsiTypeParameter typeParameter,
            UsageInfo[] usageInfos){
        this.typeParameter = typeParameter;
    }

    /**
     * Only the type parameter itself is listed, not its usages.
     */
    public @NotNull PsiElement[] getElements(){
        return new PsiElement[]{typeParameter};
    }

    public String getProcessedElementsHeader(){
        return RefactorJBundle.message("type.parameter.to.be.remove");
    }

    /**
     * The count text is built from the usage and file counts with the noun "reference".
     */
    public String getCodeReferencesText(int usagesCount, int filesCount){
        return RefactorJBundle.message("references.to.be.changed.usage.view",
                MyUsageViewUtil.getUsageCountInfo(usagesCount, filesCount, "reference"));
    }

    public String getCommentReferencesText(int usagesCount, int filesCount){
        return null;
    }
}
