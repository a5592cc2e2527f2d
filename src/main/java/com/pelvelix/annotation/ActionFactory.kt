/*
 * Marker annotation for classes; it has no members and is kept only in source.
 */
package com.pelvelix.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class ActionFactory
