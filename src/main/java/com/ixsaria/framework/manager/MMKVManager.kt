/*
 * Keeps the app's small persistent settings in the default MMKV store: login tokens and user
 * details, first-launch flag, server and region values, the chosen pet and device, per-pet walking
 * totals, Wi-Fi credentials, media and language settings. Every named save/get pair writes and
 * reads one fixed key, while the generic put/get helpers and the Gson-backed object methods take
 * caller-chosen keys in that same store. String getters give back an empty string for a key never
 * written, so callers test with isEmpty rather than null. All methods go through one lazily opened
 * instance, created on the first call.
 */
package com.ixsaria.framework.manager

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * Being an object, it has one shared store, so a write through any method is seen at once by every
 * later read anywhere in the process.
 */
object MMKVManager {

    // Lazy initialization
    // The delegate's own getter is renamed so it does not clash with getMmkv below.
    @get:JvmName("lazyMmkv")
    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    // Exposes the underlying MMKV instance
    fun getMmkv(): MMKV = mmkv

    // --- User Authentication & Info ---

    fun saveToken(token: String) {
        mmkv.encode("bearer-token", token)
    }

    fun getToken(): String {
        // The elvis turns a null platform-typed result into the empty string, keeping the return
        // type non-null.
        return mmkv.decodeString("bearer-token", "") ?: ""
    }
    // Property twins of the getters for Kotlin callers; JvmName keeps each apart from its getX.
    @get:JvmName("token") val token get() = getToken()

    fun saveRefreshToken(token: String) {
        mmkv.encode("refreshToken", token)
    }

    fun getRefreshToken(): String {
        return mmkv.decodeString("refreshToken", "") ?: ""
    }
    @get:JvmName("refreshToken") val refreshToken get() = getRefreshToken()

    fun saveUserId(userId: String) {
        mmkv.encode("UserId", userId)
    }

    fun getUserId(): String {
        return mmkv.decodeString("UserId", "") ?: ""
    }
    @get:JvmName("userId") val userId get() = getUserId()

    fun saveRegistrationId(registrationId: String) {
        mmkv.encode("RegistrationId", registrationId)
    }

    fun getRegistrationId(): String {
        return mmkv.decodeString("RegistrationId", "") ?: ""
    }
    @get:JvmName("registrationId") val registrationId get() = getRegistrationId()

    fun saveUserAvatar(userAvatar: String?) {
        mmkv.encode("UserAvatar", userAvatar)
    }

    fun getUserAvatar(): String {
        return mmkv.decodeString("UserAvatar", "") ?: ""
    }

    fun saveUserName(userName: String?) {
        mmkv.encode("UserName", userName)
    }

    fun getUserName(): String {
        return mmkv.decodeString("UserName", "") ?: ""
    }

    // --- App State ---

    fun saveFirstIntoApp(isFirstIntoApp: Boolean) {
        mmkv.encode("IsFirstIntoApp", isFirstIntoApp)
    }

    fun getFirstIntoApp(): Boolean {
        // Defaults to true, so a fresh install, or a store emptied by clear, reads as a first
        // launch until false is saved.
        return mmkv.decodeBool("IsFirstIntoApp", true)
    }

    fun saveServiceUrl(serviceUrl: String) {
        mmkv.encode("serviceUrl", serviceUrl)
    }

    fun getServiceUrl(): String {
        return mmkv.decodeString("serviceUrl", "") ?: ""
    }
    @get:JvmName("serviceUrl") val serviceUrl get() = getServiceUrl()

    // --- Pet & Device Info ---

    fun saveScanOrInputDeviceId(deviceId: String) {
        mmkv.encode("scan_input_device_id", deviceId)
    }

    fun getScanOrInputDeviceId(): String {
        return mmkv.decodeString("scan_input_device_id", "") ?: ""
    }
    @get:JvmName("scanOrInputDeviceId") val scanOrInputDeviceId get() = getScanOrInputDeviceId()

    fun saveChosePetKind(petKind: String) {
        mmkv.encode("Chose_PetKind", petKind)
    }

    fun getChosePetKind(): String {
        return mmkv.decodeString("Chose_PetKind", "") ?: ""
    }
    @get:JvmName("chosePetKind") val chosePetKind get() = getChosePetKind()

    fun saveChosePetWeight(petWeight: String) {
        mmkv.encode("Chose_PetWeight", petWeight)
    }

