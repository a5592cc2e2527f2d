/*
 * Marker type with no members, used as a presenter's view callback.
 */
package com.welletix.jkysbase.present

interface IBaseView
