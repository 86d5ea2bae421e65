/*
 * Dialog that asks to accept or reject a device share: a DialogBuilder on its own layout.
 */
package com.ixsaria.main.dialog

import android.content.Context
import com.ixsaria.main.R

class ShareDialogBuilder(context: Context) : DialogBuilder(context, R.layout.share_dialog_layout)
