package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.core.util.Fqn

/**
 * A POJO class to write: its package, name, annotations, parents and attributes.
 */
data class PojoBeanModel(
    val pack: String,
    val name: String,
    val attributes: List<PojoBeanAttributeModel>,
    val annotations: List<PojoBeanAnnotationModel> = emptyList(),
    val interfaces: List<String> = emptyList(),
    val parentFqn: Fqn? = null,
)
