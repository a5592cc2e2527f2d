/*
 * Empty marker interface implemented by all four base repository classes.
 */
package com.welletix.welvedex.base

interface IRepository
