/*
 * Defines the request bodies for club forms as one sealed hierarchy, so each form is a fixed
 * subclass that carries the shared clubId and club plus its own nullable fields. @SerializedName
 * on some properties changes the JSON key Gson writes for them.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

/**
 * clubId and club sit in the base class, so Gson writes them into every subclass's JSON alongside
 * the subclass's own fields.
 */
sealed class FormJson(val clubId: Long,
                      val club: String) {


    /**
     * topicName and topicId go out as lowercase topicname and topicid, while the annotation on
     * image repeats the property's own name.
     */
    class Feedback(clubId: Long,
                   club: String,
                   val card: String?,
                   val name: String?,
                   val phone: String?,
                   val email: String?,
                   val message: String?,
                   @SerializedName("topicname")
                   val topicName: String?,
                   @SerializedName("topicid")
                   val topicId: String?,
                   @SerializedName("image")
                   val image: String?) : FormJson(clubId, club)

    class BecomeMember(clubId: Long,
                       club: String,
                       val phone: String?,
                       val lastName: String?,
                       val firstName: String?,
                       val middleName: String?,
                       val comment: String?,
                       val promoCode: String?) : FormJson(clubId, club)

    class RenewCard(clubId: Long,
                    club: String,
                    val card: String?,
                    val name: String?,
                    val phone: String?) : FormJson(clubId, club)

    class Prize(clubId: Long,
                club: String,
                val card: String?,
                val phone: String?,
                val name: String?,
                val prize:Long?): FormJson(clubId, club)

    /**
     * fromDate and toDate are sent under periodStart and periodEnd as plain strings, and nothing
     * here checks their format.
     */
    class SuspendCard(clubId: Long,
                      club: String,
                      val card: String?,
                      val name: String?,
                      val phone: String?,
                      @SerializedName("periodStart")
                      val fromDate: String?,
                      @SerializedName("periodEnd")
                      val toDate: String?) : FormJson(clubId, club)

    class WithdrawPoints(clubId: Long,
                         club: String,
                         val card: String?,
                         val name: String?,
                         val credits: Int?) : FormJson(clubId, club)

}
