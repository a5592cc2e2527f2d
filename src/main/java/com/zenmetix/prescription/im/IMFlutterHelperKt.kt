/*
 * Declares the channel name IMFlutterHelper uses to talk with Dart.
 */
package com.zenmetix.prescription.im

const val INTERACTIVE_CHANNEL_NAME = "com.zenmetix.prescription/im_channel"
