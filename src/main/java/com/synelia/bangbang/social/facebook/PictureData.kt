/*
 * Declares an empty class PictureData with no members or behavior.
 */
package com.synelia.bangbang.social.facebook

class PictureData
