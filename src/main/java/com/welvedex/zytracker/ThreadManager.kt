package com.welvedex.zytracker

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The tracker's threads: one local thread for the database writes (so they keep their order), one
 * for reports and a pool for network posts.
 */
class ThreadManager private constructor() {
    private val localExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val reportExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val networkExecutor: ExecutorService = Executors.newCachedThreadPool()

    fun getLocalExecutor(): Executor = localExecutor

    fun executeLocalTask(task: Runnable) {
        localExecutor.execute(task)
    }

    fun executeReportTask(task: Runnable) {
        reportExecutor.execute(task)
    }

    fun executeNetworkTask(task: Runnable) {
        networkExecutor.execute(task)
    }

    companion object {
        private val instance = ThreadManager()

        fun getInstance(): ThreadManager = instance
    }
}
