/*
 * Serves the app's display texts from one fixed English table built into the object. Every named
 * getter passes its key to getLanguageString, so a key missing from the table comes back as the
 * key itself instead of an error, and a null key gives an empty string. A few texts are also
 * Kotlin properties whose getters call the matching function. Their JVM getter names are changed
 * with @get:JvmName because the default name would be the same as that function's name. Nothing
 * changes after the object is first initialized.
 */
package com.obvizo.v2.core.data.languages

/**
 * Texts of the application, by key, in the current language (English)
 */
object Languages {

    /**
     * Built once and never changed. Keys match exactly and are case-sensitive, so "Cancel" misses
     * while "cancel" hits. A few entries (commentReportAlreadyReported, commentReportNotFound,
     * mandatoryField, passwordTooShort) have no named getter here and can be read only by passing
     * their key to getLanguageString. Entry order has no effect on lookups, so
     * permissionCameraSettings sitting out of alphabetical order changes nothing.
     */
    private val mStrings: Map<String, String> = mapOf(
        "GB_DATEHOUR" to "HH:mm",
        "GB_DATETXT3" to "EEEE d MMMM",
        "accessibilityCustomSearchClearButton" to "Clear the search",
        "accessibilitySoundNextButton" to "Forward",
        "accessibilitySoundPauseButton" to "Pause",
        "accessibilitySoundPlayButton" to "Play",
        "accessibilitySoundPreviousButton" to "Rewind",
        "accessibilitySoundZoomImageButton" to "Zoom the image",
        "accessibilityToolbarAddFavesButton" to "Add to favorites",
        "accessibilityToolbarCommentButton" to "Comments",
        "accessibilityToolbarRemoveFavesButton" to "Remove from favorites",
        "accessibilityToolbarShareButton" to "Share",
        "activateGeolocation" to "Please activate the geolocation",
        "buyTicket" to "Buy a ticket",
        "cancel" to "Cancel",
        "changePassword" to "Change password",
        "chooseInLibrary" to "Choose in the library",
        "commentReportAlreadyReported" to "You have already reported this comment",
        "commentReportError" to "The comment could not be reported",
        "commentReportNotFound" to "This comment can't be found",
        "commentReportPopupSuccess" to "The comment has been reported",
        "condensedToolbarComment" to "Comment",
        "condensedToolbarDeleteBookmark" to "Remove",
        "condensedToolbarSaveBookmark" to "Save",
        "condensedToolbarShare" to "Share",
        "confirm" to "Confirm",
        "country" to "Country",
        "emailPlaceholder" to "Email",
        "enterAndConfirmNewPass" to "Please enter and confirm your new password",
        "enterCurrentPass" to "Please enter your current password",
        "errorTitle" to "Error",
        "eventsAllDay" to "All day",
        "forgotPassword" to "Forgot password?",
        "formSendError" to "The form could not be sent, please try again",
        "formSent" to "Thank you, the form has been sent",
        "inactiveSection" to "This section is not available",
        "login" to "Log in",
        "logout" to "Log out",
        "mandatoryField" to "This field is required",
        "mapGrenadinePhone" to "Call",
        "mapGrenadineSeeRoute" to "Route",
        "mapGrenadineSendMail" to "Email",
        "mapGrenadineWebsite" to "Website",
        "mediaSelectCamera" to "Camera",
        "mediaSelectGallery" to "Gallery",
        "modify" to "Modify",
        "newPassword" to "New password",
        "now" to "Now",
        "ok" to "OK",
        "oldPassword" to "Current password",
        "permissionCameraSettings" to "Allow the camera in the settings of the application to take photos and videos",
        "passNotTheSame" to "The passwords are not the same",
        "password" to "Password",
        "passwordTooShort" to "The password must contain at least 6 characters",
        "pleaseEnterEmail" to "Please enter your email address",
        "pluginChoosePicture" to "Choose a picture",
        "pluginChooseVideo" to "Choose a video",
        "selectOrTakePhoto" to "Select or take a photo",
        "selectOrTakeVideo" to "Select or take a video",
        "spacesNotAllowed" to "Spaces are not allowed",
        "usePhotoInstructions" to "Take a photo with the camera or choose one in the gallery",
        "useVideoInstructions" to "Take a video with the camera or choose one in the gallery",
        "widgetHeaderSeeAll" to "See all",
        "yourEmailIsInvalid" to "Your email address is invalid"
    )

    /**
     * @return the text of the given key, or the key itself when no text is known for it
     */
    @JvmStatic
    fun getLanguageString(key: String?): String = key?.let { mStrings[it] } ?: key.orEmpty()

