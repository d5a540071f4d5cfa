/*
 * Id and URL returned for an uploaded image, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.models

data class ImageUploadResultJson(
    var id: String? = null,
    var url: String? = null
)
