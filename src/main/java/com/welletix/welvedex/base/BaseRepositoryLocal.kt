/*
 * Base repository that holds only a local data source.
 */
package com.welletix.welvedex.base

open class BaseRepositoryLocal<out L : ILocalDataSource>(
    val localDataSource: L//本地数据操作
) : IRepository
