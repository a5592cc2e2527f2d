package com.norvora.common.base.repository

//无数据源
open class BaseRepositoryNothing() : IRepository {

}
