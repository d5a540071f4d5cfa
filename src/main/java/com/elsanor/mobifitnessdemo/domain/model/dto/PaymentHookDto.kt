package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import org.joda.time.DateTime

/**
 * A server-side action run after the payment [id], with its [PaymentModel.HookStatus].
 */
data class PaymentHookDto(
    val id: String = "",
    val type: String = "",
    @PaymentModel.HookStatus val status: String = PaymentModel.HookStatus.WAITING,
    val runAt: DateTime = DateTime(0L)
)
