/*
 * Pairs a time string with an activity amount that defaults to zero.
 */
package com.ixsaria.network.model

data class ActiveTimeBean(var time: String? = null, var activeTime: Int? = 0)
