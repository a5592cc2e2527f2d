package com.norvora.common.base.repository

//本地
interface ILocalDataSource {
}