    /**
     * Reads "GB_DATEHOUR" and gets "HH:mm". If that entry were dropped from the table, the call
     * would return "GB_DATEHOUR" itself, so a missing entry shows up as its key rather than as an
     * exception.
     */
    @JvmStatic
    fun getGB_DATEHOUR(): String = getLanguageString("GB_DATEHOUR")

    @get:JvmName("GB_DATEHOURValue")
    val GB_DATEHOUR: String
        get() = getGB_DATEHOUR()

    /**
     * Returns "EEEE d MMMM" exactly as stored; nothing here formats a date, and the pattern is
     * handed back untouched like any other text.
     */
    @JvmStatic
    fun getGB_DATETXT3(): String = getLanguageString("GB_DATETXT3")

    @JvmStatic
    fun getAccessibilityCustomSearchClearButton(): String = getLanguageString("accessibilityCustomSearchClearButton")

    @JvmStatic
    fun getAccessibilitySoundNextButton(): String = getLanguageString("accessibilitySoundNextButton")

    @JvmStatic
    fun getAccessibilitySoundPauseButton(): String = getLanguageString("accessibilitySoundPauseButton")

    @JvmStatic
    fun getAccessibilitySoundPlayButton(): String = getLanguageString("accessibilitySoundPlayButton")

    @JvmStatic
    fun getAccessibilitySoundPreviousButton(): String = getLanguageString("accessibilitySoundPreviousButton")

    @JvmStatic
    fun getAccessibilitySoundZoomImageButton(): String = getLanguageString("accessibilitySoundZoomImageButton")

    @JvmStatic
    fun getAccessibilityToolbarAddFavesButton(): String = getLanguageString("accessibilityToolbarAddFavesButton")

    @JvmStatic
    fun getAccessibilityToolbarCommentButton(): String = getLanguageString("accessibilityToolbarCommentButton")

    @JvmStatic
    fun getAccessibilityToolbarRemoveFavesButton(): String = getLanguageString("accessibilityToolbarRemoveFavesButton")

    @JvmStatic
    fun getAccessibilityToolbarShareButton(): String = getLanguageString("accessibilityToolbarShareButton")

    /**
     * Only supplies the prompt text; no location state is checked here.
     */
    @JvmStatic
    fun getActivateGeolocation(): String = getLanguageString("activateGeolocation")

    @JvmStatic
    fun getBuyTicket(): String = getLanguageString("buyTicket")

    @JvmStatic
    fun getCancel(): String = getLanguageString("cancel")

    @get:JvmName("cancelValue")
    val cancel: String
        get() = getCancel()

    @JvmStatic
    fun getChangePassword(): String = getLanguageString("changePassword")

    @JvmStatic
    fun getChooseInLibrary(): String = getLanguageString("chooseInLibrary")

    /**
     * Only the error and success report texts have getters; the already-reported and not-found
     * report texts can be reached through getLanguageString alone.
     */
    @JvmStatic
    fun getCommentReportError(): String = getLanguageString("commentReportError")

    @JvmStatic
    fun getCommentReportPopupSuccess(): String = getLanguageString("commentReportPopupSuccess")

    @JvmStatic
    fun getCondensedToolbarComment(): String = getLanguageString("condensedToolbarComment")

    @JvmStatic
    fun getCondensedToolbarDeleteBookmark(): String = getLanguageString("condensedToolbarDeleteBookmark")

    @JvmStatic
    fun getCondensedToolbarSaveBookmark(): String = getLanguageString("condensedToolbarSaveBookmark")

    @JvmStatic
    fun getCondensedToolbarShare(): String = getLanguageString("condensedToolbarShare")

    @JvmStatic
    fun getConfirm(): String = getLanguageString("confirm")

    @JvmStatic
    fun getCountry(): String = getLanguageString("country")

    @JvmStatic
    fun getEmailPlaceholder(): String = getLanguageString("emailPlaceholder")

    @JvmStatic
    fun getEnterAndConfirmNewPass(): String = getLanguageString("enterAndConfirmNewPass")

    @JvmStatic
    fun getEnterCurrentPass(): String = getLanguageString("enterCurrentPass")

    @JvmStatic
    fun getErrorTitle(): String = getLanguageString("errorTitle")

    @JvmStatic
    fun getEventsAllDay(): String = getLanguageString("eventsAllDay")

