/*
 * Subclass of FileProvider with no added behaviour, giving it a separate class name.
 */
package com.pelvelix.jsbridge.help

import androidx.core.content.FileProvider

class PickerFileProvider : FileProvider()
