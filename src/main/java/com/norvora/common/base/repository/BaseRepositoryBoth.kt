package com.norvora.common.base.repository

//网络+本地
open class BaseRepositoryBoth<T: IRemoteDataSource, R: ILocalDataSource>(
    val remoteDataSource: T,
    val localDataSource: R
) : IRepository {

}
