package com.synelia.bangbang.model

import java.io.Serializable

data class CommonCodeMain(

    /**
     * 공통 응답 데이터로 서버 응답 코드와 메세지,에러 코드와 메세지를 담는다
     *
     * Code라는 데이터 클래스를 리스트로 results에 담는다
     */

    var serverCode: String,
    var serverMsg: String,
    var errorCodeMsg: String = "",
    var errorCode: String = ""
): Serializable {
    /**
     * Declared non-null and starts empty. It is excluded from equals, so compare results
     * separately.
     */
    var results: ArrayList<Code> = ArrayList()
}
