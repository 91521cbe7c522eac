/*
 * Counts how many answers match each of three repeating answer patterns, returning all three
 * counts on a three-way tie and otherwise a one-element array holding the top count.
 */
package com.synelia.bangbang

// 수포자들
class Test() {

    fun solution(answers: IntArray) : IntArray {

        val P1 = intArrayOf(1,2,3,4,5)
        val P1_point = getAnswerCount(answers, P1)

        val P2 = intArrayOf(2,1,2,3,2,4,2,5)
        val P2_point = getAnswerCount(answers, P2)

        val P3 = intArrayOf(3,3,1,1,2,2,4,4,5,5)
        val P3_point = getAnswerCount(answers, P3)

        return  if (P1_point == P2_point && P2_point == P3_point) {
            val point = intArrayOf(P1_point, P2_point, P3_point)
            point.sort()
            point
        } else {
            var point = intArrayOf(P1_point, P2_point, P3_point)
            point.sortDescending()
            var highestPoint = point[0]
            point = intArrayOf(highestPoint)
            point
        }
    }

    fun getAnswerCount(answers: IntArray, arr: IntArray): Int {
        var idx = 0
        var point = 0
        for (i in answers) {
            idx += 1
            // idx - 1 is the zero-based answer index and the modulo restarts the pattern, so with
            // P1 the seventh answer is compared with arr[6 % 5] = arr[1], which is 2.
            if (i == arr[(idx - 1) % arr.size]) {
                point += 1
            }
        }
        return point
    }

}
