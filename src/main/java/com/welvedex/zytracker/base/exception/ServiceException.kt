package com.welvedex.zytracker.base.exception

/**
 * An answer of the collection server that is not a success, with its code and text.
 */
class ServiceException(code: Int, msg: String) : TrackerException(code, msg)
