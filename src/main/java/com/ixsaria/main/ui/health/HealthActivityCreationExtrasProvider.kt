/*
 * Supplies view-model creation extras. A given producer takes priority, and without one the
 * activity's default extras are used, which requires the fragment to be attached.
 */
package com.ixsaria.main.ui.health

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class HealthActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