    fun getChosePetWeight(): String {
        return mmkv.decodeString("Chose_PetWeight", "") ?: ""
    }
    @get:JvmName("chosePetWeight") val chosePetWeight get() = getChosePetWeight()

    // --- Walking Stats (Keyed by Pet ID) ---

    fun saveWalkingKilometers(kilometers: Double, petId: String) {
        // The pet id is appended with no separator, so pet "42" uses "walking_get_kilometers42",
        // and an empty id uses the bare prefix shared by every caller passing "".
        val key = "walking_get_kilometers" + petId
        mmkv.encode(key, kilometers)
    }

    fun getWalkingKilometers(petId: String): Double {
        val key = "walking_get_kilometers" + petId
        // A pet with nothing saved reads 0.0, so a fresh pet and one with a true zero total look
        // the same.
        return mmkv.decodeDouble(key, 0.0)
    }

    fun saveWalkingCalories(kilometers: Double, petId: String) {
        // Same scheme as the kilometre key but with its own prefix, so the two totals for one pet
        // never collide.
        val key = "walking_get_calories" + petId
        mmkv.encode(key, kilometers)
    }

    fun getWalkingCalories(petId: String): Double {
        val key = "walking_get_calories" + petId
        return mmkv.decodeDouble(key, 0.0)
    }

    // --- IDs & Keys ---

    fun saveDeviceId(deviceId: String?) {
        mmkv.encode("device_id", deviceId)
    }

    fun getDeviceId(): String {
        return mmkv.decodeString("device_id", "") ?: ""
    }
    @get:JvmName("deviceId") val deviceId get() = getDeviceId()

    fun savePetId(petId: String?) {
        mmkv.encode("pet_id", petId)
    }

    fun getPetId(): String {
        return mmkv.decodeString("pet_id", "") ?: ""
    }
    @get:JvmName("petId") val petId get() = getPetId()

    // The pet shown on the health screen, stored as JSON like putObject.
    fun setCurrentHealthPetInfo(pet: Any) = putObject("current_health_pet_info", pet)

    fun saveOwnUserId(ownUserId: String?) {
        mmkv.encode("own_user_id", ownUserId)
    }

    fun getOwnUserId(): String {
        return mmkv.decodeString("own_user_id", "") ?: ""
    }

    fun saveDeviceName(deviceName: String) {
        mmkv.encode("device_name", deviceName)
    }

    fun getDeviceName(): String {
        return mmkv.decodeString("device_name", "") ?: ""
    }

    fun saveDeviceType(deviceType: String) {
        mmkv.encode("device_type", deviceType)
    }

    fun getDeviceType(): String {
        return mmkv.decodeString("device_type", "") ?: ""
    }

    fun saveShareDeviceShareId(shareId: String?) {
        mmkv.encode("share_device_id", shareId)
    }

    fun getShareDeviceShareId(): String {
        return mmkv.decodeString("share_device_id", "") ?: ""
    }

    // --- Wi-Fi ---

    fun saveWifiName(wifiName: String) {
        mmkv.encode("wifi_name", wifiName)
    }

    fun getWifiName(): String {
        return mmkv.decodeString("wifi_name", "") ?: ""
    }

    fun saveWifiPassword(wifiPassword: String) {
        mmkv.encode("wifi_password", wifiPassword)
    }

    fun getWifiPassword(): String {
        return mmkv.decodeString("wifi_password", "") ?: ""
    }

    // --- Media Settings ---

    fun saveVideoMute(mute: Int) {
        mmkv.encode("feeder_video_mute", mute)
    }

    fun getVideoMute(): Int {
        // An unset mute value reads as 1, not 0.
        return mmkv.decodeInt("feeder_video_mute", 1)
    }

    // --- Push & Maps ---

    fun saveFcmPushToken(token: String) {
        mmkv.encode("fcm-token", token)
    }

    fun getFcmPushToken(): String {
        return mmkv.decodeString("fcm-token", "") ?: ""
    }

    fun saveServiceArea(serviceArea: String) {
        mmkv.encode("serviceArea", serviceArea)
    }

    fun getServiceArea(): String {
        return mmkv.decodeString("serviceArea", "") ?: ""
    }
    @get:JvmName("serviceArea") val serviceArea get() = getServiceArea()

    fun savePublishAddressInfo(address: String) {
        mmkv.encode("publish_dynamic_address", address)
    }

    fun getPublishAddressInfo(): String {
        return mmkv.decodeString("publish_dynamic_address", "") ?: ""
    }
    @get:JvmName("publishAddressInfo") val publishAddressInfo get() = getPublishAddressInfo()

