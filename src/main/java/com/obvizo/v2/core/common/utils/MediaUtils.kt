package com.obvizo.v2.core.common.utils

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.languages.Languages
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Classe contenant les fonctions utilitaires de la sélection de médias (appareil photo ou galerie)
 */
object MediaUtils {

    /**
	 * Enum définissant le type de média accepté par le système
	 */
    enum class MediaType {
        PICTURE, //Une image
        VIDEO //Une vidéo
    }

    /**
     * Enum définissant comment récupérer le média
     */
    enum class MediaGetterType {
        GALLERY, //Utilisation de la galerie (intent files)
        CAMERA //Utilisation de l'appareil photo (intent camera)
    }

    //region Uri
    /**
     * Fonction générant une nouvelle Uri pour la création média
     */
    @Throws(IOException::class)
    fun createMediaUri(mediaType: MediaType): Uri? {
        // Below API 29 without the storage permission, files go to the app's own external
        // directory. Otherwise the MediaStore is used and the result may be null.
        return if (!Utils.has_API29() && !PermissionsUtils.isStoragePermissionForMediaGranted()) {
            if (mediaType == MediaType.PICTURE) createPictureUriFromExternalFilesDir()
            else createVideoUriFromExternalFilesDir()
        } else {
            if (mediaType == MediaType.PICTURE) createPictureUriOnMediaStore()
            else createVideoUriOnMediaStore()
        }
    }

    /**
     * Fonction générant une nouvelle Uri basée sur le répertoire image de l'application
     */
    @Throws(IOException::class)
    private fun createPictureUriFromExternalFilesDir(): Uri {
        val folder = File(GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString())
        // The return value of mkdir is ignored, so an existing folder is fine.
        folder.mkdir()

        // Names have one-second resolution. A second call within the same second reuses the
        // existing file, since createNewFile then returns false.
        var file = File(folder, "${generateFileName()}.jpg")
        file.createNewFile()
        // The authority must match the FileProvider declared as "<package>.provider".
        return FileProvider.getUriForFile(GBApplication.getAppContext(), GBApplication.getApplicationPackageName() + ".provider", file)
    }

    /**
     * Fonction générant une nouvelle Uri basée sur le répertoire vidéo de l'application
     */
    @Throws(IOException::class)
    private fun createVideoUriFromExternalFilesDir(): Uri {
        val folder = File(GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString())
        folder.mkdir()

        var file = File(folder, "${generateFileName()}.mp4")
        file.createNewFile()
        return FileProvider.getUriForFile(GBApplication.getAppContext(), GBApplication.getApplicationPackageName() + ".provider", file)
    }

    /**
     * Fonction générant une nouvelle Uri basée sur le répertoire images de l'OS (MediaStore)
     */
    private fun createPictureUriOnMediaStore(): Uri? {
        val contentName = generateFileName()

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "$contentName.jpg")
            put(MediaStore.Images.Media.DESCRIPTION, contentName)
        }
        // ContentResolver.insert returns null when the row cannot be created.
        return GBApplication.getAppContext().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    /**
     * Fonction générant une nouvelle Uri basée sur le répertoire vidéos de l'OS (MediaStore)
     */
    private fun createVideoUriOnMediaStore(): Uri? {
        val contentName = generateFileName()

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.TITLE, "$contentName.mp4")
            put(MediaStore.Images.Media.DESCRIPTION, contentName)
        }
        // Same as for pictures, insert may return null.
        return GBApplication.getAppContext().contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
    }

    /**
     * Fonction générant un nom unique pour un fichier (timestamp en nom)
     */
    private fun generateFileName(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())

    //endregion

    //region Popup
    /**
     * Interface permettant l'écoute des messages liés à la récupération d'un média
     */
    interface MediaGetterListener {
        /**
         * Méthode appelée après la sélection du type de récupération d'image (galerie ou appareil photo)
         * @param[mediaGetterType] contient le choix d'où récupérer l'image
         */
        fun onMediaGetterSelected(mediaGetterType: MediaGetterType)

        /**
         * Méthode appelée si la popup est cancel()
         */
        fun onMediaGetterDismissed()
    }

    /**
     * Fonction affichant la popup de sélection d'où récupérer la photo
     * @param[context] le context pour créer la popup
     * @param[type] le type de média attendu
     * @param[listener] listener pour recevoir le choix de la popup
     */
    fun showMediaTypeChoicePopup(context: Context, type: MediaType, listener: MediaGetterListener){
        val message = Languages.usePhotoInstructions

        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setMessage(message)
        // Positive button means gallery, negative button means camera.
        alertDialogBuilder.setPositiveButton(Languages.mediaSelectGallery) { _, _ -> listener.onMediaGetterSelected(MediaGetterType.GALLERY) }
        alertDialogBuilder.setNegativeButton(Languages.mediaSelectCamera) { _, _ -> listener.onMediaGetterSelected(MediaGetterType.CAMERA) }
        // The dialog is cancelled rather than dismissed so the cancel listener fires. Back press
        // and outside touch take the same path.
        alertDialogBuilder.setNeutralButton(Languages.cancel) { dialog, _ -> dialog.cancel() }
        alertDialogBuilder.setOnCancelListener { listener.onMediaGetterDismissed() }
        alertDialogBuilder.create().show()
    }
    //endregion

}
