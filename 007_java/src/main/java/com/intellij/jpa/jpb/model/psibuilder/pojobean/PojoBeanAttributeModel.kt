package com.intellij.jpa.jpb.model.psibuilder.pojobean

/**
 * An attribute of a POJO class: its type as written in source, an initial value and annotations.
 */
data class PojoBeanAttributeModel(
    val name: String,
    val type: String,
    val initValue: String? = null,
    val annotations: List<PojoBeanAnnotationModel> = emptyList(),
)
