/*
 * Pairs a report outcome with the message to show for it.
 */
package com.obvizo.v2.core.comments.standard.manager

data class ReportState(
    val reportState: ReportStateType = ReportStateType.UNKNOWN,
    val message: String? = ""
)
