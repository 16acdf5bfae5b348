/*
 * Bundles a form preview: field preview entries, files keyed by string, and JSON text.
 */
package com.obvizo.v2.core.forms

import com.obvizo.v2.core.common.utils.network.GBFileToUpload

class GBFormPreviewData (val fieldsContent: ArrayList<GBFormFieldPreviewData>?, val fieldsMap: Map<String, GBFileToUpload>, val jsonDataString: String)