    fun savePublishLatLon(latlon: String) {
        mmkv.encode("publish_dynamic_latlon", latlon)
    }

    fun getPublishLatLon(): String {
        return mmkv.decodeString("publish_dynamic_latlon", "") ?: ""
    }
    @get:JvmName("publishLatLon") val publishLatLon get() = getPublishLatLon()

    // --- Localization ---

    fun saveCountryName(countryName: String) {
        mmkv.encode("countryName", countryName)
    }

    fun getCountryName(): String {
        return mmkv.decodeString("countryName", "") ?: ""
    }
    @get:JvmName("countryName") val countryName get() = getCountryName()

    fun saveCountryCode(countryCode: String) {
        mmkv.encode("countryCode", countryCode)
    }

    fun getCountryCode(): String {
        return mmkv.decodeString("countryCode", "") ?: ""
    }
    @get:JvmName("countryCode") val countryCode get() = getCountryCode()

    fun saveLanguage(language: String) {
        mmkv.encode("language", language)
    }

    fun getLanguage(): String {
        return mmkv.decodeString("language", "") ?: ""
    }
    @get:JvmName("language") val language get() = getLanguage()

    // Maps the stored language code to a locale tag, defaulting to en-US
    fun getCurrentLanguage(): String {
        // Only the exact codes listed map to a region tag; "ja" gives "ja-JP", while "pt", "zh-TW"
        // or an empty value all give "en-US".
        val language = getLanguage()
        return if (language.isNotEmpty()) {
            when (language) {
                "zh" -> "zh-CN"
                "de" -> "de-DE"
                "it" -> "it-IT"
                "fr" -> "fr-FR"
                "es" -> "es-ES"
                "ja" -> "ja-JP"
                "mn" -> "mn-MN"
                else -> "en-US"
            }
        } else {
            "en-US"
        }
    }
    @get:JvmName("currentLanguage") val currentLanguage get() = getCurrentLanguage()

    // --- Generic Helpers ---

    fun putString(key: String, value: String) {
        // The generic helpers write to the same store as the named methods, so
        // putString("bearer-token", x) replaces the saved token.
        mmkv.encode(key, value)
    }

    fun getString(key: String, defaultValue: String = ""): String {
        // A missing key returns defaultValue, and so does a null result from MMKV.
        return mmkv.decodeString(key, defaultValue) ?: defaultValue
    }

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    fun putLong(key: String, value: Long) {
        mmkv.encode(key, value)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.decodeLong(key, defaultValue)
    }

    fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return mmkv.decodeFloat(key, defaultValue)
    }

    fun putStringSet(key: String, value: Set<String>) {
        mmkv.encode(key, value)
    }

    fun getStringSet(key: String, defaultValue: Set<String> = emptySet()): Set<String> {
        // Falls back to defaultValue both when the key is absent and when the lookup yields null.
        return mmkv.decodeStringSet(key, defaultValue) ?: defaultValue
    }

    // Object Serialization
    fun <T> putObject(key: String, obj: T) {
        // A null obj is written by Gson as the text "null", which getObject later reads back as
        // null.
        val json = Gson().toJson(obj)
        mmkv.encode(key, json)
    }

    inline fun <reified T> getObject(key: String): T? {
        // Goes through the public getMmkv because a public inline function cannot reach the
        // private mmkv property.
        val jsonString = getMmkv().decodeString(key, "")
        // An absent key and an empty stored string both return null before any parsing.
        if (jsonString.isNullOrEmpty()) return null
        return try {
            // Only the erased class of T reaches Gson, so the type arguments of a generic T such
            // as a List are not carried into parsing.
            Gson().fromJson(jsonString, T::class.java)
        } catch (e: Exception) {
            // Bad JSON or a type mismatch also gives null, so callers cannot tell a parse failure
            // from a missing key.
            null
        }
    }

    // Utils
    fun remove(key: String) {
        mmkv.removeValueForKey(key)
    }

    fun clear() {
        // Removes every key, including tokens, user details and the first-launch flag, and not
        // only the keys the generic helpers wrote.
        mmkv.clearAll()
    }

    fun contains(key: String): Boolean {
        return mmkv.containsKey(key)
    }

    fun getAllKeys(): Array<String> {
        // The fallback gives an empty array when MMKV returns null.
        return mmkv.allKeys() ?: emptyArray()
    }
}
