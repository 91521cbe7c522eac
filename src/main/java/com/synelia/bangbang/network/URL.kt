/*
 * Holds the server base address and fixed web links as global values.
 */
package com.synelia.bangbang.network

object URL {


    private const val HTTP_PROTOCOL = "http://"
    private var HTTPS_PROTOCOL = "https://"

    var HOST = "api.sample-dating.example"

    /**
     * Computed once when URL is first used: the bangbang.server system property wins, and
     * otherwise HTTPS_PROTOCOL and HOST are joined. Reassigning HOST later does not change it.
     */
    val SERVER_URL = System.getProperty("bangbang.server") ?: HTTPS_PROTOCOL + HOST
    var SERVER_BODY_URL = "/latest/android/"
        private set

    /**
     * application
     */

    const val TERMS_OF_SERVICE = "https://www.sample-dating.example/terms-of-service"

    /**
     * const values are inlined at each use site.
     */
    const val PRIVACY_POLICY = "https://www.sample-dating.example/privacy-policy"

    const val INVITE_LINK_IMAGE = "http://cdn.sample-dating.example/bb.jpg"

}
