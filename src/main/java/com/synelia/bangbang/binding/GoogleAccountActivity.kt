/*
 * On creation, checks whether the last signed-in Google account holds the read-only contacts and
 * email scopes. If it does not, it requests them with RC_AUTHORIZE_CONTACTS. If it does, it goes
 * straight to loading contacts. The grant result returns through onActivityResult, where either
 * request code with RESULT_OK leads to the same contacts load.
 */
package com.synelia.bangbang.binding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope

class GoogleAccountActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener {
    var RC_AUTHORIZE_CONTACTS = 0
        private set
    val RC_REAUTHORIZE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val scope = Scope("https://www.googleapis.com/auth/contacts.readonly")
        val email = Scope("email")

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                scope, email)) {
            GoogleSignIn.requestPermissions(
                this,
                RC_AUTHORIZE_CONTACTS,
                GoogleSignIn.getLastSignedInAccount(this),
                scope, email)
        } else {
            getContacts(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK acts, so a cancelled or failed grant does nothing further.
        if (requestCode == RC_AUTHORIZE_CONTACTS || requestCode == RC_REAUTHORIZE) {
            when (resultCode) {
                RESULT_OK -> {
                    getContacts(this)
                }
            }
        }
    }
    private fun getContacts(context: Context) {
        // With no signed-in account, or an account without an Account object, the safe calls skip
        // starting the task.
        GoogleSignIn.getLastSignedInAccount(this)?.account?.let {
            GetContactsTask(context, it).execute()
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }
}
