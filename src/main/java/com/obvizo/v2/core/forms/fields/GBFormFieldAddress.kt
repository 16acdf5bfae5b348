/*
 * Builds one address form field from a street line, a second line, city, state and zip text fields
 * and a country dropdown, all inflated from a single layout. initField must run after
 * construction: it styles the subfields from the section settings, sets their titles and
 * validators, and may prefill them from the device's last known location through the platform
 * Geocoder. bindData and the geocoding autofill write into the same subfields. setErrorState and
 * setNormalState share the isError flag, so the header colors are restored only after an error.
 * Callers attach one text watcher per subfield type through setFieldTextWatcher.
 */
package com.obvizo.v2.core.forms.fields

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Toast

import androidx.core.view.OneShotPreDrawListener

import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.forms.FormUIParameters
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings
import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager

import java.util.ArrayList
import java.util.EnumMap

class GBFormFieldAddress : GBFieldCommon {

    private val ID = R.layout.form_address_field
    private val TAG = GBFormFieldAddress::class.simpleName
    /**
     * Kept from initField so setNormalState can restore the header font colors; it stays null
     * until initField runs, or if the section has no field style.
     */
    private var textFieldStyle: GBSettingsField? = null
    /**
     * Set by setErrorState and cleared by setNormalState, so the header colors are restored only
     * when an error state was actually applied.
     */
    private var isError = false
    private val fieldTitle: GBTextView
    private val cityStateLayout: GBLinearLayout
    private val codeCountryLayout: GBLinearLayout
    private val fieldSubtitle: GBTextView
    private val addressField: GBTextFieldV2
    private val address2Field: GBTextFieldV2
    private val cityField: GBTextFieldV2
    private val stateField: GBTextFieldV2
    internal val zipCodeField: GBTextFieldV2
    internal val countryField: GBDropdown
    /**
     * Holds the watcher installed for each subfield type, so a later replacement can remove the
     * previous watcher from that field's queue before adding the new one.
     */
    private val fieldTextWatchers = EnumMap<AddressFieldType, TextWatcher>(AddressFieldType::class.java)
    /**
     * Stays -1 until initField copies the style's error color, and keeps that value if no section
     * style exists.
     */
    private var errorColor = -1

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The layout is inflated with this view as its root, so the lookups below find the child views
     * inside it.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        cityStateLayout = findViewById(R.id.address_city_state_layout)
        codeCountryLayout = findViewById(R.id.address_code_country_layout)
        fieldTitle = findViewById(R.id.field_instructions_title)
        fieldSubtitle = findViewById(R.id.field_instructions_subtitle)
        addressField = findViewById(R.id.address_field_address)
        address2Field = findViewById(R.id.address_field_address2)
        cityField = findViewById(R.id.address_field_city)
        stateField = findViewById(R.id.address_field_state)
        zipCodeField = findViewById(R.id.address_field_zip_code)
        countryField = findViewById(R.id.address_field_country)
    }

    override fun initField(gbFieldObjectSettings: GBFieldObjectSettings, formUIParameters: FormUIParameters) {
        super.initField(gbFieldObjectSettings, formUIParameters)
        setPadding(0, 0, 0, 0)

        val sectionId = gbFieldObjectSettings.sectionId
        val fieldId = gbFieldObjectSettings.fieldId
        val required = gbFieldObjectSettings.isRequired
        cityStateLayout.setIsRtl(mIsRtl)
        codeCountryLayout.setIsRtl(mIsRtl)
        // The result is stored even when null, so later color restoration sees no colors and skips
        // them.
        val fieldStyle = Settings.getGbsettingsSectionsField(gbFieldObjectSettings.sectionId).apply {
            textFieldStyle = this
        }

        // When the section has no style, this whole block is skipped: the headers, placeholder
        // titles, errorColor and the location button are then left as they were.
        fieldStyle?.let {
            fieldTitle.setGBSettingsFont(it.headerTitleFont)
            fieldSubtitle.setGBSettingsFont(it.headerHelperFont)

            val title = gbFieldObjectSettings.displayTitle
            if (title.isNotEmpty()) {
                fieldTitle.visibility = VISIBLE
                fieldTitle.text = title
            } else
                fieldTitle.visibility = GONE

            val subtitle = gbFieldObjectSettings.instructions
            if (subtitle.isNotEmpty()) {
                fieldSubtitle.visibility = VISIBLE
                fieldSubtitle.text = subtitle
            } else
                fieldSubtitle.visibility = GONE

            // The 14dp bottom gap goes on the lowest visible header line: the subtitle if it is
            // shown, otherwise the title, and neither if both are hidden.
            if (fieldSubtitle.visibility == VISIBLE)
                fieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))
            else if (fieldTitle.visibility == VISIBLE)
                fieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f))

            errorColor = it.errorColor

            // Address 2
            address2Field.setGBSettingsField(it, mIsRtl)
            address2Field.title = Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(sectionId, fieldId)

            // City
            cityField.setGBSettingsField(it, mIsRtl)
            cityField.title = Settings.getGbsettingsSectionsFieldsPlaceholdercity(sectionId, fieldId, required)

            // State
            stateField.setGBSettingsField(it, mIsRtl)
            stateField.title = Settings.getGbsettingsSectionsFieldsPlaceholderstate(sectionId, fieldId)

            // Zip Code
            zipCodeField.setGBSettingsField(it, mIsRtl)
            zipCodeField.title = Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(sectionId, fieldId, required)
            zipCodeField.viewEditText.setOnEditorActionListener(Utils.buildFormOnEditorAction())

            // Street address
            addressField.title = Settings.getGbsettingsSectionsFieldsPlaceholderaddress(sectionId, fieldId, required)

            // The icon keys are changed on the shared style before addressField.setGBSettingsField
            // runs below, so the street field takes the location icon in its normal, focus and
            // complete states.
            if (Settings.getGbsettingsSectionsFieldsAutocompletiongeoloc(sectionId,
                            fieldId) && Geocoder.isPresent()) { // If smart fill is not available we won't display the "find my location" button, as it would not work
                it.setIconsKey("", "location")
                it.focus.setIconsKey("", "location")
                it.complete.setIconsKey("", "location")

                addressField.initRightIndicator()
                // A tap retries the autofill with error feedback turned on.
                addressField.viewRightIndicator?.setOnClickListener {
                    autoFillFields(true)
                }

                // This first attempt runs silently when there is no location or the permission is
                // missing, but a failed lookup or an empty result still shows the toast.
                autoFillFields(false)
            }

            addressField.setGBSettingsField(it, mIsRtl)
        }

        // Zip spacing is not set here because manageLastField controls it according to whether
        // this is the last field.
        addressField.spacingEnabled = true
        address2Field.spacingEnabled = true
        cityField.spacingEnabled = true
        stateField.spacingEnabled = true

        addressField.setSingleLine(true)
        addressField.build()
        address2Field.setSingleLine(true)
        address2Field.build()
        cityField.setSingleLine(true)
        cityField.build()
        stateField.setSingleLine(true)
        stateField.build()
        zipCodeField.setSingleLine(true)
        zipCodeField.build()

        // The !! throws if the section has no dropdown settings.
        countryField.setGBSettingsField(Settings.getGbsettingsSectionsDropdown(sectionId)!!, mIsRtl)
        // A required field gets " *" appended to the localized country label.
        countryField.title = (if (required) Languages.getCountry() + " *" else Languages.getCountry())!!
        countryField.dropdownItemList = LocalizedCountries.getInstance().countryNamesSorted as ArrayList<String>

        // Only the street, city, zip and country fields get mandatory validators, so the second
        // line and the state are always optional.
        if (required){
            addressField.inputValidators.add(GBMandatoryFieldInputValidator())
            cityField.inputValidators.add(GBMandatoryFieldInputValidator())
            zipCodeField.inputValidators.add(GBMandatoryFieldInputValidator())
            countryField.inputValidators.add(GBMandatoryFieldInputValidator())

            cityField.helperView.maxLines = 2
            zipCodeField.helperView.maxLines = 2
            countryField.helperView.maxLines = 2
        }

        // Runs the aligner once, just before the next draw, when the child views have been
        // measured.
        OneShotPreDrawListener.add(this, GBFormFieldAddressFieldsAligner(this, this))
    }

    /**
     * A null value clears the matching text field. The country is selected only when the name
     * exactly matches an entry in the dropdown list; otherwise the previous selection stays.
     */
    fun bindData(address: String?, address2: String?, zipcode: String?, city: String?, state: String?, selectedCountryName: String?) {
        addressField.text = address ?: ""
        address2Field.text = address2 ?: ""
        zipCodeField.text = zipcode ?: ""
        cityField.text = city ?: ""
        stateField.text = state ?: ""

        selectedCountryName?.takeIf { countryField.dropdownItemList.contains(it) }?.let {
            countryField.selectedItem = it
        }
    }

    @SuppressLint("MissingPermission") // Managed manually
    private fun autoFillFields(showErrorMessageIfFailed: Boolean) {
        val lm = GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // A GPS fix is preferred, with the network provider as a fallback; both calls may
            // return null.
            val lastLocation: Location? = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            if (lastLocation != null) {
                val geoCoder = Geocoder(GBApplication.getAppContext())
                try {
                    // Only one result is requested. A failing geocoder service throws here, which
                    // the catch below logs before showing the toast.
                    val matches = geoCoder.getFromLocation(lastLocation.latitude, lastLocation.longitude, 1)
                    if (matches != null && !matches.isEmpty() && matches[0] != null) {
                        fillFieldsWithAddress(matches[0]!!)
                    } else {
                        showErrorMessage()
                    }
                } catch (e: Exception) {
                    GBLog.e(TAG, "Error while using geocoding", e)
                    showErrorMessage()
                }
            } else {
                if (showErrorMessageIfFailed)
                    showErrorMessage()
            }
        } catch (securityException: SecurityException) {
            GBLog.e(TAG, "Location permission not granted")
            if (showErrorMessageIfFailed
                    && GBGeolocModuleManager.getInstance().isModuleActivated) {
                GBGeolocModuleManager.getInstance().bridgeImplementation.showToastForLocationPermission()
            }
        }

    }

    /**
     * Copies the first geocoded match into the subfields, using an empty string for any missing
     * part. For example, a match with no postalCode leaves the zip field empty and flags it as an
     * error.
     */
    private fun fillFieldsWithAddress(addr: Address) {
        addressField.text = addr.getAddressLine(0) ?: ""
        address2Field.text = addr.getAddressLine(1) ?: ""
        cityField.text = addr.locality ?: ""
        stateField.text = addr.adminArea ?: ""
        zipCodeField.text = addr.postalCode ?: ""
        // The geocoder's country name is set directly, without the list-membership check that
        // bindData applies.
        countryField.selectedItem = addr.countryName ?: ""
        // These error flags are set even when the field is not required. setNormalState then only
        // resets the header colors and leaves these subfield flags as they are.
        addressField.isError = addressField.text.isEmpty()
        cityField.isError = cityField.text.isEmpty()
        zipCodeField.isError = zipCodeField.text.isEmpty()
        countryField.setError(countryField.selectedItem.isEmpty())
        setNormalState()
    }

    private fun showErrorMessage() {
        Toast.makeText(context, Languages.getActivateGeolocation(), Toast.LENGTH_SHORT).show()
    }

    override fun animateFieldError() {
        playErrorAnimation()
    }

    /**
     * Called when the field should be put into error mode.
     */
    override fun setErrorState() {
        // Only the four subfields that carry mandatory validators are revalidated.
        addressField.forceInputValidation()
        cityField.forceInputValidation()
        zipCodeField.forceInputValidation()
        countryField.forceInputValidation()
        changeTitleBreakColors(errorColor, errorColor)
        isError = true
    }

    /**
     * Called when the field should be put into normal mode.
     */
    override fun setNormalState() {
        // Does nothing unless setErrorState ran before it, so repeated calls are cheap.
        if (isError) {
            isError = false
            changeTitleBreakColors(textFieldStyle?.headerTitleFont?.color, textFieldStyle?.headerHelperFont?.color)
        }
    }

    override fun manageLastField() {
        // As the last field of the form, the zip and country row gets no trailing spacing.
        zipCodeField.spacingEnabled = !mIsLastField
        countryField.setSpacingEnabled(!mIsLastField)
    }

    /**
     * Plays an animation when in error state
     */
    private fun playErrorAnimation() {
        // Both header lines bounce 5dp for 300ms, and the sign mirrors the direction in
        // right-to-left layouts.
        val viewShake = if (mIsRtl) -1f else 1f
        GBUIViewAnimator.init(fieldTitle)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * viewShake, 0f)
                .duration(300)
                .build()
                .play()

        GBUIViewAnimator.init(fieldSubtitle)
                .bounce(GBUiUtils.convertDpToPixel(5, context) * viewShake, 0f)
                .duration(300)
                .build()
                .play()
    }

    /**
     * Change the texts color.
     *
     * @param titleBreakColor Color of the title and line
     * @param helpBreakColor  Color of the help text
     */
    private fun changeTitleBreakColors(titleBreakColor: Int?, helpBreakColor: Int?) {
        // Hidden header lines are left unchanged, and a null color, such as when there is no
        // style, skips the update.
        if (fieldTitle.visibility == VISIBLE && titleBreakColor != null) {
            fieldTitle.setTextColor(titleBreakColor)
        }
        if (fieldSubtitle.visibility == VISIBLE && helpBreakColor != null) {
            fieldSubtitle.setTextColor(helpBreakColor)
        }
    }

    fun setFieldTextWatcher(textWatcher: TextWatcher, addressFieldType: AddressFieldType) {
        // Removes the watcher previously registered for this type, so each subfield holds at most
        // one watcher from this method.
        fieldTextWatchers[addressFieldType]?.let { getFieldDependingOnType(addressFieldType).textWatcherQueue.remove(it) }
        fieldTextWatchers[addressFieldType] = textWatcher
        getFieldDependingOnType(addressFieldType).textWatcherQueue.add(textWatcher)
    }

    fun setCountryListener(listener: GBUIDropdown.OnItemSelectionListener) {
        countryField.setOnItemSelectionListener(listener)
    }

    /**
     * The when is exhaustive over the enum, and the country dropdown has no entry here because it
     * reports changes through setCountryListener.
     */
    private fun getFieldDependingOnType(addressFieldType: AddressFieldType): GBTextFieldV2 {
        return when (addressFieldType) {
            GBFormFieldAddress.AddressFieldType.ADDRESS -> addressField
            GBFormFieldAddress.AddressFieldType.ADDRESS2 -> address2Field
            GBFormFieldAddress.AddressFieldType.ZIPCODE -> zipCodeField
            GBFormFieldAddress.AddressFieldType.CITY -> cityField
            GBFormFieldAddress.AddressFieldType.STATE -> stateField
        }
    }

    enum class AddressFieldType {
        ADDRESS, ADDRESS2, ZIPCODE, CITY, STATE
    }

}
