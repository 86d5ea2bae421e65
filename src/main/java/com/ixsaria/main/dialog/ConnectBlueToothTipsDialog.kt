/*
 * Dialog that asks to turn on Bluetooth or the location service: a DialogBuilder on its own layout.
 */
package com.ixsaria.main.dialog

import android.content.Context
import com.ixsaria.main.R

class ConnectBlueToothTipsDialog(context: Context) : DialogBuilder(context, R.layout.connect_bluetooth_tips_dialog_layout)
