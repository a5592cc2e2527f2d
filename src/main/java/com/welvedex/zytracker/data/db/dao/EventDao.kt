package com.welvedex.zytracker.data.db.dao

/**
 * The common type of the tracker's DAOs.
 */
interface EventDao
