/*
 * Callback interface with one method that receives an Int size.
 */
package com.synelia.bangbang.ui.cards

interface ViewMatchingListener {
    fun onStoredProfileImage(size: Int)
}
