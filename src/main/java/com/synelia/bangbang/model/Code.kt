/*
 * Holds a code id and name, plus selection and group fields.
 */
package com.synelia.bangbang.model

import java.io.Serializable

/**
 * Code 데이터를 받는 공통 데이터
 */
data class Code(
    var codeId: String = "",
    var codeName: String = ""
): Serializable {
    /**
     * Declared in the body, so equality and copy compare only codeId and codeName.
     */
    var gb: String = ""
    var check: Boolean = false
    var codeGroupId: String = ""
}
