/*
 * Wraps a list of payment variant items so the list can pass through an Android Bundle under one
 * fixed key. Each Item is Parcelable and writes its five fields in a fixed order, which its Parcel
 * constructor reads back in the same order.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 *	Доступныен варианты оплаты
 */

data class AvailablePaymentVariants(

		val items: List<Item> = emptyList()
) {

	/**
	 * A null bundle or a missing key gives an empty list, so callers never see null.
	 */
	constructor(bundle: Bundle?) : this(
			items = bundle?.getParcelableArrayList<Item>(PARAM_PAYMENT_VARIANTS)?.toList() ?: emptyList()
	)


	fun toBundle() = Bundle().apply {
		putParcelableArrayList(PARAM_PAYMENT_VARIANTS, ArrayList(items.toList()))
	}


	/**
	 *	Доступный вариант для оплаты
	 */

	data class Item(
			/**
			 * Идентификатор
			 */
			val id: String = "",

			/**
			 * Идентификатор иконки
			 */
			val iconId: Int = 0,

			/**
			 * Наименование
			 */
			val title: String = "",

			/**
			 * Описание
			 */
			val subtitle: String = "",

			/**
			 * Доступно ли для выбора пользователем
			 */
			val enabled: Boolean = true

	) : Parcelable {

		/**
		 * Reads the fields in exactly the order writeToParcel writes them. A null string becomes
		 * empty, and any nonzero byte means enabled.
		 */
		constructor(parcel: Parcel) : this(
				id= parcel.readString() ?: "",
				iconId = parcel.readInt(),
				title = parcel.readString() ?: "",
				subtitle = parcel.readString() ?: "",
				enabled = parcel.readByte() != 0.toByte()
		)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(id)
			parcel.writeInt(iconId)
			parcel.writeString(title)
			parcel.writeString(subtitle)
			parcel.writeByte(if (enabled) 1 else 0)
		}

		override fun describeContents(): Int = 0

		companion object CREATOR : Parcelable.Creator<Item> {
			override fun createFromParcel(parcel: Parcel): Item {
				return Item(parcel)
			}

			override fun newArray(size: Int): Array<Item?> {
				return arrayOfNulls(size)
			}
		}
	}


	companion object {
		private const val PARAM_PAYMENT_VARIANTS = "payment_variants"
	}
}
