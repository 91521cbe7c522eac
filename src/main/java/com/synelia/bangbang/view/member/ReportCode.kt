/*
 * Maps each report reason to the code string sent with a report.
 */
package com.synelia.bangbang.view.member

enum class ReportCode(val codeId: String) {
    PICTURE("REP001"),
    SPAM("REP002"),
    ETC("REP999");
}
