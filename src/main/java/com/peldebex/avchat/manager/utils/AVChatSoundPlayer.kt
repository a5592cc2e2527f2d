package com.peldebex.avchat.manager.utils

/**
 * Top-level, so this one TAG is shared by every file in this package.
 */
const val TAG = "AVChatSoundPlayer"
