package com.obvizo.v2.core.common.utils

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.TextView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.models.content.GBEvent
import com.obvizo.v2.core.data.models.content.GBItemPhoto
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType
import com.obvizo.v2.CommonConstants
import org.apache.commons.lang3.time.DateUtils
import java.io.InputStream
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Utility methods of the application: strings, API levels, html of the detail web views
 */
object Utils {

    private const val VIBRATION_DURATION_MILLIS = 50L

    /**
     * Group 1 is the 11-character video id found after watch?v= (also as a later query parameter),
     * embed/, v/, shorts/ or a youtu.be link; youtu.be/abcdefghijk gives abcdefghijk.
     */
    private val YOUTUBE_ID_PATTERN: Pattern =
        Pattern.compile("(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/)|youtu\\.be/)([A-Za-z0-9_-]{11})")

    /**
     * Non-greedy with DOTALL, so each iframe ends at its own closing tag, even across lines,
     * instead of running to the last one in the page.
     */
    private val IFRAME_PATTERN: Pattern = Pattern.compile("<iframe[^>]*>.*?</iframe>", Pattern.CASE_INSENSITIVE or Pattern.DOTALL)

    /**
     * Group 1 keeps the tag up to the src quote, group 2 the video id (up to a quote or '?'),
     * group 3 the closing quote; the rest of the original query is dropped.
     */
    private val YOUTUBE_IFRAME_SRC_PATTERN: Pattern =
        Pattern.compile("(<iframe[^>]*src=\")(?:https?:)?//(?:www\\.)?youtube(?:-nocookie)?\\.com/embed/([^\"?]+)[^\"]*(\")", Pattern.CASE_INSENSITIVE)

    /**
     * The negative lookahead skips video tags that already carry playsinline, so the replacement
     * never writes it twice.
     */
    private val VIDEO_TAG_PATTERN: Pattern = Pattern.compile("<video(?![^>]*\\bplaysinline\\b)", Pattern.CASE_INSENSITIVE)

    // region Strings

    /**
     * @return true when [string] holds at least one character
     */
    @JvmStatic
    fun isStringValid(string: String?): Boolean = !string.isNullOrEmpty()

    /**
     * @return true when every string of [strings] holds at least one character
     */
    @JvmStatic
    fun areStringValid(vararg strings: String?): Boolean = strings.all { isStringValid(it) }

    /**
     * @return true when [string] holds a value: neither empty nor the text "null" that the server may send
     */
    @JvmStatic
    fun isStringNonNull(string: String?): Boolean = isStringValid(string) && !string.equals("null", ignoreCase = true)

    /**
     * A null string counts as holding no whitespace.
     */
    @JvmStatic
    fun containsWhiteSpace(string: String?): Boolean = string?.any { it.isWhitespace() } ?: false

    /**
     * @return true when the whole [content] matches [regex] (letters of any case)
     */
    @JvmStatic
    fun isRegexValid(content: String?, regex: String): Boolean =
        content != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(content).matches()

    /**
     * Reads the whole stream as UTF-8 and closes it; a null stream gives an empty string.
     */
    @JvmStatic
    fun getTextFromStream(inputStream: InputStream?): String =
        inputStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()

    /**
     * @return the duration [millis] written "m:ss", or "h:mm:ss" from one hour
     */
    @JvmStatic
    fun convertMillisToDuration(millis: Long): String {
        // Minutes and seconds wrap at 60 while hours do not: 65000 gives "1:05", 3725000 gives
        // "1:02:05". Locale.US keeps the digits ASCII.
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }

    // endregion

    // region API levels

    @JvmStatic
    fun hasPie_API28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun has_API29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun has_API31(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    // endregion

    // region Device

    /**
     * Short vibration of the device
     */
    @JvmStatic
    fun doVibration() {
        // Returns silently when the service is missing, so a device without a vibrator does
        // nothing.
        val vibrator = GBApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_DURATION_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    /**
     * Action of the last field of a form: the "done" key hides the keyboard
     */
    @JvmStatic
    fun buildFormOnEditorAction(): TextView.OnEditorActionListener =
        TextView.OnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                view.clearFocus()
                // Returning true consumes the done action; any other action returns false and
                // keeps its default handling.
                true
            } else {
                false
            }
        }

