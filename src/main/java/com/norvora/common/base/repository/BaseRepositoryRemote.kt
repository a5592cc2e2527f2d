package com.norvora.common.base.repository

//网络
open class BaseRepositoryRemote<T: IRemoteDataSource>(
    val remoteDataSource: T
) : IRepository {

}
