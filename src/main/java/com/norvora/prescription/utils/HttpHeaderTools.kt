/*
 * Builds trace ids made of 1 to 50 random letters, an underscore and the current time in epoch
 * milliseconds.
 */
package com.norvora.prescription.utils

import java.util.Date
import java.util.Random

object HttpHeaderTools {

    private val normalChars: List<String> =
        "a,C,b,c,D,E,d,e,f,F,g,h,i,I,j,K,k,l,m,n,M,O,o,p,Q,q,r,R,S,s,t,u,U,v,W,Y,X,w,x,y,z".split(
            ","
        )

    private fun getRandomChars(): String {
        val random = Random().nextInt(50)
        val result = StringBuffer()
        var i = 0
        // nextInt(50) yields 0 to 49 and the loop is inclusive, so random = 2 appends 3 letters.
        while (i <= random) {
            result.append(normalChars[Random().nextInt(normalChars.size)])
            i++
        }
        return result.toString()
    }

    fun createTraceId(): String {
        return "${getRandomChars()}_${Date().time}"
    }

}
