package com.obvizo.v2

import com.obvizo.stubs.ContentServer
import com.obvizo.v2.data.Settings
import org.junit.rules.ExternalResource
import java.nio.file.Path

/**
 * Runs the content server stand-in on the port of the settings, serving stubs/content, around each test.
 */
class ContentServerRule : ExternalResource() {

    /**
     * Only set in before(), so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var server: ContentServer
        private set

    override fun before() {
        // The build must set the system property stubs.dir; without it Path.of gets null and
        // throws.
        server = ContentServer(Path.of(System.getProperty("stubs.dir"), "content"), Settings.getGbsettingsContentServerPort()).start()
    }

    override fun after() = server.stop()
}
