/*
 * Implementers expose spacing info, which may be null.
 */
package com.obvizo.v2.core.common.views.cells.universal.decorations

import com.obvizo.v2.core.common.views.cells.universal.UniversalSpacingInfo

interface UniversalSpacingCompatible {
    val spacingInfo: UniversalSpacingInfo?
}
