/*
 * Empty marker type that bounds the remote source parameter of the repositories.
 */
package com.welletix.welvedex.base

interface IRemoteDataSource
