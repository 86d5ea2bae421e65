/*
 * Wraps a lambda as a LiveData Observer, and equality and hashing follow the wrapped function. Two
 * wrappers of the same lambda are therefore treated as the same observer.
 */
package com.ixsaria.main.ui.health

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class HealthLiveDataObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            // The other object counts as equal only if it is both an Observer and a
            // FunctionAdapter that hold the identical delegate.
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
