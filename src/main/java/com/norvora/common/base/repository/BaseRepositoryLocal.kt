package com.norvora.common.base.repository

//本地
open class BaseRepositoryLocal<T: ILocalDataSource>(
    val localDataSource: T
) : IRepository {

}
