/*
 * Notice dialog with a message, one sure button and a close icon in the cancel slot: a DialogBuilder on its own layout.
 */
package com.ixsaria.main.dialog

import android.content.Context
import com.ixsaria.main.R

class AddPointDialogBuilder(context: Context) : DialogBuilder(context, R.layout.custom_add_point_dialog_layout)
