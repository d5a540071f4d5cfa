/*
 * Rewrites localized UI strings so that nouns naming a club, trainer, class or room match
 * spellings chosen at runtime, together with words that must agree with them in gender. Callers
 * store four spelling codes through setSpellings, then fetch text through the getString,
 * getQuantityString or getStringArray overloads. Each overload loads the Android resource and
 * passes it to getString(text, resId), which applies the case items listed for that id, in list
 * order. A grammatical-case item swaps one case form of a default noun for the same form of the
 * chosen noun. A genus item moves an agreeing word to the chosen noun's gender.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import android.content.Context

import com.elsanor.mobifitnessdemo.R

import kotlin.math.min

/**
 * Holds the four current spelling codes as mutable fields that every lookup reads at call time. A
 * string fetched before or after a later setSpellings call reflects whichever codes are current at
 * that moment. Nothing is cached between calls: each request re-reads the string and every case
 * array it needs from context.resources.
 */
class SpellingResHelperImpl(
    private val context: Context
) : SpellingResHelper {

    companion object {
        /**
         * Sentinel returned by every lookup here when no mapping applies, and the value behind
         * GenusCase.UNKNOWN. Each caller compares against it and returns the text unchanged rather
         * than indexing an array with -1.
         */
        private const val NOT_FOUND: Int = -1
    }

    /**
     * Whitelist setSpellings checks club codes against. It lists all fifteen ClubSpelling
     * constants, so any code outside 1..15 is rejected and CLUB is stored instead.
     */
    private val clubSpellingVariants = setOf(
        ClubSpelling.CLUB,
        ClubSpelling.STUDIO,
        ClubSpelling.CENTER,
        ClubSpelling.SALON,
        ClubSpelling.SCHOOL,
        ClubSpelling.SHOP,
        ClubSpelling.GROOMING_SALON,
        ClubSpelling.CLINIC,
        ClubSpelling.GROUND,
        ClubSpelling.BRANCH,
        ClubSpelling.DANCE_SCHOOL,
        ClubSpelling.GYM,
        ClubSpelling.SPORTS_COMPLEX,
        ClubSpelling.CLIMBING_WALL,
        ClubSpelling.COMPLEX
    )

    /**
     * Whitelist for trainer codes, holding all eleven TrainerSpelling constants. A code outside
     * 1..11 falls back to TRAINER.
     */
    private val trainerSpellingVariants = setOf(
        TrainerSpelling.INSTRUCTOR,
        TrainerSpelling.TRAINER,
        TrainerSpelling.TUTOR,
        TrainerSpelling.STAFF,
        TrainerSpelling.MASTER,
        TrainerSpelling.SPEAKER,
        TrainerSpelling.LECTURER,
        TrainerSpelling.SPECIALIST,
        TrainerSpelling.GROOMER,
        TrainerSpelling.DOCTOR,
        TrainerSpelling.MENTOR
    )

    /**
     * Whitelist for class codes, holding all eleven ClassSpelling constants. A code outside 1..11
     * falls back to ACTIVITY.
     */
    private val classSpellingVariants = setOf(
        ClassSpelling.ACTIVITY,
        ClassSpelling.RECORD,
        ClassSpelling.SERVICE,
        ClassSpelling.SPEECH,
        ClassSpelling.LECTURE,
        ClassSpelling.SEMINAR,
        ClassSpelling.TRAINING,
        ClassSpelling.APPOINTMENT,
        ClassSpelling.CONSULTATION,
        ClassSpelling.LESSON,
        ClassSpelling.CLASS
    )

    /**
     * Whitelist for room codes, holding all five RoomSpelling constants. A code outside 1..5 falls
     * back to ROOM.
     */
    private val roomSpellingVariant = setOf(
        RoomSpelling.ROOM,
        RoomSpelling.QUARTERS,
        RoomSpelling.COURT,
        RoomSpelling.CLASS,
        RoomSpelling.CABINET
    )

    /**
     * The defaults name the same nouns as the source arrays used in resourceSpellingsMap (club,
     * clubs, trainer, trainers, activity, activities, room, rooms). Their genders also equal the
     * fromGenusCase of every genus item. So until setSpellings chooses another spelling, each
     * grammatical item resolves to its own array and each genus item sees equal genders, and the
     * text comes back untouched.
     */
    private var clubSpelling = ClubSpelling.CLUB
    private var trainerSpelling = TrainerSpelling.TRAINER
    private var classSpelling = ClassSpelling.ACTIVITY
    private var roomSpelling = RoomSpelling.ROOM

    /**
     * Maps a string, array or plurals resource id to the ordered case items applied to its text.
     * Ids absent from the map pass through getString(text, resId) unchanged. Android resource ids
     * encode their resource type, so R.string, R.array and R.plurals keys can share one map
     * without clashing.
     */
    private val resourceSpellingsMap: Map<Int, List<CaseItem>> = createResourceSpellingsMap()

    /**
     * Maps each noun case-array id to the whole family it belongs to, keyed by spelling code. A
     * family is the singular or plural arrays of one noun kind. Looking up the source array and
     * then the current code yields the replacement array.
     */
    private val grammaticalCaseIdMap: Map<Int, Map<Int, Int>> = createGrammaticalCaseIdMap()

    /**
     * Tags noun case-array ids with the SpellingType whose current code selects a replacement. An
     * array id missing here makes getSpellingCode return NOT_FOUND, and every grammatical-case
     * item naming it leaves text unchanged.
     */
    private val spellingTypesMap: Map<Int, Int> = createSpellingTypesMap()

    /**
     * Stores four spelling codes, each checked against its own whitelist. An unknown code falls
     * back to that kind's default rather than failing. Example: setSpellings(0, 3, 99, 5) stores
     * CLUB, TUTOR, ACTIVITY and CABINET. Strings already handed to callers are not updated; only
     * later lookups see the new codes.
     */
    override fun setSpellings(
        clubSpellingValue: Int,
        trainerSpellingValue: Int,
        classSpellingValue: Int,
        roomSpellingValue: Int
    ) {
        // The four assignments are independent, so one bad code resets only its own noun kind and
        // keeps the valid codes of the other three.
        clubSpelling = if (clubSpellingVariants.contains(clubSpellingValue)) {
            clubSpellingValue
        } else {
            ClubSpelling.CLUB
        }
        trainerSpelling = if (trainerSpellingVariants.contains(trainerSpellingValue)) {
            trainerSpellingValue
        } else {
            TrainerSpelling.TRAINER
        }
        classSpelling = if (classSpellingVariants.contains(classSpellingValue)) {
            classSpellingValue
        } else {
            ClassSpelling.ACTIVITY
        }
        roomSpelling = if (roomSpellingVariant.contains(roomSpellingValue)) {
            roomSpellingValue
        } else {
            RoomSpelling.ROOM
        }
    }

    /**
     * Applies the substitution to each array element separately and passes the array's own id as
     * the key, so resourceSpellingsMap must be keyed by the array id, as with
     * R.array.personal_classes_count. The whole item list runs once per element. An element
     * lacking a source word comes back as is, because replace acts only on a found match.
     */
    override fun getStringArray(resId: Int): Array<String> {
        return context.resources.getStringArray(resId)
            .map { s -> getString(s, resId) }
            .toTypedArray()
    }

    /**
     * Loads the plain string and substitutes; the string resource id doubles as the lookup key
     * into resourceSpellingsMap.
     */
    override fun getString(resId: Int): String {
        val string =  context.getString(resId)
        return getString(string, resId)
    }

    /**
     * Formatting happens first, so the substitution scans the finished text including the inserted
     * arguments, and each item acts on the first match wherever it lies.
     */
    override fun getString(resId: Int, vararg formatArgs: Any?): String {
        val string =  context.getString(resId, *formatArgs)
        return getString(string, resId)
    }

    /**
     * Picks the plural form for quantity and formats it, then substitutes using the plurals id as
     * the key, as with R.plurals.classes. One item list serves every plural form. That is why
     * R.plurals.classes lists several case forms: items whose source word is absent from the
     * chosen form change nothing.
     */
    override fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any): String {
        val string =  context.resources.getQuantityString(resId, quantity, *formatArgs)
        return getString(string, resId)
    }

    /**
     * Same as the formatting overload, but the chosen plural form is used without format
     * arguments.
     */
    override fun getQuantityString(resId: Int, quantity: Int): String {
        val string =  context.resources.getQuantityString(resId, quantity)
        return getString(string, resId)
    }

    /**
     * Reads one element by index; an index outside the array throws ArrayIndexOutOfBoundsException
     * before any substitution. The array id is the lookup key, as in the whole-array overload.
     */
    override fun getStringArray(resId: Int, index: Int): String {
        return getString(context.resources.getStringArray(resId)[index], resId)
    }

    /**
     * Runs every case item listed for resId over the text in list order, each step feeding the
     * next. Example: R.string.my_club with clubSpelling STUDIO first moves the genus_case_my word
     * from its HE form to its SHE form. It then replaces the nominative club noun with the
     * nominative studio noun. Each item rewrites at most one occurrence.
     */
    override fun getString(text: String, resId: Int): String {
        var resultString = text
        val content = resourceSpellingsMap[resId]
        // Null (id not in the map) and an empty list both mean no substitution, so the original
        // text is returned without entering the loop.
        if (content.isNullOrEmpty()) {
            return text
        }
        for (item in content) {
            // Smart casts pick the matching replace overload. An item of any other CaseItem
            // implementation matches neither branch and is skipped without effect.
            if (item is GrammaticalCaseItem) {
                resultString = replace(resultString, item)
            } else if (item is GenusCaseItem) {
                resultString = replace(resultString, item)
            }
        }
        return resultString
    }

    /**
     * Grammatical-case substitution. It resolves which array replaces item.resId under the current
     * spelling, then swaps the item's case form in the source array for the same case form in the
     * destination. Example: item (grammatical_case_activities, GENITIVUS) with classSpelling
     * LESSON resolves to grammatical_case_lessons and swaps element 1 of the first array for
     * element 1 of the second.
     */
    private fun replace(text: String, item: GrammaticalCaseItem): String {
        val resIdDestination = getGrammaticalCaseIdDestination(item.resId)
        // NOT_FOUND covers both an array id with no spelling type and a family lacking the current
        // code; in either case the word stays as written.
        if (resIdDestination == NOT_FOUND) {
            return text
        }
        // Both arrays are indexed with the same case. So every case array must list its six forms
        // in one shared order, nominative at index 0 through prepositional at index 5, or the
        // wrong form is substituted.
        return replace(
            text,
            getStringGrammaticalCase(item.resId, item.grammaticalCase),
            getStringGrammaticalCase(resIdDestination, item.grammaticalCase)
        )
    }

    /**
     * Resolves in two steps. spellingTypesMap turns the array id into the current code of its noun
     * kind. grammaticalCaseIdMap then turns the array id and that code into the destination array.
     */
    private fun getGrammaticalCaseIdDestination(resId: Int): Int {
        val spellingCode = getSpellingCode(resId)
        return if (spellingCode != NOT_FOUND) {
            getGrammaticalCaseIdDestination(resId, spellingCode)
        } else {
            NOT_FOUND
        }
    }

    private fun getGrammaticalCaseIdDestination(resId: Int, spellingCode: Int): Int {
        // The elvis with return covers both a missing family and a code missing inside the family.
        // The lookup stays inside the family of resId, so a number can mean different nouns per
        // type: code 2 is STUDIO in a club family and TRAINER in a trainer family.
        return grammaticalCaseIdMap[resId]?.get(spellingCode) ?: return NOT_FOUND
    }

    /**
     * Returns the current code of the noun kind that owns the array; for example,
     * grammatical_case_trainers gives trainerSpelling. An unmapped array, or a type value outside
     * the four known ones, gives NOT_FOUND.
     */
    private fun getSpellingCode(resId: Int): Int {
        // The elvis with return leaves the whole function with NOT_FOUND when the array has no
        // type, before the when is evaluated.
        return when (spellingTypesMap[resId] ?: return NOT_FOUND) {
            SpellingType.CLASS -> classSpelling
            SpellingType.CLUB -> clubSpelling
            SpellingType.ROOM -> roomSpelling
            SpellingType.TRAINER -> trainerSpelling
            else -> NOT_FOUND
        }
    }

    /**
     * Loads the whole array on each call and picks one case form. An array shorter than the case
     * index requires throws ArrayIndexOutOfBoundsException out of the public getter.
     */
    private fun getStringGrammaticalCase(
        resId: Int,
        @GrammaticalCase grammaticalCase: Int
    ): String {
        // The index is computed first, so an invalid case value throws before any resource is
        // read.
        val index = getGrammaticalCaseIndex(grammaticalCase)
        return context.resources.getStringArray(resId)[index]
    }

    /**
     * Translates the 1-based case constants into 0-based array positions: NOMINATIVUS (1) reads
     * index 0 and PRAEPOSITIONALIS (6) reads index 5. Any other value throws
     * IllegalArgumentException, which propagates out of the public getters. Every
     * GrammaticalCaseItem in resourceSpellingsMap uses one of the six constants.
     */
    private fun getGrammaticalCaseIndex(@GrammaticalCase grammaticalCase: Int): Int {
        return when (grammaticalCase) {
            GrammaticalCase.NOMINATIVUS -> 0
            GrammaticalCase.GENITIVUS -> 1
            GrammaticalCase.DATIVUS -> 2
            GrammaticalCase.ACCUSATIVUS -> 3
            GrammaticalCase.INSTRUMENTALIS -> 4
            GrammaticalCase.PRAEPOSITIONALIS -> 5
            else -> throw IllegalArgumentException("not valid GrammaticalCase value")
        }
    }

    /**
     * Genus substitution. It moves one agreeing word from the gender form the string was written
     * for to the gender of the current noun, treating item.resId as a row of gender forms.
     * Example: GenusCaseItem(genus_case_canceled, IT, CLASS) with classSpelling TRAINING (SHE)
     * takes index 2 as the source and index 1 as the replacement.
     */
    private fun replace(text: String, item: GenusCaseItem?): String {
        // Null is accepted and returns the text unchanged; getString only passes items it has
        // already type-checked.
        if (item == null) {
            return text
        }
        // The target gender comes from the current spelling of item.spellingType, not from
        // anything stored in the array named by item.resId.
        val currentGenusCase = getGeniusCase(item.spellingType)
        // No work is done when either gender is unknown or the two already agree. Example: with
        // the default club spelling CLUB (HE), every club genus item, written for HE, stops here.
        if (item.fromGenusCase == NOT_FOUND
            || currentGenusCase == NOT_FOUND
            || item.fromGenusCase == currentGenusCase
        ) {
            return text
        }
        // The array is loaded before indexing. It must hold an entry at every gender index the
        // item can reach, in the column order HE, SHE, IT, WE_THEY.
        val stringArray = context.resources.getStringArray(item.resId)
        // getGenusCaseIndex throws for values outside the four genders. fromGenusCase comes from
        // the item table, and the current gender comes from the get*GenusCase methods, which
        // return only HE, SHE, IT or NOT_FOUND. NOT_FOUND was filtered above.
        val fromIndex = getGenusCaseIndex(item.fromGenusCase)
        val toIndex = getGenusCaseIndex(currentGenusCase)
        if (fromIndex == toIndex) {
            return text
        }
        // The source is the form the string was written with; the target is the form agreeing with
        // the current noun.
        val from = stringArray[fromIndex]
        val to = stringArray[toIndex]
        // Hands over to the text-level replace, which keeps the letter case of the word as
        // written.
        return replace(text, from, to)
    }

    /**
     * Dispatches on the noun kind the item depends on and returns the gender of that kind's
     * current spelling. An unknown type yields NOT_FOUND, which replace treats as no change.
     */
    @GenusCase
    private fun getGeniusCase(@SpellingType spellingType: Int): Int {
        return when (spellingType) {
            SpellingType.CLUB -> getClubGenusCase()
            SpellingType.TRAINER -> getTrainerGenusCase()
            SpellingType.CLASS -> getClassGenusCase()
            SpellingType.ROOM -> getRoomGenusCase()
            else -> NOT_FOUND
        }
    }

    /**
     * Gender of each club spelling: ten codes are HE and five are SHE. Every whitelisted code is
     * covered, so with codes stored through setSpellings the else branch is not reached.
     */
    private fun getClubGenusCase(): Int {
        return when (clubSpelling) {
            ClubSpelling.CLUB,
            ClubSpelling.CENTER,
            ClubSpelling.SALON,
            ClubSpelling.SHOP,
            ClubSpelling.GROOMING_SALON,
            ClubSpelling.CLIMBING_WALL,
            ClubSpelling.BRANCH,
            ClubSpelling.GYM,
            ClubSpelling.SPORTS_COMPLEX,
            ClubSpelling.COMPLEX -> GenusCase.HE
            ClubSpelling.STUDIO,
            ClubSpelling.SCHOOL,
            ClubSpelling.CLINIC,
            ClubSpelling.DANCE_SCHOOL,
            ClubSpelling.GROUND -> GenusCase.SHE
            else -> NOT_FOUND
        }
    }

    /**
     * All eleven trainer spellings are HE, so a genus item tied to TRAINER and written for HE
     * would leave text unchanged under any valid trainer code.
     */
    private fun getTrainerGenusCase(): Int {
        return when (trainerSpelling) {
            TrainerSpelling.INSTRUCTOR,
            TrainerSpelling.TRAINER,
            TrainerSpelling.TUTOR,
            TrainerSpelling.STAFF,
            TrainerSpelling.MASTER,
            TrainerSpelling.SPEAKER,
            TrainerSpelling.LECTURER,
            TrainerSpelling.SPECIALIST,
            TrainerSpelling.GROOMER,
            TrainerSpelling.DOCTOR,
            TrainerSpelling.MENTOR -> GenusCase.HE
            else -> NOT_FOUND
        }
    }

    /**
     * Class spellings split three ways: ACTIVITY is IT, six codes are SHE and four are HE. The
     * class genus items in resourceSpellingsMap are all written for IT, so any class spelling
     * other than ACTIVITY rewrites those agreeing words.
     */
    private fun getClassGenusCase(): Int {
        return when (classSpelling) {
            ClassSpelling.ACTIVITY -> GenusCase.IT
            ClassSpelling.RECORD,
            ClassSpelling.SERVICE,
            ClassSpelling.SPEECH,
            ClassSpelling.LECTURE,
            ClassSpelling.TRAINING,
            ClassSpelling.CONSULTATION -> GenusCase.SHE
            ClassSpelling.SEMINAR,
            ClassSpelling.APPOINTMENT,
            ClassSpelling.LESSON,
            ClassSpelling.CLASS -> GenusCase.HE
            else -> NOT_FOUND
        }
    }

    /**
     * Only QUARTERS is IT; the other four room spellings are HE.
     */
    private fun getRoomGenusCase(): Int {
        return when (roomSpelling) {
            RoomSpelling.ROOM,
            RoomSpelling.CLASS -> GenusCase.HE
            RoomSpelling.QUARTERS -> GenusCase.IT
            RoomSpelling.COURT,
            RoomSpelling.CABINET -> GenusCase.HE
            else -> NOT_FOUND
        }
    }

    /**
     * Converts 1-based gender constants to 0-based columns of a genus array: HE 0, SHE 1, IT 2,
     * WE_THEY 3. UNKNOWN (-1) and any other value throw IllegalArgumentException, so callers must
     * filter NOT_FOUND first.
     */
    private fun getGenusCaseIndex(@GenusCase genusCase: Int): Int {
        return when (genusCase) {
            GenusCase.HE -> 0
            GenusCase.SHE -> 1
            GenusCase.IT -> 2
            GenusCase.WE_THEY -> 3
            else -> throw IllegalArgumentException("not valid GenusCase value")
        }
    }

    /**
     * Swaps the first occurrence of from, found ignoring case, for to, re-cased to match what was
     * written. Example: text "Book a Club now", from "club", to "studio" finds "Club" at index 7
     * and returns "Book a Studio now".
     */
    private fun replace(text: String, from: String, to: String): String {
        // Identical forms need no change; this is the path taken with default spellings, where
        // source and destination come from the same array.
        if (from == to) { return text }
        // The search ignores case, so a source word capitalized at the start of a sentence is
        // still found.
        val indexOf = text.indexOf(from, 0, true)
        // A missing source word is not an error; text whose wording lacks the expected form passes
        // through as is.
        if (indexOf == -1) {
            return text
        }

        // Slices the occurrence exactly as written in text, keeping its capitalization. The slice
        // is both the casing pattern for to and the pattern passed to replaceFirst.
        var subSequence1 = text.subSequence(indexOf, indexOf + from.length).toString()
        // to takes the letter case of the slice, position by position; see makeEqualCharsCase.
        val subSequence2 = makeEqualCharsCase(subSequence1, to)

        // replaceFirst compiles the slice into a regex and matches case-sensitively. For a slice
        // of plain letters, the first exact match is the occurrence indexOf found, since any
        // exact-case match is also a case-insensitive one.
        return text.replaceFirst(subSequence1.toRegex(), subSequence2 ?: "")
    }

    /**
     * Copies per-character case from rhsWord, the matched text, onto lhsWord, the replacement, for
     * the first min(lengths) characters. Characters beyond that keep the case they have in
     * lhsWord. Example: rhsWord "CLUB" and lhsWord "studio" give "STUDio"; rhsWord "Club" gives
     * "Studio".
     */
    private fun makeEqualCharsCase(rhsWord: String?, lhsWord: String?): String? {
        // A null or blank side returns lhsWord unchanged, so an empty replacement stays empty and
        // a blank pattern imposes no casing.
        if (rhsWord.isNullOrBlank() || lhsWord.isNullOrBlank()) {
            return lhsWord
        }

        // Working copy of lhsWord whose leading positions are overwritten; its length stays that
        // of lhsWord, so the result is never cut to the matched text's length.
        val lhsWordBuilder = lhsWord.toCharArray()
        // Only overlapping positions are re-cased: "Club" onto "complex" gives "Complex", the last
        // three letters keeping their own case.
        val stopAt = min(rhsWord.length, lhsWord.length)

        for (i in 0 until stopAt) {
            // Non-letters in rhsWord count as not uppercase, so each forces the character at the
            // same position in lhsWord to lowercase.
            val needUpper = rhsWord[i].isUpperCase()
            if (needUpper) {
                lhsWordBuilder[i] = lhsWord[i].uppercaseChar()
            } else {
                lhsWordBuilder[i] = lhsWord[i].lowercaseChar()
            }
        }

        return String(lhsWordBuilder)
    }

    /**
     * Codes for the four noun kinds. They are the values of spellingTypesMap and of
     * GenusCaseItem.spellingType, and both getSpellingCode and getGeniusCase dispatch on them.
     */
    @Retention
    annotation class SpellingType {
        companion object {
            const val CLUB = 1
            const val TRAINER = 2
            const val CLASS = 3
            const val ROOM = 4
        }
    }

    /**
     * Club spelling codes. Each code keys an entry in both club families of grammaticalCaseIdMap
     * and has a gender in getClubGenusCase. A new code must be added to clubSpellingVariants, both
     * families and getClubGenusCase; otherwise setSpellings rejects it or the lookups return
     * NOT_FOUND.
     */
    @Retention
    annotation class ClubSpelling {
        companion object {
            const val CLUB = 1
            const val STUDIO = 2
            const val CENTER = 3
            const val SALON = 4
            const val SCHOOL = 5
            const val SHOP = 6
            const val CLINIC = 7
            const val GROUND = 8
            const val GROOMING_SALON = 9
            const val BRANCH = 10
            const val DANCE_SCHOOL = 11
            const val SPORTS_COMPLEX = 12
            const val GYM = 13
            const val CLIMBING_WALL = 14
            const val COMPLEX = 15
        }
    }

    /**
     * Trainer codes. Numbering differs from the listing order in the whitelist and maps (DOCTOR is
     * 9, GROOMER 10), but every lookup goes by value, so that order has no effect. A new code
     * needs the same updates as a club code.
     */
    @Retention
    annotation class TrainerSpelling {
        companion object {
            const val INSTRUCTOR = 1
            const val TRAINER = 2
            const val TUTOR = 3
            const val STAFF = 4
            const val MASTER = 5
            const val SPEAKER = 6
            const val LECTURER = 7
            const val SPECIALIST = 8
            const val DOCTOR = 9
            const val GROOMER = 10
            const val MENTOR = 11
        }
    }

    /**
     * Class codes. CLASS (11) here is unrelated to RoomSpelling.CLASS (4), because each code is
     * read only inside the family of its own noun kind.
     */
    @Retention
    annotation class ClassSpelling {
        companion object {
            const val ACTIVITY = 1
            const val RECORD = 2
            const val SERVICE = 3
            const val SPEECH = 4
            const val LECTURE = 5
            const val SEMINAR = 6
            const val TRAINING = 7
            const val APPOINTMENT = 8
            const val CONSULTATION = 9
            const val LESSON = 10
            const val CLASS = 11
        }
    }

    /**
     * Room codes. The singular and plural room families in grammaticalCaseIdMap each hold one
     * array per code.
     */
    @Retention
    annotation class RoomSpelling {
        companion object {
            const val ROOM = 1
            const val QUARTERS = 2
            const val COURT = 3
            const val CLASS = 4
            const val CABINET = 5
        }
    }

    /**
     * The six case constants, numbered 1 to 6 in the order getGrammaticalCaseIndex maps to array
     * positions 0 to 5.
     */
    @Retention
    annotation class GrammaticalCase {
        companion object {
            const val NOMINATIVUS = 1        //Именительный/хто/що
            const val GENITIVUS = 2          //Родительный/кого/чего
            const val DATIVUS = 3            //Дательный/кому/чему
            const val ACCUSATIVUS = 4        //Винительный/что/что
            const val INSTRUMENTALIS = 5     //Творительный/кем/чем
            const val PRAEPOSITIONALIS = 6   //Предложный/о ком/о чем
        }
    }

    /**
     * Gender constants; their numbering fixes the column order of every genus array, HE first.
     */
    @Retention
    annotation class GenusCase {
        companion object {
            /**
             * UNKNOWN shares NOT_FOUND's value, so a GenusCaseItem built with it stops at the
             * first check in replace.
             */
            const val UNKNOWN = NOT_FOUND
            const val HE = 1        //он
            const val SHE = 2       //она
            const val IT = 3        //оно
            const val WE_THEY = 4   //они
        }
    }

    /**
     * Marker type for entries of resourceSpellingsMap; getString(text, resId) acts only on the two
     * implementations below.
     */
    interface CaseItem
    /**
     * Names a noun case array and the case the string uses. The array's family and the current
     * spelling pick the replacement array.
     */
    class GrammaticalCaseItem(val resId: Int, @GrammaticalCase val grammaticalCase: Int) : CaseItem
    /**
     * Names an array of gender forms of an agreeing word, the gender the string was written with,
     * and the noun kind whose current spelling decides the target gender.
     */
    class GenusCaseItem(
        val resId: Int,
        @GenusCase val fromGenusCase: Int,
        @SpellingType val spellingType: Int
    ) : CaseItem

    /**
     * Lists every string, array and plurals resource whose text holds a replaceable noun or
     * agreeing word. Each entry rewrites one occurrence, so a string with two words to change
     * needs two entries. Repeated entries, as in tutorial_schedule_favorite_message, can rewrite
     * successive occurrences. Every source array named here is a default-spelling array (club,
     * clubs, trainer, trainers, activity, activities, room, rooms), and all of them appear in
     * spellingTypesMap.
     */
    private fun createResourceSpellingsMap(): Map<Int, List<CaseItem>> = mutableMapOf(
        R.string.drawer_clubs to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_clubs, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.drawer_single_club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.my_club to listOf(
            GenusCaseItem(R.array.genus_case_my, GenusCase.HE, SpellingType.CLUB),
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.message_no_auth_types to listOf(
            GenusCaseItem(R.array.genus_case_another, GenusCase.HE, SpellingType.CLUB),
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.current_club_load to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.club_free_places to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.drawer_virtual_club_tour to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.DATIVUS)
        ),
        R.string.activity_title_clubs to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_clubs, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.activity_title_clubs_map to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_clubs, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.login_club_hint to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.activity_title_clubs_schedule to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.activity_title_become_member to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.payment_refused to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.payment_refused_by_bank to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.prize_request_sent_message to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.foursquare_you_are_too_far to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.no_clubs_near_to_you to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.withdraw_all_points_description to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.card_change_confirmation to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.select_club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.error_phone_is_connected_to_another_card to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.error_card_connected_to_another_phone to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.notification_pre_entry_opened to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.tutorial_loyalty_share to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.application_disabled_contact_administrator to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.schedule_empty_state_add_description to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.GENITIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.INSTRUMENTALIS)
        ),
        R.string.arrival_status_canceled_by_club to listOf(
            GenusCaseItem(R.array.genus_case_canceled_by, GenusCase.HE, SpellingType.CLUB),
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.call_club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.club_payload to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.booking_in_the_club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.your_club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.err_msg_barcode_generate_for_club_barcode_type to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.label_nearest_club_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.account_has_not_club to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.nomenclatures_of_selected_account to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.services_of_selected_account to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.GENITIVUS)
        ),
        R.string.club_pass_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.schedule_change_trainer_changed to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.schedule_filter_by_trainers to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainers, GrammaticalCase.DATIVUS)
        ),
        R.string.selected_trainers to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainers, GrammaticalCase.GENITIVUS)
        ),
        R.string.trainer_name to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.notification_before_personal_workout_text to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.notification_personal_workout_started_text to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.tutorial_schedule_trainer_name to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.activity_title_trainer_list to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainers, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.club_trainers to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainers, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.activity_title_trainer_details to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.activity_title_trainer_filter to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainers, GrammaticalCase.GENITIVUS)
        ),
        R.string.tutorial_schedule_filter to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainers, GrammaticalCase.GENITIVUS)
        ),
        R.string.event_rating_title_template to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.select_personal_trainer_activity_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.select_personal_trainer to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.select_trainer to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.any_trainer to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.template_filter_by_trainer to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.DATIVUS)
        ),
        R.string.filter_by_trainer to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.DATIVUS)
        ),
        R.string.salon_select_staff_activity_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.salon_staff to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.remove_staff_dialog_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.change_staff_dialog_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.course_filter_trainer_not_specified to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.course_filter_spelling_employee to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.course_filter_choose_employee_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_trainer, GrammaticalCase.GENITIVUS)
        ),
        R.string.only_commerce_classes_label to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.create_training_activity_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.event_rating_title_only_template to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.customer_status_not_active_message to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.hello_dialog_title_template to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.ACCUSATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_club, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.reserve_confirmed_dialog_title_template to listOf(
            GenusCaseItem(R.array.genus_case_your, GenusCase.IT, SpellingType.CLASS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_confirmed, GenusCase.IT, SpellingType.CLASS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.GENITIVUS)
        ),
        R.string.schedule_change_canceled to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_canceled, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.schedule_change_rescheduled_description to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_rescheduled, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.schedule_change_replaced_description to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_replaced, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.workout_added_to_user_schedule_toast to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_added, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.workout_removed_from_user_schedule_toast to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_removed, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.activity_title_add_personal_class to listOf(
            GenusCaseItem(R.array.genus_case_removed, GenusCase.IT, SpellingType.CLASS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.change_in_schedule_list_canceled to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_canceled, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.schedule_pre_entry_register_done_late_for_cancel to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.GENITIVUS)
        ),
        R.string.visit_history_time_template to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.GENITIVUS)
        ),
        R.string.schedule_filter_by_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.DATIVUS)
        ),
        R.string.club_schedule to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.new_workout to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_new, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.activity_title_schedule_filter to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.schedule_filter_free_slots_only to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.filter_by_class to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.DATIVUS)
        ),
        R.string.schedule_filter_all_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.selected_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.all_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.my_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.add_personal_class to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GenusCaseItem(R.array.genus_case_personal, GenusCase.IT, SpellingType.CLASS)
        ),
        R.string.number_of_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.personal_class to listOf(
            GenusCaseItem(R.array.genus_case_personal, GenusCase.IT, SpellingType.CLASS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.personal_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.group_classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.notification_tomorrow_classes_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.schedule_empty_state_remove_description to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.schedule_item_share_text to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.schedule_item_share_text_no_points to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.tutorial_schedule_class_name to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.GENITIVUS)
        ),
        R.string.tutorial_schedule_calendar_message to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.tutorial_schedule_favorite_message to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.tutorial_user_schedule_notification_settings to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.tutorial_user_schedule_time_message to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.tutorial_user_schedule_delete to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.tutorial_user_schedule_add_personal_class to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.share_email_schedule_item_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.ACCUSATIVUS)
        ),
        R.string.is_first_free_class to listOf(
            GenusCaseItem(R.array.genus_case_free, GenusCase.IT, SpellingType.CLASS),
            GenusCaseItem(R.array.genus_case_trial, GenusCase.IT, SpellingType.CLASS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.popular_class to listOf(
            GenusCaseItem(R.array.genus_case_popular, GenusCase.IT, SpellingType.CLASS),
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.schedule_empty_state_add_description_no_favorites to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.array.personal_classes_count to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.array.reminder_same_day_or_yesterday to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.GENITIVUS)
        ),
        R.array.notification_types to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.notification_settings_notify_about_workout to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.notification_settings_notify_about_my_schedule_changes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.plurals.classes to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.GENITIVUS)
        ),
        R.string.course_filter_service_not_specified to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.course_filter_spelling_training to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activity, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.course_filter_choose_service_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_activities, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.rent_hall_summary_action_about to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.PRAEPOSITIONALIS)
        ),
        R.string.rent_template_services_section_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.GENITIVUS)
        ),
        R.string.screen_create_rent_template_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.GENITIVUS),
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.screen_rent_hall_summary_about_title to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.filter_by_room to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.DATIVUS)
        ),
        R.string.rooms_not_specified to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_room, GrammaticalCase.NOMINATIVUS)
        ),
        R.string.selected_rooms to listOf(
            GrammaticalCaseItem(R.array.grammatical_case_rooms, GrammaticalCase.GENITIVUS)
        )
    )

    /**
     * Builds the family lookup: eight families, singular and plural for each noun kind, each
     * mapping spelling code to array id. Every array in a family is registered as a key pointing
     * at the whole family, so the current code reaches a sibling from any member. Example:
     * grammatical_case_clubs with clubSpelling GYM gives grammatical_case_gyms.
     */
    private fun createGrammaticalCaseIdMap(): Map<Int, Map<Int, Int>> {
        // Filled by the eight forEach loops below; a later assignment for the same key would
        // replace an earlier one.
        val map = mutableMapOf<Int, Map<Int, Int>>()

        val mapItem8: Map<Int, Int> = mapOf(
            ClassSpelling.ACTIVITY to R.array.grammatical_case_activity,
            ClassSpelling.RECORD to R.array.grammatical_case_record,
            ClassSpelling.SERVICE to R.array.grammatical_case_service,
            ClassSpelling.SPEECH to R.array.grammatical_case_speech,
            ClassSpelling.LECTURE to R.array.grammatical_case_lecture,
            ClassSpelling.SEMINAR to R.array.grammatical_case_seminar,
            ClassSpelling.TRAINING to R.array.grammatical_case_training,
            ClassSpelling.APPOINTMENT to R.array.grammatical_case_appointment,
            ClassSpelling.CONSULTATION to R.array.grammatical_case_consultation,
            ClassSpelling.LESSON to R.array.grammatical_case_lesson,
            ClassSpelling.CLASS to R.array.grammatical_case_class
        )

        // Registers each singular class array as a key to this family, so the default
        // grammatical_case_activity resolves to the singular array of any class spelling.
        mapItem8.values.forEach {
            map[it] = mapItem8
        }

        // Plural class family, kept apart from the singular one so that a plural source always
        // resolves to a plural destination.
        val mapItem: Map<Int, Int> = mapOf(
            ClassSpelling.ACTIVITY to R.array.grammatical_case_activities,
            ClassSpelling.RECORD to R.array.grammatical_case_records,
            ClassSpelling.SERVICE to R.array.grammatical_case_services,
            ClassSpelling.SPEECH to R.array.grammatical_case_speeches,
            ClassSpelling.LECTURE to R.array.grammatical_case_lectures,
            ClassSpelling.SEMINAR to R.array.grammatical_case_seminars,
            ClassSpelling.TRAINING to R.array.grammatical_case_trainings,
            ClassSpelling.APPOINTMENT to R.array.grammatical_case_appointments,
            ClassSpelling.CONSULTATION to R.array.grammatical_case_consultations,
            ClassSpelling.LESSON to R.array.grammatical_case_lessons,
            ClassSpelling.CLASS to R.array.grammatical_case_classes
        )

        mapItem.values.forEach {
            map[it] = mapItem
        }

        // Singular club family; all fifteen ClubSpelling codes have an entry here.
        val mapItem3: Map<Int, Int> = mapOf(
            ClubSpelling.CLUB to R.array.grammatical_case_club,
            ClubSpelling.STUDIO to R.array.grammatical_case_studio,
            ClubSpelling.CENTER to R.array.grammatical_case_center,
            ClubSpelling.SALON to R.array.grammatical_case_salon,
            ClubSpelling.SCHOOL to R.array.grammatical_case_school,
            ClubSpelling.SHOP to R.array.grammatical_case_shop,
            ClubSpelling.CLINIC to R.array.grammatical_case_clinic,
            ClubSpelling.GROUND to R.array.grammatical_case_ground,
            ClubSpelling.GROOMING_SALON to R.array.grammatical_case_grooming_salon,
            ClubSpelling.BRANCH to R.array.grammatical_case_branch,
            ClubSpelling.DANCE_SCHOOL to R.array.grammatical_case_dance_school,
            ClubSpelling.GYM to R.array.grammatical_case_gym,
            ClubSpelling.SPORTS_COMPLEX to R.array.grammatical_case_sports_complex,
            ClubSpelling.CLIMBING_WALL to R.array.grammatical_case_climbing_wall,
            ClubSpelling.COMPLEX to R.array.grammatical_case_complex
        )

        mapItem3.values.forEach {
            map[it] = mapItem3
        }

        // Plural club family, one array per club code, matching the singular family entry for
        // entry.
        val mapItem2: Map<Int, Int> = mapOf(
            ClubSpelling.CLUB to R.array.grammatical_case_clubs,
            ClubSpelling.STUDIO to R.array.grammatical_case_studios,
            ClubSpelling.CENTER to R.array.grammatical_case_centers,
            ClubSpelling.SALON to R.array.grammatical_case_salons,
            ClubSpelling.SCHOOL to R.array.grammatical_case_schools,
            ClubSpelling.SHOP to R.array.grammatical_case_shops,
            ClubSpelling.CLINIC to R.array.grammatical_case_clinics,
            ClubSpelling.GROUND to R.array.grammatical_case_grounds,
            ClubSpelling.GROOMING_SALON to R.array.grammatical_case_grooming_salons,
            ClubSpelling.BRANCH to R.array.grammatical_case_branches,
            ClubSpelling.DANCE_SCHOOL to R.array.grammatical_case_dance_schools,
            ClubSpelling.GYM to R.array.grammatical_case_gyms,
            ClubSpelling.SPORTS_COMPLEX to R.array.grammatical_case_sports_complexes,
            ClubSpelling.CLIMBING_WALL to R.array.grammatical_case_climbing_walls,
            ClubSpelling.COMPLEX to R.array.grammatical_case_complexes
        )

        mapItem2.values.forEach {
            map[it] = mapItem2
        }

        // Singular trainer family. TUTOR maps to the teacher array and STAFF to the employee
        // array; the code names differ from the array names.
        val mapItem4: Map<Int, Int> = mapOf(
            TrainerSpelling.INSTRUCTOR to R.array.grammatical_case_instructor,
            TrainerSpelling.TRAINER to R.array.grammatical_case_trainer,
            TrainerSpelling.TUTOR to R.array.grammatical_case_teacher,
            TrainerSpelling.STAFF to R.array.grammatical_case_employee,
            TrainerSpelling.MASTER to R.array.grammatical_case_master,
            TrainerSpelling.SPEAKER to R.array.grammatical_case_speaker,
            TrainerSpelling.LECTURER to R.array.grammatical_case_lecturer,
            TrainerSpelling.SPECIALIST to R.array.grammatical_case_specialist,
            TrainerSpelling.DOCTOR to R.array.grammatical_case_doctor,
            TrainerSpelling.GROOMER to R.array.grammatical_case_groomer,
            TrainerSpelling.MENTOR to R.array.grammatical_case_mentor
        )

        mapItem4.values.forEach {
            map[it] = mapItem4
        }

        // Plural trainer family with the same code-to-noun pairing as the singular one.
        val mapItem5: Map<Int, Int> = mapOf(
            TrainerSpelling.INSTRUCTOR to R.array.grammatical_case_instructors,
            TrainerSpelling.TRAINER to R.array.grammatical_case_trainers,
            TrainerSpelling.TUTOR to R.array.grammatical_case_teachers,
            TrainerSpelling.STAFF to R.array.grammatical_case_employees,
            TrainerSpelling.MASTER to R.array.grammatical_case_masters,
            TrainerSpelling.SPEAKER to R.array.grammatical_case_speakers,
            TrainerSpelling.LECTURER to R.array.grammatical_case_lecturers,
            TrainerSpelling.SPECIALIST to R.array.grammatical_case_specialists,
            TrainerSpelling.DOCTOR to R.array.grammatical_case_doctors,
            TrainerSpelling.GROOMER to R.array.grammatical_case_groomers,
            TrainerSpelling.MENTOR to R.array.grammatical_case_mentors
        )

        mapItem5.values.forEach {
            map[it] = mapItem5
        }

        // Singular room family. RoomSpelling.CLASS uses grammatical_case_room_class, which is
        // separate from the class-kind arrays.
        val mapItem6: Map<Int, Int> = mapOf(
            RoomSpelling.ROOM to R.array.grammatical_case_room,
            RoomSpelling.QUARTERS to R.array.grammatical_case_quarters,
            RoomSpelling.COURT to R.array.grammatical_case_court,
            RoomSpelling.CLASS to R.array.grammatical_case_room_class,
            RoomSpelling.CABINET to R.array.grammatical_case_cabinet
        )

        mapItem6.values.forEach {
            map[it] = mapItem6
        }

        // Plural room family; the plural of the quarters array is named quarters_many.
        val mapItem7: Map<Int, Int> = mapOf(
            RoomSpelling.ROOM to R.array.grammatical_case_rooms,
            RoomSpelling.QUARTERS to R.array.grammatical_case_quarters_many,
            RoomSpelling.COURT to R.array.grammatical_case_courts,
            RoomSpelling.CLASS to R.array.grammatical_case_room_classes,
            RoomSpelling.CABINET to R.array.grammatical_case_cabinets
        )

        mapItem7.values.forEach {
            map[it] = mapItem7
        }

        // Returned as a read-only Map although built as a mutable one; its keys are all values of
        // the eight families.
        return map
    }

    /**
     * Tags noun case arrays with their noun kind, so getSpellingCode knows which current code
     * applies. An array can act as the source of a grammatical-case item only if it is listed
     * here; an item naming any other array has no effect.
     */
    private fun createSpellingTypesMap(): Map<Int, Int> = mapOf(
        //club
        R.array.grammatical_case_club to SpellingType.CLUB,
        R.array.grammatical_case_clubs to SpellingType.CLUB,
        R.array.grammatical_case_studio to SpellingType.CLUB,
        R.array.grammatical_case_studios to SpellingType.CLUB,
        R.array.grammatical_case_center to SpellingType.CLUB,
        R.array.grammatical_case_centers to SpellingType.CLUB,
        R.array.grammatical_case_salon to SpellingType.CLUB,
        R.array.grammatical_case_salons to SpellingType.CLUB,
        R.array.grammatical_case_school to SpellingType.CLUB,
        R.array.grammatical_case_schools to SpellingType.CLUB,
        R.array.grammatical_case_shop to SpellingType.CLUB,
        R.array.grammatical_case_shops to SpellingType.CLUB,
        R.array.grammatical_case_clinic to SpellingType.CLUB,
        R.array.grammatical_case_clinics to SpellingType.CLUB,
        R.array.grammatical_case_ground to SpellingType.CLUB,
        R.array.grammatical_case_grounds to SpellingType.CLUB,
        R.array.grammatical_case_grooming_salon to SpellingType.CLUB,
        R.array.grammatical_case_grooming_salons to SpellingType.CLUB,
        R.array.grammatical_case_branch to SpellingType.CLUB,
        R.array.grammatical_case_branches to SpellingType.CLUB,
        R.array.grammatical_case_dance_school to SpellingType.CLUB,
        R.array.grammatical_case_dance_schools to SpellingType.CLUB,
        R.array.grammatical_case_gym to SpellingType.CLUB,
        R.array.grammatical_case_gyms to SpellingType.CLUB,
        R.array.grammatical_case_sports_complex to SpellingType.CLUB,
        R.array.grammatical_case_sports_complexes to SpellingType.CLUB,

        //trainer
        R.array.grammatical_case_trainer to SpellingType.TRAINER,
        R.array.grammatical_case_trainers to SpellingType.TRAINER,
        R.array.grammatical_case_instructor to SpellingType.TRAINER,
        R.array.grammatical_case_instructors to SpellingType.TRAINER,
        R.array.grammatical_case_employee to SpellingType.TRAINER,
        R.array.grammatical_case_employees to SpellingType.TRAINER,
        R.array.grammatical_case_lecturer to SpellingType.TRAINER,
        R.array.grammatical_case_lecturers to SpellingType.TRAINER,
        R.array.grammatical_case_master to SpellingType.TRAINER,
        R.array.grammatical_case_masters to SpellingType.TRAINER,
        R.array.grammatical_case_teacher to SpellingType.TRAINER,
        R.array.grammatical_case_teachers to SpellingType.TRAINER,
        R.array.grammatical_case_speaker to SpellingType.TRAINER,
        R.array.grammatical_case_speakers to SpellingType.TRAINER,
        R.array.grammatical_case_specialist to SpellingType.TRAINER,
        R.array.grammatical_case_specialists to SpellingType.TRAINER,
        R.array.grammatical_case_doctor to SpellingType.TRAINER,
        R.array.grammatical_case_doctors to SpellingType.TRAINER,
        R.array.grammatical_case_groomer to SpellingType.TRAINER,
        R.array.grammatical_case_groomers to SpellingType.TRAINER,

        //class
        R.array.grammatical_case_appointment to SpellingType.CLASS,
        R.array.grammatical_case_appointments to SpellingType.CLASS,
        R.array.grammatical_case_consultation to SpellingType.CLASS,
        R.array.grammatical_case_consultations to SpellingType.CLASS,
        R.array.grammatical_case_activity to SpellingType.CLASS,
        R.array.grammatical_case_activities to SpellingType.CLASS,
        R.array.grammatical_case_record to SpellingType.CLASS,
        R.array.grammatical_case_records to SpellingType.CLASS,
        R.array.grammatical_case_service to SpellingType.CLASS,
        R.array.grammatical_case_services to SpellingType.CLASS,
        R.array.grammatical_case_seminar to SpellingType.CLASS,
        R.array.grammatical_case_seminars to SpellingType.CLASS,
        R.array.grammatical_case_speech to SpellingType.CLASS,
        R.array.grammatical_case_speeches to SpellingType.CLASS,
        R.array.grammatical_case_lecture to SpellingType.CLASS,
        R.array.grammatical_case_lectures to SpellingType.CLASS,
        R.array.grammatical_case_training to SpellingType.CLASS,
        R.array.grammatical_case_trainings to SpellingType.CLASS,
        R.array.grammatical_case_lesson to SpellingType.CLASS,
        R.array.grammatical_case_lessons to SpellingType.CLASS,

        //room
        R.array.grammatical_case_room to SpellingType.ROOM,
        R.array.grammatical_case_rooms to SpellingType.ROOM,
        R.array.grammatical_case_quarters to SpellingType.ROOM,
        R.array.grammatical_case_quarters_many to SpellingType.ROOM,
        R.array.grammatical_case_court to SpellingType.ROOM,
        R.array.grammatical_case_courts to SpellingType.ROOM,
        R.array.grammatical_case_room_class to SpellingType.ROOM,
        R.array.grammatical_case_room_classes to SpellingType.ROOM,
        R.array.grammatical_case_cabinet to SpellingType.ROOM,
        R.array.grammatical_case_cabinets to SpellingType.ROOM
    )
}
