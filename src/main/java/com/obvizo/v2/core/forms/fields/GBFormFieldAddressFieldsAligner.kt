/*
 * Lines up the zip code input with the country field. After layout, it reads both views' screen y
 * positions and gives the higher one a top padding equal to the difference.
 */
package com.obvizo.v2.core.forms.fields

import android.view.View

class GBFormFieldAddressFieldsAligner(private val view: View, private val address: GBFormFieldAddress) : Runnable {

    override fun run() {
        val positionArray1 = intArrayOf(0, 0)
        val positionArray2 = intArrayOf(0, 0)
        address.zipCodeField.viewEditText.getLocationOnScreen(positionArray1)
        address.countryField.backgroundView.getLocationOnScreen(positionArray2)

        // Example: zip input at y 400 and country at 380 gives dy 20, so the country field gets
        // top padding 20. With dy -20 or 0, the zip field gets top padding 20 or 0. The existing
        // top padding is replaced, not added to.
        val dy = positionArray1[1] - positionArray2[1]
        if (dy > 0) {
            address.countryField.setPadding(address.countryField.paddingLeft, dy, address.countryField.paddingRight, address.countryField.paddingBottom)
        } else {
            address.zipCodeField.setPadding(address.zipCodeField.paddingLeft, Math.abs(dy), address.zipCodeField.paddingRight, address.zipCodeField.paddingBottom)
        }
    }
}
