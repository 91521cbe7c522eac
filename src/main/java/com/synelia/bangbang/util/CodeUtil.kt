/*
 * Builds a fresh list of religion codes from the app-wide code map, copying the id and name of
 * each entry grouped as RELIGION and logging every other group.
 */
package com.synelia.bangbang.util

import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.model.Code

import timber.log.Timber

fun getReligionCodeList(): ArrayList<Code> {
    val rtnCodes = ArrayList<Code>()
    for ((_, code) in BangBangApp.codes) {
        if (code.codeGroupId == "RELIGION") {
            rtnCodes.add(Code(code.codeId, code.codeName))
        } else {
            Timber.d("REGISON?" + code.codeGroupId)
        }
    }

    return rtnCodes
}
