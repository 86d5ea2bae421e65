// Stand-in for the app's backend: the account endpoints (trax-user), uploads (sys-file), messages (trax-notice), feedback and app versions.
package com.ixsaria.backend

import com.ixsaria.main.utils.AESUtils
import kotlin.random.Random

private val EDITABLE = arrayOf("firstName", "lastName", "name", "userAvatarUrl", "emailAddress", "userArea", "nickname", "phone",
    "userGender", "userAddress", "birthDate", "registrationId")

/** The password as the app encrypted it (AESUtils), decrypted. */
private fun plain(password: String?) = AESUtils().decrypt(password ?: fail("password missing"))

private fun Req.account() = this["emailAddress"] ?: this["mobileAccount"] ?: fail("account missing")

/** Issues a 6-digit captcha for [type] (1 register, 2 reset password, 4 log in) and prints it. */
private fun sendCaptcha(account: String?, type: Int): Any = with(Backend) {
    if (account.isNullOrBlank()) fail("account missing")
    val known = userBy(account, account) != null
    if (type == 1 && known) fail("account already registered")
    if (type != 1 && !known) fail("account not registered")
    val code = "%06d".format(Random.nextInt(1_000_000))
    captchas.remove("$account|$type")
    captchas["$account|$type"] = code
    println("captcha for $account (type $type): $code")
    true
}

private fun checkCaptcha(account: String, type: Int, code: String?) {
    if (code == null || Backend.captchas["$account|$type"] != code) fail("wrong captcha")
    Backend.captchas.remove("$account|$type")
}

private fun newUser(fields: Row): Row = with(Backend) {
    val id = id()
    fields["userId"] = id
    fields.putIfAbsent("nickname", fields["name"])
    users[id] = fields
    fields
}

internal val userRoutes: Map<String, Req.() -> Any?> = with(Backend) {
    mapOf(
        "trax-user/sendCaptcha2" to { sendCaptcha(this["email"], i("type")) },
        "trax-user/sendPhoneCaptcha" to { sendCaptcha(this["mobileAccount"], i("type")) },
        "trax-user/register" to {
            if (userBy(this["emailAddress"], this["mobileAccount"]) != null) fail("account already registered")
            checkCaptcha(account(), 1, this["captcha"])
            val password = plain(this["password"])
            if (password != plain(this["confirmPassword"])) fail("passwords differ")
            newUser(pick("userAvatarUrl", "name", "phone", "emailAddress", "mobileAccount", "userArea")).also { passwords[it["userId"] as String] = password }
        },
        "trax-user/login" to {
            val user = userBy(this["emailAddress"], this["mobileAccount"]) ?: fail("account not registered")
            if (passwords[user["userId"]] != plain(this["password"])) fail("wrong account or password")
            // The account takes the region the log-in sends (after a change of country, the new one).
            user["userArea"] = this["userArea"]
            login(user["userId"] as String)
        },
        "trax-user/userCaptchaLogin" to {
            val user = userBy(this["emailAddress"], this["mobileAccount"]) ?: fail("account not registered")
            checkCaptcha(account(), 4, this["captcha"])
            login(user["userId"] as String)
        },
        // The one-tap token is the JVerification stand-in's "jverify:<phone>:<issued millis>"; a new number makes an account.
        "trax-user/oneTapLogin" to {
            val parts = this["loginToken"].orEmpty().split(':')
            if (parts.size != 3 || parts[0] != "jverify" || parts[1].isEmpty()) fail("invalid login token")
            val user = userBy(null, parts[1]) ?: newUser(linkedMapOf("mobileAccount" to parts[1], "name" to parts[1], "userArea" to this["userArea"]))
            login(user["userId"] as String)
        },
        "trax-user/passwordReset" to {
            val user = userBy(this["emailAddress"], this["mobileAccount"]) ?: fail("account not registered")
            checkCaptcha(account(), 2, this["captcha"])
            val password = plain(this["password"])
            if (password != plain(this["confirmPassword"])) fail("passwords differ")
            passwords[user["userId"] as String] = password
            true
        },
        // The app sends these passwords unencrypted.
        "trax-user/updatePassword" to {
            if (passwords[uid] != this["password"]) fail("wrong password")
            if (this["newPassword"].isNullOrEmpty() || this["newPassword"] != this["confirmPassword"]) fail("passwords differ")
            passwords[uid] = this["newPassword"]!!
            true
        },
        "trax-user/refreshToken" to { issue(refreshes.remove(this["refreshToken"]) ?: fail("login expired")) },
        "trax-user/logout" to { tokens.remove(this["token"]?.substringAfter("bearer ")); true },
        "trax-user/getByUserId" to { userInfo(this["userId"]) ?: fail("user not found") },
        "trax-user/updateUser" to { users[uid]!!.putAll(pick(*EDITABLE)); true },
        "trax-user/setPhoneLanguage" to { (users[this["userId"]] ?: fail("user not found"))["language"] = this["language"]; true },
        "trax-user/cancelsAccount" to {
            val me = uid
            feedback += pick("userId", "cancellationReason", "cancellationRemarks")
            pets.values.filter { it["ownerUserId"] == me }.map { it["petId"] }.forEach { removePet(it) }
            shares.values.removeAll { it["recipientUserId"] == me }
            users.remove(me)
            passwords.remove(me)
            tokens.values.removeAll { it == me }
            refreshes.values.removeAll { it == me }
            true
        },

        // Files: stored by the upload and served back at their URL.
        "sys-file/uploadFile" to { mapOf("bucketName" to "files", "fileName" to this["name"], "url" to "http://$host/files/${this["id"]}/${this["name"]}") },

        "trax-notice/bindAliasAndDevice" to { (users[this["userId"]] ?: fail("user not found"))["registrationId"] = this["registrationId"]; true },
        // A page of the user's messages, newest first; the page is then read.
        "trax-notice/getMessagePage" to {
            val shown = page(notices.values.filter { it["userId"] == this["userId"] }.reversed(), this)
            @Suppress("UNCHECKED_CAST") val records = shown["records"] as List<Row>
            shown["records"] = records.map { LinkedHashMap(it) }
            records.forEach { it["messageStatus"] = "1" }
            shown
        },
        "trax-notice/getMessageNoticeSettings" to {
            noticeSettings[this["userId"]] ?: linkedMapOf<String, Any?>("userId" to this["userId"]).apply {
                listOf("sos", "fence", "device", "deviceShare", "like", "favorite", "comment", "follow").forEach { put("${it}NoticeEnabled", true) }
            }
        },
        "trax-notice/messageNoticeSettings" to { noticeSettings[this["userId"] ?: uid] = pick("userId", "sosNoticeEnabled", "fenceNoticeEnabled",
            "deviceNoticeEnabled", "deviceShareNoticeEnabled", "likeNoticeEnabled", "favoriteNoticeEnabled", "commentNoticeEnabled", "followNoticeEnabled"); true },

        "trax-feedback/addFeedback" to { feedback += pick("userId", "feedbackType", "feedbackContent", "feedbackImageUrl"); true },
        "trax-appversion/getLastVersion" to { appVersion },
    )
}