    // endregion

    // region Events

    /**
     * @return true when [event] is running now or starts today
     */
    @JvmStatic
    fun isEventCurrentOrStartingToday(event: GBEvent): Boolean {
        val now = Date()
        val start = event.dateObject ?: return false
        val end = event.endDateObject
        // An event that started on an earlier day counts only while its end is known and still
        // ahead; with no end date only a start today qualifies.
        return DateUtils.isSameDay(start, now) || (start.before(now) && end != null && end.after(now))
    }

    /**
     * @return the hours of [event] shown in its cell (the list groups the events under [bulletDisplay] headers):
     * its start hour, followed by its end hour when it ends the same day; empty for an all day event
     */
    @JvmStatic
    fun getEventFormattedHour(event: GBEvent, bulletDisplay: BulletDisplayType?): String {
        if (event.isAllDay) {
            return ""
        }
        val start = event.dateObject ?: return ""
        val hourFormat = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.dateFormat
        val end = event.endDateObject
        // Both hours show only when the end is after the start on the same calendar day; an event
        // crossing midnight shows its start alone.
        return if (end != null && end.after(start) && DateUtils.isSameDay(start, end)) {
            hourFormat.format(start) + " - " + hourFormat.format(end)
        } else {
            hourFormat.format(start)
        }
    }

    // endregion

    // region Html of the web views

    /**
     * Turns the new lines of a text content into html line breaks
     */
    @JvmStatic
    fun formatNewLinesInContent(content: String): String = content.replace("\r\n", "\n").replace("\n", "<br />")

    /**
     * Puts every iframe of [html] in a container that keeps its width within the page
     */
    @JvmStatic
    fun encapsulateIframes(html: String): String {
        val matcher = IFRAME_PATTERN.matcher(html)
        val builder = StringBuffer()
        while (matcher.find()) {
            // quoteReplacement keeps any '$' or '\' inside the iframe html from being read as a
            // group reference.
            matcher.appendReplacement(builder, "<div class=\"iframe-container\">" + java.util.regex.Matcher.quoteReplacement(matcher.group()) + "</div>")
        }
        matcher.appendTail(builder)
        return builder.toString()
    }

    /**
     * Makes the youtube iframes of [html] load their player over https and play inline
     */
    @JvmStatic
    fun handleYoutubeIframe(html: String, sectionId: String?): String {
        val matcher = YOUTUBE_IFRAME_SRC_PATTERN.matcher(html)
        val builder = StringBuffer()
        while (matcher.find()) {
            val replacement = matcher.group(1) + "https://www.youtube.com/embed/" + matcher.group(2) + "?playsinline=1" + matcher.group(3)
            matcher.appendReplacement(builder, java.util.regex.Matcher.quoteReplacement(replacement))
        }
        matcher.appendTail(builder)
        return builder.toString()
    }

    /**
     * Makes the html5 videos of [html] show their controls and play inline
     */
    @JvmStatic
    fun replaceHtml5VideosScript(sectionId: String?, html: String): String =
        VIDEO_TAG_PATTERN.matcher(html).replaceAll("<video controls playsinline")

    /**
     * Sizes the iframes of the page of [webView] to its width, in 16:9
     */
    @JvmStatic
    fun handleDetailIframes(webView: WebView?, sectionId: String?) {
        // Acts only on iframes already in the document; the height follows the rendered width, so
        // 360px wide gives 202.5px high.
        webView?.evaluateJavascript(
            "(function() {" +
                    "var frames = document.getElementsByTagName('iframe');" +
                    "for (var i = 0; i < frames.length; i++) {" +
                    "frames[i].style.width = '100%';" +
                    "frames[i].style.height = (frames[i].offsetWidth * 9 / 16) + 'px';" +
                    "}" +
                    "})();",
            null
        )
    }

