/*
 * Pairs a tag string with a data value that can be replaced.
 */
package com.ixsaria.main.receiver

class RxBusEntity<T>(val tag: String, var data: T)
