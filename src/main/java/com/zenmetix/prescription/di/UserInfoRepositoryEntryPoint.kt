package com.zenmetix.prescription.di

import com.zenmetix.prescription.repository.UserInfoRepository
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/*
 * 通过{@link EntryPoint}获取{@link UserInfoRepository}
 * hilt依赖注入
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface UserInfoRepositoryEntryPoint {
    // 使用这个实例的方法
    fun userInfoRepository(): UserInfoRepository
}
