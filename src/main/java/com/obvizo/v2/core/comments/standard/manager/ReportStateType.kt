/*
 * Comment report outcomes; CommentRequestManager returns only SUCCESS or ERROR.
 */
package com.obvizo.v2.core.comments.standard.manager

enum class ReportStateType {
    REPORTING,
    SUCCESS,
    ERROR,
    UNKNOWN,
}
