/*
 * Maps status strings to a fixed set of record states, using NONE as the fallback.
 */
package com.elsanor.mobifitnessdemo.database.fieldtype

enum class RecordStatus {
    BUY,
    SEND_APPLICATION,
    NEED_TO_PAY,
    APPLICATION_APPROVAL,
    RECORDED,
    NONE;

    companion object {

        /**
         * Matching is exact and case-sensitive. Null, empty, or an unknown string such as
         * "Recorded" all return NONE.
         */
        fun getStatusFromString(stringStatus: String?): RecordStatus {
            if (stringStatus == null || stringStatus.isEmpty()) {
                return NONE
            }
            return when (stringStatus) {
                "sendApplication" -> SEND_APPLICATION
                "recorded" -> RECORDED
                "buy" -> BUY
                "needToPay" -> NEED_TO_PAY
                "applicationApproval" -> APPLICATION_APPROVAL
                else -> NONE

            }
        }
    }

}
