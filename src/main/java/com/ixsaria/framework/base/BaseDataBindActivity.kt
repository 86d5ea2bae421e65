/*
 * Activity whose content is the binding named by its first type argument, a data-binding or a
 * view-binding class, made through that class's static inflate. It shows the language saved in
 * MMKVManager. Kotlin callers use both mBinding and getMBinding(), TAG and getTAG(); each property's
 * getter is renamed on the JVM so the two forms can exist side by side.
 */
package com.ixsaria.framework.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.ixsaria.framework.R
import com.ixsaria.framework.manager.MMKVManager
import java.lang.reflect.ParameterizedType
import java.util.Locale

abstract class BaseDataBindActivity<VB : ViewBinding> : AppCompatActivity() {

    @get:JvmName("TAG")
    val TAG: String
        get() = javaClass.simpleName

    @get:JvmName("mBinding")
    lateinit var mBinding: VB
        private set

    private var loadingDialog: LoadingDialog? = null

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    // Runs after the content is set and before initView
    open fun setupView() {}

    override fun attachBaseContext(newBase: Context) {
        val language = MMKVManager.getLanguage()
        if (language.isEmpty()) return super.attachBaseContext(newBase)
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(newBase.resources.configuration)
        configuration.setLocale(locale)
        super.attachBaseContext(newBase.createConfigurationContext(configuration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = inflateBinding(typeArgument(javaClass, 0), layoutInflater, null)
        setContentView(mBinding.root)
        setupView()
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }

    fun getMBinding(): VB = mBinding

    fun getTAG(): String = TAG

    fun showLoading(msg: String? = null) {
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        dialog.show(msg)
    }

    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    // Shows the message in the framework's black toast
    fun showError(msg: String) {
        val view = layoutInflater.inflate(R.layout.custom_circle_black_toast_layout2, null)
        view.findViewById<TextView>(R.id.tv_content).text = msg
        Toast(this).apply {
            this.view = view
            setGravity(Gravity.CENTER, 0, 0)
            duration = Toast.LENGTH_SHORT
        }.show()
    }

    // Saves the language code and rebuilds the screen in it
    fun setAppLocale(languageCode: String) {
        MMKVManager.saveLanguage(languageCode)
        recreate()
    }
}

// The class given as type argument [index] where the class first extends a generic base
internal fun typeArgument(clazz: Class<*>, index: Int): Class<*> {
    var c: Class<*> = clazz
    while (c.genericSuperclass !is ParameterizedType) c = c.superclass
    return (c.genericSuperclass as ParameterizedType).actualTypeArguments[index] as Class<*>
}

// Calls the binding class's static inflate: with the parent (not attached) if given, else alone
@Suppress("UNCHECKED_CAST")
internal fun <VB> inflateBinding(bindingClass: Class<*>, inflater: LayoutInflater, parent: ViewGroup?): VB =
    if (parent == null) {
        bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as VB
    } else {
        bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, parent, false) as VB
    }
