/*
 * Marks a view that carries shadow data, which ShadowItemDecoration reads from each child while
 * drawing.
 */
package com.obvizo.v2.core.common.views.shadow.v2

import com.obvizo.v2.core.common.views.shadow.v2.data.GBVirtualShadow
import com.obvizo.v2.core.common.views.shadow.v2.data.ShadowListAbstract

interface ShadowDecorator {
    var globalVirtualShadow: GBVirtualShadow?
    var globalShadowListInfo: ShadowListAbstract<out AbsShadowDrawingInfo>?
}
