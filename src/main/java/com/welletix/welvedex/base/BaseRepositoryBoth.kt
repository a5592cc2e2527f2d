/*
 * Base repository that holds both a remote and a local data source.
 */
package com.welletix.welvedex.base

open class BaseRepositoryBoth<out R : IRemoteDataSource, out L : ILocalDataSource>(
    val remoteDataSource: R,//远程数据操作
    val localDataSource: L//本地数据操作
) : IRepository
