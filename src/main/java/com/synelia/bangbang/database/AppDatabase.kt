/*
 * An abstract class with no members, so it holds no state or behavior.
 */
package com.synelia.bangbang.database

abstract class AppDatabase{
}
