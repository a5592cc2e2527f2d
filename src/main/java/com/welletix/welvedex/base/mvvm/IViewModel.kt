/*
 * Empty interface with no members; implementing it adds no behavior.
 */
package com.welletix.welvedex.base.mvvm

interface IViewModel {
}
