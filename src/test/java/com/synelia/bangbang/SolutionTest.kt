/*
 * Checks solution's scores against three answer lists, each matched cyclically against patterns.
 */
package com.synelia.bangbang

import org.junit.Assert.assertArrayEquals
import org.junit.Test as JUnitTest

class SolutionTest {

    @JUnitTest
    fun scoresThePatternsCyclically() {
        // P1 repeats 1..5: seven answers match it all the way round; the others score less
        assertArrayEquals(intArrayOf(7), Test().solution(intArrayOf(1, 2, 3, 4, 5, 1, 2)))
        // a three-way tie gives the three scores, ascending
        assertArrayEquals(intArrayOf(2, 2, 2), Test().solution(intArrayOf(1, 3, 2, 4, 2)))
        // An empty answer list expects three zero scores.
        assertArrayEquals(intArrayOf(0, 0, 0), Test().solution(intArrayOf()))
    }
}
