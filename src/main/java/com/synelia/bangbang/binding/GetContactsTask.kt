/*
 * An AsyncTask typed to produce a list of People API Person records, built from a context and an
 * account.
 */
package com.synelia.bangbang.binding

import android.accounts.Account
import android.content.Context
import android.os.AsyncTask
import com.google.api.services.people.v1.model.Person

class GetContactsTask(private val context: Context, private val account: Account) : AsyncTask<Void, Void, List<Person>>() {

    override fun doInBackground(vararg params: Void?): List<Person>? {
        return null
    }
}
