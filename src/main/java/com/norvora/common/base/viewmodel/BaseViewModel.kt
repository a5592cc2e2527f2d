package com.norvora.common.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 描述：baseviewmodel
 */
open class BaseViewModel :ViewModel(){
}
