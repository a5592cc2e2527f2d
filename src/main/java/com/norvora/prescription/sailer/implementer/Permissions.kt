/*
 * Wraps a list of permission name strings in one value object.
 */
package com.norvora.prescription.sailer.implementer

data class Permissions(val permissions: List<String>)
