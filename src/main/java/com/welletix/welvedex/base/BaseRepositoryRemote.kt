/*
 * Base repository that holds only a remote data source.
 */
package com.welletix.welvedex.base

open class BaseRepositoryRemote<out R : IRemoteDataSource>(
    val remoteDataSource: R//远程数据操作
) : IRepository
