/*
 * Bundles nomenclature arguments, one Sku and its price; every field has a default, so
 * ShoppingModel() with no arguments builds an empty model.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.dto.SkuPriceDto

data class ShoppingModel(
    val args: NomenclaturesArgs = NomenclaturesArgs(),
    val sku: Sku = Sku(),
    val price: SkuPriceDto = SkuPriceDto()
)
