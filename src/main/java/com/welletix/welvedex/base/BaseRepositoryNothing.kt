/*
 * Base repository with no data source that only implements IRepository.
 */
package com.welletix.welvedex.base

open class BaseRepositoryNothing() : IRepository {

}
