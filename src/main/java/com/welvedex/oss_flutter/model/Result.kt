package com.welvedex.oss_flutter.model

/**
 * An upload that Dart finished: the file's URL.
 */
class Result(val url: String)
