/*
 * Shows a Disqus comment thread in a full-screen web view built in code. startActivity packs the
 * forum shortname, the page url, the title and the identifier into the intent. onCreate reads them
 * back and builds a small HTML page whose script sets disqus_config and injects the forum's
 * embed.js. It loads that page with the item's url as its base. Every value spliced into the
 * script goes through escape first, so it stays inside its single-quoted JavaScript string.
 */
package com.obvizo.v2.core.comments.disqus

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.R

/**
 * The Disqus thread of an item: a web view showing the Disqus embed of the forum [shortname] for the item's url.
 */
class DisqusCommentsActivity : AppCompatActivity() {

    /**
     * The page is only a script that loads the embed, so JavaScript must be on; the lint warning
     * about enabling it is silenced here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webView = WebView(this).apply {
            id = R.id.disqus_web_view
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // A plain WebViewClient keeps any link the embed opens inside this web view instead of
            // handing it to another app.
            webViewClient = WebViewClient()
        }
        setContentView(webView)

        title = intent.getStringExtra(TITLE_KEY)
        // A missing url becomes an empty string, used both as the base url and as the page url
        // given to Disqus.
        val url = intent.getStringExtra(URL_KEY).orEmpty()
        // The HTML comes from a string, and the item's url as base url gives the page that url's
        // origin; the null history url keeps the default.
        webView.loadDataWithBaseURL(
            url,
            buildEmbedHtml(intent.getStringExtra(SHORTNAME_KEY).orEmpty(), url, intent.getStringExtra(IDENTIFIER_KEY).orEmpty()),
            "text/html",
            "UTF-8",
            null
        )
    }

    private fun buildEmbedHtml(shortname: String, url: String, identifier: String): String {
        // When no identifier is given, the line is left out entirely, so disqus_config then sets
        // only the page url.
        val identifierLine = if (identifier.isNotEmpty()) "this.page.identifier = '${escape(identifier)}';" else ""
        return """
            <html><head><meta name="viewport" content="width=device-width, initial-scale=1"></head>
            <body><div id="disqus_thread"></div>
            <script>
            var disqus_config = function () {
                this.page.url = '${escape(url)}';
                $identifierLine
            };
            (function() {
                var d = document, s = d.createElement('script');
                s.src = 'https://${escape(shortname)}.disqus.com/embed.js';
                s.setAttribute('data-timestamp', +new Date());
                (d.head || d.body).appendChild(s);
            })();
            </script></body></html>
        """.trimIndent()
    }

    /**
     * Backslashes are doubled first so the ones added by later replacements are not doubled again;
     * it's becomes it\'s. The characters < and > become \x3C and \x3E, so a value holding
     * </script> cannot close the script element. Newlines and U+2028/U+2029 are escaped because
     * they would end a JavaScript string literal.
     */
    private fun escape(value: String): String = value.replace("\\", "\\\\").replace("'", "\\'")
        .replace("<", "\\x3C").replace(">", "\\x3E").replace("\n", "\\n").replace("\r", "\\r")
        .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")

    companion object {
        private const val SECTION_ID_KEY = "sectionId"
        private const val SHORTNAME_KEY = "shortname"
        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val IDENTIFIER_KEY = "identifier"

        // @JvmStatic lets Java callers call it on the class; any argument may be null, and
        // shortname, url and identifier then read back as empty strings in onCreate.
        @JvmStatic
        fun startActivity(
            context: Context,
            sectionId: String?,
            shortname: String?,
            url: String?,
            title: String?,
            identifier: String?
        ) {
            val intent = Intent(context, DisqusCommentsActivity::class.java)
                .putExtra(SECTION_ID_KEY, sectionId)
                .putExtra(SHORTNAME_KEY, shortname)
                .putExtra(URL_KEY, url)
                .putExtra(TITLE_KEY, title)
                .putExtra(IDENTIFIER_KEY, identifier)
            context.startActivity(intent)
        }
    }
}
