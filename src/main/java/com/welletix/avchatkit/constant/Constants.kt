package com.welletix.avchatkit.constant

//开始服务
const val ACTION_START_SERVICE = "ACTION_START_OR_RESUME_SERVICE"
//销毁服务
const val ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE"
