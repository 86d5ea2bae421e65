/*
 * Empty view model for the location screen; all behaviour comes from BaseViewModel.
 */
package com.ixsaria.main.ui.location.viewmodel

import com.ixsaria.network.viewmodel.BaseViewModel

class LocationVewModel : BaseViewModel()
