/*
 * Supplies the hosting activity's ViewModelStore, so view models are shared with the activity. The
 * fragment must be attached when this is invoked.
 */
package com.ixsaria.main.ui.health

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class HealthActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity()
            .viewModelStore
    }
}
