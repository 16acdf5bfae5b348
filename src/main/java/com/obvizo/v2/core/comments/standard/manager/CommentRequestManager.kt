/*
 * Sends a report for one comment by posting its section and comment ids to the app's reportComment
 * endpoint, then maps the response to a ReportState. A non-2XX status or an unparseable body gives
 * ERROR with the generic report error text. A parsed body gives SUCCESS only when its "stat" field
 * equals "ok".
 */
package com.obvizo.v2.core.comments.standard.manager

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.data.languages.Languages
import org.json.JSONObject

class CommentRequestManager {

    suspend fun sendReport(sectionId: String, commentId: String) : ReportState {
        val params = HashMap<String, String>().apply {
            put("section_id", sectionId)
            put("comment_id", commentId)
        }

        val result: HttpResult = GBNetworkManager
            .instance()
            .post("${GBApplication.getAppBaseUrl()}/apiv3/reportComment/", params)

        if (!result.is2XX) {
            return ReportState(
                ReportStateType.ERROR,
                Languages.getCommentReportError())
        }

        val json : JSONObject
        try {
            json = JSONObject(Utils.getTextFromStream(result.downloadStream))
        } catch (e: Exception) {
            return ReportState(
                ReportStateType.ERROR,
                Languages.getCommentReportError())
        }

        return if ("ok" == json.optString("stat")) {
            ReportState(
                ReportStateType.SUCCESS,
                Languages.getCommentReportPopupSuccess())
        } else {
            // The error message is looked up from the language key that the server sends in the
            // "variable" field.
            ReportState(
                ReportStateType.ERROR,
                Languages.getLanguageString(json.optString("variable"))
            )
        }
    }
}
