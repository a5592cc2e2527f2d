package com.norvora.common.base.repository

//网络
interface IRemoteDataSource {
}
