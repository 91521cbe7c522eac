package com.synelia.bangbang.app

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import timber.log.Timber

/**
 * 앱 서명을 반환하는 유틸리티입니다.
 */
class AppSignatureHelper(base: Context?) : ContextWrapper(base) {
    val TAG = AppSignatureHelper::class.java.simpleName
    private val HASH_TYPE = "SHA-256"
    val NUM_HASHED_BYTES = 9
    val NUM_BASE64_CHAR = 11

    /**
     * 현재 패키지의 앱 서명 해시를 구합니다.
     *
     * @return 서명 목록
     */
    fun getAppSignatures(): ArrayList<String> {
        val appCodes = ArrayList<String>()
        try {
            // 패키지이름 불러오기
            val packageName = packageName
            val packageManager = packageManager
            val signatures =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            // Each signing certificate gives one entry, so an app signed with several keys returns
            // several hashes. A signature whose hash fails is skipped.
            signatures.forEach {
                val hash = hash(packageName, it.toCharsString())
                if (hash != null) {
                    appCodes.add(String.format("%s", hash))
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // 패키지를 찾지 못하면 빈 목록을 반환합니다.
        }
        return appCodes
    }

    /**
     * 문자열을 해시하고 해시의 base64 문자열 중 처음 11 자를 반환합니다.
     *
     * @param packageName 패키지 이름
     * @param signature   e.g. Android 앱 서명
     * @return 각 패키지 이름, 서명 쌍의 해시
     */
    private fun hash(packageName: String, signature: String): String? {
        // The single space between package name and signature is part of the hashed input.
        // Changing it changes every resulting hash.
        val appInfo = "$packageName $signature"
        try {
            val messageDigest = MessageDigest.getInstance(HASH_TYPE)
            messageDigest.update(
                appInfo.toByteArray(StandardCharsets.UTF_8)
            )
            val hashSignature = messageDigest.digest()
            // Base64 형식으로 변환:
            val base64Hash =
                Base64.encodeToString(
                    hashSignature.copyOfRange(0, NUM_HASHED_BYTES),
                    Base64.NO_PADDING or Base64.NO_WRAP
                )
            // Nine bytes are 72 bits, which encode to exactly 12 Base64 characters with no
            // padding. Taking the first 11 always fits and drops the last character.
            val result = base64Hash.substring(0, NUM_BASE64_CHAR)
            Timber.tag(TAG).d(String.format("pkg: %s -- hash: %s", packageName, result))
            return result
        } catch (e: NoSuchAlgorithmException) {
            Timber.tag(TAG).e(e, "hash:NoSuchAlgorithm")
        }
        // Reached only when SHA-256 is unavailable. The caller then leaves this signature out of
        // the list.
        return null
    }


}
