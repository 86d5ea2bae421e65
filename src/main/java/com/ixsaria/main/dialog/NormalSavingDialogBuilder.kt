/*
 * Confirm dialog for switching a device back to normal location mode: a DialogBuilder on its own layout.
 */
package com.ixsaria.main.dialog

import android.content.Context
import com.ixsaria.main.R

class NormalSavingDialogBuilder(context: Context) : DialogBuilder(context, R.layout.custom_normal_dialog_layout)
