/*
 * Declares a singleton object in the repository package that has no members.
 */
package com.synelia.bangbang.repository

object UserRepository {
}
