/*
 * Builds form payloads and posts them to the server. Each public method resolves a club through
 * ClubLogic's database lookup and fills the matching FormJson type. send then serializes the form
 * with Gson and posts it under a form code. Account data comes from AccountPrefs, except for the
 * prize form, which takes it from AccountLogic. The feedback form uploads an image first when a
 * path is given.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.models.FeedbackTopic
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.FormJson
import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.FormLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.AccountPrefs
import com.elsanor.mobifitnessdemo.domain.model.preferences.ClubPrefs
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.google.gson.Gson
import org.joda.time.DateTime
import rx.Observable
import rx.schedulers.Schedulers
import java.io.File

/**
 * Requests the customer sends to the club as forms.
 */
class FormLogicImpl(
    private val serverApi: ServerApi,
    private val clubPrefs: ClubPrefs,
    private val accountPrefs: AccountPrefs,
    private val accountLogic: AccountLogic,
    private val clubLogic: ClubLogic
) : FormLogic {

    /**
     * One Gson instance is reused for every form.
     */
    private val gson = Gson()

    /**
     * The settings are read on each access, inside the stream, so each form gets the values
     * current when it is built.
     */
    private val account: AccountSettings
        get() = accountPrefs.getSettings()

    override fun sendSuspendCardForm(fio: String, phone: String, email: String, from: DateTime, to: DateTime): Observable<Boolean> {
        // Uses the default club, with both dates in the server date format.
        return getClub(null).flatMap { club ->
            send(
                FORM_SUSPEND_CARD,
                FormJson.SuspendCard(
                    club.id, club.title.orEmpty(),
                    account.card, fio, phone,
                    TimeUtils.getSimpleDateServerFormat(from),
                    TimeUtils.getSimpleDateServerFormat(to)
                )
            )
        }
    }

    override fun sendBecomeMemberForm(
        fio: String,
        phone: String,
        email: String,
        dog: String,
        promocode: String,
        franchiseId: Long?,
        skuId: Long?,
        source: String
    ): Observable<Boolean> {
        // Whitespace splits the full name. "A B C D" gives first "A", second "B" and the rest "C
        // D", while a blank name leaves all three parts empty.
        val names = fio.trim().split(Regex("\\s+"))
        // A positive franchiseId is used as the club id, otherwise the default club is used. The
        // non-blank values of dog, email and source are joined by newlines into one text field.
        return getClub(franchiseId).flatMap { club ->
            send(
                FORM_BECOME_MEMBER,
                FormJson.BecomeMember(
                    club.id, club.title.orEmpty(),
                    phone,
                    names.getOrNull(0).orEmpty(),
                    names.getOrNull(1).orEmpty(),
                    names.drop(2).joinToString(" "),
                    listOf(dog, email, source).filter { it.isNotBlank() }.joinToString("\n"),
                    promocode
                )
            )
        }
    }

    override fun sendPrizeForm(franchiseId: Long): Observable<Boolean> {
        // Card, phone and full name come from the settings emitted by AccountLogic, and
        // franchiseId is passed into the prize form.
        return accountLogic.getSettingsDbFirst()
            .flatMap { settings ->
                getClub(null).flatMap { club ->
                    send(
                        FORM_PRIZE,
                        FormJson.Prize(
                            club.id, club.title.orEmpty(),
                            settings.card, settings.phone, settings.getLocalisedFullName(),
                            franchiseId
                        )
                    )
                }
            }
    }

    override fun sendRenewCardForm(fio: String, cardNumber: String, phone: String, email: String): Observable<Boolean> {
        // The card number passed by the caller is sent instead of the account's card.
        return getClub(null).flatMap { club ->
            send(
                FORM_RENEW_CARD,
                FormJson.RenewCard(club.id, club.title.orEmpty(), cardNumber, fio, phone)
            )
        }
    }

    // The first argument is the path of an image attached to the message, blank when there is none
    override fun sendFeedbackForm(franchiseId: String, fio: String, topic: FeedbackTopic, text: String, email: String, phone: String): Observable<Boolean> {
        // A blank path skips the upload and gives an empty url. Otherwise the file is uploaded,
        // and a missing url in the response also gives "".
        val imageUrl: Observable<String> =
            if (franchiseId.isBlank()) Observable.just("")
            else serverApi.uploadImage(File(franchiseId)).map { it.result?.url.orEmpty() }

        // An empty url is sent as null, which Gson leaves out of the JSON by default.
        return imageUrl.flatMap { url ->
            getClub(null).flatMap { club ->
                send(
                    FORM_FEEDBACK,
                    FormJson.Feedback(
                        club.id, club.title.orEmpty(),
                        account.card, fio, phone, email, text,
                        topic.title, topic.id.toString(),
                        url.ifBlank { null }
                    )
                )
            }
        }
    }

    /**
     * A null, zero or negative id falls back to the default club. An id that is not stored yields
     * an empty Club, and the form is still sent with it.
     */
    private fun getClub(clubId: Long?): Observable<Club> =
        clubLogic.getClubFromDb(clubId?.takeIf { it > 0 } ?: clubPrefs.id)

    private fun send(code: String, form: FormJson): Observable<Boolean> {
        // The form body is the Gson JSON of the FormJson subtype, and the request is subscribed on
        // the io scheduler.
        return serverApi.sendForm(code, gson.toJson(form), "")
            .subscribeOn(Schedulers.io())
    }

    /**
     * These codes are sent with each form to name which form it is.
     */
    companion object {
        private const val FORM_SUSPEND_CARD = "suspend_card"
        private const val FORM_BECOME_MEMBER = "become_member"
        private const val FORM_PRIZE = "prize"
        private const val FORM_RENEW_CARD = "renew_card"
        private const val FORM_FEEDBACK = "feedback"
    }
}
