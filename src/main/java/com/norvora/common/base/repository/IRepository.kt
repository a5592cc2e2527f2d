package com.norvora.common.base.repository

//仓库标记接口
interface IRepository
