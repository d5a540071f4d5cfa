package com.elsanor.mobifitnessdemo.ui.widgets.resources

import com.elsanor.mobifitnessdemo.domain.model.entity.SchemeProperties

/**
 * A resource mapper whose substitutions depend on a mutable icon pack.
 */
interface DrawablePackHolder: DrawableResMapper {
    var packName: SchemeProperties.IconPack
}
