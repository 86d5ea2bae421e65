/*
 * Lazily returns the host activity's default ViewModel factory when invoked; invoking it before
 * the fragment is attached throws.
 */
package com.ixsaria.main.ui.health

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class DefaultActivityViewModelFactory(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
