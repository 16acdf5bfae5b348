package com.obvizo.v2.core.forms.fragments

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.AnchorsJavascriptInterface
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.FormListBackgroundItemDecoration
import com.obvizo.v2.core.forms.FormViewModel
import com.obvizo.v2.core.forms.GBFormPreviewData
import com.obvizo.v2.core.forms.GBFormRecyclerAdapter
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator
import com.obvizo.v2.core.forms.models.GBFieldFileData
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FormsFieldFileType
import kotlinx.coroutines.launch

/**
 * Screen of a form section: the title and the instructions of the form, then its fields, then the submit button.
 * The values typed are held by a [FormViewModel]. The submit checks the fields (a required field must be
 * filled, a filled field must have the right format): the fields in error are shown, else the values are
 * posted to the content server, `POST {base url}/apiv3/sections/{sectionId}/form`, with the parameters
 * `section_id` and `data` (the JSON object of the values, by field id), and the picked files, each one under
 * the id of its field (then as multipart/form-data). An answer 2xx means the form was received: the fields
 * are then emptied.
 */
class FormFragment : SimpleNavbarFragment(), GBFieldFileIndicator.FormFileFieldListener,
    AnchorsJavascriptInterface.AnchorClickListener {

    companion object {
        private const val PARAM_SECTION_ID = "section_id"
        private const val PARAM_DATA = "data"

        /**
         * Creates a new fragment whose bundle holds the section id and the subsection index.
         */
        @JvmStatic
        fun newInstance(sectionId: String, subsectionIndex: Int): FormFragment {
            val fragment = FormFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    private lateinit var mFormViewModel: FormViewModel
    private lateinit var mRecyclerView: GBRecyclerView
    private lateinit var mAdapter: GBFormRecyclerAdapter

    /**
     * The file field whose file is being picked
     */
    private var mPickingFileIndicator: GBFieldFileIndicator? = null
    private var mIsSending = false

    /**
     * Registered as a field initializer, since activity result launchers must be registered before
     * the fragment is created.
     */
    private val mFilePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        onFilePicked(uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        val context = requireContext()

        mFormViewModel = ViewModelProvider(this)[FormViewModel::class.java]
        // Reset on every view creation, so values from an earlier view of this fragment are
        // dropped.
        mFormViewModel.resetViewModel()
        mAdapter = GBFormRecyclerAdapter(context, mSectionId, mFormViewModel, this, View.OnClickListener { submitForm() }, this)

        mRecyclerView = GBRecyclerView(context)
        mRecyclerView.setGBAdapter(mAdapter)
        mRecyclerView.addItemDecoration(
            FormListBackgroundItemDecoration(
                Settings.getGbsettingsSectionsCellBackgroundColor(mSectionId),
                Settings.getGbsettingsSectionsBorderColor(mSectionId)
            )
        )
        // Twice the gutter on each side. With clipToPadding off, the rows scroll under the
        // padding.
        val padding = 2 * resources.getDimensionPixelOffset(R.dimen.common_gutter)
        mRecyclerView.clipToPadding = false
        // Recomputed on each screen state change: the top clears the navbar and the bottom adds
        // the inset of the section.
        InsetsManager.getScreenState(mSectionId).observe(viewLifecycleOwner) {
            mRecyclerView.setPadding(padding, mUnderNavbarHeight + padding, padding, padding + InsetsManager.getInsetValue(mSectionId))
        }
        contentView.addView(mRecyclerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        mAdapter.addListData(Settings.getGbsettingsSectionsFieldsIds(mSectionId), true)
        return root
    }

    // region Submit

    /**
     * Shows the fields in error, else sends the form
     */
    private fun submitForm() {
        // Ignored while a send is running, so a double tap posts the form only once.
        if (mIsSending) {
            return
        }

        var isFormValid = true
        // Every field is checked rather than stopping at the first error, so all the errors show
        // at once.
        for (fieldData in mFormViewModel.getFieldsDataList()) {
            if (fieldData.isFieldReadyToBeSent()) {
                fieldData.setNormalState()
            } else {
                fieldData.setErrorState(true)
                isFormValid = false
            }
        }
        // The whole list is redrawn so that each field shows its new state.
        mAdapter.notifyDataSetChanged()

        if (isFormValid) {
            sendForm(buildFormData())
        } else {
            scrollToFirstError()
        }
    }

    /**
     * @return the values of the fields, as a JSON object by field id, and the picked files by field id
     */
    private fun buildFormData(): GBFormPreviewData {
        // Each field gives one JSON member, and joining them in braces makes one object. For
        // example, "a":1 and "b":"x" give {"a":1,"b":"x"}.
        val fieldsJson = ArrayList<String>()
        // A LinkedHashMap keeps the files in form order.
        val files = LinkedHashMap<String, GBFileToUpload>()
        for (fieldData in mFormViewModel.getFieldsDataList()) {
            fieldsJson.add(fieldData.getFieldData())
            if (fieldData is GBFieldFileData) {
                // A file field with no file picked adds nothing to the files.
                fieldData.getFieldDataToUpload()?.let { files[fieldData.fieldObjectSettings.fieldId] = it }
            }
        }
        return GBFormPreviewData(null, files, fieldsJson.joinToString(",", "{", "}"))
    }

    private fun sendForm(formData: GBFormPreviewData) {
        // Set before the launch, so any new submit is ignored until the answer comes back.
        mIsSending = true
        val params = mapOf(PARAM_SECTION_ID to mSectionId, PARAM_DATA to formData.jsonDataString)
        // The section id is URL-encoded because it goes into the path.
        val url = "/apiv3/sections/${Uri.encode(mSectionId)}/form"
        viewLifecycleOwner.lifecycleScope.launch {
            val result = GBNetworkManager.instance().post(url, params, formData.fieldsMap)
            // Cleared whatever the answer, so the user can submit again after a failure.
            mIsSending = false
            if (result.is2XX) {
                // Fields are emptied only on a 2xx answer; otherwise the typed values stay for
                // another try.
                mFormViewModel.cleanFieldsData()
                mAdapter.notifyDataSetChanged()
                Toast.makeText(requireContext(), Languages.getFormSent(), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(requireContext(), Languages.getFormSendError(), Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun scrollToFirstError() {
        // Finds the first row whose field data is in error; rows that are not fields are skipped.
        val position = mAdapter.getGBListRecycleViewIndicatores().indexOfFirst {
            (it as? GBFieldCommonIndicator<*>)?.fieldData?.isErrorState == true
        }
        // No scroll happens when no field is in error.
        if (position >= 0) {
            mRecyclerView.smoothScrollToPosition(position)
        }
    }

    // endregion

    // region File fields

    override fun startActivityPicker(fileFieldIndicator: GBFieldFileIndicator) {
        // Remembered so that the result, which comes back through the launcher, reaches the right
        // field.
        mPickingFileIndicator = fileFieldIndicator
        mFilePicker.launch(getMimeType(fileFieldIndicator.fileType))
    }

    private fun onFilePicked(uri: Uri?) {
        // A result with no waiting field is dropped. The field is forgotten before the uri check,
        // so a cancelled pick also ends the picking.
        val indicator = mPickingFileIndicator ?: return
        mPickingFileIndicator = null
        if (uri == null) {
            return
        }
        // The type given by the resolver wins; the type asked for by the field is the fallback.
        val mimeType = requireContext().contentResolver.getType(uri) ?: getMimeType(indicator.fileType)
        indicator.setFileToUpload(GBFileToUpload(uri, getFileName(uri), mimeType))
        // Only that row is redrawn, and nothing is redrawn when the row is no longer in the list.
        val position = mAdapter.getGBListRecycleViewIndicatores().indexOf(indicator)
        if (position >= 0) {
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * A null or unlisted type accepts any file.
     */
    private fun getMimeType(fileType: FormsFieldFileType?): String = when (fileType) {
        FormsFieldFileType.PHOTO -> "image/*"
        FormsFieldFileType.VIDEO -> "video/*"
        FormsFieldFileType.PDF -> "application/pdf"
        else -> "*/*"
    }

    /**
     * @return the name under which the picked file is shown to the user
     */
    private fun getFileName(uri: Uri): String {
        // Uses the display name from the provider when it has one, else the last path segment,
        // else the whole uri.
        requireContext().contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(0)?.let { return it }
            }
        }
        return uri.lastPathSegment ?: uri.toString()
    }

    // endregion

    /**
     * Scrolls the form to the anchor clicked in the instructions
     */
    override fun onAnchorClicked(offsetPixels: Int) {
        // Posted, so it runs after the pending layout.
        mRecyclerView.post {
            // Scrolls so that the top of the row at position 1, plus the anchor offset, meets the
            // top padding. Nothing happens if that row has no view holder.
            mRecyclerView.findViewHolderForAdapterPosition(1)?.itemView?.let {
                mRecyclerView.smoothScrollBy(0, it.top + offsetPixels - mRecyclerView.paddingTop)
            }
        }
    }
}
