/*
 * Builds a trace id from a random run of letters drawn from normalChars, then an underscore, then
 * the current time in milliseconds.
 */
package com.zenmetix.prescription.utils

import java.util.Date
import java.util.Random

object DevicesHelp {
    private val normalChars = "a,C,b,c,D,E,d,e,f,F,g,h,i,I,j,K,k,l,m,n,M,O,o,p,Q,q,r,R,S,s,t,u,U,v,W,Y,X,w,x,y,z".split(",")

    private val randomChars: String get() {
        val length = Random().nextInt(50)
        val sb = StringBuffer()
        // The range 0..length is inclusive, so the prefix has 1 to 50 letters.
        for (i in 0..length) {
            sb.append(normalChars[Random().nextInt(normalChars.size)])
        }
        return sb.toString()
    }

    fun createTraceId(): String? {
        return "${randomChars}_" + Date().time
    }
}
