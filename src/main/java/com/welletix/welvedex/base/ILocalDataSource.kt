/*
 * Empty marker type that bounds the local source parameter of the repositories.
 */
package com.welletix.welvedex.base

interface ILocalDataSource