    /**
     * Property form of getEventsAllDay, renamed on the JVM to eventsAllDayValue because of the
     * same signature clash.
     */
    @get:JvmName("eventsAllDayValue")
    val eventsAllDay: String
        get() = getEventsAllDay()

    @JvmStatic
    fun getForgotPassword(): String = getLanguageString("forgotPassword")

    @JvmStatic
    fun getFormSendError(): String = getLanguageString("formSendError")

    @JvmStatic
    fun getFormSent(): String = getLanguageString("formSent")

    @JvmStatic
    fun getInactiveSection(): String = getLanguageString("inactiveSection")

    @JvmStatic
    fun getLogin(): String = getLanguageString("login")

    @JvmStatic
    fun getLogout(): String = getLanguageString("logout")

    /**
     * The four mapGrenadine getters return short action labels. mapGrenadineSendMail and
     * emailPlaceholder both give "Email" but are separate keys, so either one can change alone.
     */
    @JvmStatic
    fun getMapGrenadinePhone(): String = getLanguageString("mapGrenadinePhone")

    @JvmStatic
    fun getMapGrenadineSeeRoute(): String = getLanguageString("mapGrenadineSeeRoute")

    @JvmStatic
    fun getMapGrenadineSendMail(): String = getLanguageString("mapGrenadineSendMail")

    @JvmStatic
    fun getMapGrenadineWebsite(): String = getLanguageString("mapGrenadineWebsite")

    @JvmStatic
    fun getMediaSelectCamera(): String = getLanguageString("mediaSelectCamera")

    /**
     * mediaSelectCamera and mediaSelectGallery both have property twins, and each twin reads
     * through its function, never the map directly.
     */
    @get:JvmName("mediaSelectCameraValue")
    val mediaSelectCamera: String
        get() = getMediaSelectCamera()

    @JvmStatic
    fun getMediaSelectGallery(): String = getLanguageString("mediaSelectGallery")

    @get:JvmName("mediaSelectGalleryValue")
    val mediaSelectGallery: String
        get() = getMediaSelectGallery()

    @JvmStatic
    fun getModify(): String = getLanguageString("modify")

    @JvmStatic
    fun getNewPassword(): String = getLanguageString("newPassword")

    /**
     * Returns "Now"; the property below gives the same text under the JVM name nowValue.
     */
    @JvmStatic
    fun getNow(): String = getLanguageString("now")

    @get:JvmName("nowValue")
    val now: String
        get() = getNow()

    @JvmStatic
    fun getOk(): String = getLanguageString("ok")

    @JvmStatic
    fun getOldPassword(): String = getLanguageString("oldPassword")

    @JvmStatic
    fun getPassNotTheSame(): String = getLanguageString("passNotTheSame")

    @JvmStatic
    fun getPermissionCameraSettings(): String = getLanguageString("permissionCameraSettings")

    /**
     * Returns the field label "Password". The length-rule text under passwordTooShort has no
     * getter and can only be read by its key.
     */
    @JvmStatic
    fun getPassword(): String = getLanguageString("password")

    @JvmStatic
    fun getPleaseEnterEmail(): String = getLanguageString("pleaseEnterEmail")

    @JvmStatic
    fun getPluginChoosePicture(): String = getLanguageString("pluginChoosePicture")

    @JvmStatic
    fun getPluginChooseVideo(): String = getLanguageString("pluginChooseVideo")

    @JvmStatic
    fun getSelectOrTakePhoto(): String = getLanguageString("selectOrTakePhoto")

    @JvmStatic
    fun getSelectOrTakeVideo(): String = getLanguageString("selectOrTakeVideo")

    @JvmStatic
    fun getSpacesNotAllowed(): String = getLanguageString("spacesNotAllowed")

    @JvmStatic
    fun getUsePhotoInstructions(): String = getLanguageString("usePhotoInstructions")

    /**
     * Like the other properties, its getter is renamed so Java sees usePhotoInstructionsValue()
     * next to the static getUsePhotoInstructions().
     */
    @get:JvmName("usePhotoInstructionsValue")
    val usePhotoInstructions: String
        get() = getUsePhotoInstructions()

    @JvmStatic
    fun getUseVideoInstructions(): String = getLanguageString("useVideoInstructions")

    @JvmStatic
    fun getWidgetHeaderSeeAll(): String = getLanguageString("widgetHeaderSeeAll")

    /**
     * Adding a text takes a map entry plus, if wanted, a getter whose key matches the entry
     * exactly, because a misspelt key silently returns itself.
     */
    @JvmStatic
    fun getYourEmailIsInvalid(): String = getLanguageString("yourEmailIsInvalid")
}