    /**
     * Pauses the html5 videos of the page of [webView]
     */
    @JvmStatic
    fun resetWebViewVideosState(webView: WebView?) {
        webView?.evaluateJavascript(
            "(function() {" +
                    "var videos = document.getElementsByTagName('video');" +
                    "for (var i = 0; i < videos.length; i++) { videos[i].pause(); }" +
                    "})();",
            null
        )
    }

    /**
     * Allows or forbids the selection of the text of [webView] (a long click selects text)
     */
    @JvmStatic
    fun allowTextSelection(webView: WebView?, allowed: Boolean) {
        webView ?: return
        webView.isLongClickable = allowed
        // A listener that consumes the long click stops text selection from starting; null brings
        // back the default long click.
        webView.setOnLongClickListener(if (allowed) null else android.view.View.OnLongClickListener { true })
        webView.isHapticFeedbackEnabled = allowed
    }

    /**
     * @return true when [url] is a document shown in the embedded docs viewer
     */
    @JvmStatic
    fun isDocEmbedded(url: String?): Boolean = url?.contains("docs.google.com/gview?embedded=true") ?: false

    /**
     * @return the id of the youtube video of [url], or null when it is not a youtube video
     */
    @JvmStatic
    fun getYoutubeIdFromUrl(url: String?): String? {
        url ?: return null
        val matcher = YOUTUBE_ID_PATTERN.matcher(url)
        return if (matcher.find()) matcher.group(1) else null
    }

    @JvmStatic
    fun getLTRBlockquoteFormat(): String =
        "border-left: 3px solid; padding-left: 12px; margin-left: 0; margin-right: 0;"

    @JvmStatic
    fun getRTLBlockquoteFormat(): String =
        "border-right: 3px solid; padding-right: 12px; margin-left: 0; margin-right: 0;"

    /**
     * @return the css declaration of the font face of [fontName] loaded from the file [fontPath]
     * (empty when there is no file)
     */
    @JvmStatic
    fun fontFaceCss(fontName: String?, fontPath: String?): String {
        if (!isStringValid(fontName) || !isStringValid(fontPath)) {
            return ""
        }
        val source = if (fontPath!!.contains("://")) fontPath else "file://$fontPath"
        return "@font-face { font-family: '$fontName'; src: url('$source'); }"
    }

    /**
     * @return the css properties of the text written with [font], aligned on [textAlign]
     */
    @JvmStatic
    fun fontCss(font: GBSettingsFont, textAlign: String): String {
        val builder = StringBuilder()
        if (isStringValid(font.fontType)) {
            builder.append("font-family: '").append(font.fontType).append("';")
        }
        // A size of zero or less writes no font-size, leaving the page default.
        if (font.size > 0) {
            builder.append("font-size: ").append(font.size).append("px;")
        }
        builder.append("color: ").append(UiUtils.colorForCss(font.color)).append(";")
        builder.append("text-align: ").append(textAlign).append(";")
        // -1 marks an unset line height; the value is written without a unit, so it multiplies the
        // font size.
        if (font.lineHeight != -1f) {
            builder.append("line-height: ").append(font.lineHeight).append(";")
        }
        builder.append("letter-spacing: ").append(font.letterSpacing).append("px;")
        return builder.toString()
    }

    /**
     * @return the css giving the corners of [shape] to the images of the detail
     */
    @JvmStatic
    fun generateDetailImagesShapeCss(images: List<GBItemPhoto?>?, shape: GBSettingsShape?): String {
        if (images.isNullOrEmpty() || shape == null) {
            return ""
        }
        // A css pixel is a density independent pixel
        val radius = "${shape.getRadiusBasedOnType(false)}px"
        // Null photos and photos without an id are skipped since the rule selects by id; each
        // gives one rule, e.g. img#42 { border-radius: 8px; }.
        return images.filterNotNull()
            .filter { isStringValid(it.id) }
            .joinToString("\n") { "img#${it.id} { border-radius: $radius; }" }
    }

    // endregion
}
