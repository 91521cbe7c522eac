/*
 * The three outcomes a social login can report to its listener.
 */
package com.synelia.bangbang.social.impl

enum class ResultType { SUCCESS, CANCEL, FAILURE }
