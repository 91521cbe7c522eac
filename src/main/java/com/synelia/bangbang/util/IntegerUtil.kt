package com.synelia.bangbang.util

/**
 * Integer 관련 Util
 * 몇가지 데이터 관련 함수 모음
 * 0 처리 - 키
 */

fun isZero(value: Int):String{
    // Zero yields an empty string; 5 yields ", 5".
    return if (value==0){
        ""
    }else{
        ", $value"
    }
}

fun isZeroToHeight(value:String?):String {
    return if (null == value){
        ""
    } else{
        // "170" gives ", 170cm"; non-numeric text makes toInt() throw.
        if (value.toInt() != 0){
            ", ${value}cm"
        }else{
            ""
        }
    }
}
