package com.obvizo.v2.core.html.helpers

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.obvizo.v2.GBApplication
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The key-value storage of the plugin pages (`gb.storage` of the toolkit). The parameters of each call are
 * the JSON object the page posts: `key`, `value` and the name of the page's `callback`.
 */
object PluginStorageHelper {

    private const val STORAGE_NAME = "GB_PLUGIN_STORAGE"
    private const val PARAM_KEY = "key"
    private const val PARAM_VALUE = "value"
    private const val PARAM_CALLBACK = "callback"

    /**
     * What a storage call gives back to the page: its [callback] is called with the stored value [values], or
     * with the array [jsonArrayCallback] when given.
     */
    class StorageResult(val callback: String, val values: String?, val jsonArrayCallback: JSONArray? = null)

    /**
     * @return the value stored under the `key` of [params], null when [params] names no callback
     */
    @JvmStatic
    fun getStorageItem(activity: Activity, params: String): StorageResult? {
        val json = parse(params) ?: return null
        /**
         * Without a callback name the result could not reach the page, so nothing is read.
         */
        val callback = json.optString(PARAM_CALLBACK).takeIf { it.isNotEmpty() } ?: return null
        return StorageResult(callback, storage(activity).getString(json.optString(PARAM_KEY), null))
    }

    /**
     * @return the keys of every stored value, null when [params] names no callback
     */
    @JvmStatic
    fun getAllStorageKeys(activity: Activity, params: String): StorageResult? {
        val json = parse(params) ?: return null
        val callback = json.optString(PARAM_CALLBACK).takeIf { it.isNotEmpty() } ?: return null
        // Keys are sorted so the page gets the same order on every call.
        return StorageResult(callback, null, JSONArray(storage(activity).all.keys.sorted()))
    }

    /**
     * Stores the `value` of [params] under its `key`.
     */
    @JvmStatic
    fun setStorageItem(activity: Activity, params: String) {
        val json = parse(params) ?: return
        val key = json.optString(PARAM_KEY)
        if (key.isNotEmpty()) {
            // An empty key is ignored. A missing value is stored as "", and a number or object as
            // its text.
            storage(activity).edit().putString(key, json.optString(PARAM_VALUE)).apply()
        }
    }

    /**
     * Removes the value stored under the `key` of [params].
     */
    @JvmStatic
    fun removeStorageItem(activity: Activity, params: String) {
        val json = parse(params) ?: return
        // A missing key removes the entry under "", which setStorageItem never writes.
        storage(activity).edit().remove(json.optString(PARAM_KEY)).apply()
    }

    /**
     * Removes every stored value.
     */
    @JvmStatic
    fun clearStorage(activity: Activity) {
        // apply() writes in the background; reads made right after it already see the change.
        storage(activity).edit().clear().apply()
    }

    private fun storage(context: Context): SharedPreferences =
        context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + STORAGE_NAME, Context.MODE_PRIVATE)

    private fun parse(params: String): JSONObject? = try {
        JSONObject(params)
    } catch (e: JSONException) {
        null
    }
}
