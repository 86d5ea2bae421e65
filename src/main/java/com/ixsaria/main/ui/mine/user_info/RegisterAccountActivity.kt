/*
 * Lets the user pick a reason from a radio group and, after confirming in a dialog, send it
 * through the view model's registerAccount call; a success clears the stored session values and
 * goes back to the splash screen. onResume wires the back button, the radio group and the confirm
 * button, and initData starts one coroutine that collects the view model's result flow. The radio
 * listener writes reason and isOther, and the dialog's sure button reads them when it builds the
 * request. The built dialog is kept in a field so its own buttons can dismiss it.
 */
package com.ixsaria.main.ui.mine.user_info

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsaria.framework.R
import com.ixsaria.framework.base.BaseMvvmActivity
import com.ixsaria.framework.ext.onClick
import com.ixsaria.framework.manager.MMKVManager
import com.ixsaria.framework.utils.StatusBarUtil
import com.ixsaria.main.databinding.ActivityRegisterAccountBinding
import com.ixsaria.main.dialog.DialogBuilder
import com.ixsaria.main.ui.SplashActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import com.ixsaria.main.utils.ToastBlackUtil
import com.ixsaria.network.model.RegisterAccountEntity
import com.ixsaria.network.model.Result
import kotlinx.coroutines.launch

class RegisterAccountActivity: BaseMvvmActivity<ActivityRegisterAccountBinding, MineViewModel>() {
    /**
     * Holds the latest dialog; each confirm tap builds a new one and overwrites this reference.
     */
    private var dialog: Dialog? = null
    /**
     * Stays empty until a radio button is checked, and the sure button refuses to send while it is
     * empty.
     */
    private var reason = ""
    private var isShowTips = false
    private var isOther = false // 是否是其它原因
    companion object{
        fun start(context: Context) {
            val intent = Intent(context, RegisterAccountActivity::class.java)
            context.startActivity(intent)
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        /**沉浸式状态栏**/
        StatusBarUtil.setColor(this, resources.getColor(R.color.status_bar_color))
    }

    override fun onResume() {
        super.onResume()
        /**返回**/
        mBinding.backIv.onClick { finish() }

        // Every check change first hides the text field and clears isOther, so only rb5 leaves
        // them set. An id matching no branch keeps the previous reason.
        mBinding.rg.setOnCheckedChangeListener { group, checkedId ->
            mBinding.writeReasonEdt.visibility = View.GONE
            isOther = false
            when(checkedId){
                com.ixsaria.main.R.id.rb1 -> {
                    reason = resources.getString(R.string.account_register_reason1_text)
                }
                com.ixsaria.main.R.id.rb2 -> {
                    reason = resources.getString(R.string.account_register_reason2_text)
                }
                com.ixsaria.main.R.id.rb3 -> {
                    reason = resources.getString(R.string.account_register_reason3_text)
                }
                com.ixsaria.main.R.id.rb4 -> {
                    reason = resources.getString(R.string.account_register_reason4_text)
                }
                com.ixsaria.main.R.id.rb5 -> {
                    reason = resources.getString(R.string.account_register_reason5_text)
                    isOther = true
                    mBinding.writeReasonEdt.visibility = View.VISIBLE
                }
            }


        }
        mBinding.confirmTv.onClick {
            //注销提示
            val dialogBuilder = DialogBuilder(this)
                .title(getString(R.string.notifyTitle))
                .message(getString(R.string.account_register_tips_content_text))
                .cancelText(getString(R.string.pets_cancel_text))
                .sureText(getString(R.string.register_account_number_text))
                .setCancelable(false)
                .setSureOnClickListener({
                    isShowTips = true
                    // For the other-reason case, the rb5 label goes as the reason and the typed
                    // text as the extra argument. Empty typed text shows a toast and returns
                    // before dismiss, so the non-cancelable dialog stays open for another try.
                    if (isOther){
                        val mReason = mBinding.writeReasonEdt.text.toString()
                        if (mReason.isEmpty()){
                            ToastBlackUtil.show(getString(R.string.enter_cancel_reason_hint))
                            return@setSureOnClickListener
                        }
                        mViewModel.registerAccount(RegisterAccountEntity(MMKVManager.userId,reason,mReason))
                    }else{
                        if (reason.isEmpty()){
                            ToastBlackUtil.show(getString(R.string.enter_cancel_reason_hint))
                            return@setSureOnClickListener
                        }
                        mViewModel.registerAccount(RegisterAccountEntity(MMKVManager.userId,reason))
                    }
                    // Reached only after a request was sent, because both empty-input paths return
                    // before this line.
                    dialog?.dismiss()
                })
                .setCancelOnClickListener({
                    dialog?.dismiss()
                })
            // Built after both listeners are set, and stored before show so those listeners can
            // dismiss it through the field.
            dialog = dialogBuilder.build()
            dialog?.show()
        }
    }

    override fun initData() {
        super.initData()
        lifecycleScope.launch {
            // The let skips null emissions, so only a Success or Error value acts.
            mViewModel.registerAccountDataResult.collect{ data ->
                data?.let {
                    when(data){
                        is Result.Success -> {
                            ToastBlackUtil.show(getString(R.string.account_delete_success_tips))
                            Log.d(TAG, "initData00000000000: result=${data.data}")
                            // Saving empty strings clears the stored token, device id, pet id,
                            // registration id and refresh token.
                            MMKVManager.saveToken("")
                            MMKVManager.saveDeviceId("")
                            MMKVManager.savePetId("")
                            MMKVManager.saveRegistrationId("")
                            MMKVManager.saveRefreshToken("")
                            // The splash screen is started before finish, so the app still has a
                            // screen after this activity closes.
                            SplashActivity.start(this@RegisterAccountActivity)
                            finish()
                        }
                        is Result.Error -> {
                            // On error the user stays on this screen with the reason still chosen
                            // and can confirm again.
                            ToastBlackUtil.show(data.message.toString())
                            Log.d(TAG, "initData: ${data.message}")
                        }
                    }
                }
            }
        }
    }
}
